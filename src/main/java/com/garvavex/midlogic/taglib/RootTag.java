/*
 * Parses the client's XML header into request attributes when the root tag opens, then includes
 * its body, so tags nested inside can read those attributes; parse failures are ignored and the
 * page always continues.
 */
package com.garvavex.midlogic.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tadid <root> tag
 */
public class RootTag extends TagSupport{

  /** 
   * Start parsing. Get XML input  
   */
  public int doStartTag() throws JspException {
  	try{
	    MidXMLSaxParser p = new MidXMLSaxParser((HttpServletRequest)pageContext.getRequest());
	    p.parse();
  	}catch(Exception e){
  		//ignore
  	}
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * End parsing
   */
  public int doEndTag() throws JspException {
    return Tag.EVAL_PAGE;
  }
}
