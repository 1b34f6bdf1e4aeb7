/*
 * Base for a stack of document handlers, each linked to the parser and to the handler that pushed
 * it. pushHandler installs a child as the parser's document handler. popHandler restores the
 * parent, or the parser itself at the top, and calls reinstated on the parent. Error and warning
 * calls are forwarded to the parser so they are recorded there or abort the parse. The parent
 * pointer and the parser's single current handler together form the state stack.
 */
package com.tridium.easdemo.xml;

public abstract class TStateHandler extends THandlerBase
{
  /**
   * A child shares its parent's parser; parent must be non-null here, while the two-argument form
   * allows a null parent for the root.
   */
  protected TStateHandler(TStateHandler parent)
  { this(parent.getParser(), parent); }
  
  protected TStateHandler(TParser parser, TStateHandler parent)
  {
    this.parser = parser;
    this.parent = parent;
  }
  
  public final TParser getParser() { return parser; }
  
  public final TStateHandler getParent() { return parent; }
  
  /**
   * Prints the simple class name, e.g. "a.b.FooHandler" gives "FooHandler".
   */
  public String toString() { return getClassName(getClass()); }
  
  private static String getClassName(String className)
  {
    if (className == null)
      return null;
    // With no dot, lastIndexOf gives -1, so the whole name is returned.
    int index = className.lastIndexOf('.');
    return className.substring(index + 1);
  }

  private static String getClassName(Class clazz)
  {
    if (clazz == null)
      return null;
    return getClassName(clazz.getName());
  }
  
  /////////////////////////////////////////////////////////////////
  // manipulate current document processing state
  /////////////////////////////////////////////////////////////////
  
  public void pushHandler(TStateHandler dh)
  { parser.setDocumentHandler(dh); }
  
  // hand control back to the parent handler, or to the parser at the top
  public void popHandler(TLocation loc)
  {
    // A root handler (null parent) hands events back to the parser's own no-op methods.
    if (parent == null)
    {
      parser.setDocumentHandler(parser);
    }
    else
    {
      parser.setDocumentHandler(parent);
      // The parent is reinstalled before reinstated runs, so its next events arrive after it has
      // been notified.
      parent.reinstated(loc);
    }
  }
  
  // allow for clean-up of state, if necessary
  public void reinstated(TLocation loc) {}
  
  /////////////////////////////////////////////////////////////////
  // TErrorHandler passthrough to parser
  /////////////////////////////////////////////////////////////////

  public void fatal(String msg, TLocation loc) throws Exception
  { parser.fatal(msg, loc); }
  
  /**
   * Records the problem on the parser and continues parsing, unlike THandlerBase.error, which
   * throws.
   */
  public void error(String msg, TLocation loc)
  { error(msg, loc, null); }
  
  public void error(String msg, TLocation loc, Exception ex)
  { parser.error(msg, loc, ex); }
  
  /**
   * Like error, this records a WARNING on the parser rather than only logging it as
   * THandlerBase.warning does.
   */
  public void warning(String msg, TLocation loc)
  { warning(msg, loc, null); }
  
  public void warning(String msg, TLocation loc, Exception ex)
  { parser.warning(msg, loc, ex); }
  
  protected TParser parser;
  protected TStateHandler parent;
}
