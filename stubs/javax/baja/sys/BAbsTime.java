/*
 * Stand-in for the host framework: javax.baja.sys.BAbsTime, an instant (epoch milliseconds)
 * whose calendar fields are read in the JVM's default zone.
 */
package javax.baja.sys;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class BAbsTime extends BValue
{
  public static BAbsTime make(long millis) { return new BAbsTime(millis); }

  public static BAbsTime make(int year, BMonth month, int day)
  {
    return make(year, month, day, 0, 0, 0, 0);
  }

  /**
   * Lenient: a local time that a daylight-saving change skips is moved forward.
   */
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis)
  {
    Calendar c = new GregorianCalendar();
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, millis);
    return new BAbsTime(c.getTimeInMillis());
  }

  public static BWeekday getWeekday(int year, BMonth month, int day)
  {
    return make(year, month, day).getWeekday();
  }

  public static boolean isLeapYear(int year)
  {
    return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
  }

  public long getMillis() { return millis; }

  public BWeekday getWeekday()
  {
    Calendar c = new GregorianCalendar();
    c.setTimeInMillis(millis);
    return BWeekday.make(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
  }

  public String toString() { return new Date(millis).toString(); }

  private BAbsTime(long millis) { this.millis = millis; }

  private long millis;
}
