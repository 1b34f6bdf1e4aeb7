/* Stand-in for the host framework: javax.baja.sys.Property, a value slot named after its field. */
package javax.baja.sys;

public class Property
{
  Property(String name, Object def)
  {
    this.name = name;
    this.def = def;
  }

  public String getName() { return name; }

  String name;
  Object def;
}
