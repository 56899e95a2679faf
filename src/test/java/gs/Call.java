package gs;

import gs.admin.gSystem;
import gs.conf.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Calls a servlet as the container does: parameters and path info in, the page out.
 * The configuration is the shipped one, loaded as the program loads it; only the
 * folder of the pages points at the sources.
 */
public class Call {
    static {
        // The property must be set before Configuration loads, since it names the file to read.
        System.setProperty("conf", "src/main/conf/configuration.dat");
        new java.io.File("logs").mkdir(); // the log files of the configuration
        new Configuration();
        Configuration.loadConfiguration();
        // Set after loading, so it replaces the folder the configuration gives.
        gSystem.localdir = "src/main/webapp/";
    }

    /** params: name, value, name, value... ; a name may repeat */
    public static String run(HttpServlet servlet, String method, String pathInfo, String... params) throws Exception {
        Map<String, String[]> map = new LinkedHashMap<>();
        // Pairs are read two at a time: "a","1","a","2" gives a mapped to ["1","2"], and
        // getParameter returns "1"; an odd count throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            String[] old = map.getOrDefault(params[i], new String[0]);
            String[] now = java.util.Arrays.copyOf(old, old.length + 1);
            now[old.length] = params[i + 1];
            map.put(params[i], now);
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) { page.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
        };
        // The writer wraps the same stream, so text and bytes end up in one buffer.
        PrintWriter writer = new PrintWriter(out);
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(Call.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getMethod": return method;
                    case "getPathInfo": return pathInfo;
                    // Path info is mapped under the webapp source folder, as a container maps it
                    // under its root.
                    case "getPathTranslated": return pathInfo == null ? null : "src/main/webapp" + pathInfo;
                    case "getParameter": return map.containsKey(a[0]) ? map.get(a[0])[0] : null;
                    case "getParameterValues": return map.get(a[0]);
                    case "getParameterNames": return Collections.enumeration(map.keySet());
                    case "getParameterMap": return map;
                    case "getProtocol": return "HTTP/1.1";
                    // Every other request method answers null.
                    default: return null;
                }
            });
        // A one-element array, so the lambda can record which method came first.
        String[] taken = {null};
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(Call.class.getClassLoader(),
            new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                if (m.getName().equals("getOutputStream") || m.getName().equals("getWriter")) {
                    // as a container does: one response, one kind of stream
                    if (taken[0] != null && !taken[0].equals(m.getName())) throw new IllegalStateException(taken[0] + " was called");
                    taken[0] = m.getName();
                    return m.getName().equals("getWriter") ? writer : out;
                }
                return null;
            });
        servlet.service(req, res);
        // The PrintWriter buffers, so without this flush the servlet's text could be missing from
        // the page.
        writer.flush();
        return page.toString("UTF-8");
    }
}
