package gs.admin;

import gs.db.U;
import gs.db.dbUser;

/**
 * Administration of the system's staff users.
 */
public class gAdmin {
    public static String FIRST_USER = "admin";

    /* creates the first user, with SUPER privilege; fails if it exists */
    public static void insertFirstUser(String password) throws Exception {
        dbUser user = new dbUser();
        user.fields.put("login_name", FIRST_USER);
        user.fields.put("gspwd", password);
        // The keys must match the entries in dbUser.names exactly.
        user.fields.put("privilige", U.SUPER.toString());
        user.fields.put("ACL", "ALL");
        // Fields not put here are still written, with whatever getS gives for a missing key.
        user.add();
    }
}
