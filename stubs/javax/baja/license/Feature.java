/* Stand-in for the host framework: javax.baja.license.Feature, a licensed feature. */
package javax.baja.license;

public interface Feature
{
  /**
   * Throws FeatureNotLicensedException unless the feature is licensed.
   */
  public void check() throws FeatureNotLicensedException;
}
