/*
 * Adapts the Lark parser's callbacks to the TDocumentHandler, TEntityHandler and TErrorHandler
 * interfaces. Lark calls the do* methods, which refresh a single shared TLocation and forward
 * events to the current handlers. Text chunks are merged into a buffer and delivered as one
 * characters call just before the next start or end tag. Handler exceptions cannot pass through
 * Lark's callback signatures, so they are wrapped in TunnelException and unwrapped in parse. The
 * parser also collects ErrorRecords that handlers add through error, warning and addError.
 * Handlers may swap the document handler mid-parse, which TStateHandler relies on.
 */
package com.tridium.easdemo.xml;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import norrania.lark.Attribute;
import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;
import norrania.lark.Lark;
import norrania.lark.XmlInputStream;

public class TParser extends Handler implements TDocumentHandler
{
  /**
   * Shared default for the entity and error handlers; it is also what docHandler holds until the
   * constructor replaces it.
   */
  private THandlerBase base = new THandlerBase();
  private TEntityHandler entityHandler = base;
  private TDocumentHandler docHandler = base;
  private TErrorHandler errHandler = base;
  private TAttributeList attrList = new TAttributeList();
  /**
   * One mutable location reused for every event; anything that keeps it past the call must clone
   * it, as ErrorRecord and TXmlException do.
   */
  private TLocation loc = new TLocation();
  /**
   * Accumulates text between tags; len is the count of valid chars, and the array is only ever
   * grown.
   */
  private char[] buf = new char[1024];
  private int len = 0;
  private Vector errors = new Vector();
  
  public TParser()
  {
    // Makes the parser's own no-op TDocumentHandler methods the initial handler, so events are
    // dropped until a handler is set.
    setDocumentHandler(this);
  }
  
  public void setEntityHandler(TEntityHandler eh) { entityHandler = eh; }
  
  public void setDocumentHandler(TDocumentHandler dh) { docHandler = dh; }
  
  public void setErrorHandler(TErrorHandler eh) { errHandler = eh; }
  
  public void parse(String publicId, String systemIdStr)
    throws Exception
  {
    // systemIdStr must be a valid URL; the connection is opened before parsing starts, and its
    // stream is closed when parsing ends.
    URL url = new URL(systemIdStr);
    URLConnection conn = url.openConnection();
    conn.connect();
    InputStream in = conn.getInputStream();
    try
    {
      parse(publicId, systemIdStr, in);
    }
    finally
    {
      in.close();
    }
  }
  
  public void parse(String publicId,
                    String systemIdStr,
                    InputStream istream)
    throws Exception
  {
    // The resolved id becomes the location's system id; the input stream passed in is what is
    // actually read.
    String systemId = entityHandler.resolveEntity
      ("[document]", publicId, systemIdStr, loc);
    Lark lark = new Lark();
    // These three settings keep Lark to event callbacks only, with no tree, no saved text and no
    // external entity loading.
    lark.buildTree(false); // false means don't build the tree
    lark.saveText(false);  // false means don't collect text
    lark.processExternalEntities(false);
    try
    {
      // Line and column start at -1 until Lark reports a position.
      loc.set(publicId, systemId, -1, -1);
      docHandler.startDocument(loc);
      lark.readXML(this, new XmlInputStream(istream));
      // Only line and column are reset to -1 for endDocument; the public and system ids keep their
      // last values.
      loc.set(-1, -1);
      docHandler.endDocument(loc);
    }
    catch (TunnelException te)
    {
      if (te.ex instanceof TXmlException)
      {
        TXmlException xe = (TXmlException) te.ex;
        addError(new ErrorRecord(ErrorRecord.FATAL, xe));        
      }
      throw te.ex;
    }
  }
  
  public boolean doDoctype(Entity entity,
                           String root_element_name,
                           String publicId,
                           String systemId)
  {
    return false;
  }
  
  public boolean doEntityReference(Entity entity, String name)
  {
    // Keeps the location's system id following the entity being read, so nested entities report
    // their own URL.
    String sysid = entity.baseURL().toString();
    // track a change of the current entity's system id
    if (!sysid.equals(loc.getSystemId()))
      loc.setSystemId(sysid);
    return false;
  }
  
  public boolean doETag(Entity entity, Element e)
  {
    String tag = e.type();
    processEndTag(tag, entity);
    return false;
  }
  
  public boolean doInternalEntity(Entity entity, String id, char[] ch)
  {
    return false;
  }
  
  public boolean doPI(Entity entity, String target, String data)
  {
    // Handlers always get a non-null data string.
    if (data == null)
      data = "";
    try
    {
      resetLocation(entity);
      docHandler.processingInstruction(target, data, loc);
    }
    catch (Exception ex)
    {
      throw new TunnelException(ex);
    }
    return false;
  }
  
  public boolean doSTag(Entity entity, Element e)
  {
    // for start tags... first build attribute list...
    // this approach helps minimize copying strings and,
    // more importantly, allocating new AttributeList objects!
    attrList.reset();
    Attribute[] attrs = e.allAttributes();
    if (attrs != null)
      for (int i = 0; i < attrs.length; i++)
        attrList.add(attrs[i].name(), attrs[i].value());
    // then resume document processing ...
    try
    {
      resetLocation(entity);
      // Pending text is flushed before the element starts, so character data always arrives ahead
      // of the tag that follows it.
      if (len > 0)
        docHandler.characters(buf, 0, len, loc);
      clearBuffer();
      docHandler.startElement(e.type(), attrList, loc);
    }
    catch (Exception ex)
    {
      throw new TunnelException(ex);
    }
    // a tag like <foo /> requires both a start and an end tag call
    // Lark combines these into one call, so we must get the ending tag
    // right here.
    if (e.empty())
      processEndTag(e.type(), entity);
    return false;
  }
  
  private void processEndTag(String tag, Entity entity)
  {
    try
    {
      resetLocation(entity);
      if (len > 0)
        docHandler.characters(buf, 0, len, loc);
      // The buffer is cleared only after endElement returns; if a handler throws, the text stays
      // buffered.
      docHandler.endElement(tag, loc);
      clearBuffer();
    }
    catch (Exception ex)
    {
      throw new TunnelException(ex);
    }
  }
  
  public boolean doSyntaxError(Entity entity, String text, int offset)
  {
    try
    {
      resetLocation(entity);
      // Syntax problems go straight to fatalError; with the default handler this throws and ends
      // the parse.
      errHandler.fatalError(text, loc);
    }
    catch (Exception ex)
    {
      throw new TunnelException(ex);
    }
    return false;
  }
  
  public boolean doSystemBinaryEntity(Entity entity,
                                      String entity_id,
                                      String pubid,
                                      String systemid)
  {
    return false;
  }
  
  public boolean doSystemTextEntity(Entity entity,
                                    String entity_id,
                                    String systemid)
  {
    return false;
  }
  
  public boolean doText(Entity entity,
                        Element e,
                        char[] buf,
                        int length)
  {
    try
    {
      resetLocation(entity);
      // Text is not delivered yet, so several consecutive chunks reach the handler as one
      // characters call.
      appendToBuffer(buf, length);
    }
    catch (Exception ex)
    {
      throw new TunnelException(ex);
    }
    return false;
  }
  
  public boolean doValidityError(Entity entity, String text)
  {
    // Validity errors are treated exactly like syntax errors, passing offset 0.
    doSyntaxError(entity, text, 0);
    return false;
  }
  
  public boolean doWarning(Entity entity, String text)
  {
    try
    {
      resetLocation(entity);
      errHandler.warning(text, loc);
    }
    catch (Exception ex)
    {
      throw new TunnelException(ex);
    }
    return false;
  }
  
  public Element element() { return new Element(); }
  
  private void resetLocation(Entity entity)
  {
    // Updates only line and column; the public and system ids set in parse or doEntityReference
    // are kept.
    loc.set(entity.lineCount(), entity.lineOffset());
  }
  
  private void appendToBuffer(char[] buf, int length)
  {
    // Grows when the new text would fill or exceed capacity. For example, with capacity 1024, len
    // 1000 and length 100, it allocates max(2048, 1100) = 2048 and copies the first 1000 chars.
    if (this.buf.length <= len+length)
    {
      char[] newBuf =
        new char[Math.max(this.buf.length*2,(len+length))];
      System.arraycopy(this.buf, 0, newBuf, 0, len);
      this.buf = newBuf;
    }
    System.arraycopy(buf, 0, this.buf, len, length);
    len += length;
  }
    
  private void clearBuffer()
  {
    len = 0;
  }
  
  /**
   * A RuntimeException carrier that lets checked exceptions from handlers cross Lark's callbacks,
   * which declare none; parse unwraps ex.
   */
  static class TunnelException
    extends RuntimeException
  {
    TunnelException(Exception ex)
    {
      this.ex = ex;
    }
    
    Exception ex;
  }
  
  public boolean isErrorRecords()
  { return errors.size() > 0; }
  
  /**
   * Warnings do not affect success; only ERROR or FATAL records do.
   */
  public boolean isSuccess()
  { return !isErrors() && !isFatals(); }
  
  public boolean isWarnings()
  { return isErrors(ErrorRecord.WARNING); }
  
  public boolean isErrors()
  { return isErrors(ErrorRecord.ERROR); }
  
  public boolean isFatals()
    { return isErrors(ErrorRecord.FATAL); }
  
  /**
   * Linear scan that stops at the first record with exactly this severity.
   */
  public boolean isErrors(int severity)
  {
    for (int i = 0; i < errors.size(); i++)
    {
      ErrorRecord error = (ErrorRecord) errors.elementAt(i);
      if (error.getSeverity() == severity)
        return true;
    }
    return false;
  }
  
  ///////////////////////////////////////////////////////////////
  // ErrorHandler-like access: fatal(String, TLocation) throws to
  // terminate document processing, errors and warnings are
  // only recorded.
  ///////////////////////////////////////////////////////////////
  
  public void fatal(String msg, TLocation loc) throws Exception
  {
    // Throwing rather than recording ends parsing; parse then records it as FATAL through the
    // TunnelException path.
    throw new TXmlException(msg, loc);
  }
  
  public void error(String msg, TLocation loc)
  {
    error(msg, loc, null);
  }
  
  public void error(String msg, TLocation loc, Exception ex)
  {
    addError(new ErrorRecord(ErrorRecord.ERROR, msg, loc, ex));
  }  
  
  public void warning(String msg, TLocation loc)
  {
    warning(msg, loc, null);
  }
  
  public void warning(String msg, TLocation loc, Exception ex)
  {
    ErrorRecord er = new ErrorRecord(ErrorRecord.WARNING, msg, loc, ex);
    addError(er);
  }  
  
  public ErrorRecord[] getErrors()
  {
    // Returns a new array, so callers cannot alter the parser's list through it.
    ErrorRecord[] outList = new ErrorRecord[errors.size()];
    errors.copyInto(outList);
    return outList;
  }
  
  public void addError(ErrorRecord error)
  {
    errors.addElement(error);
  }
  
  public void dumpErrors(PrintWriter out)
  {
    // At most 25 records are printed. ERROR and FATAL records go first in list order, then WARNING
    // records, and both loops share this cap.
    int count = Math.min(errors.size(), 25);
    int numDumped = 0;
    // print all ERRORs
    for (int i = 0; numDumped < count && i < errors.size(); ++i)
    {
      ErrorRecord error = (ErrorRecord) errors.elementAt(i);
      if (error.getSeverity() == ErrorRecord.FATAL ||
        error.getSeverity() == ErrorRecord.ERROR)
      {
        error.dump(out);
        ++numDumped;
      }
    }
    // print all WARNINGs
    for (int i = 0; numDumped < count && i < errors.size(); ++i)
    {
      ErrorRecord error = (ErrorRecord) errors.elementAt(i);
      if (error.getSeverity() == ErrorRecord.WARNING)
      {
        error.dump(out);
        ++numDumped;
      }
    }
    // For example, with 30 records, 25 are printed followed by "There are 5 more errors!".
    if (count != errors.size())
      out.println("*** There are " + (errors.size() - count) + " more errors!");
    out.flush();
  }
  
  /////////////////////////////////////////////////////////////////
  // TDocumentHandler
  /////////////////////////////////////////////////////////////////
  public void startDocument(TLocation loc)
    throws Exception
  {
  }
  
  public void endDocument(TLocation loc)
    throws Exception
  {
  }
  
  public void startElement(String tag,
                           TAttributeList attributes,
                           TLocation loc)
    throws Exception
  {
  }
  
  public void endElement(String tag, TLocation loc)
    throws Exception
  {
  }
  
  public void characters(char[] data,
                         int offset,
                         int len,
                         TLocation loc)
    throws Exception
  {
  }
  
  public void processingInstruction(String target,
                                    String data,
                                    TLocation loc)
    throws Exception
  {
  }
  
  public PrintWriter trace;
}
