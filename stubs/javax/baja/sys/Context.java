/* Stand-in for the host framework: javax.baja.sys.Context (the module always passes null). */
package javax.baja.sys;

public interface Context
{
}
