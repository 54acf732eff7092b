package com.garvavex.midlogic.taglib;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * DynamicValue object is used to parse ${name} and ${name.field} values and store 
 * parsed values
 * 
 */
public class DynamicValue implements Serializable {

  private static final boolean DEBUG = false;
  /** Row count indicator */
  private static final String ROW_COUNT = "rowCount";
  /** Dynamically received object */
  Object object=null;

  /** Indicates that value is dynamic */
  private boolean dynamic = false;

  /** Indicates dynamic value has more than one part delimited by . */
  private boolean multiPart = true;

  /** Value to parse */
  private String value = new String();

  /** Initial value */
  private String initValue = new String();

  /** First part of dynamic value */
  private String part1 = new String();

  /** Second part of dynamic value */
  private String part2 = new String();
  
  /**
   * @return Returns true if value is dynamic
   */
  public boolean isDynamic() {
    return dynamic;
  }
  public Object getObject(){
  	return object;
  }
  
  public String toString(){
    if(object != null)
    	return object.toString();
    return "";
  }

  /**
   * @return Value as XML text, with &amp; &lt; &gt; and &quot; escaped
   */
  public String toXML(){
    return toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
  /**
   * Evaluate 
   */
  public void evalValue(PageContext pc){
  	getObject(pc);
  }
  /**
   * @return Value
   */
  public String getValue() {
    return value;
  }

  /**
   * Check value if it is dynamic
   * @param value Value to check
   */
  public void setValue(String value) {
    dynamic = false;
    multiPart = false;

    this.value = value;

    if (value.startsWith("${") && value.endsWith("}")) {
      dynamic = true;
      String expValue = value.substring(value.indexOf("${")+2,
                                        value.indexOf("}"));
      int dotInd = expValue.indexOf('.');
      
      if (dotInd>0) {
        multiPart = true;
        part1 = expValue.substring(0, dotInd);
        part2 = expValue.substring(dotInd+1);
      } else {
        part1 = expValue;
      }
    }else{
    	object=value;
    }
  }

  /**
   * Evaluate value and find object matching dynamic value description.
   * 
   * This method is very harsh. It relies on the fact that we receive internal
   * objects back. We should add some interface for this functionality so that
   * all objects that can participate in version.component.field binding chain
   * can be handled generically. SelectTag or dom4j XML document binding would
   * then implement this common interface.
   * 
   * @param pc PageContext to extract request object from
   * @return Returns value connected to last part of dynamic value 
   */
  public Object getObject(PageContext pc) {
    if(pc == null){
    	return null;
    }
    if (dynamic && !multiPart) {
      object = pc.findAttribute(part1);

    } else if (dynamic && multiPart) {
      object = null;
      Object attribute = pc.findAttribute(part1);
      if (attribute instanceof Result) {
        Result rs = (Result)attribute;
        if (rs != null) {

          if (part2.equals(ROW_COUNT)) {
            object = String.valueOf(rs.getRowCount());
            return object;
          }

          Map hm = null;
          if (rs.getRowCount() > 0) {
            hm = rs.getRows()[0];
          }

          if (hm != null) {
            Object field = hm.get(part2);

            if (field != null) {
              object = field;
            }
          }

        }
      } else if (attribute instanceof Map) {
        Map hm = (Map)attribute;

        if (hm != null) {
          Object field = hm.get(part2);

          if (field != null) {
            object = field;
          }
        }
      }else{
      	object=attribute;
      }
    }

    return object;
  }
}
