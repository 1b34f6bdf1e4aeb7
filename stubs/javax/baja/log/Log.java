/*
 * Stand-in for the host framework: javax.baja.log.Log, a named log printing to System.err.
 * Trace is on for a log named N when the system property log.N is "trace".
 */
package javax.baja.log;

import java.util.Hashtable;

public class Log
{
  public static synchronized Log getLog(String name)
  {
    Log log = (Log)logs.get(name);
    if (log == null)
    {
      log = new Log(name);
      logs.put(name, log);
    }
    return log;
  }

  public boolean isTraceOn() { return "trace".equals(System.getProperty("log." + name)); }

  public void trace(String msg) { print("TRACE", msg, null); }

  public void warning(String msg) { print("WARNING", msg, null); }

  public void error(String msg) { print("ERROR", msg, null); }

  public void error(String msg, Throwable t) { print("ERROR", msg, t); }

  private synchronized void print(String level, String msg, Throwable t)
  {
    System.err.println(level + " [" + name + "] " + msg);
    if (t != null)
      t.printStackTrace();
  }

  private Log(String name) { this.name = name; }

  private static Hashtable logs = new Hashtable();
  private String name;
}
