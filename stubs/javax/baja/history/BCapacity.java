/* Stand-in for the host framework: javax.baja.history.BCapacity (only unlimited is used). */
package javax.baja.history;

public final class BCapacity
{
  public static BCapacity makeUnlimited() { return new BCapacity(); }
}
