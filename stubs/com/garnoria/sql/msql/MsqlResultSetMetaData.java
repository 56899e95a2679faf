// Stand-in for a part of the mSQL JDBC driver that can't be had: the description of the
// columns of results (java.sql.Types of each, in the catalog), handed on to the JDK's
// RowSetMetaDataImpl. Without types it describes no columns.
package com.garnoria.sql.msql;

import java.sql.SQLException;
import java.util.List;
import javax.sql.rowset.RowSetMetaDataImpl;

public class MsqlResultSetMetaData extends RowSetMetaDataImpl {
    MsqlResultSetMetaData(String catalog, List<Integer> types) throws SQLException {
        if( types.isEmpty() ) { return; }
        setColumnCount(types.size());
        for( int i = 1; i <= types.size(); i++ ) {
            setCatalogName(i, catalog);
            setColumnType(i, types.get(i - 1));
        }
    }
}
