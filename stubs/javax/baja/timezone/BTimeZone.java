/* Stand-in for the host framework: javax.baja.timezone.BTimeZone; the local zone is the JVM's. */
package javax.baja.timezone;

import java.util.TimeZone;

import javax.baja.sys.BValue;

public final class BTimeZone extends BValue
{
  public static BTimeZone getLocal() { return new BTimeZone(TimeZone.getDefault()); }

  public TimeZone tzSupport() { return zone; }

  private BTimeZone(TimeZone zone) { this.zone = zone; }

  private TimeZone zone;
}
