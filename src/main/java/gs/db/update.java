package gs.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class update{
    public static int updateData(String sql) throws Exception {
        int r;
        try{
            Class.forName(JDBC.driver);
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
}
