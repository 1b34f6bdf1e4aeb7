/*
 * Frozen enum with two values that choose whether the demo generator writes histories together
 * with configuration or configuration only; it is the type of the generate property in the demo
 * data parameters.
 */
package com.tridium.easdemo;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Kind of data produced by the demo generator.
 */
public final class BDemoGenerationTypeEnum extends BFrozenEnum {
  public static final int HISTORIES_AND_CONFIGURATION = 0;
  public static final int CONFIGURATION_ONLY = 1;

  public static final BDemoGenerationTypeEnum historiesAndConfiguration = new BDemoGenerationTypeEnum(HISTORIES_AND_CONFIGURATION);
  public static final BDemoGenerationTypeEnum configurationOnly = new BDemoGenerationTypeEnum(CONFIGURATION_ONLY);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDemoGenerationTypeEnum.class);

  /**
   * Both factories resolve through the range shared by every value of the enum, so make(1) and
   * make("configurationOnly") yield the configurationOnly constant.
   */
  public static BDemoGenerationTypeEnum make(int ordinal) { return (BDemoGenerationTypeEnum)historiesAndConfiguration.getRange().get(ordinal, false); }
  public static BDemoGenerationTypeEnum make(String tag) { return (BDemoGenerationTypeEnum)historiesAndConfiguration.getRange().get(tag); }

  /**
   * Private, so the two static constants are the only instances.
   */
  private BDemoGenerationTypeEnum(int ordinal) { super(ordinal); }
}
