/* Stand-in for the host framework: javax.baja.history.BBooleanTrendRecord. */
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * set stores the value in a field, so get(value) still reads the default FALSE.
 */
public class BBooleanTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BBoolean.FALSE, null);

  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);

  public BBooleanTrendRecord set(BAbsTime timestamp, boolean value, BStatus status)
  {
    this.timestamp = timestamp;
    this.bool = value;
    this.status = status;
    return this;
  }

  public Property getValueProperty() { return value; }

  private boolean bool;
}
