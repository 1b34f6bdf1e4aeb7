/*
 * Represents one site in the node tree: it registers itself in the shared handle table kept by
 * EasNode and, once it has a database id, in a static id map of sites. Children are kept only as
 * handles and resolved through EasNode.getEasNode on every lookup, while properties are held
 * directly. A built site can be rendered as nested XML with its properties, meters and datapoints,
 * or inserted into the GROUPS table.
 */
package com.tridium.easdemo;

import com.tridium.easdemo.xml.TextUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class EasSiteNode extends EasNode
{

    public EasSiteNode()
    {
        handle = getNextHandle();
        // Takes the next free site id, so ids from this constructor never clash with ones already
        // passed to setId.
        id = siteId++;
        type = EasNode.SITE;
        name="";
        childCt=0;
        propCt=0;
        parent=-1;
        addNode(this);
        NODES.put(new Integer(id),this);
    }

    /**
     *
     * @param handle
     */
    public EasSiteNode(int handle)
    {
        this.handle=handle;
        // Used when parsing, where the handle comes from XML; id stays -1 and the site is left out
        // of NODES until setId is called, while addNode also raises the next free handle past this
        // one.
        id = -1;
        type = EasNode.SITE;
        name="";
        childCt=0;
        propCt=0;
        parent=-1;
        addNode(this);
    }

    /**
     *
     * @param child
     */
    public void addChild(EasNode child)
    {
        int[]   tempArray;

        if (childCt>0) {
            // Grows the array by exactly one on each call, copying all existing handles, so adding
            // n children copies about n*n/2 entries; insertion order is kept.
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

    /**
     *
     * @param prop
     */
    public void addProperty(EasNodeProperty prop)
    {
        EasNodeProperty []   tempArray;
        // The property takes the id this site has now; a later setId does not update properties
        // already added.
        prop.setParent(id);

        if (propCt>0) {
            tempArray = new EasNodeProperty[propCt+1];
            System.arraycopy(properties, 0, tempArray, 0, propCt);
            tempArray[propCt]=prop;
            properties=tempArray;
        }
        else {
            properties=new EasNodeProperty[1];
            properties[0]=prop;
        }
        propCt++;
    }

    public String getAsXML()
    {
        int     i;
        StringBuffer    xml = new StringBuffer();
        xml.append("<"+NODE_TYPES[type]+" handle=\""+handle+"\">\n");
        xml.append("<id>"+id+"</id>\n");
        xml.append("<name>"+TextUtil.escape(name)+"</name>\n");

        //Loop through properties
        for (i=0; i<propCt; i++) {
            xml.append(properties[i].getAsXML());
        }

        //Loop through meters
        EasNode []    children = getChildrenByType(EasNode.METER);
        // getChildrenByType returns null when the site has no children at all, hence the null
        // check; only meter and datapoint children are written, so children of any other type are
        // left out of the XML.
        for (i=0; children!=null && i<children.length; i++) {
            xml.append(((EasMeterNode)children[i]).getAsXML());
        }

        //Loop through datapoints
        children = getChildrenByType(EasNode.DATAPOINT);
        for (i=0; children!=null && i<children.length; i++) {
            xml.append(((EasDPNode)children[i]).getAsXML());
        }

        //Return the object
        xml.append("</"+NODE_TYPES[type]+">\n");
        return(xml.toString());
    }

    public EasNode [] getChildren()
    {
        if (childCt==0)
            return(null);

        int     i;
        EasNode   [] nodeChildren = new EasNode[childCt];
        for (i=0; i<childCt; i++)
            nodeChildren[i]=EasNode.getEasNode(children[i]);

        return(nodeChildren);
    }

    public EasNode [] getChildrenByType(int type)
    {
        // With no children this returns null, but with children and no match it returns an empty
        // array; matches keep insertion order, e.g. children meter, datapoint, meter with METER
        // give two meters.
        if (childCt==0)
            return(null);

        int         i;
        Vector      childList = new Vector();
        EasNode       node;
        EasNode []    returnChildren = null;

        for (i=0; i<childCt; i++) {
            node=EasNode.getEasNode(children[i]);
            if (node.getType()==type)
                childList.addElement(node);
        }


            returnChildren=new EasNode[childList.size()];
            for (i=0; i<childList.size(); i++)
                returnChildren[i]=(EasNode)childList.elementAt(i);

        return(returnChildren);
   }

    public int getChildCount()
    {
        return(childCt);
    }

    public EasNode getChildById(int theId)
    {
        //No children to search
        if (childCt==0)
            return(null);

        //Check all children for matching index
        EasNode node;
        for (int i=0; i<childCt; i++) {
            node=(EasNode.getEasNode(children[i]));
            if (node.getId()==theId)
                return(node);
        }

        //If we get here, no such node.
        return(null);
    }

    public EasNode getChildByName(String str)
    {
        //No children to search
        if (childCt>0) {

            //Check all children for matching name
            EasNode node;
            for (int i=0; i<childCt; i++) {
                node=(EasNode.getEasNode(children[i]));
                if (node.getName().equals(str))
                    return(node);
            }
        }

        //If we get here, no such node.
        return(null);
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
   * @return the properties
   */
  public EasNodeProperty [] getProperties() {
      // Returns the internal array itself, not a copy, so changes to its elements are seen by this
      // site.
      if (propCt>0)
        return(properties);
      return(null);
  }

  public EasNodeProperty getProperty(String propName) {
      if (properties==null)
          return(null);
      // When two properties share a name, the first one added wins.
      for (int i=0; i<properties.length; i++) {
          if (properties[i].getName().equals(propName))
              return(properties[i]);
      }
      return(null);
  }

  /**
   * @return the type
   */
  public int getType() {
      return type;
  }

  /**
   * @param id the id to set
   */
  public void setId(int id) {
      this.id = id;
      NODES.put(new Integer(id), this);
      // Keeps siteId above every id seen, e.g. setId(7) while siteId is 3 makes it 8, so a later
      // no-arg constructor gets 8.
      if (id >= siteId)
          siteId=id+1;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
      this.name = name;
  }

  /**
  * @param parent the parent to set
  */
 public void setParent(EasNode parent) {
     this.parent = parent.getHandle();
 }

 public static EasSiteNode [] getSites()
 {
     //In ID order; the IDs need not be sequential or start at 0.
     Object      []  ids = NODES.keySet().toArray();
     // Keys are Integer ids, so they sort numerically: ids 9, 2, 5 come back as sites 2, 5, 9.
     Arrays.sort(ids);
     EasSiteNode   []  nodes = new EasSiteNode[ids.length];

     for (int i=0; i<ids.length; i++) {
         nodes[i]=(EasSiteNode)NODES.get(ids[i]);
     }
     return(nodes);
 }

 public static EasSiteNode getSite(int id)
 {
     return((EasSiteNode)NODES.get(new Integer(id)));
 }

 /**
  * Inserts this site into the GROUPS table.
  * @param connection
  */
 public void addSite(Connection connection)
 {
     // The table name is resolved per connection; any exception is printed and swallowed, skipping
     // the commit, so callers get no sign of failure.
     try {
         PreparedStatement st = connection.prepareStatement(
                "insert into "+MasterDemoGen.getDbTableName(connection, "GROUPS")+
                " (id, type, name) "+
                "values(?,?,?)");
        st.setInt(1,id);
        st.setString(2, "P");
        st.setString(3, name);
        st.executeUpdate();
        st.close();
        connection.commit();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
 }

    // ***************************************************
    // ATTRIBUTES
    // ***************************************************
    private int         handle;     //unique ID of this node
    private int         id;         //EAS database ID

    /**
     * Holds handles, not ids: each entry is looked up in EasNode's handle table when needed.
     */
    private int []      children;   //array of integers indexing child nodes
    private EasNodeProperty []   properties;
    private int         childCt;
    private int         parent;
    private int         propCt;

    private int         type;
    private String      name;

    //Static attributes
    private static int  siteId=0;
    private static Hashtable NODES = new Hashtable();

}
