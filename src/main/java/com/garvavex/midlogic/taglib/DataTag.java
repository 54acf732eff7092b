package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tadid <data> tag
 * See also <form>
 */
public class DataTag extends TagSupport{
  /**
   * Structured name 
   */
  protected DynamicValue form = new DynamicValue();

  /**
   * Start parsing
   */
  public int doStartTag() throws JspException {
    form.evalValue(pageContext);
    try{
      pageContext.getOut().print("<data form=\""+form.toXML()+"\">");
    }catch(Exception ex){
      throw new JspTagException("DataTag: "+ex.getMessage());
     
    }
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * End parsing 
   */
  public int doEndTag() throws JspException {
    try{
      pageContext.getOut().print("</data>");
    }catch(Exception ex){
      throw new JspTagException("DataTag: "+ex.getMessage());
     
    }
    return Tag.EVAL_PAGE;
  }

 
  /**
   * Get form value 
   * @return Form
   */
  public String getForm() {
    return form.getValue();
  }

  /**
   * Set form
   * @param form Name of form
   */
  public void setForm(String form) {
    this.form.setValue(form);
  }
}
