package com.tridium.easdemo.xml;

/**
 * A position in a document: public id, system id, line and column. TParser moves one instance
 * along; keep a copy from cloneLocation().
 */
public class TLocation
{
  public TLocation() {}
  
  public void set(String publicId, String systemId, int line, int col)
  {
    this.publicId = publicId;
    this.systemId = systemId;
    set(line, col);
  }
  
  public void set(int line, int col)
  {
    this.line = line;
    this.col = col;
  }
  
  public String getPublicId() { return publicId; }
  
  public String getSystemId() { return systemId; }
  
  public void setSystemId(String systemId) { this.systemId = systemId; }
  
  public int getLineNumber() { return line; }
  
  public int getColumnNumber() { return col; }
  
  public TLocation cloneLocation()
  {
    TLocation copy = new TLocation();
    copy.set(publicId, systemId, line, col);
    return copy;
  }
  
  /**
   * "systemId:line:col", with the public id when there is no system id.
   */
  public String toString()
  {
    String id = (systemId != null) ? systemId : publicId;
    return id + ":" + line + ":" + col;
  }
  
  private String publicId;
  private String systemId;
  private int line = -1;
  private int col = -1;
}
