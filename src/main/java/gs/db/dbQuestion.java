/*
 * Maps one row of the questions table, keyed by an integer qid, to the inherited fields map and
 * writes it back. A row is loaded by the qid constructor or built from three strings, and both end
 * with setIdentification so the qid field mirrors the map. add tries an insert and falls back to
 * update, which matches the row by that cached qid. Static helpers delete rows or return a blank
 * or loaded field map.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;

/**
 *
 * dbQuestion controls the questions table of the database.
 *
 */
public class dbQuestion extends database {
    public String qid;
	public static String tablename = "questions";
	public static String fieldnames = "qid,question,category";

	public dbQuestion () {}
	/**
	 * Throws when no row matches; qid must parse as an integer, or Integer.valueOf throws
	 * NumberFormatException before any query runs.
	 */
	public dbQuestion (String qid) throws Exception {
		String queryString = "SELECT * from "+getTableName()+" WHERE qid =?";
		try {
			ResultSet rs = query.queryData(queryString, Integer.valueOf(qid));
			if(rs.next()) {
				// Every value is kept as a string, so values() and update() convert qid back with
				// Integer.valueOf.
				fields.put("qid", Integer.toString(rs.getInt("qid")));
				fields.put("question", null2str(rs.getString("question")));
				fields.put("category", null2str(rs.getString("category")));
				setIdentification();
			} else {
				throw new Exception("dbQuestion:QuestionNotFound: Question could not be found.(dbQuestion)");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public dbQuestion (String qid,String question,String category) {
		fields.put("qid", qid);
		fields.put("question", question);
		fields.put("category", category);
		setIdentification();
	}

	public void add() throws Exception {
		try {
			update.updateData(insertSQL(), values());
		} catch (Exception e) {
			// insert failed, so update the existing row instead
			update();
		}
	}

	public static void delete (String qid) throws Exception {
		update.updateData(new dbQuestion().deleteSQL("qid=?"), Integer.valueOf(qid));
	}

	public static void deleteList (String qidList) throws Exception {
		update.updateData(new dbQuestion().deleteSQL(qidList));
	}

	public String deleteSQL() {
		return deleteSQL("qid=?");
	}

    /**
     * Keeps the largest qid seen across all returned rows, e.g. qids 3, 7, 5 give 7; an empty
     * table gives 0.
     */
    public int findMaxQN() throws Exception {
        int max = 0;
        ResultSet rs=records("qid","","");
        while(rs.next()) {
            int num=rs.getInt("qid");
            if(num>max) max=num;
        }
        return max;
    }

	public static Hashtable getEmptyFields() throws Exception {
		Hashtable emptyFields = new Hashtable();
		emptyFields.put("qid", "");
		emptyFields.put("question", "");
		emptyFields.put("category", "");
		return emptyFields;
	}

	public String getFieldNames() {
		return fieldnames;
	}

	public static Hashtable getFields(String qid) throws Exception {
		return new dbQuestion(qid).getFields();
	}

	public String getTableName() {
		return tablename;
	}

	public Object[] values() {
		// Order must follow fieldnames: qid, question, then category.
		return new Object[] {Integer.valueOf(getS("qid")), getS("question"), getS("category")};
	}

	public void setIdentification() {
		// Must be rerun whenever the map's qid changes, since update() matches rows on this copy.
		qid = (String)fields.get("qid");
	}
	public void update() throws Exception {
		// A null qid makes Integer.valueOf throw before any update is sent.
		update.updateData(updateSQL(), setValues(Integer.valueOf(qid)));
	}

	public String updateSQL() {
		return updateSQL("qid=?");
	}
}
