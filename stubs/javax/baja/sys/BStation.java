/* Stand-in for the host framework: the station, the root component that the host starts. */
package javax.baja.sys;

public class BStation extends BComponent
{
  public BStation(String name) { this.name = name; }

  public String getStationName() { return name; }

  private String name;
}
