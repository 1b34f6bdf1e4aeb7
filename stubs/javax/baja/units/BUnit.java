/*
 * Stand-in for the host framework: javax.baja.units.BUnit, a unit known by its name; one
 * instance per name, and NULL (no unit) is named "null".
 */
package javax.baja.units;

import java.util.Hashtable;

import javax.baja.sys.BValue;

public final class BUnit extends BValue
{
  private static Hashtable units = new Hashtable();

  public static final BUnit NULL = getUnit("null");

  public static synchronized BUnit getUnit(String name)
  {
    BUnit u = (BUnit)units.get(name);
    if (u == null)
    {
      u = new BUnit(name);
      units.put(name, u);
    }
    return u;
  }

  public String getUnitName() { return name; }

  private BUnit(String name) { this.name = name; }

  private String name;
}
