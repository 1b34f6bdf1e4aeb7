/*
 * Holds one parse problem: a severity, a message, a location and an optional exception, with ways
 * to print it. The constructors all funnel into the four-argument one. The TXmlException form
 * takes its message and location from the exception. getSeverityString maps the numeric severity
 * to a label used by both dump and toString.
 */
package com.tridium.easdemo.xml;

import java.io.PrintWriter;

public class ErrorRecord
{
  /**
   * Severity codes stay ordered from least to most serious; TParser.isErrors compares against them
   * by exact value.
   */
  public static final int WARNING = 0;
  public static final int ERROR = 1;
  public static final int FATAL = 2;
  
  public ErrorRecord(int severity, TXmlException txe)
  { this ( severity, txe.getParseMessage(), txe.getLocation(), txe); }
  
  public ErrorRecord(int severity, String msg, TLocation loc)
  { this( severity, msg, loc, null); }
  
  public ErrorRecord
    (int severity, String msg, TLocation loc, Exception e)
  {
    this.severity = severity;
    this.msg = msg;
    // loc must be non-null. The record keeps cloneLocation()'s result instead of the caller's
    // object, because TParser keeps reusing one TLocation and moving it with set.
    this.loc = loc.cloneLocation();
    this.e = e;
  }
  
  public int getSeverity() { return severity; }
  
  public String getMessage() { return msg; }
  
  public TLocation getLocation() { return loc; }
  
  public Exception getException() { return e; }
  
  public String getSeverityString()
  {
    String severityStr = null;
    switch(severity)
    {
      case WARNING:
        severityStr = "WARNING";
        break;
      case ERROR:
        severityStr = "ERROR";
        break;
      case FATAL:
        severityStr = "FATAL";
        break;
      default:
        // Any severity outside 0..2 is reported as this label rather than failing.
        severityStr = "REALLY BAD";
    }
    return severityStr;
  }
  
  public void dump(PrintWriter out)
  {
    // Prints a header line and an indented message line, plus a third indented line only when an
    // exception was attached.
    out.println(getSeverityString() + ": " + loc + ":");
    out.println("   " + msg);
    String excep = getExceptionString();
    if (excep != null)
      out.println("   " + excep);
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getSeverityString());
    sb.append(": ");
    sb.append(loc);
    sb.append(": ");
    sb.append(msg);
    return sb.toString();
  }
  
  public String getExceptionString()
  {
    return (e == null) ? null : e.toString();
  }
  
  private int severity;
  private String msg;
  private TLocation loc;
  private Exception e;

}
