/*
 * Parses one property element: the constructor creates the property and attaches it to the owning
 * site at once, then startElement records which child tag is open, characters stores that tag's
 * text on the property, and the closing property tag pops this handler. State returns to IGNORE
 * after every closing tag, so text between child elements is dropped.
 */
package com.tridium.easdemo;

import com.tridium.easdemo.xml.TAttributeList;
import com.tridium.easdemo.xml.TLocation;
import com.tridium.easdemo.xml.TStateHandler;

/**
 * Parses a property element with its type, value and unit children.
 */

public class EasNodePropertyHandler extends TStateHandler
{
    public EasNodePropertyHandler(TStateHandler previous,
                                 TAttributeList attributes,
                                 TLocation loc,
                                 EasSiteNode   owner)
    {
        super(previous);
        createProperty(attributes, owner);
    }

    public void createProperty(TAttributeList attributes,
                               EasSiteNode owner)
    {
        // The property joins the owner before its type, value or unit are read, and the owner
        // stamps it with its current database id, so the site's id must already be set when this
        // element starts.
        nodeProp = new EasNodeProperty();
        nodeProp.setName(attributes.get("name"));
        owner.addProperty(nodeProp);

    }

    public void startElement(String name,
                             TAttributeList attributes,
                             TLocation loc)
        throws Exception
    {
        // Only type, value and unit may appear inside a property; any other tag aborts parsing
        // with an exception naming it.
        if (name.equals("type"))
            state = TYPE;
        else if (name.equals("value"))
            state = VALUE;
        else if (name.equals("unit"))
            state = UNIT;
        else
            throw new Exception("Encountered tag <"+name+">");
    }

    public void endElement(String name,
                           TLocation loc)
        throws Exception
    {
        if (name.equals("property"))
            popHandler(loc);

        state = IGNORE;
    }

    public void characters(char[] ch,
                           int start,
                           int length,
                           TLocation loc)
        throws Exception
    {
        // Each call replaces the property's field with this chunk of text rather than appending to
        // it.
        switch (state)
        {
        case IGNORE:  return;
        case TYPE:  nodeProp.setType(new String(ch, start, length)); break;
        case VALUE:  nodeProp.setValue(new String(ch, start, length)); break;
        case UNIT:  nodeProp.setUnit(new String(ch, start, length)); break;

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
    private int state;
    private EasNodeProperty nodeProp;
    // ***************************************************
    // STATE CONSTANTS
    // ***************************************************
    private static final int IGNORE    = 0;
    private static final int TYPE      = 1;
    private static final int VALUE     = 2;
    private static final int UNIT      = 3;

}
