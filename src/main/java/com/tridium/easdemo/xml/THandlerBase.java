/*
 * Default implementation of the entity, document and error callbacks. Entities resolve to their
 * given system id, and document events do nothing. Warnings are only logged, while errors and
 * fatal errors throw TXmlException, which stops the parse. Subclasses override just the events
 * they need.
 */
package com.tridium.easdemo.xml;

import com.tridium.easdemo.BEasDemoGenerator;

public class THandlerBase 
  implements TEntityHandler, TDocumentHandler, TErrorHandler
{
  private static final boolean DEBUG = false;
  
  private int indent = 0;
  
  public THandlerBase() {}
  
  public String resolveEntity(String elementName,
                              String publicId,
                              String systemId,
                              TLocation loc)
  {
    // Returns systemId unchanged, so TParser reads exactly the URL it was given.
    return systemId;
  }
  
  public void startDocument(TLocation loc)
    throws Exception
  {
  }
  
  public void endDocument(TLocation loc)
    throws Exception
  {
  }
  
  public void startElement(String tag,
                           TAttributeList attrs,
                           TLocation loc)
    throws Exception
  {
  }
  
  public void endElement(String tag, TLocation loc)
      throws Exception
  {
  }
  
  public void characters(char[] data, int offset, int len, TLocation loc)
      throws Exception
  {
  }
  
  public void processingInstruction(String target, String data, TLocation loc)
      throws Exception
  {
  }
  
  public void warning(String msg, TLocation loc)
    throws Exception
  {
    // Warnings never stop parsing; they go only to the generator's log.
    BEasDemoGenerator.log.warning(msg + ", " + loc);
  }
  
  public void error(String msg, TLocation loc)
    throws Exception
  {
    // Throwing here turns every reported error into a parse abort once TParser unwraps it.
    throw new TXmlException(msg, loc);
  }
  
  public void fatalError(String msg, TLocation loc)
    throws Exception
  {
    throw new TXmlException(msg, loc);
  }
  
  public void debug(String msg, TLocation loc)
  {
    // Checks the trace flag first so the message string is built only when tracing is on.
    if (BEasDemoGenerator.log.isTraceOn())
      BEasDemoGenerator.log.trace(msg + " (" +loc.getLineNumber() + ',' + loc.getColumnNumber() + ')');
  }  
 
  public static String format(String msg, TLocation loc)
    { return loc + ": " + msg; }
}
