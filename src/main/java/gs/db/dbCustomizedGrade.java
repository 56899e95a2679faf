/*
 * Maps one row of customizedgrades, identified by course and grade together, which pairs a grade
 * label with its points value. Rows are loaded by the two-key constructor or written by makeGrade,
 * which first clears any row for the pair and then inserts. add falls back to updating the
 * matching row when the insert throws. The public course and grade members, set by
 * setIdentification, supply the key for updates.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

public class dbCustomizedGrade extends database {

    public String course;
    public String grade;
    public static String tablename = "customizedgrades";
    public static String fieldnames = "course,grade,points";

    public dbCustomizedGrade() {


    }
    /**
     * Throws a GradeNotFound exception when no row has both the given course and grade.
     */
    public dbCustomizedGrade(String acourse,
                                  String agrade) throws Exception {
        String queryString = "";

        queryString = "SELECT * from " + getTableName() +
                      " WHERE course =?" +
                      " AND grade=?";

        try {
        	ResultSet rs = query.queryData(queryString, acourse, agrade);
        	System.out.println("dbCustomizedGrade:queryString:"+queryString);
        	if (rs.next()) {
        		fields.put("course", null2str(rs.getString("course")));
        		fields.put("grade", null2str(rs.getString("grade")));
        		fields.put("points", null2str(rs.getString("points")));
        		setIdentification();
        	} else {
        		throw new Exception(
				"dbCustomizedGrade:GradeNotFound: Grade could not be found." +
				"(dbCustomizedGrade)");
			}
		} catch (Exception e) {
			throw e;
		}

    }
    /**
     * Insert-or-update: any exception from building or running the insert leads to update() of the
     * row with the current course and grade.
     */
    public void add() throws Exception {
      try {
        update.updateData(insertSQL(), values());
      } catch (Exception e) {
        update();
      }
    }

    public static Hashtable getEmptyFields() throws Exception {
      Hashtable fields = new Hashtable();
      fields.put("course","");
      fields.put("grade","") ;
      fields.put("points","");//String

      return fields;
    }

    public String getFieldNames() {
        return fieldnames;
    }


    public static Hashtable getFields(String course,
                                      String grade) throws Exception {
      return (new dbCustomizedGrade(course,grade)).getFields();
    }


    public String getTableName() {
        return this.tablename;
    }



    /**
     * A failed deletion is ignored so a pair with no prior row is still added; setIdentification
     * runs before add so update() has the key if the insert throws.
     */
    public void makeGrade(String acourse,
                          String agrade,
                          String apoints) throws Exception {
        try {
            this. removeGrade(acourse,agrade);
        } catch (Exception e) {}

        fields.put("course", acourse);
        fields.put("grade", agrade);
        fields.put("points", apoints);
        setIdentification();
        this.add();
    }

    public void removeGrade(String acourse,String agrade) throws Exception {
        String queryDeleteString = deleteSQL("course=?" +
                                             " AND grade=?");

        update.updateData(queryDeleteString, acourse, agrade);
    }

    /**
     * Points are bound as a number, so "92.5" becomes 92.5; a non-numeric string makes
     * Double.valueOf throw NumberFormatException.
     */
    public Object[] values() {
        return new Object[] {getS("course"), getS("grade"), Double.valueOf(getS("points"))};
    }

    public void setIdentification() {
        course =  (String) fields.get("course");
	    grade = (String) fields.get("grade");

    }

    public void update() throws Exception {
        String queryUpdateString = updateSQL();
        // The key comes from the current course and grade members, so the row updated is the one
        // holding those values.
        update.updateData(queryUpdateString, setValues(course, grade));
    }

    public String updateSQL() {
        String search = "course=? AND grade=?";

        return this.updateSQL(search);

    }


  }
