/*
 * Maps one row of the courses table, keyed by its title, onto the inherited fields table, and
 * writes it back through the base class's query and update helpers. The loading constructor copies
 * every column into fields. It also records the key it loaded by as oldtitle and sets the public
 * title and name. update() relies on oldtitle both to rename the course in dependent tables and to
 * find the stored row to overwrite. Static helpers list course names, give a blank field set for a
 * new course, and delete a course along with rows that name it elsewhere.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

public class dbCourse extends database {

    public String title;
    public String name;

    static String tablename = "courses";

    public dbCourse() {


    }

    /**
     * Looks the course up by a bound title parameter and throws a CourseNotFound exception when no
     * row matches, so a constructed object always holds a loaded course.
     */
    public dbCourse(String coursetitle) throws Exception {
        String queryString = "";

        queryString = "SELECT * from " + getTableName() +
                      " WHERE title =?";

        try {
			ResultSet rs = query.queryData(queryString, coursetitle);
			if (rs.next()) {
				fields.put("title", null2str(rs.getString("title")));
				// Keeps the title used for the lookup apart from the editable title, so updateSQL
				// can detect a rename and update() can still address the stored row.
				fields.put("oldtitle", coursetitle);
				fields.put("name", null2str(rs.getString("name")));
				fields.put("term", null2str(rs.getString("term")));
				fields.put("year", null2str(rs.getString("year")));
				fields.put("instructor", null2str(rs.getString("instructor")));
				fields.put("insurl", null2str(rs.getString("insurl")));
				fields.put("insemail", null2str(rs.getString("insemail")));
				fields.put("coinstructor",
					null2str(rs.getString("coinstructor")));
				fields.put("coinsurl", null2str(rs.getString("coinsurl")));
				fields.put("coinsemail", null2str(rs.getString("coinsemail")));
				fields.put("ta", null2str(rs.getString("ta")));
				fields.put("taurl", null2str(rs.getString("taurl")));
				fields.put("taemail", null2str(rs.getString("taemail")));
				fields.put("team", null2str(rs.getString("team")));
				fields.put("url", null2str(rs.getString("url")));
				fields.put("logourl", null2str(rs.getString("logourl")));
				fields.put("grdtype", null2str(rs.getString("grdtype")));
				fields.put("extracredits",
					null2str(rs.getString("extracredits")));
				fields.put("publishavg",
					null2str(rs.getString("publishavg")));
				fields.put("publishfgrd",
					null2str(rs.getString("publishfgrd")));
				fields.put("notes", null2str(rs.getString("notes")));
				setIdentification();
			} else {
				throw new Exception(
					"dbCourse:CourseNotFound: Course could not be found." +
					"(dbCourse)");
			}
		} catch (Exception e) {
			throw e;
		}
		setIdentification();


    }

    /**
     * Copies title and name out of fields into the public members; call it after changing fields,
     * since updateSQL compares against title and customizedGradesHtml queries by it.
     */
    public void setIdentification() {
        title = (String) fields.get("title");
        name = (String) fields.get("name");

    }

    public String gradingType() {
        return (String) fields.get("grdtype");
    }
    /**
     * Registration stays open unless notes contain the marker <command>close
     * registration</command>; for notes "x<command>close registration</command>", indexOf gives 1,
     * so the result is false.
     */
    public boolean allowRegistration() {
        System.out.println("----------------------------");
        System.out.println(((String) fields.get("notes")).indexOf(
                "<command>close registration</command>"));
        if ( ((String) fields.get("notes")).indexOf(
                "<command>close registration</command>") == -1) {
            return true;
        }
        return false;
    }

    /**
     * Builds one <option> per customized grade of this course, lowest points first; returns an
     * empty string when the course has none.
     */
    public String customizedGradesHtml() throws Exception {
        String htmlstr = "";
        ResultSet rs = query.queryData("SELECT grade,points" +
                                       " from customizedgrades " +
                                       " WHERE  course='" + title +
                                       "' ORDER BY points");
        while (rs.next()) {
            htmlstr += "<option>" + null2str(rs.getString("grade"));
        }
        return htmlstr;
    }
    /**
     * Returns each course name once, sorted by name.
     */
    public static ResultSet listCourses() throws Exception {
        String queryString =
                "SELECT DISTINCT name  FROM " + tablename + " ORDER BY name";
        return query.queryData(queryString);
    }

    public static Hashtable getFields(String title) throws Exception {
        return (new dbCourse(title)).getFields();
    }

    /**
     * Blank template with the same keys the loading constructor fills, except oldtitle, for a
     * course not yet stored.
     */
    public static Hashtable getEmptyFields() throws Exception {
       Hashtable fields = new Hashtable();
    	fields.put("title", "");
       fields.put("name", "");
       fields.put("term", "");
       fields.put("year", "");
       fields.put("instructor", "");
       fields.put("insurl", "");
       fields.put("insemail", "");
       fields.put("coinstructor", "");
       fields.put("coinsurl", "");
       fields.put("coinsemail", "");
       fields.put("ta", "");
       fields.put("taurl", "");
       fields.put("taemail", "");
       fields.put("team", "");
       fields.put("url", "");
       fields.put("logourl", "");
       fields.put("grdtype", "");
       fields.put("extracredits", "");
       fields.put("publishavg", "");
     
       fields.put("publishfgrd", "");
       fields.put("notes", "");
       return fields;
    }


    public String getTableName() {
        return tablename;
    }


    /**
     * Keep this column list in step with the keys stored in fields by the constructor and
     * getEmptyFields.
     */
    public String getFieldNames() {

        String concatFieldNames =

                "title,name,term,year,instructor,insurl,insemail,coinstructor,coinsurl,coinsemail,ta,taurl,taemail," +
                "team,url,logourl,grdtype,extracredits," +
                " publishavg,publishfgrd,notes";
        return concatFieldNames;
    }

   // A changed title is first carried over to all tables that refer to the course
   public String updateSQL() throws Exception {
     // oldtitle is set only by the loading constructor, so call this on a loaded course. Renaming
     // CS101 to CS102 rewrites every course value CS101 in the seven listed tables to CS102 before
     // the courses row changes.
     String oldTitle = (String)fields.get("oldtitle");
     if (!oldTitle.equals(title)) {
       String newSearch = " SET course=? WHERE  course=?";
       update.updateData("UPDATE surveys " + newSearch, title, oldTitle);
       update.updateData("UPDATE answers " + newSearch, title, oldTitle);
       update.updateData("UPDATE students " + newSearch, title, oldTitle);
       update.updateData("UPDATE customizedgrades " + newSearch, title, oldTitle);
       update.updateData("UPDATE assignments " + newSearch, title, oldTitle);
       update.updateData("UPDATE grades " + newSearch, title, oldTitle);
       update.updateData("UPDATE performances " + newSearch, title, oldTitle);
     }
     // Matches the stored row by title; update() binds this parameter to oldtitle.
     String oldSearch = "title=?";
     return this.updateSQL(oldSearch);
   }

    public void update() throws Exception {
      String queryUpdateString = updateSQL();
      // Passing oldtitle as the key finds the row under its stored title even after the title
      // field was edited.
      update.updateData(queryUpdateString, setValues(fields.get("oldtitle")));
    }

    /**
     * Removes the course row and the rows naming it in the dependent tables; questions are matched
     * by their title column, the others by course.
     */
    public static void delete(String course) throws Exception {
      String search = "title=?";
      // the dependent tables refer to the course by their course column
      String courseSearch = "course=?";
      update.updateData("DELETE FROM  " + tablename + " WHERE " + search, course);
      update.updateData("DELETE FROM answers WHERE " + courseSearch, course);
      update.updateData("DELETE FROM assignments  WHERE " + courseSearch, course);
      update.updateData("DELETE FROM customizedgrades WHERE " + courseSearch, course);
      update.updateData("DELETE FROM grades WHERE " + courseSearch, course);
      update.updateData("DELETE FROM performances WHERE " + courseSearch, course);
      update.updateData("DELETE FROM questions WHERE " + search, course);
      update.updateData("DELETE FROM students WHERE " + courseSearch, course);
    }

    /**
     * Inserts the current fields as a new row using the base class's insertSQL and values().
     */
    public void add() throws Exception {
	   String queryInsertString = insertSQL();
	   update.updateData(queryInsertString, values());
    }
}
