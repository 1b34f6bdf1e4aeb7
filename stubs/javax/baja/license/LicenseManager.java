/*
 * Stand-in for the host framework's licence manager. It holds no licence and ALWAYS refuses:
 * getFeature gives no feature for any vendor and name. No key, setting or switch changes that.
 */
package javax.baja.license;

public final class LicenseManager
{
  public Feature getFeature(String vendor, String name)
  {
    return null;
  }
}
