package com.tridium.easdemo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * Base for all node kinds. It also holds the static handle registry that every node shares.
 */
public class EasNode
{

    /**
     * Subclasses keep their own fields and set their own handles, so this constructor does not
     * take a handle.
     */
    public EasNode ()
    {
    }

    /**
     *
     * @param typeId
     */
    public EasNode(int typeId)
    {
        // Takes a handle but does not call addNode. ROOT_NODE is built this way and so is not in
        // NODE_TABLE.
        handle=getNextHandle();
        id = 0;
        type = typeId;
        name ="";
        childCt=0;
        parent=-1;
    }

    /**
     *
     * @param child
     */
    public void addChild(EasNode child)
    {
        int[]   tempArray;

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

    /**
     * Ignored by the base node.
     * @param prop
     */
    public void addProperty(EasNodeProperty prop)
    {
    };

    public String getAsXML()
    {
        int             i;
        StringBuffer    xml = new StringBuffer();

        // Every child here must be an EasSiteNode, or the cast throws ClassCastException.
        for (i=0; i<childCt; i++)
            xml.append(((EasSiteNode)(EasNode.getEasNode(children[i]))).getAsXML());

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
        // The base node never reports children by type. EasSiteNode overrides this.
        return(null);
   }

    public int getChildCount()
    {
        return(childCt);
    }

    public EasNode getChildById(int id)
    {
        //No children to search
        if (childCt==0)
            return(null);

        //Check all children for matching index
        EasNode child;
        for (int i=0; i<childCt; i++) {
            child=(EasNode.getEasNode(children[i]));
            if (child.getId()==id)
                return(child);
        }

        //If we get here, no such node.
        return(null);
    }

    public EasNode getChildByName(String name)
    {
        //No children to search
        if (childCt>0) {

            //Check all children for matching name
            EasNode child;
            for (int i=0; i<childCt; i++) {
                child=(EasNode.getEasNode(children[i]));
                // Objects.equals lets null names be compared without throwing.
                if (Objects.equals(child.getName(), name))
                    return(child);
            }
        }

        //If we get here, no such node.
        return(null);
    }

    /**
    * @return the desc
    */
   public String getDescription() {
       if (desc==null)
           return(null);
       return desc;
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
       // -1 marks a node that has no parent.
       if (parent==-1)
           return(null);
       return(EasNode.getEasNode(parent));
   }

   /**
    * @return the type
    */
   public int getType() {
       return type;
   }

   /**
    * Ignored by the base node.
    */
   public void setDescription(String desc) {
   }

   /**
    * Ignored by the base node.
    */
   public void setFUnit(String fUnitStr) {
   }

   /**
    * Ignored by the base node.
    */
   public void setFValue(int fValue) {
   }

   /**
    * Ignored by the base node.
    */
   public void setIsMain(boolean isMain) {
   }

   /**
    * Ignored by the base node.
    */
   public void setIsSub(boolean isSub) {
   }

   /**
    * @param name the name to set
    */
   public void setName(String name) {
       this.name = name;
   }

    /**
     * Ignored by the base node.
     */
    public void setParent(EasNode parent) {
    }

   /**
    * Ignored by the base node.
    */
   public void setParentMeter(EasNode parent) {
   }

    /**
     * Ignored by the base node.
     */
    public void setRcType(String rcTypeStr) {
    }

    /**
     * Ignored by the base node.
     */
    public void setRcSubType(String rcSubTypeStr) {
    }

    /**
     * Ignored by the base node.
     */
    public void setVType(String vTypeStr) {
    }

    /**
     * Ignored by the base node.
     */
    public void setVUnit(String vUnitStr) {
    }

    //***************************************************
    //STATIC METHODS
    //***************************************************

    public static void addNode(EasNode node)
    {

        // If the handle is already present, the new node replaces the old entry.
        NODE_TABLE.put(new Integer(node.getHandle()), node);

        // Keeps getNextHandle ahead of handles read from input: adding handle 7 makes the next
        // generated handle 8.
        if (node.getHandle()>=handleId)
            handleId=node.getHandle()+1;

    }

    public static EasNode getEasNode(int handle)
    {
        return((EasNode)(NODE_TABLE.get(new Integer(handle))));
    }

    public static EasNode getEasNode(String siteName)
    {
        Enumeration keys = NODE_TABLE.keys();
        Integer     id = null;
        EasNode     node = null;

        while (keys.hasMoreElements()) {
            // Enumeration order is unspecified, so when names are duplicated any match may be
            // returned.
            id = (Integer)keys.nextElement();
            node = (EasNode)NODE_TABLE.get(id);
            if (node.getName().equals(siteName))
                return(node);
        }
        return(null);
    }

    public static Vector getEasNodes(int theType)
    {
        Enumeration keys = NODE_TABLE.keys();
        Integer     id = null;
        EasNode   node;
        Vector      matches = new Vector();

        // Matches come back in table order, not creation order.
        while (keys.hasMoreElements()) {
            id = (Integer)keys.nextElement();
            node = (EasNode)NODE_TABLE.get(id);
            if (node.getType()==theType)
                matches.addElement(node);
        }
        return(matches);
    }

    public static int getNextHandle()
    {
        // Returns the current value, then advances it.
        return(handleId++);
    }

    //***************************************************
    //ATTRIBUTES
    //***************************************************
    private int         handle;     //unique ID of this node
    private int         id;         //EAS database ID

    private int         childCt;
    private int []      children;   //array of integers indexing children
    private int         parent;
    private int         type;
    private String      name;
    private String      desc;
    private static int         handleId=0; //index of next available node
    private static Hashtable NODE_TABLE = new Hashtable();

    //Node types; NODE_TYPES is indexed by these
    public static final int ROOT=0;
    public static final int SITE=1;
    public static final int STATION=2;
    public static final int METER=3;
    public static final int DATAPOINT=4;
    /**
     * Must stay in the same order as the type constants above, which index it.
     */
    public static final String [] NODE_TYPES =
        {"db","site","station","meter","datapoint"};

    //Root node
    public static final EasNode   ROOT_NODE=new EasNode(ROOT);


}
