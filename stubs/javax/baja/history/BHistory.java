/* Stand-in for the host framework: a history held in memory, as copies of the records appended. */
package javax.baja.history;

import java.util.Vector;

public class BHistory implements BIHistory
{
  public synchronized void append(BTrendRecord record) { records.addElement(record.copy()); }

  public synchronized int getRecordCount() { return records.size(); }

  public synchronized BTrendRecord getRecord(int index) { return (BTrendRecord)records.elementAt(index); }

  private Vector records = new Vector();
}
