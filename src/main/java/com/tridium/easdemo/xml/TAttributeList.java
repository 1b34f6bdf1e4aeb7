/*
 * Stores an ordered list of name/value attribute pairs in a growable array whose entry objects are
 * reused. reset only rewinds size, so TParser can refill one instance for every start tag without
 * allocating. Lookups by name are linear and return the first match. Typed getters parse through
 * TextUtil and fall back to a default when the attribute is absent.
 */
package com.tridium.easdemo.xml;

public class TAttributeList 
{
  static class AttributeEntry
  {
    public String name = null;
    public String value = null;
  }
  
  public TAttributeList()
  {
    // Preallocates 32 entries so typical elements never allocate; entries past size keep stale
    // data until overwritten by add.
    list = new AttributeEntry[32];
    for (int i = 0; i < list.length; i++)
      list[i] = new AttributeEntry();
  }
   
  public int size() { return size; }
  
  public String getName(int index) { return list[index].name; }
  
  public String get(int index) { return list[index].value; }

  /**
   * Returns the first entry whose name matches, or null when none does; a null name stored by add
   * would make this throw.
   */
  public String get(String name)
  {
    for (int i = 0; i < size; i++)
      if (list[i].name.equals(name))
        return list[i].value;
    return null;
  }

  public boolean getBoolean(String name, boolean defval)
  { 
    String val = get(name);
    return(val == null) ? defval : TextUtil.parseBoolean(val);
  }

  public int getInt(String name, int defval)
  {
    String val = get(name);
    return(val == null) ? defval : TextUtil.parseInt(val);
  }

  /**
   * Keeps the entry objects and their old strings; only entries below size are visible afterwards.
   */
  public void reset() { size = 0; }
  
  public void add(String name, String value)
  {
    if (size == list.length)
    {
      // Doubles capacity, e.g. the 33rd add grows 32 to 64, and fills the new slots with fresh
      // entries so add can always reuse list[size].
      AttributeEntry[] newList = new AttributeEntry[size*2];
      System.arraycopy(list, 0, newList, 0, size);
      for (int i = size; i < newList.length; i++)
        newList[i] = new AttributeEntry();
      list = newList;
    }
    AttributeEntry ae = list[size++];
    ae.name = name;
    ae.value = value;
  }
  
  /**
   * Changes only the first matching entry; if no name matches, nothing is added.
   */
  public void replace(String name, String value)
  {
    for (int i = 0; i < size; ++i)
      if (list[i].name.equals(name))
      {
        list[i].value = value;
        return;
      }
  }
  
  /**
   * Builds an independent list, so later reset or add on this one does not change the copy.
   */
  public Object clone()
  {
    TAttributeList copy = new TAttributeList();
    for (int i = 0; i < size(); ++i)
      copy.add(getName(i), get(i));
    return copy;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < size(); ++i)
    {
      if (i > 0)
        sb.append(" ");
      sb.append(getName(i));
      sb.append("=\"");
      sb.append(get(i));
      sb.append('"');
    }
    return sb.toString();
  }
  
  private AttributeEntry[] list;
  private int size = 0;
}
