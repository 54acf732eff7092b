package com.garvavex.midlogic.taglib;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tadid <l> tag
 */
public class LTag extends BodyTagSupport{
  /** Debug */
  private static final boolean DEBUG = false;

  /**
   * List name
   */
  protected DynamicValue name = new DynamicValue();

  /**
   * Count of list elements
   */
  protected DynamicValue count = new DynamicValue();

  /**
   * Gives Prefix to list elements
   */
  protected DynamicValue pre = new DynamicValue();

  /**
   * Items to iterate over
   */
  protected DynamicValue items = new DynamicValue();

  /**
   * Replace value
   */
  protected DynamicValue replace = new DynamicValue();

  /**
   * First element
   */
  protected int begin = -1;

  /**
   * Stop value (do not include this element)
   */
  protected int end = -1;

  /**
   * Indicates if <l> has items to iterate over
   */
  protected boolean hasItems = false;

  /**
   * Keeps items if <l> has Result as input
   */
  protected Result rs = null;

  /**
   * Keeps items if <l> has Collection as input
   */
  protected Collection collection = null;

  /**
   * Iterator over the collection
   */
  protected Iterator iter = null;

  /**
   * Counter used by iterating over items
   */
  int index=0;

  /**
   * Evaluate dynamic values. Parse EL expression
   */
  protected void evalValues(){
    name.evalValue(pageContext);
    count.evalValue(pageContext);
    pre.evalValue(pageContext);
    replace.evalValue(pageContext);

    Object obj = items.getObject(pageContext);
    rs = null;
    collection = null;

    if (obj instanceof Result){
      rs = (Result)obj;
      hasItems = true;
    } else if (obj instanceof Collection){
      collection = (Collection)obj;
      iter = collection.iterator();
      hasItems = true;
    }else
      hasItems = false;
    
    index = begin > 0 ? begin-1 : 0;
  }

  /**
   * Start parsing
   */
  public int doStartTag() throws JspException {
  	try{
	    evalValues();
	    StringBuffer sb = new StringBuffer();

	    sb.append("<l n=\"" + name.toXML() + "\"");

	    if (count.getObject()!=null)
	      sb.append(" count=\"" + count.toXML() + "\"");

	    if (pre.getObject()!=null)
	      sb.append(" pre=\"" + pre.toXML() + "\"");

	    if (replace.getObject()!=null)
	      sb.append(" repl=\"" + replace.toXML() + "\"");

	    sb.append(" >");

	    pageContext.getOut().print(sb.toString());
	
	  } catch (IOException ex) {
	      throw new JspTagException("Tag l: "+ex.getMessage());
		}
    
    if (hasItems&&
       (((rs==null||rs.getRowCount()<=index)
         &&(collection==null||collection.isEmpty()))||(end>=0&&index>=end)))
          return Tag.SKIP_BODY;

    return BodyTagSupport.EVAL_BODY_BUFFERED;
  }

  /**
   * Save first item in the page context
   */
  public void doInitBody() throws JspException {
    if (!hasItems) return;

    if ((end<0)||(index<end)) {

      if (rs!=null&&rs.getRowCount()>0) {
        pageContext.setAttribute(name.toString(),rs.getRows()[index++]);
      }else if (!collection.isEmpty()&&iter.hasNext()) {
        pageContext.setAttribute(name.toString(),iter.next());
      }
    }
  }

  /**
   * Take parsed body and save it and retrieve next iteration object.
   */
  public int doAfterBody() throws JspException {
    try{
      getBodyContent().writeOut(getPreviousOut());
      getBodyContent().clear();
    }catch(Exception ex){
      throw new JspTagException("Tag l: "+ex.getMessage());
    }

    if ((!hasItems)||
         ((end>=0)&&(index>=end)))
        return Tag.SKIP_BODY;

    if (rs!=null&&index<rs.getRowCount()) {
      pageContext.setAttribute(name.toString(),rs.getRows()[index++]);
      return BodyTagSupport.EVAL_BODY_AGAIN;
    } else if (collection!=null&&!collection.isEmpty()&&iter.hasNext()) {
      pageContext.setAttribute(name.toString(),iter.next());
      return BodyTagSupport.EVAL_BODY_AGAIN;
    }

    return Tag.SKIP_BODY;
  }

  /**
   * Finish parsing
   */
  public int doEndTag() throws JspException {
    try{
      pageContext.getOut().print("</l>");
    }catch(Exception ex){
     throw new JspTagException("Tag l: "+ex.getMessage());
    }
    
    return Tag.EVAL_PAGE;
  }

  /**
   * Get name 
   * @return Name
   */
  public String getName() {
    return name.getValue();
  }
  
  /**
   * Set name
   * @param name
   */
  public void setName(String name) {
    this.name.setValue(name);
  }
 
  /**
   * Get list element count 
   * @return Count
   */
  public String getCount() {
    return count.getValue();
  }
 
  /**
   * Set list elewment count
   * @param count
   */
  public void setCount(String count) {
    this.count.setValue(count);
  }
 
  /**
   * Get prefix
   * @return
   */
  public String getPre() {
    return pre.getValue();
  }
  
  /**
   * Set prefix
   * @param pre
   */
  public void setPre(String pre) {
    this.pre.setValue(pre);
  }

  /**
   * Get list elements
   * @return
   */
  public String getItems() {
    return items.getValue();
  }

  /**
   * Set list elemets
   * @param items
   */
  public void setItems(String items) {
    this.items.setValue(items);
  }

  /**
   * Get replace
   * @return Replace
   */
  public String getReplace() {
    return replace.getValue();
  }

  /**
   * Set replace
   * @param replace
   */
  public void setReplace(String replace) {
    this.replace.setValue(replace);
  }

  /**
   * Get start value
   * @return
   */
  public String getBegin() {
    return String.valueOf(begin);
  }

  /**
   * Set start value
   * @param begin
   */
  public void setBegin(String begin) {
    try{
      this.begin = Integer.parseInt(begin);
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Get stop value
   * @return
   */
  public String getEnd() {
    return String.valueOf(end);
  }

  /**
   * Set stop value
   * @param end
   */
  public void setEnd(String end) {
    try{
      this.end = Integer.parseInt(end);
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  
}
