/*
 * Stand-in for the host framework: javax.baja.sys.BEnumRange, the values of a frozen enum, taken
 * from its static fields; a value's tag is its field name.
 */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class BEnumRange
{
  BEnumRange(Class c)
  {
    Field[] f = c.getDeclaredFields();
    for (int i = 0; i < f.length; i++)
    {
      try
      {
        if (Modifier.isStatic(f[i].getModifiers()) && c.isInstance(f[i].get(null)))
        {
          BFrozenEnum e = (BFrozenEnum)f[i].get(null);
          byOrdinal.put(Integer.valueOf(e.getOrdinal()), e);
          byTag.put(f[i].getName(), e);
        }
      }
      catch (IllegalAccessException e)
      {
      }
    }
  }

  /**
   * The value with that ordinal; an unknown ordinal gives null if nullIfMissing, else throws.
   */
  public BFrozenEnum get(int ordinal, boolean nullIfMissing)
  {
    BFrozenEnum e = (BFrozenEnum)byOrdinal.get(Integer.valueOf(ordinal));
    if (e == null && !nullIfMissing)
      throw new IllegalArgumentException("Invalid ordinal: " + ordinal);
    return e;
  }

  public BFrozenEnum get(String tag)
  {
    BFrozenEnum e = (BFrozenEnum)byTag.get(tag);
    if (e == null)
      throw new IllegalArgumentException("Invalid tag: " + tag);
    return e;
  }

  private Hashtable byOrdinal = new Hashtable();
  private Hashtable byTag = new Hashtable();
}
