/* Stand-in for the host framework: javax.baja.sys.Action, a slot that invoke() runs as do<Name>. */
package javax.baja.sys;

public class Action
{
  public String getName() { return name; }

  String name;
}
