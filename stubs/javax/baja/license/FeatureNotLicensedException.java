/* Stand-in for the host framework: javax.baja.license.FeatureNotLicensedException. */
package javax.baja.license;

public class FeatureNotLicensedException extends RuntimeException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
