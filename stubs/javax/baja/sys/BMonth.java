/* Stand-in for the host framework: javax.baja.sys.BMonth, the twelve months (0 is January). */
package javax.baja.sys;

public final class BMonth extends BValue
{
  private static final BMonth[] MONTHS = new BMonth[12];
  static
  {
    for (int i = 0; i < 12; i++)
      MONTHS[i] = new BMonth(i);
  }

  public static final BMonth january = MONTHS[0];

  public static BMonth make(int ordinal) { return MONTHS[ordinal]; }

  public int getOrdinal() { return ordinal; }

  private BMonth(int ordinal) { this.ordinal = ordinal; }

  private int ordinal;
}
