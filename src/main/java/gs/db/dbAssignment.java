/*
 * Reads, inserts, updates and deletes rows of the assignments table, keyed by assignid together
 * with course, and keeps a row's values as strings in the inherited fields table. The loading
 * constructor fills fields and then calls setIdentification, which copies assignid and course into
 * the public members that findMaxAI, listAssignments and update use as keys. An update needs
 * fields to hold "oldassignid": updateSQL compares it with assignid and, when they differ,
 * renumbers the matching grades rows before it returns the inherited update statement. Most list
 * queries have a companion method that returns the column names they select.
 */
package gs.db;

import gs.util.Util;

import java.sql.ResultSet;
import java.util.Hashtable;

/**
 The representation of an assignment
 */
public class dbAssignment extends database {
    /**
     * Key copies, set by setIdentification after a load or, for course only, by the one-argument
     * constructor.
     */
    public String assignid;
    public String course;
    /**
     * Static so that the static methods checkAssignmentID and postOffice can name the table
     * without an instance; getTableName returns the same value.
     */
    static String tablename="assignments";

    /**
     * Empty instance; delete creates one only to build its delete statement.
     */
    public dbAssignment () {
    }

    /**
     * Gives only the course key, enough for course-wide calls such as findMaxAI and
     * listAssignments; fields stay unloaded.
     */
    public dbAssignment(String course) {
        this.course = course;
    }

    /**
     * Loads the assignment with the given id in the given course.
     *
     * @param assignid assignment id
     * @param course course id
     * @throws Exception if the assignment could not be found
     */
    public dbAssignment (String assignid, String course)  throws Exception{
        // Both keys are bound as parameters; assignid goes through Integer.valueOf first, so a
        // non-numeric id throws NumberFormatException before any query runs.
        String sql = "SELECT * from " + getTableName() + " WHERE assignid =?" +
                " AND course=?";

        ResultSet rs;
        try {
            rs = query.queryData(sql, Integer.valueOf(assignid), course);
            if (rs.next()) {
                // assignid is read as an int and stored back as a decimal string, while every
                // other column passes through null2str.
                fields.put("assignid", Integer.toString(rs.getInt("assignid")));
                fields.put("course", database.null2str(rs.getString("course")));
                fields.put("type", database.null2str(rs.getString("type")));
                fields.put("grbase", database.null2str(rs.getString("grbase")));
                fields.put("weight", database.null2str(rs.getString("weight")));
                fields.put("partials", database.null2str(rs.getString("partials")));
                fields.put("publish", database.null2str(rs.getString("publish")));
                fields.put("url", database.null2str(rs.getString("url")));
                fields.put("commenturl", database.null2str(rs.getString("commenturl")));
                fields.put("notes", database.null2str(rs.getString("notes")));
                // Only the first matching row is used, and setIdentification must come after the
                // puts so the key members mirror the loaded row.
                this.setIdentification();
            } else throw new Exception("GS:dbAssignment:AssignmentNotFound: Assignment could not be found.(dbAssignment)");
        } catch (Exception e) {
            // Rethrow the exception.
            throw e;
        }
    }
    
    /**
     * Add a new assignment to the database
     *
     */
    public void add()  throws Exception{
        // values() swaps its first element for an Integer built from the assignid field before the
        // insert runs.
        update.updateData(this.insertSQL(), values());
    }

    /**
     * Returns the assignid of the assignment with the given type, or null if none exists
     *
     * @param type
     * @return String
     */
    public static String checkAssignmentID(String type) throws Exception {
        // Returns the assignid of the first row whose type matches, or null when no row matches;
        // with no ORDER BY, which row comes first among several is not fixed.
        String sql = "SELECT assignid from " + tablename + " WHERE type ='" +
                type + "'";

        ResultSet rs;
        String ID;

        try {
            rs = query.queryData(sql);
            if (rs.next()) {
                ID = database.null2str(rs.getString("assignid"));
                return ID;
            } else {
                return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public ResultSet classList(String course) throws Exception{
        return records("weight,grbase,lastname,email,url,commenturl", "course='" + course + "'", "lastname,lastname");
    }

    /**
     * Returns the same column list that classList selects, so callers can read its result by name
     * in order.
     */
    public String classListFields(String course) throws Exception {
        return "weight,grbase,lastname,email,url,commenturl";
    }

    public ResultSet classPasswordList(String course) throws Exception{
        return records("assignid,weight,grbase,lastname,email,url,systemslogin,notes", "course='" + course + "'", "lastname,firstname");
    }

    /**
     * Mirrors the column list selected by classPasswordList.
     */
    public String classPasswordListFields(String course) throws Exception{
        return "assignid,weight,grbase,lastname,email,url,systemslogin,notes";
    }

    /**
     * Delete an assignment from the database.
     *
     * @param assignid assignment id
     * @param course course id
     */
    public static void delete(String assignid, String course) throws Exception {
        // course is bound as well as assignid, so an assignment with the same id in another course
        // is left in place.
        update.updateData((new dbAssignment()).deleteSQL("assignid=? AND course=?"), Integer.valueOf(assignid), course);
    }

    /**
     * Scans every assignid of the member course and keeps the largest; with ids 3, 7 and 5 the
     * result is 7, and a course with no rows gives 0.
     */
    public int findMaxAI() throws Exception{
        int max = 0;

        int i;
        ResultSet rs;
        rs = records("assignid", "course=?", "", course);
        while (rs.next()) {
            i = rs.getInt("assignid");
            if (i > max)
                max = i;
        }

        return max;
    }

    /**
     * Template holding each assignment column as an empty string, with the same keys the loading
     * constructor fills.
     */
    public static Hashtable getEmptyFields() throws Exception {
        Hashtable ht = new Hashtable();
        ht.put("assignid", "");
        ht.put("course", "");
        ht.put("type", "");
        ht.put("weight", "");
        ht.put("grbase", "");
        ht.put("partials", "");
        ht.put("publish", "");
        ht.put("url", "");
        ht.put("commenturl", "");
        ht.put("notes", "");
        return ht;
    }

    public String getFieldNames() {
        return "assignid,course,type,weight,grbase,partials,publish,url,commenturl,notes";
    }

    /**
     * Returns the fields of a specific assignment if found
     *
     * @param assignid
     * @param course
     * @return Hashtable
     */
    public static Hashtable getFields(String assignid, String course) throws Exception {
        // Throws when the assignment is missing rather than returning null, because the loading
        // constructor throws.
        return (new dbAssignment(assignid, course)).getFields();
    }

    public String getTableName() {
        return tablename;
    }

    /**
     * Returns an empty string instead of null when grbase has not been loaded.
     */
    public String gradingBase() {
        if (fields.get("grbase") != null) {
            return (String) fields.get("grbase");
        } else {
            return "";
        }
    }

    /**
     * With all true every column is selected, otherwise five; rows of the member course are
     * ordered by assignid.
     */
    public ResultSet listAssignments(boolean all) throws Exception{
        String fieldList;
        if (all) {
            fieldList = "*";
        } else {
            fieldList = "assignid,type,publish,url,commenturl";
        }

        return records(fieldList, "course=?", "assignid", course);
    }

    /**
     * Keeps the names aligned with listAssignments: getFieldNames when all is true, otherwise the
     * same five columns.
     */
    public String listAssignmentsFields(boolean all) throws Exception {
        if (all) {
            return getFieldNames();
        } else {
            return "assignid,type,publish,url,commenturl";
        }
    }

    /**
     * The caller's array needs at least three slots. Slot 0 collects "email," for rows with both
     * systemslogin and email, so a@x and b@y give "a@x,b@y,". Slot 1 lists rows without
     * systemslogin and slot 2 lists rows with systemslogin but no email, each as "weight grbase
     * lastname<br>". The course argument is returned unchanged.
     */
    public String majordomoList(String course, String[] lists) throws Exception{
        lists[0] = "";
        lists[1] = "";
        lists[2] = "";

        ResultSet rs;
        rs = records("weight,grbase,lastname,email,systemslogin",
                "course='" + course + "'", "lastname,firstname");
        while (rs.next()) {
            if (database.null2str(rs.getString("systemslogin")).equals("")) {
                lists[1] += database.null2str(rs.getString("weight")) + " " +
                        database.null2str(rs.getString("grbase")) + " " +
                        database.null2str(rs.getString("lastname")) + "<br>";
            } else if (database.null2str(rs.getString("email")).equals("")) {
                lists[2] += database.null2str(rs.getString("weight")) + " " +
                        database.null2str(rs.getString("grbase")) + " " +
                        database.null2str(rs.getString("lastname")) + "<br>";
            } else {
                lists[0] += database.null2str(rs.getString("email")) + ",";
            }
        }
        return course;
    }

    public String majordomoListFields(String course) throws Exception{
        return "assignid,weight,grbase,lastname,email,url,systemslogin,notes";
    }

    /**
     * Get postOffice list for email
     *
     * @param course course id
     * @return String email list
     */
    public String postOffice(String course) throws Exception {
        // Builds one JavaScript statement per row, each appending a Recipient of name, the fixed
        // category 'Assignments', url, comment url and email; every value goes through
        // Util.escapeJs before it is placed inside single quotes.
        String sql = "SELECT weight, grbase, lastname,email,url,commenturl  from " + tablename + " WHERE course = ?" +
                " ORDER BY lastname,firstname";

        ResultSet rs;
        String list = "";
        String name;
        try {
            rs = query.queryData(sql, course);
            while (rs.next()) {
                String commentURL = database.null2str(rs.getString("commenturl"));
                String url = database.null2str(rs.getString("url"));

                name = database.null2str(rs.getString("weight")) + " " +
                        database.null2str(rs.getString("grbase")) + " " +
                        database.null2str(rs.getString("lastname"));
                list += "recipient[n++] = new Recipient('" + Util.escapeJs(name) + "' ";
                list += ",'Assignments'"; // category = Assignments
                list += ",'" + Util.escapeJs(url) + "'"; // surveyURL
                list += ",'" + Util.escapeJs(commentURL) + "'"; // commentURL
                list += ",'" + Util.escapeJs(rs.getString("email")) + "');";
            }
            return list;
        } catch (Exception e) {
            // Rethrow the exception.
            throw e;
        }
    }

    /**
     * Throws NumberFormatException when the assignid field is empty or not numeric.
     */
    public Object[] values() {
        Object[] v = super.values();
        v[0] = Integer.valueOf(getS("assignid"));
        return v;
    }

    public void setIdentification() {
        assignid = (String) fields.get("assignid");
        course   = (String) fields.get("course");
    }

    public void update() throws Exception{
        // Java evaluates arguments left to right, so updateSQL, which may renumber grades, runs
        // before setValues; the old id and course fill the WHERE placeholders, matching the row as
        // stored before the change.
        update.updateData(updateSQL(), setValues(Integer.valueOf((String) fields.get("oldassignid")), course));
    }

    public String updateSQL() throws Exception {

        // A missing oldassignid field makes the equals call below throw NullPointerException.
        String oldAssignID = (String) fields.get("oldassignid");

        // If the assignid has changed we must modify all prior scores
        // linked to it.
        if (!oldAssignID.equals(assignid)) {
            String parms = " SET assignid=? WHERE  course=? and assignid=?";
            // Moves this course's grade rows from the old id to the new one before the assignment
            // row itself changes, so existing scores stay linked to it.
            update.updateData("UPDATE grades " + parms, Integer.valueOf(assignid), course, Integer.valueOf(oldAssignID));
        }
        return updateSQL("assignid=? AND course=?");
    }

}
