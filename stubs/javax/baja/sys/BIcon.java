/* Stand-in for the host framework: javax.baja.sys.BIcon, an image named by its ord. */
package javax.baja.sys;

public final class BIcon extends BValue
{
  public static BIcon make(String ord) { return new BIcon(); }
}
