/* Stand-in for the host framework: javax.baja.sys.BFacets, named values that describe a value. */
package javax.baja.sys;

public final class BFacets extends BValue
{
  public static BFacets make(String name1, Object value1, String name2, Object value2)
  {
    return new BFacets();
  }
}
