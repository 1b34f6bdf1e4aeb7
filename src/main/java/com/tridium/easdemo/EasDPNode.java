/*
 * Models one datapoint node: setters fill its attributes, getAsXML writes them back out as XML,
 * and addDP inserts them as one row of the DATA_POINT table. The parent meter and site are stored
 * as handles and turned back into nodes through getEasNode when needed. A static table maps each
 * assigned id to its node, and dpId tracks the next free id so generated ids stay above ids set
 * explicitly. rcType, rcSubType and fUnit start out null, so getAsXML and addDP need setRcType,
 * setRcSubType and setFUnit called first.
 */
package com.tridium.easdemo;

import com.tridium.eas.api.RcSubtype;
import com.tridium.eas.api.RcType;
import com.tridium.easdemo.xml.TextUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Hashtable;

import javax.baja.history.BHistoryId;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;

public class EasDPNode extends EasNode
{

  /**
   * Takes the next free id from dpId and registers the node under it right away. DATAPOINT picks the
   * NODE_TYPES entry that getAsXML uses as the element name.
   */
  public EasDPNode ()
  {
    handle = getNextHandle ();
    id = dpId++;
    type = EasNode.DATAPOINT;
    name = "";
    desc = "";
    isMain = 0;
    fValue = 0;
    meter = -1;
    site = -1;
    addNode (this);
    NODES.put (new Integer (id), this);
  }

  /**
   * Keeps the caller's handle and leaves id at -1, so the node joins the id table only once setId
   * is called.
   */
  public EasDPNode (int handle)
  {
    this.handle = handle;
    id = -1;
    type = EasNode.DATAPOINT;
    name = "";
    desc = "";
    isMain = 0;
    fValue = 0;
    meter = -1;
    site = -1;
    addNode (this);
  }

  public String getAsXML ()
  {
    StringBuffer buf = new StringBuffer ();
    // Both constructors set type to DATAPOINT, so the element name is always the DATAPOINT entry
    // of NODE_TYPES.
    buf.append ("<" + NODE_TYPES[type] + " handle=\"" + handle + "\">\n");
    buf.append ("<id>" + id + "</id>\n");
    // Only name and description go through TextUtil.escape; ids, numbers and type descriptions are
    // written as they are.
    buf.append ("<name>" + TextUtil.escape (name) + "</name>\n");
    buf.append ("<description>" + TextUtil.escape (desc) + "</description>\n");
    buf.append ("<type>" + getRcType () + "</type>\n");
    buf.append ("<subtype>" + getRcSubtype () + "</subtype>\n");
    buf.append ("<main>" + getIsMain () + "</main>\n");
    buf.append ("<floorareaUnit>" + getFUnit () + "</floorareaUnit>\n");
    buf.append ("<floorareaValue>" + fValue + "</floorareaValue>\n");
    // A meter of -1 means no meter, and the element is left out; when present it carries the
    // meter's id, not the stored handle.
    if (meter != -1)
    {
      buf.append ("<meterId>" + getParentMeter ().getId () + "</meterId>\n");
    }
    buf.append ("</" + NODE_TYPES[type] + ">\n");
    return buf.toString ();
  }

  public String getDescription ()
  {
    return desc;
  }

  public String getFUnit ()
  {
    return fUnit.getUnitName ();
  }

  public int getFValue ()
  {
    return fValue;
  }

  public int getHandle ()
  {
    return handle;
  }

  public int getId ()
  {
    return id;
  }

  public boolean getIsMain ()
  {
    // isMain stays a 0/1 int so addDP can write it straight into the main column.
    if (isMain == 1)
    {
      return true;
    }
    return false;
  }

  public String getName ()
  {
    return name;
  }

  public EasNode getParentMeter ()
  {
    // meter holds a handle rather than an id, and getEasNode maps it back to the node.
    return getEasNode (meter);
  }

  public EasNode getParentSite ()
  {
    return getEasNode (site);
  }

  public String getRcType ()
  {
    return rcType.getDescription ();
  }

  public String getRcSubtype ()
  {
    return rcSubType.getDescription ();
  }

  public int getType ()
  {
    return type;
  }

  public void setDescription (String desc)
  {
    this.desc = desc;
  }

  public void setFUnit (String unitName)
  {
    this.fUnit = BUnit.getUnit (unitName);
  }

  public void setFValue (int value)
  {
    this.fValue = value;
  }

  /**
   * Registers the node under the new id and moves dpId past it: with dpId at 3, setId(7) makes the
   * next generated id 8, while setId(2) leaves it at 3.
   */
  public void setId (int id)
  {
    this.id = id;
    NODES.put (new Integer (id), this);
    if (id >= dpId)
    {
      dpId = id + 1;
    }
  }

  public void setIsMain (boolean main)
  {
    isMain = main ? 1 : 0;
  }

  public void setName (String name)
  {
    this.name = name;
  }

  public void setParentMeter (EasNode node)
  {
    // Stores the node's handle, so node must not be null.
    meter = node.getHandle ();
  }

  public void setParentSite (EasNode node)
  {
    site = node.getHandle ();
  }

  public void setRcType (String typeName)
  {
    // The key is the type description used to build RC_TYPES. An unknown name leaves rcType null
    // and only logs it with a stack dump, without throwing.
    rcType = (RcType) EasDemoConst.RC_TYPES.get (typeName);
    if (rcType == null)
    {
      BEasDemoGenerator.log.error ("Could not add rcType with " + typeName);
      Thread.dumpStack ();
    }
  }

  public void setRcSubType (String subTypeName)
  {
    // Unlike setRcType, an unknown subtype name is not logged and simply leaves rcSubType null.
    rcSubType = (RcSubtype) EasDemoConst.RC_SUBTYPES.get (subTypeName);
  }

  /**
   * The nodes in id order; the ids need not be sequential or start at 0.
   */
  public static EasDPNode[] getAllDatapoints ()
  {
    Object[] ids = NODES.keySet ().toArray ();
    // The keys are Integer objects, so the sort is numeric: ids 5, 2 and 9 come back as 2, 5, 9.
    Arrays.sort (ids);
    EasDPNode[] out = new EasDPNode[ids.length];
    for (int i = 0; i < ids.length; ++i)
    {
      out[i] = (EasDPNode) NODES.get (ids[i]);
    }
    return out;
  }

  public static EasDPNode getDatapoint (int nodeId)
  {
    // Returns null for any id never registered, including nodes from the handle constructor before
    // setId runs.
    return (EasDPNode) NODES.get (new Integer (nodeId));
  }

  public void addDP (Connection c)
  {
    try
    {
      PreparedStatement ps = c
        .prepareStatement ("insert into " + MasterDemoGen.getDbTableName (c, "DATA_POINT")
                           + " (id, name, descr, station_id, group_id, meter_id, rc_type, "
                           + "floorarea_vunit, floorarea_value, rc_subtype, main) values " +
                           "(?,?,?,?,?,?,?,?,?,?,?)");
      ps.setInt (1, id);
      String stationName = Sys.getStation ().getStationName ();
      // The name column holds the history id built from the path "/" + station name + "/" + node
      // name, not the bare name.
      ps.setString (2, BHistoryId.make ("/" + stationName + "/" + name).encodeToString ());
      ps.setString (3, desc);
      // station_id is always written as -1.
      ps.setInt (4, -1);
      // group_id takes the parent site's id.
      ps.setInt (5, getParentSite ().getId ());
      // -1 stands for no meter, as in getAsXML.
      ps.setInt (6, meter != -1 ? getParentMeter ().getId () : -1);
      ps.setInt (7, rcType.getCode ());
      ps.setString (8, fUnit.getUnitName ());
      ps.setInt (9, fValue);
      ps.setInt (10, rcSubType.getCode ());
      ps.setInt (11, isMain);
      ps.executeUpdate ();
      ps.close ();
      // Commits after each insert.
      c.commit ();
    }
    catch (Exception e)
    {
      // Any failure, a SQL error or a null type or unit, is only printed; the caller gets no sign
      // that the row was not written.
      e.printStackTrace ();
    }
  }

  // datapoint attributes
  private int handle;
  private int id;
  private RcType rcType;
  private RcSubtype rcSubType;
  private BUnit fUnit;
  private int fValue;
  private int isMain;
  /**
   * meter and site hold node handles; -1 means not set.
   */
  private int meter;
  private int site;
  private int type;
  private String desc;
  private String name;

  // Next id to hand out; raised past any id set explicitly.
  private static int dpId = 0;

  /**
   * Maps Integer ids to EasDPNode instances and is shared by all datapoints.
   */
  private static Hashtable NODES = new Hashtable ();

}
