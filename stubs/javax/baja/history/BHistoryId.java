/* Stand-in for the host framework: javax.baja.history.BHistoryId, "/station/name". */
package javax.baja.history;

public final class BHistoryId
{
  public static BHistoryId make(String id) { return new BHistoryId(id); }

  public String encodeToString() { return id; }

  private BHistoryId(String id) { this.id = id; }

  private String id;
}
