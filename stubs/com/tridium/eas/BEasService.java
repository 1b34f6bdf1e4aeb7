/*
 * Stand-in for the host framework's EAS service: it owns the EAS database (an in-memory H2
 * database), connects it when the host starts the service, and is operational while it runs and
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

  private EasDatabase database = new EasDatabase("jdbc:h2:mem:eas;NON_KEYWORDS=VALUE");
  private DatabaseConfiguration configuration = new DatabaseConfiguration();
  private String faultCause;
}
