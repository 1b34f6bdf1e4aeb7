package com.tridium.easdemo.xml;

/**
 * Attribute value parsing for TAttributeList.
 */
public class TextUtil
{
  /**
   * True for "true" in any case, false for anything else.
   */
  public static boolean parseBoolean(String s)
  { return s.equalsIgnoreCase("true"); }
  
  public static int parseInt(String s)
  { return Integer.parseInt(s); }
}
