/*
 * Runs one SQL statement when a JSP tag closes, using a DataSource looked up by its JNDI name
 * under java:comp/env. Parameters are added between doStartTag, which clears them, and doEndTag.
 * In doEndTag each parameter replaces the next '?' placeholder in order and is bound through a
 * PreparedStatement. A query stores a Result under the tag's name in page scope. Any other
 * statement stores its update count as a string instead. Exceptions are printed and the page
 * always continues.
 */
package com.garvavex.midlogic.taglib;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.sql.DataSource;

public class SqlTag extends BodyTagSupport {  
  
  private static final boolean  DEBUG = false;
  
  /**
   * Keeps a parameter's object value and type name, both read from the DynamicValues once, when
   * addParam builds it.
   */
  private       class SQLParam {
    protected   Object          value   = null;
    protected   String          type    = null;

                                SQLParam(DynamicValue value, DynamicValue type) {
      this.value  = value.getObject();
      this.type   = type.getValue();
    }
    
    Object      getValue() {
                  return value;
                }
    
    String      getType() {
                  return type;
                }
  }

  protected DynamicValue        name                    = new DynamicValue();
  protected DynamicValue        type                    = new DynamicValue();
  protected DynamicValue        dataSource              = new DynamicValue();
  protected DynamicValue        sql                     = new DynamicValue();
  protected Vector              params                  = new Vector();



  protected ResultSet           rs                      = null;
  protected DataSource          ds                      = null;
  protected int                 resultCount             = 0;

  protected void evalValues() {
    name.evalValue(pageContext);
    type.evalValue(pageContext);
    dataSource.evalValue(pageContext);
    sql.evalValue(pageContext);
  }

  public SqlTag() {}
  
  public int doStartTag() throws JspException {
    // Parameters from an earlier use of this tag instance would otherwise be bound again.
    params.clear();
    return super.doStartTag();
  }

  public int doEndTag() throws JspException {
    
    try { 
      // Attributes must be evaluated against the page context before getValue or toString is used
      // below.
      evalValues();
        
      try {
        Context ctx = new InitialContext();
        Context envCtx = (Context) ctx.lookup("java:comp/env");
        ds = (DataSource) envCtx.lookup(dataSource.toString());
      } 
      catch (NamingException ex) {
        ex.printStackTrace();
      }
      
      // A failed lookup leaves nothing to run, so the page continues without setting any
      // attribute.
      if (ds == null)
        return EVAL_PAGE;
      
      Connection conn = ds.getConnection();
      try {
      String sqlScript = sql.toString();
      try {
        // If the encoding is rejected, the undecoded text kept above is used instead.
        sqlScript = URLDecoder.decode(sql.toString(),"UTF-16");
      } 
      catch (UnsupportedEncodingException e) {
      }

      // Substitute each parameter for the next ? placeholder
      Vector boundValues = new Vector();
      StringBuffer script = new StringBuffer();
      int pos = 0;
      // Example: the SQL "a IN (?) AND b = ?" with a Vector {1, 2} param and a text param "x"
      // becomes "a IN (?,?) AND b = ?". The bound values are then BigDecimal 1, BigDecimal 2 and
      // "x".
      for (int i=0; i<params.size();i++){
        int mark = sqlScript.indexOf('?', pos);
        // Params beyond the last placeholder are dropped, and none of their values are bound.
        if (mark < 0)
          break;
        script.append(sqlScript.substring(pos, mark));
        script.append(createParam(params.elementAt(i), boundValues));
        pos = mark + 1;
      }
      // Copies the text after the last replaced placeholder, including any '?' left without a
      // param.
      script.append(sqlScript.substring(pos));
      sqlScript = script.toString();

      PreparedStatement stmt = conn.prepareStatement(sqlScript);
      for (int i=0; i<boundValues.size();i++){
        stmt.setObject(i + 1, boundValues.elementAt(i));
      }


      // A "custom" type is treated as a query only when the trimmed, upper-cased SQL starts with
      // SELECT.
      if (TYPE_QUERY.equals(type.getValue()) || 
            (TYPE_CUSTOM.equals(type.getValue()) && sqlScript.toUpperCase().trim().startsWith("SELECT"))) {
        rs = stmt.executeQuery();
        Result result = new Result(rs,0,Integer.MAX_VALUE);
        pageContext.setAttribute(name.getValue(), result);
      }
      else {
        resultCount = stmt.executeUpdate();
        pageContext.setAttribute(name.getValue(), String.valueOf(resultCount));
      }
      stmt.close();
      } finally {
        // The connection is closed even when preparing or executing the statement throws.
        conn.close();
      }
  
    }  

    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return EVAL_PAGE;
  }

  /**
   * Each element of a Vector value gets its own comma-separated placeholder. A String value gets a
   * single placeholder. Every bound value is appended to boundValues in placeholder order.
   */
  private String createParam(Object parameter, Vector boundValues) {
    StringBuffer finalParam = new StringBuffer();
    SQLParam param = (SQLParam)parameter;

    if(param.getValue() instanceof Vector){
      Vector v = (Vector)param.getValue();
      for (int i=0;i<v.size();i++){
        boundValues.add(bindValue(v.elementAt(i), param.getType()));
        if (i==0){
          finalParam.append("?");
        } else {
          finalParam.append(",?");
        }
      }
    }
    else if(param.getValue() instanceof String) {
      boundValues.add(bindValue(param.getValue(), param.getType()));
      return "?";
    }
    
    return finalParam.toString();
  }

  /**
   * Any type other than "text", including null, is parsed as a number. So " 12 " becomes
   * BigDecimal 12, while non-numeric text throws and is caught in doEndTag.
   */
  private Object bindValue(Object value, String paramType) {
    if ("text".equals(paramType)) {
      return String.valueOf(value);
    }
    return new BigDecimal(String.valueOf(value).trim());
  }

  public String getName() {
    return name.getValue();
  }

  public void setName(String name) {
    this.name.setValue(name);
  }
  
  public String getType() {
    return type.getValue();
  }

  public void setType(String type) {
    this.type.setValue(type);
  }
  
  public String getDataSource() {
    return dataSource.getValue();
  }

  public void setDataSource(String dataSource) {
    this.dataSource.setValue(dataSource);
  }
  
  public String getSql() {
    return sql.getValue();
  }

  public void setSql(String sql) {
    this.sql.setValue(sql);
  }
  
  public Vector getParams() {
    return params;
  }
  
  public void addParam(Object param){
    params.add(param);
  }
  
  public void addParam(DynamicValue value, DynamicValue type){
    this.params.add(new SQLParam(value, type));
  }

  protected static final String TYPE_QUERY = "query";
  protected static final String TYPE_UPDATE = "update";
  protected static final String TYPE_CUSTOM = "custom";
  protected static final String TYPE_EXECUTE = "execute";
}
