/* Stand-in for the host framework: javax.baja.history.BCollectionInterval. */
package javax.baja.history;

public final class BCollectionInterval
{
  public static final BCollectionInterval REGULAR_15_MIN = new BCollectionInterval(15 * 60 * 1000L);

  private BCollectionInterval(long millis) { this.millis = millis; }

  private long millis;
}
