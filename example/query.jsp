<%-- Keeps the bean in the session, configures it once, runs the request through it and forwards
     to the page it names: /query.jsp?query=weather&Zip=13346 --%>
<jsp:useBean id="qBean" class="MyNa.jspUtil.QBean" scope="session"/>
<%
    qBean.configure(new String[][] {
                        {"dbDriver", "org.h2.Driver"},
                        {"dbName", "jdbc:h2:mem:;INIT=RUNSCRIPT FROM '"
                                   + application.getRealPath("/weather.sql") + "'"}},
                    new String[][] {{"Zip", "VARCHAR", "Zip"}, {"Date", "DATE", "RecDate"}},
                    new String[][] {{"weather", "weather.jsp"}});
    qBean.doCommand(request);
%>
<jsp:forward page="<%= qBean.whereTo() %>"/>
