/* Stand-in for the host framework: javax.baja.util.BTypeSpec, a reference to a type. */
package javax.baja.util;

import javax.baja.sys.Type;

public final class BTypeSpec
{
  public BTypeSpec(Type type) { this.type = type; }

  public Type getResolvedType() { return type; }

  private Type type;
}
