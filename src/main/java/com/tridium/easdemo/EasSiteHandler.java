/*
 * Parses one site element into an EasSiteNode that is created from the handle attribute and hung
 * under the shared root node as soon as the start tag is seen. Id and name text are written
 * straight onto the site, while property, meter and datapoint elements are delegated to pushed
 * child handlers that receive this site as their owner.
 */
package com.tridium.easdemo;

import com.tridium.easdemo.xml.TAttributeList;
import com.tridium.easdemo.xml.TLocation;
import com.tridium.easdemo.xml.TStateHandler;

/**
 * Parses a site element with its id, name, property, meter and
 * datapoint children.
 */
public class EasSiteHandler extends TStateHandler
{
    public EasSiteHandler(TStateHandler previous,
                            TAttributeList attributes,
                            TLocation loc)
    {
        super(previous);
        createSite(attributes, loc);
    }

    public void createSite(TAttributeList attributes,
                            TLocation loc)
    {
        // A missing or non-numeric handle attribute makes parseInt throw; the site starts with id
        // -1 and is not in the site id map until its id text arrives.
        siteNode = new EasSiteNode(Integer.parseInt(attributes.get("handle")));
        siteNode.setParent(EasNode.ROOT_NODE);
        EasNode.ROOT_NODE.addChild(siteNode);
    }

    public void startElement(String name,
                             TAttributeList attributes,
                             TLocation loc)
        throws Exception
    {
        // EasNodePropertyHandler reads the site's id when it attaches a property, so the id
        // element has to come before any property element; a property seen first is stamped with
        // -1.
        if (name.equals("id"))
            state = ID;
        else if (name.equals("name"))
            state = NAME;
        else if (name.equals("property"))
            pushHandler(new EasNodePropertyHandler(this, attributes, loc, siteNode));
        else if (name.equals("meter"))
            pushHandler(new EasMeterHandler(this, attributes, loc, siteNode));
        else if (name.equals("datapoint"))
            pushHandler(new EasDatapointHandler(this, attributes, loc, siteNode));
        else
            throw new Exception("Encountered tag <"+name+">");
    }

    public void endElement(String name,
                           TLocation loc)
        throws Exception
    {
        if (name.equals("site"))
            popHandler(loc);
        state = IGNORE;
    }

    public void characters(char[] ch,
                           int start,
                           int length,
                           TLocation loc)
        throws Exception
    {
        switch (state)
        {
        case IGNORE:  return;
        // The text must be a bare integer; surrounding whitespace or an empty chunk makes parseInt
        // throw NumberFormatException.
        case ID:  siteNode.setId(Integer.parseInt(new String(ch, start, length))); break;
        case NAME:  siteNode.setName(new String(ch, start, length)); break;

        default:  throw new IllegalStateException("Bad state");
        }
    }

    public void processingInstruction(String target,
                                      String data,
                                      TLocation loc)
        throws Exception
    {
    }

    // ***************************************************
    // ATTRIBUTES
    // ***************************************************
    private EasSiteNode siteNode;
    private int state = IGNORE;

    // ***************************************************
    // STATE CONSTANTS
    // ***************************************************
    private static final int IGNORE    = 0;
    private static final int ID = 1;
    private static final int NAME = 2;

}
