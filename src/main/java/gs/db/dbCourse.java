package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

public class dbCourse extends database {

    public String title;
    public String name;

    static String tablename = "courses";

    public dbCourse() {


    }

    public dbCourse(String coursetitle) throws Exception {
        String queryString = "";

        queryString = "SELECT * from " + getTableName() +
                      " WHERE title ='" + coursetitle + "'";

        try {
			ResultSet rs = query.queryData(queryString);
			if (rs.next()) {
				fields.put("title", null2str(rs.getString("title")));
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

    public void setIdentification() {
        title = (String) fields.get("title");
        name = (String) fields.get("name");

    }

    public String gradingType() {
        return (String) fields.get("grdtype");
    }
    public boolean allowRegistration() {
        System.out.println("----------------------------");
        System.out.println((((String) fields.get("notes"))).indexOf(
                "<command>close registration</command>"));
        if ( (((String) fields.get("notes"))).indexOf(
                "<command>close registration</command>") == -1) {
            return true;
        }
        return false;
    }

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
    public static ResultSet listCourses() throws Exception {
        String queryString =
                "SELECT DISTINCT name  FROM " + tablename + " ORDER BY name";
        return query.queryData(queryString);
    }

    public static Hashtable getFields(String title) throws Exception {
        return (new dbCourse(title)).getFields();
    }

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


    public String getFieldNames() {

        String concatFieldNames =

                "title,name,term,year,instructor,insurl,insemail,coinstructor,coinsurl,coinsemail,ta,taurl,taemail," +
                "team,url,logourl,grdtype,extracredits," +
                " publishavg,publishfgrd,notes";
        return concatFieldNames;
    }

    public String getFieldValues() {
        String concatFieldValues = "";

        concatFieldValues = "'" + (String) fields.get("title") + "','" +
                            (String) fields.get("name") +
                            "','" + (String) fields.get("term") +
                            "','" + (String) fields.get("year") +
                            "','" + (String) fields.get("instructor") +
                            "','" + (String) fields.get("insurl") +
                            "','" + (String) fields.get("insemail") +
                            "','" + (String) fields.get("coinstructor") +
                            "','" + (String) fields.get("coinsurl") +
                            "','" + (String) fields.get("coinsemail") +
                            "','" + (String) fields.get("ta") +
                            "','" + (String) fields.get("taurl") +
                            "','" + (String) fields.get("taemail") +
                            "','" + (String) fields.get("team") +
                            "','" + (String) fields.get("url") +
                            "','" + (String) fields.get("logourl") +
                            "','" + (String) fields.get("grdtype") +
                            "','" + (String) fields.get("extracredits") +
                            "','" + (String) fields.get("publishavg") +
                            "','" + (String) fields.get("publishfgrd") +
                            "','" + (String) fields.get("notes") + "'";

        return concatFieldValues;

    }

    public String getSetValues() {
        String concatSetValues = "";

        concatSetValues = "title='" + (String) fields.get("title") +
                          "',name='" + (String) fields.get("name") +
                          "',term='" + (String) fields.get("term") +
                          "',year='" + (String) fields.get("year") +
                          "',instructor='" +
                          (String) fields.get("instructor") +
                          "',insurl='" + (String) fields.get("insurl") +
                          "',insemail='" +
                          (String) fields.get("insemail") +
                          "',coinstructor='" +
                          (String) fields.get("coinstructor") +
                          "',coinsurl='" +
                          (String) fields.get("coinsurl") +
                          "',coinsemail='" +
                          (String) fields.get("coinsemail") +
                          "',ta='" + (String) fields.get("ta") +
                          "',taurl='" + (String) fields.get("taurl") +
                          "',taemail='" + (String) fields.get("taemail") +
                          "',team='" + (String) fields.get("team") +
                          "',url='" + (String) fields.get("url") +
                          "',logourl='" + (String) fields.get("logourl") +
                          "',grdtype='" + (String) fields.get("grdtype") +
                          "',extracredits='" +
                          (String) fields.get("extracredits") +
                          "',publishavg='" +
                          (String) fields.get("publishavg") +
                          "',publishfgrd='" +
                          (String) fields.get("publishfgrd") +
                          "',notes='" + (String) fields.get("notes") + "'";

        return concatSetValues;
    }


   // A changed title is first carried over to all tables that refer to the course
   public String updateSQL() throws Exception {
     String oldTitle = (String)fields.get("oldtitle");
     if (!oldTitle.equals(title)) {
       String newSearch = " SET course='" + title + "' WHERE  course='" + oldTitle + "'";
       update.updateData("UPDATE surveys " + newSearch);
       update.updateData("UPDATE answers " + newSearch);
       update.updateData("UPDATE students " + newSearch);
       update.updateData("UPDATE customizedgrades " + newSearch);
       update.updateData("UPDATE assignments " + newSearch);
       update.updateData("UPDATE grades " + newSearch);
       update.updateData("UPDATE performances " + newSearch);
     }
     String oldSearch = "title='" + oldTitle + "'";
     return this.updateSQL(oldSearch);
   }

    public void update() throws Exception {
      String queryUpdateString = updateSQL();
      update.updateData(queryUpdateString);
    }

    public static void delete(String course) throws Exception {
      String search = "title='" + course + "'";
      // the dependent tables refer to the course by their course column
      String courseSearch = "course='" + course + "'";
      update.updateData("DELETE FROM  " + tablename + " WHERE " + search);
      update.updateData("DELETE FROM answers WHERE " + courseSearch);
      update.updateData("DELETE FROM assignments  WHERE " + courseSearch);
      update.updateData("DELETE FROM customizedgrades WHERE " + courseSearch);
      update.updateData("DELETE FROM grades WHERE " + courseSearch);
      update.updateData("DELETE FROM performances WHERE " + courseSearch);
      update.updateData("DELETE FROM questions WHERE " + search);
      update.updateData("DELETE FROM students WHERE " + courseSearch);
    }

    public void add() throws Exception {
	   String queryInsertString = insertSQL();
	   update.updateData(queryInsertString);
    }
}
