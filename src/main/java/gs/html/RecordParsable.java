/*
 * Contract for filling the given table from one record and reporting whether a record existed.
 */
package gs.html;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

public interface RecordParsable {

	public boolean handleRecord(Hashtable list) throws IOException, SQLException;
}
