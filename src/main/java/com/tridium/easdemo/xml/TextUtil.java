package com.tridium.easdemo.xml;

/**
 * Attribute value parsing for TAttributeList, and the escaping of text written out as XML.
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

  /**
   * The text with '&', '<', '>' and '"' written as references, for element text and attribute
   * values.
   */
  public static String escape(String s)
  { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
