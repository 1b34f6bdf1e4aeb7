/*
 * Holds the arguments of the generate-year-template action: the year to create, the model year
 * whose data it is built from, and the kind of data to write. The defaults are 2007 from model
 * year 2005 with normal data. BEasDemoGenerator passes an instance through generateYear to
 * YearGenerator, and createMissingYear fills a fresh instance itself for any year.
 */
package com.tridium.easdemo;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameters used in generating the demo year template data.
 *
 */
public class BYearTemplateParameters extends BStruct
{
  @Override
  public Type getType() { return TYPE; }


/// /////////////////////////////////////////
// NewYear
/// /////////////////////////////////////////  
	
  /**
   * New EAS Demo Year
   */
  public int getNewYear() { return getInt(newYear); }
  public void setNewYear(int v) { setInt(newYear, v, null); }
  /**
   * Plain int with no bound kept here; purgeYear later removes the files whose names start with
   * this number.
   */
  public static final Property newYear = newProperty(
	0, 
	2007, 
	null);

/// /////////////////////////////////////////
// ModelYear
/// /////////////////////////////////////////  
	
  /**
   * EAS Demo Base Year
   */
  public BYearEnum getModelYear() { return (BYearEnum)get(modelYear); }
  public void setModelYear(BYearEnum v) { set(modelYear, v, null); }
  /**
   * Default y2005, the same model year that createMissingYear always uses.
   */
  public static final Property modelYear= newProperty
  (
     0, 
     BYearEnum.y2005, 
     null
  );

/// /////////////////////////////////////////
// DataType
/// /////////////////////////////////////////

  public BDemoYearDataTypeEnum getDataType() { return (BDemoYearDataTypeEnum)get(dataType); }
  public void setDataType(BDemoYearDataTypeEnum v) { set(dataType, v, null); }
  /**
   * Defaults to normal; faultyEarlySchedule asks YearGenerator for the faulty variant.
   */
  public static final Property dataType = newProperty(0, BDemoYearDataTypeEnum.normal, null);

/// /////////////////////////////////////////
// Type
/// /////////////////////////////////////////  
	
  public static final Type TYPE = Sys.loadType(BYearTemplateParameters.class);
}
