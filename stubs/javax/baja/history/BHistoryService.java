/* Stand-in for the host framework: javax.baja.history.BHistoryService, the station's histories. */
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds one in-memory history database for its whole lifetime.
 */
public class BHistoryService extends BComponent
{
  public static final Type TYPE = Sys.loadType(BHistoryService.class);

  public BHistoryDatabase getDatabase() { return database; }

  private BHistoryDatabase database = new BHistoryDatabase();
}
