/*
 * Copies one result-set row per call into a Hashtable, storing each listed column under the key in
 * the same position of a parallel name list.
 */
package gs.html;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RecordParser implements RecordParsable {

	ResultSet rs;
	String fieldNames;
	String intoNames;

	public RecordParser(ResultSet rs, String names){
		this.rs = rs;
		fieldNames = names;
		// Without a separate key list, the column names are also used as the keys.
		intoNames = fieldNames;
	}

	public RecordParser(ResultSet rs, String names, String pre){
		this.rs = rs;
		fieldNames = names;
		intoNames = pre;
	}

	public boolean handleRecord(Hashtable list) throws IOException, SQLException{
		if(rs.next() == true){
			StringTokenizer st = new StringTokenizer(fieldNames," ,");
			StringTokenizer st2 = new StringTokenizer(intoNames," ,");
			String fieldName, intoName;

			while(st.hasMoreElements()){
                fieldName = st.nextToken();
                // The key list needs at least as many tokens as the column list, or nextToken
                // throws.
                intoName = st2.nextToken();
				list.put(intoName, rs.getString(fieldName));
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Return the maximum qid for the results that have been gotten. This moves the cursor.
	 */
	public int findMaxQN(ResultSet rs) throws SQLException{
		 // Scans the set passed in, not the field; since max starts at zero, an empty set or
		 // all-negative qids yield 0.
		 int qid, max=0;

		 while(rs.next()){
			qid = rs.getInt("qid");
			if(qid > max){
				max = qid;
			}
		 }

		 return max;
	}

}
