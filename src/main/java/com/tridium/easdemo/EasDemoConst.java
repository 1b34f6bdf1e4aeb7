package com.tridium.easdemo;

import com.tridium.eas.api.RcSubtype;
import com.tridium.eas.api.RcType;

import java.util.Enumeration;
import java.util.Hashtable;

public class EasDemoConst
{
  /**
   * Mapping of RcType descriptions to their instances. This map is used
   * to simplify the process of declaring a type where you just offer a
   * String name and import the type into the DataPoint. RC_TYPES.get(String)
   * should reach the instance corresponding to that description
   */
  public static final Hashtable RC_TYPES;
  /**
   * Keyed by description. If two types share a description, the later one in getAll() replaces the
   * earlier.
   */
  static
  {
    RC_TYPES = new Hashtable ();
    RcType[] types = RcType.getAll ();
    for (int i = 0; i < types.length; i++)
    {
      RcType type = types[i];
      String desc = type.getDescription ();
      RC_TYPES.put (desc, type);
    }
  }

  public static final Hashtable RC_SUBTYPES;
  static
  {

    // Initialize the table and then use the RC_TYPES instances to populate it
    RC_SUBTYPES = new Hashtable ();
    // Subtypes from every type share one table keyed by description. When descriptions repeat, the
    // entry kept depends on the Hashtable enumeration order.
    Enumeration types = RC_TYPES.keys ();
    while (types.hasMoreElements ())
    {
      // Get the RcType for the current description
      RcType type = (RcType) RC_TYPES.get (types.nextElement ());
      // Find its subtypes
      RcSubtype[] subtypes = type.getValidSubtypes ();
      for (int i = 0; i < subtypes.length; i++)
      {
        RcSubtype subtype = subtypes[i];
        String desc = subtype.getDescription ();
        RC_SUBTYPES.put (desc, subtype);
      }
    }
  }
}
