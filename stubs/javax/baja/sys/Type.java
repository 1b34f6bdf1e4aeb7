/* Stand-in for the host framework: javax.baja.sys.Type, the type of a B class. */
package javax.baja.sys;

import javax.baja.util.BTypeSpec;

public class Type
{
  Type(Class c) { this.c = c; }

  public Class getTypeClass() { return c; }

  public BTypeSpec getTypeSpec() { return new BTypeSpec(this); }

  private Class c;
}
