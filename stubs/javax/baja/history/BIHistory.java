/* Stand-in for the host framework: javax.baja.history.BIHistory, a history of records. */
package javax.baja.history;

public interface BIHistory
{
  /**
   * Keeps a copy of the record: callers may reuse the record they pass.
   */
  public void append(BTrendRecord record);

  public int getRecordCount();

  public BTrendRecord getRecord(int index);
}
