/*
 * Writes one <v n="name">value</v> element to the page output, using the XML forms of both
 * evaluated attributes. The tag body is skipped.
 */
package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class VTag extends TagSupport {
  
  private static final boolean DEBUG = false;
  
  protected DynamicValue name = new DynamicValue();
  protected DynamicValue value = new DynamicValue();

  protected void evalValues() {
    name.evalValue(super.pageContext);
    value.evalValue(super.pageContext);
  }

  public int doStartTag() throws JspException{

    try {
      evalValues();
      super.pageContext.getOut().print("<v n=\""+name.toXML()+"\">"+value.toXML()+"</v>");
    }  
    catch (Exception ex) {
      // Any failure while evaluating or writing is rethrown as a tag exception with a "Tag v: "
      // prefix.
      throw new JspTagException("Tag v: "+ex.getMessage());
    }
    
    return SKIP_BODY;
  }

  public String getName() {
    return name.getValue();
  }

  public void setName(String name) {
    this.name.setValue(name);
  }
  
  public String getValue() {
    return value.getValue();
  }

  public void setValue(String value) {
    this.value.setValue(value);
  }
}
