package com.tridium.easdemo;

import com.tridium.eas.api.RcType;
import com.tridium.easdemo.xml.TextUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.baja.units.BUnit;

/**
 * A meter keeps its own copies of the node fields and overrides the accessors that read them, so
 * the EasNode fields are not used for a meter. Meters are indexed twice: by handle in the shared
 * node table and by database ID in the meter-only NODES table.
 */
public class EasMeterNode extends EasNode
{

    public EasMeterNode()
    {
        // Takes a fresh handle and the next meter ID, then registers under both, so lookups by
        // handle or by ID find it at once.
        handle = getNextHandle();
        id = meterId++;
        type = EasNode.METER;
        name="";
        desc="";
        isMain=0;
        fValue=-1;
        parent=-1;
        childCt=0;
        addNode(this);
        NODES.put(new Integer(id),this);
    }

    /**
     *
     * @param handle
     */
    public EasMeterNode(int handle)
    {
        // Used when loading, where the handle comes from the input; addNode moves the shared
        // handle counter past it. The ID stays -1 and the meter is not in NODES until setId is
        // called.
        this.handle=handle;
        id = -1;
        type = EasNode.METER;
        name="";
        desc="";
        isMain=0;
        fValue=-1;
        parent=-1;
        childCt=0;
        addNode(this);
    }

    /**
     *
     * @param child
     */
    public void addChild(EasNode child)
    {
        int[]   tempArray;

        // Grows the array by exactly one per call, so children keep insertion order and childCt
        // always equals children.length.
        if (childCt>0) {
            tempArray = new int[childCt+1];
            System.arraycopy(children, 0, tempArray, 0, childCt);
            tempArray[childCt]=child.getHandle();
            children=tempArray;
        }
        else {
            children=new int[1];
            children[0]=child.getHandle();
        }
        childCt++;
    }

    public String getAsXML()
    {
        StringBuffer    xml = new StringBuffer();

        // Child elements are written as id, name, description, type, main, then floorarea unit
        // and value. rcType and fUnit must be set first, because their names are read here.
        xml.append("<"+NODE_TYPES[type]+" handle=\""+handle+"\">\n");
        xml.append("<id>"+id+"</id>\n");
        xml.append("<name>"+TextUtil.escape(name)+"</name>\n");
        xml.append("<description>"+TextUtil.escape(desc)+"</description>\n");
        xml.append("<type>"+getRcType()+"</type>\n");
        xml.append("<main>"+getIsMain()+"</main>\n");
        xml.append("<floorareaUnit>"+getFUnit()+"</floorareaUnit>\n");
        xml.append("<floorareaValue>"+getFValue()+"</floorareaValue>\n");

        //Return the object
        xml.append("</"+NODE_TYPES[type]+">\n");
        return (xml.toString());
    }

    public EasNode[] getChildren()
    {
        // Returns null rather than an empty array when there are no children.
        if (childCt==0)
            return(null);

        int     i;
        EasNode [] nodeChildren = new EasNode[childCt];
        for (i=0; i<childCt; i++)
            nodeChildren[i]=EasNode.getEasNode(children[i]);

        return(nodeChildren);
    }

    public int getChildCount()
    {
        return(childCt);
    }

    /**
     * @return the child with the given ID, or null if there is none
     */
    public EasNode getChildById(int theId)
    {
        if (childCt==0)
            return(null);

        int     i;
        EasNode   child;
        for (i=0; i<childCt; i++) {
            child = EasNode.getEasNode(children[i]);
            if (child.getId()==theId) {
                return(child);
            }
        }
        return(null);
    }

    /**
     * @return the child with the given name, or null if there is none
     */
    public EasNode getChildByName(String str)
    {
        if (childCt==0)
            return(null);

        int     i;
        EasNode   child;
        for (i=0; i<childCt; i++) {
            child = EasNode.getEasNode(children[i]);
            if (child.getName().equals(str)) {
                return(child);
            }
        }
        return(null);
   }

    /**
    * @return the desc
    */
   public String getDescription() {
       return desc;
   }

   /**
    * @return the fUnit
    */
   public String getFUnit() {
       return fUnit.getUnitName();
   }

   /**
    * @return the fValue
    */
   public int getFValue() {
       return fValue;
   }

   /**
    * @return the handle
    */
   public int getHandle() {
       return handle;
   }

   /**
    * @return the id
    */
   public int getId() {
       return id;
   }

   /**
    * @return the isMain
    */
   public boolean getIsMain() {
       // Stored as 1 or 0 because addMeter writes it to the integer main column.
       if (isMain==1)
        return(true);
       return(false);
   }

   /**
    * @return the name
    */
   public String getName() {
       return name;
   }

   /**
   * @return the parent
   */
  public EasNode getParent() {
      return(EasNode.getEasNode(parent));
  }

  /**
   * @return the rcType
   */
  public String getRcType() {
      return rcType.getDescription();
  }

  /**
   * @return the type
   */
  public int getType() {
      return type;
  }

  /**
   * @param desc the desc to set
   */
  public void setDescription(String desc) {
      this.desc = desc;
  }


  /**
   * @param fUnitStr the fUnit to set
   */
  public void setFUnit(String fUnitStr) {
      fUnit = BUnit.getUnit(fUnitStr);
  }

  /**
   * @param fValueStr the fValue to set
   */
  public void setFValue(String fValueStr) {
      // Throws NumberFormatException for text that is not a whole number, such as "12.5".
      fValue = Integer.parseInt(fValueStr);
  }

  /**
   * @param id the id to set
   */
  public void setId(int id) {
      this.id = id;
      // Registers under the new ID and moves meterId past it, so a later new EasMeterNode() cannot
      // reuse it: setId(9) makes the next generated ID 10.
      NODES.put(new Integer(id), this);
      if (id >= meterId)
          meterId=id+1;
  }

  /**
   * @param isMainBool the isMain to set
   */
  public void setIsMain(boolean isMainBool) {
      isMain = isMainBool ? 1 : 0;
   }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
      this.name = name;
  }

  /**
  * @param parent the parent node of the meter; its ID is
  * stored as the meter's site_id in the database.
  */
 public void setParent(EasNode parent) {
     // Only the handle is kept; addMeter turns it into the parent's database ID for site_id.
     this.parent = parent.getHandle();
 }

 /**
  * @param rcTypeStr the rcType to set
  */
 public void setRcType(String rcTypeStr) {
     rcType=(RcType)EasDemoConst.RC_TYPES.get(rcTypeStr);
 }

 //***************************************************
 // STATIC METHODS
 //***************************************************

 public static EasMeterNode [] getMeters()
 {
     //In ID order; the IDs need not be sequential or start at 0.
     Object      []  ids = NODES.keySet().toArray();
     Arrays.sort(ids);
     EasMeterNode   []  nodes = new EasMeterNode[ids.length];

     for (int i=0; i<ids.length; i++) {
         nodes[i]=(EasMeterNode)NODES.get(ids[i]);
     }
     return(nodes);
 }

 public static EasMeterNode getMeter(int id)
 {
     return((EasMeterNode)NODES.get(new Integer(id)));
 }

 /**
  * @param name the meter name
  * @return the meter with the given name, or null if there is none
  */
 public static EasMeterNode getMeter(String name)
 {
     EasMeterNode   node;
     // Hashtable enumeration order is unspecified, so when names are duplicated any of the
     // matching meters may be returned.
     Enumeration     keys = NODES.keys();
     while (keys.hasMoreElements()) {
         node=(EasMeterNode)NODES.get(keys.nextElement());
         if (name.equals(node.getName()))
            return(node);
     }
     return(null);
 }

 /**
  * Inserts this meter into the METER table.
  * @param connection
  */
 public void addMeter(Connection connection)
 {
     try {
         PreparedStatement st = connection.prepareStatement(
                "insert into "+MasterDemoGen.getDbTableName(connection, "METER")+
                " (id, name, descr, site_id, rc_type, main, floorarea_vunit, floorarea_value) "+
                "values (?,?,?,?,?,?,?,?)");
        st.setInt(1,id);
        st.setString(2, name);
        st.setString(3, desc);
        // Resolves the stored parent handle to that node's database ID, so the parent must be
        // registered under that handle.
        st.setInt(4, getEasNode(parent).getId());
        st.setInt(5, rcType.getCode());
        st.setInt(6, isMain);
        st.setString(7, fUnit.getUnitName());
        st.setInt(8, fValue);
        st.executeUpdate();
        st.close();
        // Each insert is committed on its own. Any failure is only printed, and the caller is not
        // told.
        connection.commit();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
 }

    //***************************************************
    //ATTRIBUTES
    //***************************************************
    private int         handle;     //unique ID of this node
    private int         id;         //EAS database ID

    private int []      children;   //array of integers indexing child nodes by address
    private RcType      rcType;
    private BUnit       fUnit;
    private int         childCt;
    private int         fValue;
    private int         isMain;
    private int         parent;
    private int         type;
    private String      desc;
    private String      name;

    //Static attributes
    private static int  meterId=0;
    private static Hashtable NODES = new Hashtable();


}
