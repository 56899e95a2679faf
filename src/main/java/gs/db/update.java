package gs.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class update{
    public static int updateData(String sql) throws Exception {
        int r;
        try{
            Class.forName(JDBC.driver);
            // A new connection each call, with empty user name and password.
            Connection db = DriverManager.getConnection(JDBC.url,"","");
            Statement st = db.createStatement();
            r = st.executeUpdate(sql);
            st.close();
            db.close();
        }catch(Exception ex){
            ex.printStackTrace();
            throw ex;
        }
	return r;
    }

    /* the values take the places of the ?s in sql */
    public static int updateData(String sql, Object... values) throws Exception {
        Connection db = query.connect();
        try{
            PreparedStatement st = db.prepareStatement(sql);
            // Parameters are 1-based: values[0] fills the first ?.
            for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
            return st.executeUpdate();
        }finally{
            // Closes the connection even when preparing or executing fails.
            db.close();
        }
    }
}
