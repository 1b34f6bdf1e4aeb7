/*
 * Turns the contents of one datapoint XML element into an EasDPNode. The constructor builds the
 * node from the element's handle attribute and links it under the parent site. For each child tag,
 * startElement sets a state, characters passes the text to the matching setter, and endElement
 * resets the state, handing control back to the parent handler when the datapoint element closes.
 * A meterId child links the node to a meter that is already loaded.
 */
package com.tridium.easdemo;

import com.tridium.easdemo.xml.TAttributeList;
import com.tridium.easdemo.xml.TLocation;
import com.tridium.easdemo.xml.TStateHandler;

public class EasDatapointHandler extends TStateHandler
{

  public EasDatapointHandler (TStateHandler parent, TAttributeList atts, TLocation loc,
                              EasSiteNode parentNode)
  {
    super (parent);
    createDatapoint (atts, loc, parentNode);
  }

  public void createDatapoint (TAttributeList atts, TLocation loc, EasSiteNode parentNode)
  {
    // The handle attribute must be an integer, or parseInt throws. The id comes later from the id
    // child element.
    datapointNode = new EasDPNode (Integer.parseInt (atts.get ("handle")));
    datapointNode.setParentSite (parentNode);
    parentNode.addChild (datapointNode);
  }

  public void startElement (String name, TAttributeList atts, TLocation loc) throws Exception
  {
    if (name.equals ("id"))
    {
      state = ID;
    }
    else if (name.equals ("name"))
    {
      state = NAME;
    }
    else if (name.equals ("description"))
    {
      state = DESCRIPTION;
    }
    else if (name.equals ("type"))
    {
      state = TYPE;
    }
    else if (name.equals ("subtype"))
    {
      state = SUBTYPE;
    }
    else if (name.equals ("main"))
    {
      state = MAIN;
    }
    else if (name.equals ("floorareaUnit"))
    {
      state = FUNIT;
    }
    else if (name.equals ("floorareaValue"))
    {
      state = FVALUE;
    }
    else if (name.equals ("stationId"))
    {
      state = STATION;
    }
    else if (name.equals ("meterId"))
    {
      state = METER;
    }
    else
    {
      // Any child tag outside this list stops parsing with an exception.
      throw new Exception ("Encountered tag <" + name + ">");
    }
  }

  public void endElement (String name, TLocation loc) throws Exception
  {
    if (name.equals ("datapoint"))
    {
      popHandler (loc);
    }
    // Resetting after every end tag makes the text between elements go to IGNORE, so it cannot
    // overwrite the field just read.
    state = IGNORE;
  }

  public void characters (char[] buf, int offset, int len, TLocation loc) throws Exception
    {
    switch (state)
    {
      case IGNORE:
        return;
      case ID:
        // The text must be a plain integer. setId also registers the node by id and raises the
        // next free id.
        datapointNode.setId (Integer.parseInt (new String (buf, offset, len)));
        break;
      case NAME:
        datapointNode.setName (new String (buf, offset, len));
        break;
      case DESCRIPTION:
        datapointNode.setDescription (new String (buf, offset, len));
        break;
      case TYPE:
        // An unknown type description is logged by setRcType, but parsing goes on.
        datapointNode.setRcType (new String (buf, offset, len));
        break;
      case SUBTYPE:
        datapointNode.setRcSubType (new String (buf, offset, len));
        break;
      case MAIN:
        // Only "true", in any letter case, sets main. Any other text clears it.
        datapointNode.setIsMain ((new Boolean (new String (buf, offset, len))).booleanValue ());
        break;
      case FUNIT:
        datapointNode.setFUnit (new String (buf, offset, len));
        break;
      case FVALUE:
        // Text that is not an integer throws NumberFormatException and stops parsing.
        datapointNode.setFValue ((new Integer (new String (buf, offset, len))).intValue ());
        break;
      case STATION:
        // The datapoint keeps no station id; the text is read and dropped.
        break;
      case METER:
        // The text is the meter's id, not its handle.
        addToMeter (Integer.parseInt (new String (buf, offset, len)));
        break;
      default:
        throw new IllegalStateException ("Bad state: " + state);
    }
  }

  public void processingInstruction (String target, String data, TLocation loc) throws Exception
  {
  }

  public void addToMeter (int meterId)
  {
    // The meter must already be registered. If it isn't, the link is skipped without notice, and
    // the datapoint keeps no meter, so its XML has no meterId.
    meterNode = EasMeterNode.getMeter (meterId);
    if (meterNode != null)
    {
      datapointNode.setParentMeter (meterNode);
      meterNode.addChild (datapointNode);
    }
  }

  /**
   * Starts at 0, which is IGNORE, so text before the first child tag is dropped.
   */
  private int state;
  private EasMeterNode meterNode;
  private EasDPNode datapointNode;
  // States
  private final static int IGNORE = 0;

  private final static int ID = 1;
  private final static int NAME = 2;
  private final static int DESCRIPTION = 3;
  private final static int TYPE = 4;
  private final static int SUBTYPE = 5;
  private final static int MAIN = 6;
  private final static int FUNIT = 9;
  private final static int FVALUE = 10;
  private final static int STATION = 11;
  private final static int METER = 12;

}
