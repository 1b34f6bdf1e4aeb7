/*
 * Maps an entity reference to the system id the parser should actually use, given the element,
 * public id and system id.
 */
package com.tridium.easdemo.xml;

public interface TEntityHandler 
{
  public String resolveEntity(String elementName,
                              String publicId,
                              String systemId,
                              TLocation loc)
    throws Exception;
}
