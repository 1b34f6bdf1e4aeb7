/* Stand-in for the host framework: com.tridium.eas.api.RcSubtype, a kind of resource reading. */
package com.tridium.eas.api;

public final class RcSubtype
{
  static final RcSubtype CONSUMPTION = new RcSubtype(1, "Consumption");
  static final RcSubtype DEMAND = new RcSubtype(2, "Demand");
  static final RcSubtype RUNTIME = new RcSubtype(3, "Runtime");
  static final RcSubtype OUTSIDE_AIR = new RcSubtype(4, "Outside Air");

  public int getCode() { return code; }

  public String getDescription() { return description; }

  private RcSubtype(int code, String description)
  {
    this.code = code;
    this.description = description;
  }

  private int code;
  private String description;
}
