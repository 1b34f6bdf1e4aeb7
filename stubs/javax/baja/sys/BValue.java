/* Stand-in for the host framework: javax.baja.sys.BValue, the base of every value. */
package javax.baja.sys;

public abstract class BValue
{
  public Type getType() { return Sys.loadType(getClass()); }
}
