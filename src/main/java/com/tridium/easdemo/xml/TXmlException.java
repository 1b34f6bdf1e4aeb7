/*
 * Unchecked exception for XML problems that keeps the bare parse message and a cloned location
 * apart from the formatted Throwable message. TParser.parse records it as FATAL, and ErrorRecord
 * reads its message and location.
 */
package com.tridium.easdemo.xml;

public class TXmlException extends RuntimeException
{

  public TXmlException(String msg, TLocation loc)
  {
    // The Throwable message is "XMLException, " + location + ": " + msg, while getParseMessage
    // returns only msg.
    super("XMLException, " + loc + ": " + msg);
    this.msg = msg;
    this.loc = loc.cloneLocation();
  }
  
  public TXmlException(String msg, TLocation loc, Exception ex)
  {
    super("XMLException, " + loc + ": " + msg, ex);
    this.msg = msg;
    this.loc = loc.cloneLocation();
  }
  
  public TLocation getLocation() { return loc; }
  
  public String getPublicId() { return loc.getPublicId(); }
  
  public String getSystemId()  { return loc.getSystemId(); }

  public int getLineNumber() { return loc.getLineNumber(); }
  
  public int getColumnNumber() { return loc.getColumnNumber(); }
  
  public String getParseMessage()  { return msg; }
  
  private TLocation loc;
  private String msg;
}
