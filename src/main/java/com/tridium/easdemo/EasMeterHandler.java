/*
 * Builds one meter node from a meter element of a parsed XML document and fills its fields from
 * the text of its child elements. The constructor creates the node from the handle attribute and
 * links it both ways with the given site. startElement picks a state from each child tag name,
 * characters writes that element's text into the matching node field, and endElement resets the
 * state and calls popHandler once the closing meter tag arrives.
 */
package com.tridium.easdemo;

import com.tridium.easdemo.xml.TAttributeList;
import com.tridium.easdemo.xml.TLocation;
import com.tridium.easdemo.xml.TStateHandler;

public class EasMeterHandler extends TStateHandler
{
    public EasMeterHandler(TStateHandler parent, TAttributeList attrs,
            TLocation locator, EasSiteNode site) {
        super(parent);
        createMeter(attrs, locator, site);
    }

    public void createMeter(TAttributeList attrs, TLocation locator, EasSiteNode site)
    {
        // A handle value that is not a decimal integer makes parseInt throw, so the handler is
        // never built.
        meterNode = new EasMeterNode(Integer.parseInt(attrs.get("handle")));
        meterNode.setParent(site);
        site.addChild(meterNode);
    }

    public void startElement(String tag, TAttributeList attrs, TLocation locator) throws Exception {
        if (tag.equals("id"))                state = ID;
        else if (tag.equals("name"))         state = NAME;
        else if (tag.equals("description"))  state = DESCRIPTION;
        else if (tag.equals("type"))         state = TYPE;
        else if (tag.equals("main"))         state = MAIN;
        else if (tag.equals("floorareaUnit"))    state = FUNIT;
        else if (tag.equals("floorareaValue"))   state = FVALUE;
        else throw new Exception("Encountered tag <" + tag + ">");
    }

    public void endElement(String tag, TLocation locator) throws Exception {
        if (tag.equals("meter")) popHandler(locator);
        // Resetting after every end tag keeps whitespace between elements from overwriting the
        // last field set.
        state = IGNORE;
    }

    public void characters(char[] buf, int offset, int len, TLocation locator) throws Exception {
        switch (state) {
        case IGNORE:
            break;
        case ID:
            meterNode.setId(Integer.parseInt(new String(buf, offset, len)));
            break;
        case NAME:
            meterNode.setName(new String(buf, offset, len));
            break;
        case DESCRIPTION:
            meterNode.setDescription(new String(buf, offset, len));
            break;
        case TYPE:
            meterNode.setRcType(new String(buf, offset, len));
            break;
        case MAIN:
            // Boolean.valueOf yields true only for "true" in any letter case; anything else,
            // including text with surrounding spaces, yields false.
            meterNode.setIsMain(Boolean.valueOf(new String(buf, offset, len)));
            break;
        case FUNIT:
            meterNode.setFUnit(new String(buf,offset,len));
            break;
        case FVALUE:
            meterNode.setFValue(new String(buf,offset,len));
            break;
        default:
            throw new IllegalStateException("Bad state");
        }
    }

    public void processingInstruction(String target, String data, TLocation locator) throws Exception {}

    /**
     * Starts at 0, which equals IGNORE, so text before the first child tag is dropped.
     */
    private int state;

    private EasMeterNode meterNode;

    private static final int IGNORE   = 0;
    private static final int ID       = 1;
    private static final int NAME     = 2;
    private static final int DESCRIPTION       = 3;
    private static final int TYPE             = 4;
    private static final int MAIN      = 5;
    private static final int FUNIT      = 6;
    private static final int FVALUE      = 7;
}
