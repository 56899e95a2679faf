/*
 * Runs an SQL write statement and returns the affected row count, either from a plain string or
 * with values bound to its placeholders; each call opens its own connection and closes it in
 * finally.
 */
package gs.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class update{
    public static int updateData(String sql) throws Exception {
        int r;
        Connection db = null;
        try{
            Class.forName(JDBC.driver);
            db = DriverManager.getConnection(JDBC.url,"","");
            Statement st = db.createStatement();
            r = st.executeUpdate(sql);
            st.close();
        }catch(Exception ex){
            ex.printStackTrace();
            // Rethrown after printing, so callers still see the failure.
            throw ex;
        }finally{
            if (db != null) db.close();
        }
	return r;
    }

    /* the values take the places of the ?s in sql */
    public static int updateData(String sql, Object... values) throws Exception {
        Connection db = query.connect();
        try{
            PreparedStatement st = db.prepareStatement(sql);
            // JDBC parameters count from 1, so values[0] fills the first ?.
            for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
            return st.executeUpdate();
        }finally{
            db.close();
        }
    }
}
