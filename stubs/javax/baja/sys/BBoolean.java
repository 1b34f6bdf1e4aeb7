/* Stand-in for the host framework: javax.baja.sys.BBoolean. */
package javax.baja.sys;

public final class BBoolean extends BValue
{
  public static final BBoolean FALSE = new BBoolean(false);

  private BBoolean(boolean value) { this.value = value; }

  private boolean value;
}
