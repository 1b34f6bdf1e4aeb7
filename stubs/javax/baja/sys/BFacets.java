/* Stand-in for the host framework: javax.baja.sys.BFacets, named values that describe a value. */
package javax.baja.sys;

import java.util.Hashtable;

public final class BFacets extends BValue
{
  public static BFacets make(String name1, Object value1, String name2, Object value2)
  {
    BFacets f = new BFacets();
    f.map.put(name1, value1);
    f.map.put(name2, value2);
    return f;
  }

  private Hashtable map = new Hashtable();
}
