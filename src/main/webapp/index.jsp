<%@ page contentType="text/xml" %><%@ taglib uri="/WEB-INF/midlogic.tld" prefix="m" %><m:root><m:data form="${formName}">
<m:v name="name" value="${name}"/>
<m:sql name="added" type="update" dataSource="jdbc/midlogic" sql="INSERT INTO item (name) VALUES (?)"><m:param value="${add}" type="text"/></m:sql>
<m:v name="added" value="${added}"/>
<m:sql name="q" type="query" dataSource="jdbc/midlogic" sql="SELECT id, name FROM item WHERE id IN (?) OR name = ? ORDER BY id"><m:param value="${id}" type="number"/><m:param value="${name}" type="text"/></m:sql>
<m:v name="rows" value="${q.rowCount}"/>
<m:v name="first" value="${q.name}"/>
<m:l name="row" items="${q}"><m:lv text="${row.name}" value="${row.id}"/></m:l>
<m:l name="row" items="${q}" begin="2" end="3"><m:lv text="${row.name}" value="${row.id}"/></m:l>
<m:l name="n" items="${id}"><m:lv text="${n}"/></m:l>
<% pageContext.setAttribute("footer", "/footer.jsp"); %><m:include url="${footer}"/>
</m:data></m:root>
