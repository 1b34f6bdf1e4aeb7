/* Stand-in for the host framework: javax.baja.sys.BWeekday, one singleton per day (0 is Sunday). */
package javax.baja.sys;

public final class BWeekday extends BValue
{
  private static final BWeekday[] DAYS = new BWeekday[7];
  static
  {
    for (int i = 0; i < 7; i++)
      DAYS[i] = new BWeekday(i);
  }

  public static BWeekday make(int ordinal) { return DAYS[ordinal]; }

  private BWeekday(int ordinal) { this.ordinal = ordinal; }

  private int ordinal;
}
