/*
 * Maps staff users to rows of the users table through the query and update helpers. The
 * constructor with a login loads one row into fields, add inserts the fields as a new row, and
 * update writes them back to the row whose login is gslogin. The static methods look up, test or
 * delete rows by login or idnum without needing an object, and postOffice builds script text from
 * the rows whose acl mentions a course.
 */
package gs.db;

import gs.util.Util;

import java.sql.ResultSet;

/**
 * A staff user: one row of the users table, key column login.
 * Its fields are those of gs.object.aUser; gslogin is the login and
 * idnum the number UserCache gives the user.
 */
public class dbUser extends database {
    public String gslogin;
    public String idnum;

    /**
     * Keys of fields, in the same order and number as columns; login_name and ACL stand for the
     * columns login and acl, so it is position, not name, that links a key to its column.
     */
    static String[] names = {"login_name", "gspwd", "idnum", "firstname", "midname", "lastname", "privilige",
        "ACL", "email", "dept", "url", "picurl", "phone", "room", "comments"};
    static String columns = "login,gspwd,idnum,firstname,midname,lastname,privilige,acl,email,dept,url,picurl,phone,room,comments";

    public dbUser() {
    }

    /**
     * Column i + 1 of the result goes to names[i], so names and columns must stay aligned; a login
     * with no row throws before any field is set.
     */
    public dbUser(String gslogin) throws Exception {
        ResultSet rs = query.queryData("SELECT " + columns + " FROM users WHERE login=?", gslogin);
        if (!rs.next()) throw new Exception("User " + gslogin + " could not be found.");
        for (int i = 0; i < names.length; i++) fields.put(names[i], Util.null2str(rs.getString(i + 1)));
        this.gslogin = gslogin;
        idnum = getS("idnum");
    }

    /**
     * gslogin is taken from login_name before the insert, so a later update() on this object finds
     * the row just added.
     */
    public void add() throws Exception {
        gslogin = getS("login_name");
        update.updateData(insertSQL(), values());
    }

    /**
     * Returns the login of the user holding this idnum, or null when no row has it.
     */
    public static String checkUserID(String id) throws Exception {
        ResultSet rs = query.queryData("SELECT login FROM users WHERE idnum=?", id);
        return rs.next() ? rs.getString(1) : null;
    }

    public static void delete(String gslogin) throws Exception {
        update.updateData("DELETE FROM users WHERE login=?", gslogin);
    }

    /**
     * True when at least one row has this login.
     */
    public static boolean existence(String login) throws Exception {
        return query.queryData("SELECT login FROM users WHERE login=?", login).next();
    }

    public String getFieldNames() {
        return columns;
    }

    public String getTableName() {
        return "users";
    }

    /* staff of the course as recipients for the post office page */
    public String postOffice(String course) throws Exception {
        // The % on both sides matches the course anywhere in acl, so course CS1 also picks users
        // whose acl holds CS10.
        ResultSet rs = query.queryData("SELECT firstname,midname,lastname,email,url,picurl,privilige FROM users"
            + " WHERE acl LIKE ? ORDER BY lastname,firstname", "%" + course + "%");
        String postoffice = "";
        while (rs.next()) {
            // Each row adds one statement that appends a Recipient and advances n, so n and
            // Recipient must exist in the page's script; for lastname Doe, firstname Jane and an
            // empty midname the name is "Doe, Jane " with a trailing space. No rows give an empty
            // string.
            String name = Util.null2str(rs.getString("lastname")) + ", " + Util.null2str(rs.getString("firstname"))
                + " " + Util.null2str(rs.getString("midname"));
            postoffice += "recipient[n++] = new Recipient('" + Util.escapeJs(name) + "' ";
            // privilige must hold an integer string; parseInt throws otherwise and ends the whole
            // listing.
            postoffice += ",'" + U.getPrivilige(Integer.parseInt(rs.getString("privilige"))) + "'";
            postoffice += ",'" + Util.escapeJs(rs.getString("url")) + "'";
            postoffice += ",'" + Util.escapeJs(rs.getString("picurl")) + "'";
            postoffice += ",'" + Util.escapeJs(rs.getString("email")) + "');";
        }
        return postoffice;
    }

    /**
     * The row is found by gslogin, set by the loading constructor or by add(); on an object made
     * with the empty constructor and never added it is null.
     */
    public void update() throws Exception {
        update.updateData(updateSQL("login=?"), setValues(gslogin));
    }

    /**
     * One value per entry of names, in that order, each read with getS.
     */
    public Object[] values() {
        Object[] v = new Object[names.length];
        for (int i = 0; i < names.length; i++) v[i] = getS(names[i]);
        return v;
    }
}
