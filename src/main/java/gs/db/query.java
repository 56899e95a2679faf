package gs.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.PreparedStatement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Runs SELECT statements. queryData uses a connection of its own;
 * queryDataOpen uses the one kept open from Open() to Close().
 * The rows are read into memory, so a result stays readable after
 * its connection is closed.
 */
public class query {
    /**
     * The shared connection. It is touched only under the class lock; queryData never uses it.
     */
    static Connection db = null;

    static Connection connect() throws Exception {
        Class.forName(JDBC.driver);
        return DriverManager.getConnection(JDBC.url, "", "");
    }

    static ResultSet run(Connection c, String sql, Object... values) throws Exception {
        PreparedStatement st = c.prepareStatement(sql);
        // JDBC parameters are numbered from 1.
        for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        // All rows are copied before st.close, which closes the driver's result set as well.
        rs.populate(st.executeQuery());
        st.close();
        return rs;
    }

    /* the values take the places of the ?s in sql */
    public static ResultSet queryData(String sql, Object... values) throws Exception {
        Connection c = connect();
        try {
            return run(c, sql, values);
        } finally {
            c.close();
        }
    }

    public static synchronized ResultSet queryDataOpen(String sql, Object... values) throws Exception {
        Open();
        // Runs under the class lock, so statements never run concurrently on the shared
        // connection.
        return run(db, sql, values);
    }

    public static synchronized void Open() throws Exception {
        // Reconnects if the shared connection was closed anywhere.
        if (db == null || db.isClosed()) db = connect();
    }

    public static synchronized void Close() throws Exception {
        if (db != null) db.close();
        // Reset so the next Open makes a new connection.
        db = null;
    }

    public static void closeAll() {
        try {
            Close();
        } catch (Exception e) {
        }
    }
}
