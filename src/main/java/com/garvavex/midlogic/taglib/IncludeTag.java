package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tadid <include> tag
 */
public class IncludeTag extends TagSupport{
  /** Debug */
  private static final boolean DEBUG = false;

  /**
   * Url to include
   */
  protected DynamicValue url = new DynamicValue();

  /**
   * Var is accepted but ignored
   */
  protected DynamicValue var = new DynamicValue();
 

  /**
   * Evaluite dynamic values. Parse EL expression
   */
  protected void evalValues(){
    
    url.evalValue(pageContext);
    var.evalValue(pageContext);
 
  }
  
  /**
   * Start parsing 
   */
  public int doStartTag() throws JspException {
  	try{
	    evalValues();
	    pageContext.include(url.toString());
	   } catch (Exception e) {
		    throw new JspTagException("Tag include: "+e.getMessage());
		}	
	return SKIP_BODY;
 }

  /**
   * Get url
   * @return URL
   */
  public String getUrl() {
    return url.getValue();
  }

  /**
   * Set url to include 
   * @param url URL to include
   */
  public void setUrl(String url) {
    this.url.setValue(url);
  }

  /**
   * Var is ignored but must be accepted by the parser
   * @return Name of dynamic var
   */
  public String getVar() {
    return var.getValue();
  }

  /**
   * Set dynamic var
   * @param var Name of dynamic var
   */
  public void setVar(String var) {
    this.var.setValue(var);
  }

}
