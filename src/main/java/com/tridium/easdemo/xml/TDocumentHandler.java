/*
 * Receives parse events in document order: start and end of the document, element start and end,
 * character data and processing instructions. Each event carries the parser's current location.
 * Any method may throw to abort parsing.
 */
package com.tridium.easdemo.xml;

public interface TDocumentHandler 
{
  public void startDocument(TLocation loc)
    throws Exception;
  
  public void endDocument(TLocation loc)
    throws Exception;
  
  public void startElement(String tag,
                           TAttributeList attributes,
                           TLocation loc)
    throws Exception;
  
  public void endElement(String tag, TLocation loc)
    throws Exception;
  
  /**
   * Only data[offset .. offset+len) is meaningful; TParser passes its own reusable buffer, so
   * implementations must copy what they keep.
   */
  public void characters(char[] data,
                         int offset,
                         int len,
                         TLocation loc)
    throws Exception;
  
  public void processingInstruction(String target,
                                    String data, TLocation loc)
    throws Exception;
}
