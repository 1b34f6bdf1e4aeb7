/* Stand-in for the host framework: javax.baja.history.BCollectionInterval. */
package javax.baja.history;

public final class BCollectionInterval
{
  public static final BCollectionInterval REGULAR_15_MIN = new BCollectionInterval();

  private BCollectionInterval() {}
}
