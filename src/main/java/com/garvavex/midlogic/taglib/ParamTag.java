package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tadid <param> tag.
 * Used inside <sql>
 */
public class ParamTag extends TagSupport{
  /** Debug */
  private static final boolean DEBUG = false;

  /**
   * Parameter value
   */
  protected DynamicValue value = new DynamicValue();

  /**
   * Type of parameter.
   */
  protected DynamicValue type = new DynamicValue();


  /**
   * Evaluate parameter values and pass them to the enclosing <sql> element.
   */
  protected void evalValues(){
    value.evalValue(pageContext);
    type.evalValue(pageContext);

    SqlTag sqlTag = (SqlTag)TagSupport.findAncestorWithClass(this,
                                        SqlTag.class);

    if (sqlTag!=null)
      sqlTag.addParam(value,type);
  }

  /**
   * Evaluate attributes at the end tag
   */
  public int doEndTag() throws JspException {
    try{
      evalValues();  
    }catch(Exception ex){
       throw new JspTagException("ParamTag: "+ex.getMessage());
     
    }   
    return Tag.EVAL_PAGE;
  }

  /**
   * Get parameter value
   * @return
   */
  public String getValue() {
    return value.getValue();
  }
  
  /**
   * Set parameter value
   * @param value
   */
  public void setValue(String value) {
    this.value.setValue(value);
  }

  /**
   * Get parameter type
   * @return
   */
  public String getType() {
    return type.getValue();
  }
  
  /**
   * Set parameter type
   * @param type
   */
  public void setType(String type) {
    this.type.setValue(type);
  }
  
  
}
