/*
 * Holds the arguments of the generator's demo-data action as a struct of three properties: which
 * kind of data to produce, and a start and an end year. A default instance is given when the
 * action is declared, so these defaults (histories and configuration, 2005 to 2006) are what an
 * invoker starts from. The generator keeps the instance it receives and hands it to MasterDemoGen
 * on its background thread.
 */
package com.tridium.easdemo;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameters used in generating the demo data.
 *
 */
public class BDemoDataParameters extends BStruct
{
  @Override
  public Type getType() { return TYPE; }

/// /////////////////////////////////////////
// Generate
/// /////////////////////////////////////////

  /**
   * EAS Demo Generation Type
   */
  public BDemoGenerationTypeEnum getGenerate() { return (BDemoGenerationTypeEnum)get(generate); }
  public void setGenerate(BDemoGenerationTypeEnum v) { set(generate, v, null); }
  /**
   * The default is the shared enum constant, so an unchanged struct asks for both histories and
   * configuration.
   */
  public static final Property generate = newProperty(0, BDemoGenerationTypeEnum.historiesAndConfiguration, null);

/// /////////////////////////////////////////
// StartYear
/// /////////////////////////////////////////  
	
  /**
   * EAS Demo StartYear
   */
  public int getStartYear() { return getInt(startYear); }
  public void setStartYear(int v) { setInt(startYear, v, null); }
  /**
   * Plain int with no bound kept here; the pair of years is handed on as entered.
   */
  public static final Property startYear= newProperty(
	0, 
	2005, 
	null);

/// /////////////////////////////////////////
// EndYear
/// /////////////////////////////////////////  
	
  /**
   * EAS Demo EndYear
   */
  public int getEndYear() { return getInt(endYear); }
  public void setEndYear(int v) { setInt(endYear, v, null); }
  public static final Property endYear= newProperty(
	0, 
	2006, 
	null);	
	
	
/// /////////////////////////////////////////
// Type
/// /////////////////////////////////////////  
	
  public static final Type TYPE = Sys.loadType(BDemoDataParameters.class);

}
