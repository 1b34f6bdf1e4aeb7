/*
 * Receives parser diagnostics at three levels, with a message and the location where each was
 * found.
 */
package com.tridium.easdemo.xml;

public interface TErrorHandler 
{
  public void warning(String msg, TLocation loc)
    throws Exception;
  
  public void error(String msg, TLocation loc)
    throws Exception;
  
  public void fatalError(String msg, TLocation loc)
    throws Exception;
}
