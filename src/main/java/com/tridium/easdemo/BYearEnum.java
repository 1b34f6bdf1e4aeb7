/*
 * Frozen enum of the model years a template can be built from. Each value's ordinal is the year
 * number itself, and generateYear passes that ordinal straight to YearGenerator as the source
 * year.
 */
package com.tridium.easdemo;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Model years available for year template generation.
 *
 */
public final class BYearEnum extends BFrozenEnum {
  public static final int Y_2004 = 2004;
  public static final int Y_2005 = 2005;
  public static final int Y_2006 = 2006;

  public static final BYearEnum y2004 = new BYearEnum(Y_2004);
  public static final BYearEnum y2005 = new BYearEnum(Y_2005);
  public static final BYearEnum y2006 = new BYearEnum(Y_2006);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BYearEnum.class);

  /**
   * Ordinals are years, not positions counting up from zero, so make(2005) yields y2005.
   */
  public static BYearEnum make(int ordinal) { return (BYearEnum)y2004.getRange().get(ordinal, false); }
  public static BYearEnum make(String tag) { return (BYearEnum)y2004.getRange().get(tag); }

  private BYearEnum(int ordinal) { super(ordinal); }
}
