/*
 * Serves table listings as a five-column result set: column names map to fixed positions, and each
 * raw byte line is tokenized and wrapped, together with the connection's catalog, into a row.
 */
package com.garnoria.sql.msql;

import java.util.ArrayList;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class TableResults extends MsqlQueryData {
	private String	catalog = null;
	
    TableResults(MsqlConnection con, int txnMode) throws SQLException { 
    	super(con, 5, txnMode);
	    catalog = con.getCatalog();
    }

    /**
     * Matching is exact and case-sensitive, so any other name, such as "table_name", throws.
     */
    public int findColumn(String s) throws SQLException {
        if( s.equals("TABLE_CAT") ) { return 1; }
        else if( s.equals("TABLE_SCHEM") ) { return 2; }
        else if( s.equals("TABLE_NAME") ) { return 3; }
        else if( s.equals("TABLE_TYPE") ) { return 4; }
        else if( s.equals("REMARKS") ) { return 5; }
        throw new MsqlException("Illegal column name.");
    }

	@Override
    protected ResultSetMetaData loadMetaData() throws SQLException {
        ArrayList types = new ArrayList();
        MsqlResultSetMetaData md = null;

        // The metadata is built from the catalog and an empty type list, and then release is
        // called on the connection.
        md = new MsqlResultSetMetaData(catalog, types);
        getConnection().release();
        return md;
    }

	@Override
	protected MsqlRow readRow(byte[] line) throws SQLException {
		RowTokenizer rt = new RowTokenizer(line, getEncoding(), log.getLevel());
		TableResultsRow r = new TableResultsRow(catalog, rt);
		
		return new MsqlRow(r, getEncoding());
	}
}
