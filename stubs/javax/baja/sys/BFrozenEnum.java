/* Stand-in for the host framework: javax.baja.sys.BFrozenEnum, an enum of singleton values. */
package javax.baja.sys;

public abstract class BFrozenEnum extends BValue
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public BEnumRange getRange() { return new BEnumRange(getClass()); }

  private int ordinal;
}
