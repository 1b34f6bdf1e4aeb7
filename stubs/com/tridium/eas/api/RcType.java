/* Stand-in for the host framework: com.tridium.eas.api.RcType, the resource types with codes. */
package com.tridium.eas.api;

/**
 * Four fixed resource types with codes 1 to 4; getAll and getValidSubtypes return the shared
 * arrays themselves.
 */
public final class RcType
{
  private static final RcType[] ALL =
  {
    new RcType(1, "Electric", new RcSubtype[] { RcSubtype.CONSUMPTION, RcSubtype.DEMAND, RcSubtype.RUNTIME }),
    new RcType(2, "Gas", new RcSubtype[] { RcSubtype.CONSUMPTION, RcSubtype.DEMAND }),
    new RcType(3, "Temperature", new RcSubtype[] { RcSubtype.OUTSIDE_AIR }),
    new RcType(4, "Water", new RcSubtype[] { RcSubtype.CONSUMPTION })
  };

  public static RcType[] getAll() { return ALL; }

  public int getCode() { return code; }

  public String getDescription() { return description; }

  public RcSubtype[] getValidSubtypes() { return subtypes; }

  private RcType(int code, String description, RcSubtype[] subtypes)
  {
    this.code = code;
    this.description = description;
    this.subtypes = subtypes;
  }

  private int code;
  private String description;
  private RcSubtype[] subtypes;
}
