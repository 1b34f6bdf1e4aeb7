/*
 * Stand-in for the host framework's EAS database: a real SQL database (H2) at the given URL,
 * with the EAS schema that the demo generator writes into, and the EAS logs held in memory.
 */
package com.tridium.eas;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.baja.history.BHistory;
import javax.baja.history.BIHistory;

public class EasDatabase
{
  private static final String[] SCHEMA =
  {
    "CREATE SCHEMA IF NOT EXISTS EAS",
    "CREATE TABLE IF NOT EXISTS EAS.GROUPS (ID INT, TYPE CHAR(1), NAME VARCHAR(255))",
    "CREATE TABLE IF NOT EXISTS EAS.GROUP_PROP (GROUP_ID INT, NAME VARCHAR(255), VALUE VARCHAR(255), "
      + "NVALUE REAL, VUNIT VARCHAR(255))",
    "CREATE TABLE IF NOT EXISTS EAS.METER (ID INT, NAME VARCHAR(255), DESCR VARCHAR(255), SITE_ID INT, "
      + "RC_TYPE INT, MAIN INT, FLOORAREA_VUNIT VARCHAR(255), FLOORAREA_VALUE INT)",
    "CREATE TABLE IF NOT EXISTS EAS.DATA_POINT (ID INT, NAME VARCHAR(255), DESCR VARCHAR(255), "
      + "STATION_ID INT, GROUP_ID INT, METER_ID INT, RC_TYPE INT, FLOORAREA_VUNIT VARCHAR(255), "
      + "FLOORAREA_VALUE INT, RC_SUBTYPE INT, MAIN INT)"
  };

  public EasDatabase(String url) { this.url = url; }

  /**
   * Opens the connection that keeps the database up, and creates the schema.
   */
  public synchronized void connect() throws SQLException
  {
    if (isConnected())
      return;
    keeper = DriverManager.getConnection(url);
    Statement st = keeper.createStatement();
    for (int i = 0; i < SCHEMA.length; i++)
      st.executeUpdate(SCHEMA[i]);
    st.close();
  }

  public synchronized boolean isConnected()
  {
    try
    {
      return keeper != null && !keeper.isClosed();
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  /**
   * A new connection of the caller's own, which the caller closes.
   */
  public Connection getConnection() throws SQLException
  {
    connect();
    return DriverManager.getConnection(url);
  }

  public DBSpecific getDBSpecific() { return dbSpecific; }

  /**
   * The EAS log of that history name, made empty on first use.
   */
  public synchronized BIHistory getLog(String historyName)
  {
    BIHistory log = (BIHistory)logs.get(historyName);
    if (log == null)
    {
      log = new BHistory();
      logs.put(historyName, log);
    }
    return log;
  }

  public static class DBSpecific
  {
    public String getFullTableName(String schema, String table) { return schema + "." + table; }
  }

  private String url;
  private Connection keeper;
  private DBSpecific dbSpecific = new DBSpecific();
  private Hashtable logs = new Hashtable();
}
