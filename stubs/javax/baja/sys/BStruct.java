/* Stand-in for the host framework: javax.baja.sys.BStruct, a complex value with no lifecycle. */
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
}
