package com.garvavex.midlogic.taglib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Rows of a query, stored by <sql> and read by <l> and ${name.field}
 */
public class Result {

  /**
   * One Map a row from column name (in any case) to value
   */
  protected Map[] rows;

  /**
   * Read the rows of a query
   * @param rs Rows to read
   * @param startRow First row to keep, counted from 0
   * @param maxRows Most rows to keep
   * @throws SQLException
   */
  public Result(ResultSet rs, int startRow, int maxRows) throws SQLException {
    ResultSetMetaData md = rs.getMetaData();
    Vector list = new Vector();

    for (int i = 0; list.size() < maxRows && rs.next(); i++) {
      if (i < startRow)
        continue;
      Map row = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      for (int c = 1; c <= md.getColumnCount(); c++)
        row.put(md.getColumnLabel(c), rs.getObject(c));
      list.add(row);
    }
    rows = (Map[])list.toArray(new Map[list.size()]);
  }

  /**
   * Get row count
   * @return Count of rows kept
   */
  public int getRowCount() {
    return rows.length;
  }

  /**
   * Get rows
   * @return Rows kept
   */
  public Map[] getRows() {
    return rows;
  }
}
