package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tadid <lv> tag
 */
public class LvTag extends TagSupport{
  /** Debug */
  private static final boolean DEBUG = false;

  /**
   * Text for element
   */
  protected DynamicValue text = new DynamicValue();

  /**
   * Value of element
   */
  protected DynamicValue value = new DynamicValue();

  /**
   * Value can be provided with  source rather than value
   */
  protected DynamicValue source = new DynamicValue();
  /**
   * Evaluates dynamic atributes. 
   */
  protected void evalValues(){
    text.evalValue(pageContext);
    value.evalValue(pageContext);
    source.evalValue(pageContext);
  }
  
  /**
   * Start parsing
   */
  public int doStartTag() throws JspException {
	    try{
		    evalValues();
		    StringBuffer sb = new StringBuffer();
		    sb.append("<v te=\"" + text.toXML() + "\"");
		
		    if (!(value.toString().equals("")))
		      sb.append(" va=\"" + value.toXML() + "\"");
		    if (!(source.toString().equals("")))
			      sb.append(" src=\"" + source.toXML() + "\"");
		
		    sb.append(" />");
		    pageContext.getOut().print(sb.toString());
		
		 }catch (Exception ex){
		    throw new JspTagException("Tag lv: "+ex.getMessage());
		}
    return Tag.SKIP_BODY;
  }
  /**
   * Get text
   * @return Text
   */
  public String getText() {
    return text.getValue();
  }
  
  /**
   * Set text
   * @param text
   */
  public void setText(String text) {
    this.text.setValue(text);
  }
 
  /** Get value
   * @return Value
   */
  public String getValue() {
    return value.getValue();
  }
 
  /**
   * Set value
   * @param value
   */
  public void setValue(String value) {
    this.value.setValue(value);
  }
  public String getSource() {
	    return source.getValue();
	  }
	 
  /**
	   * Set source
  * @param source
  */
	public void setSource(String source) {
	    this.source.setValue(source);
	  }
  
}
