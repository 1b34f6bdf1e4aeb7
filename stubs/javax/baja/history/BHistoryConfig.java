/* Stand-in for the host framework: javax.baja.history.BHistoryConfig, how a history is made. */
package javax.baja.history;

import javax.baja.sys.BComponent;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

public class BHistoryConfig extends BComponent
{
  public BHistoryConfig(BHistoryId id, BTypeSpec recordType, BCapacity capacity)
  {
    this.id = id;
    this.recordType = recordType;
  }

  public BHistoryId getId() { return id; }

  public void setTimeZone(BTimeZone zone) {}

  public void setInterval(BCollectionInterval interval) {}

  /**
   * A new record of the configured record type.
   */
  public BTrendRecord makeRecord()
  {
    try
    {
      return (BTrendRecord)recordType.getResolvedType().getTypeClass().getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot make a record: " + e);
    }
  }

  private BHistoryId id;
  private BTypeSpec recordType;
}
