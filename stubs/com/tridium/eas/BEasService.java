/*
 * Stand-in for the host framework's EAS service: it owns an EAS database of its own (H2, in
 * memory), connects it when the host starts the service, and is operational while it runs and
 * its configuration has not failed.
 */
package com.tridium.eas;

import javax.baja.sys.BComponent;

public class BEasService extends BComponent
{
  public void started() throws Exception
  {
    database.connect();
  }

  public EasDatabase getDatabase() { return database; }

  public boolean isOperational() { return isRunning() && faultCause == null; }

  public DatabaseConfiguration getDatabaseConfiguration() { return configuration; }

  public void configFail(String cause) { faultCause = cause; }

  public void configOk() { faultCause = null; }

  public class DatabaseConfiguration
  {
    public boolean getDatabaseConnected() { return database.isConnected(); }
  }

  private static int serviceCount = 0;
  private EasDatabase database =
    new EasDatabase("jdbc:h2:mem:eas" + (++serviceCount) + ";NON_KEYWORDS=VALUE");
  private DatabaseConfiguration configuration = new DatabaseConfiguration();
  private String faultCause;
}
