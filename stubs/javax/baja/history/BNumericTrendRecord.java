/* Stand-in for the host framework: javax.baja.history.BNumericTrendRecord. */
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * getValue reads the value that set stores, while the value property keeps its default 0.
 */
public class BNumericTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, 0, null);

  public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);

  public BNumericTrendRecord set(BAbsTime timestamp, double value, BStatus status)
  {
    this.timestamp = timestamp;
    this.numeric = value;
    this.status = status;
    return this;
  }

  public double getValue() { return numeric; }

  public Property getValueProperty() { return value; }

  private double numeric;
}
