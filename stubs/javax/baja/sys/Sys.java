/*
 * Stand-in for the host framework: javax.baja.sys.Sys, the host's static entry point.
 * The station is made on first use, named after its home directory, with a history service.
 */
package javax.baja.sys;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import javax.baja.history.BHistoryService;
import javax.baja.license.LicenseManager;

public class Sys
{
  /**
   * Names the class's static Property and Action fields after the fields; works with no station.
   */
  public static synchronized Type loadType(Class c)
  {
    Type t = (Type)types.get(c);
    if (t != null)
      return t;
    t = new Type(c);
    types.put(c, t);
    Field[] f = c.getDeclaredFields();
    for (int i = 0; i < f.length; i++)
    {
      if (!Modifier.isStatic(f[i].getModifiers()))
        continue;
      try
      {
        f[i].setAccessible(true);
        Object v = f[i].get(null);
        if (v instanceof Property)
          ((Property)v).name = f[i].getName();
        else if (v instanceof Action)
          ((Action)v).name = f[i].getName();
      }
      catch (Exception e)
      {
        throw new IllegalStateException(c + "." + f[i].getName() + ": " + e);
      }
    }
    return t;
  }

  /**
   * The directory the system property "station.home" names, by default "station" under the
   * working directory.
   */
  public static File getStationHome()
  {
    return new File(System.getProperty("station.home", "station"));
  }

  public static synchronized BStation getStation()
  {
    if (station == null)
    {
      station = new BStation(getStationHome().getName());
      station.add("HistoryService", new BHistoryService());
    }
    return station;
  }

  /**
   * The first component of the station whose class is the type's class or a subclass of it.
   */
  public static BComponent getService(Type type)
  {
    return getStation().find(type.getTypeClass());
  }

  public static LicenseManager getLicenseManager()
  {
    return licenseManager;
  }

  private static Hashtable types = new Hashtable();
  private static BStation station;
  private static LicenseManager licenseManager = new LicenseManager();
}
