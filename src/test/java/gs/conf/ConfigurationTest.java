/*
 * Checks that a fresh configuration load sets the JDBC driver, servlet name and htdocs folder, and
 * creates the admin user with privilege 0 and ACL ALL.
 */
package gs.conf;

import static org.junit.Assert.*;

import gs.Call;
import gs.admin.gSystem;
import gs.cache.UserCache;
import gs.db.JDBC;
import gs.db.dbUser;

import org.junit.Test;

public class ConfigurationTest {
    static { new Call(); } // the shipped configuration, loaded as the program does

    @Test
    public void loadingTheConfigurationCreatesTheFirstUser() throws Exception {
        // Admin is removed from the database and the cache first, so the user read below can only
        // come from this load.
        dbUser.delete("admin");
        UserCache.clear();
        Configuration.LOADED = false;
        Configuration.loadConfiguration();
        gSystem.localdir = "src/main/webapp/"; // as Call points it
        assertEquals("org.postgresql.Driver", JDBC.driver);
        assertEquals("GS", gSystem.servlet);
        assertEquals("HtdocsGrdSys/", gSystem.htdocs);
        dbUser admin = UserCache.get("admin");
        assertEquals("0", admin.getS("privilige"));
        assertEquals("ALL", admin.getS("ACL"));
        assertEquals("gsadmin", admin.getS("gspwd"));
    }
}
