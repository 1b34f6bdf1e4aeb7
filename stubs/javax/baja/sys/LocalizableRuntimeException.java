/* Stand-in for the host framework: javax.baja.sys.LocalizableRuntimeException (lexicon + key). */
package javax.baja.sys;

public class LocalizableRuntimeException extends RuntimeException
{
  public LocalizableRuntimeException(String lexicon, String key)
  {
    super(lexicon + ":" + key);
  }
}
