/* Stand-in for the host framework: javax.baja.status.BStatus, the status of a value. */
package javax.baja.status;

import javax.baja.sys.BValue;

public final class BStatus extends BValue
{
  public static final BStatus ok = new BStatus();
}
