<%@ page contentType="text/xml" %><jsp:useBean id="qBean" class="MyNa.jspUtil.QBean" scope="session"/><%= qBean.queryResult().toXmlString() %>
