/*
 * Frozen enum that selects what YearGenerator writes into a generated year template: normal data,
 * or data with a faulty early schedule. The year template parameters default to normal, and
 * createMissingYear always asks for normal.
 */
package com.tridium.easdemo;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Kind of data written into a generated year template.
 */
public final class BDemoYearDataTypeEnum extends BFrozenEnum {
  public static final int NORMAL = 0;
  public static final int FAULTY_EARLY_SCHEDULE = 1;

  public static final BDemoYearDataTypeEnum normal = new BDemoYearDataTypeEnum(NORMAL);
  public static final BDemoYearDataTypeEnum faultyEarlySchedule = new BDemoYearDataTypeEnum(FAULTY_EARLY_SCHEDULE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDemoYearDataTypeEnum.class);

  /**
   * Looks the ordinal up in the enum's range, so make(0) yields normal and make(1) yields
   * faultyEarlySchedule.
   */
  public static BDemoYearDataTypeEnum make(int ordinal) { return (BDemoYearDataTypeEnum)normal.getRange().get(ordinal, false); }
  public static BDemoYearDataTypeEnum make(String tag) { return (BDemoYearDataTypeEnum)normal.getRange().get(tag); }

  private BDemoYearDataTypeEnum(int ordinal) { super(ordinal); }
}
