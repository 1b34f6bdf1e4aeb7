/* Stand-in for the host framework: javax.baja.history.BTrendRecord, a timestamped value record. */
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/**
 * copy is a shallow clone, so a copy shares its slot table with the original.
 */
public abstract class BTrendRecord extends BStruct implements Cloneable
{
  public abstract Property getValueProperty();

  public BAbsTime getTimestamp() { return timestamp; }

  BTrendRecord copy()
  {
    try
    {
      return (BTrendRecord)clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  protected BAbsTime timestamp;
  protected BStatus status;
}
