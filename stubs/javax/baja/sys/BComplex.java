/*
 * Stand-in for the host framework: javax.baja.sys.BComplex, a value made of slots. Each instance
 * stores its own property values; a property not set reads as the default given to newProperty.
 */
package javax.baja.sys;

import java.util.Hashtable;

public abstract class BComplex extends BValue
{
  public static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new Property(null, def);
  }

  public static Property newProperty(int flags, int def, BFacets facets)
  {
    return new Property(null, Integer.valueOf(def));
  }

  public BValue get(Property p) { return (BValue)getObject(p); }

  public void set(Property p, BValue v, Context cx) { setObject(p, v); }

  public int getInt(Property p) { return ((Integer)getObject(p)).intValue(); }

  public void setInt(Property p, int v, Context cx) { setObject(p, Integer.valueOf(v)); }

  /**
   * Adds a dynamic property holding v.
   */
  public Property add(String name, BValue v)
  {
    Property p = new Property(name, v);
    setObject(p, v);
    return p;
  }

  private Object getObject(Property p)
  {
    if (values != null && values.containsKey(p))
      return values.get(p);
    return p.def;
  }

  private void setObject(Property p, Object v)
  {
    if (values == null)
      values = new Hashtable();
    values.put(p, v);
  }

  private Hashtable values;
}
