/* Stand-in for the host framework: javax.baja.history.db.BHistoryDatabase, held in memory. */
package javax.baja.history.db;

import java.util.Hashtable;

import javax.baja.history.BHistory;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.sys.Context;

/**
 * Histories are keyed by id string, and createHistory overwrites any history with that id.
 */
public class BHistoryDatabase
{
  public synchronized boolean exists(BHistoryId id) { return histories.containsKey(id.encodeToString()); }

  /**
   * Makes an empty history with the config's id.
   */
  public synchronized void createHistory(BHistoryConfig config)
  {
    histories.put(config.getId().encodeToString(), new BHistory());
  }

  public synchronized void deleteHistory(BHistoryId id, Context cx) { histories.remove(id.encodeToString()); }

  public synchronized BIHistory getHistory(BHistoryId id) { return (BIHistory)histories.get(id.encodeToString()); }

  private Hashtable histories = new Hashtable();
}
