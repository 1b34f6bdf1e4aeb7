/*
 * Holds one named property of a site, built up by setter calls during XML parsing, and writes it
 * out either as a property XML element or as a row in the GROUP_PROP table. The value is kept as
 * text; the typed getters parse it on demand, and the one-character type code decides whether the
 * database row stores that text or a float.
 */
package com.tridium.easdemo;

import com.tridium.easdemo.xml.TextUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.baja.units.BUnit;

public class EasNodeProperty
{

    /**
     * Creates and returns XML representation of this object
     */
    public String getAsXML()
    {
        StringBuffer    buffer = new StringBuffer();
        buffer.append("<property name=\""+TextUtil.escape(name)+"\">\n");
        buffer.append("<type>"+type+"</type>\n");
        buffer.append("<value>"+TextUtil.escape(value)+"</value>\n");
        buffer.append("<unit>"+getUnit()+"</unit>\n");
        buffer.append("</property>\n");
        return(buffer.toString());
    }


    public String getName()
    {
        return(name);
    }

    public int getParent()
    {
        return(parent);
    }

    public char getType()
    {
        return(type);
    }

    public String getUnit()
    {
        // A null unit yields the four-character string "null" rather than a null reference, so
        // getAsXML and the database insert always receive text.
        return(unit==null?"null":unit.getUnitName());
    }

    public String getValue()
    {
        return(value);
    }

    public boolean getValueAsBoolean()
    {
        boolean result = false;
        try {
            result = new Boolean(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return(result);
    }

    public float getValueAsFloat()
    {
        // Parse failures are printed and swallowed, so an empty or non-numeric value such as "abc"
        // comes back as 0 rather than as an exception.
        float result = 0;
        try {
            result = new Float(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return(result);
    }

    public int getValueAsInt()
    {

        int result = 0;
        try {
            result = new Integer(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return(result);

    }

    public void setName(String name)
    {
        this.name=name;
    }

    public void setParent(int parentId)
    {
        parent=parentId;
    }

    public void setType(String type)
    {
        // Only the first character is kept, so "String" and "S" both give 'S'; an empty string
        // makes charAt throw StringIndexOutOfBoundsException.
        this.type=type.charAt(0);
    }

    public void setUnit(String unitStr)
    {
        unit=BUnit.getUnit(unitStr);
    }

    public void setValue(String value)
    {
        this.value=value;
    }

    public void addProperty(Connection connection)
    {
        // Any exception, including one from the table-name lookup, is printed and swallowed, and
        // the commit after the insert is then skipped.
        try {
            //String properties go to the value column, all others to nvalue
            if (type=='S') {
                PreparedStatement st = connection.prepareStatement(
                    "insert into "+MasterDemoGen.getDbTableName(connection, "GROUP_PROP")+
                    " (group_id, name, value, vunit) "+
                    "values (?,?,?,?)");
                st.setInt(1,getParent());
                st.setString(2,getName());
                st.setString(3,getValue());
                st.setString(4,getUnit());
                st.executeUpdate();
                st.close();
            }
            else {
                PreparedStatement st = connection.prepareStatement(
                    "insert into "+MasterDemoGen.getDbTableName(connection, "GROUP_PROP")+
                    " (group_id, name, nvalue, vunit) "+
                    "values (?,?,?,?)");
                st.setInt(1, getParent());
                st.setString(2,getName());
                // Non-string values are stored through getValueAsFloat, so "1.5" is written as 1.5.
                st.setFloat(3,getValueAsFloat());
                st.setString(4, getUnit());
                st.executeUpdate();
                st.close();
           }
        connection.commit();
       }
       catch (Exception e) {
           e.printStackTrace();
       }
    }

    // ***************************************************
    // ATTRIBUTES
    // ***************************************************
    private char type=' ';
    /**
     * Stays -1 until a site adds this property, which stores the site's database id here.
     */
    private int parent=-1;

    private String name="";
    private String value="";

    private BUnit unit=BUnit.NULL;


}
