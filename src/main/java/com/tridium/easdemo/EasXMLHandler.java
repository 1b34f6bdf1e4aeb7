package com.tridium.easdemo;

import com.tridium.easdemo.xml.TAttributeList;
import com.tridium.easdemo.xml.TLocation;
import com.tridium.easdemo.xml.TParser;
import com.tridium.easdemo.xml.TStateHandler;

/**
 * EasXMLHandler parses the supplied <db> tag and sub tags to build up a Demo EasNode structure.
 *
 * @see           com.tridium.easdemo.EasSiteHandler
 * @see           com.tridium.easdemo.xml.TParser
 */
public class EasXMLHandler
  extends TStateHandler
{

/**
 *
 * Wraps the parse in a standard TParser Handler. When startElement
 * is called for a site, a new EasSiteHandler is pushed to handle the
 * inner tags.
 *
 * @param parser
 */
  public EasXMLHandler(TParser parser)
  {
    super(parser, null);
  }

  public void startDocument(TLocation location)
    throws Exception
  {
  }

  public void endDocument(TLocation location)
    throws Exception
  {
  }

/**
 * Handler for the supplied (sub)tag. Only the <db> root tag and
 * <site> tags, handled by an EasSiteHandler, are expected.
 */
  public void startElement(String tag, TAttributeList attrlist, TLocation location)
    throws Exception
  {
    // <db> pushes this same handler, so the <site> tags nested in it come back here. Any other tag
    // throws and ends the parse.
    if (tag.equals("db"))
      pushHandler(this);
    else if (tag.equals("site"))
      pushHandler(new EasSiteHandler(this, attrlist, location));
    else
      throw new Exception("Encountered tag <" + tag + ">");
  }

  /**
   * Nothing happens on close tags. Site contents are handled by the EasSiteHandler pushed for each
   * <site>.
   */
  public void endElement(String tag, TLocation location)
    throws Exception
  {
  }

  public void characters(char[] data, int offset, int len, TLocation location)
    throws Exception
  {
  }

  public void processingInstruction(String target, String data, TLocation location)
    throws Exception
  {
  }
}
