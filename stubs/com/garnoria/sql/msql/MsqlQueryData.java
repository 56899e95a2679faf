// Stand-in for a part of the mSQL JDBC driver that can't be had: the base of the driver's
// results, holding the connection from the query on. Its log is the JDK's logger.
package com.garnoria.sql.msql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.logging.Logger;

public abstract class MsqlQueryData {
    protected static final Logger log = Logger.getLogger("com.garnoria.sql.msql");
    private MsqlConnection connection;

    MsqlQueryData(MsqlConnection con, int columns, int txnMode) {
        connection = con;
        con.held = true;
    }

    protected MsqlConnection getConnection() {
        return connection;
    }

    protected String getEncoding() {
        return connection.getEncoding();
    }

    protected abstract ResultSetMetaData loadMetaData() throws SQLException;

    protected abstract MsqlRow readRow(byte[] line) throws SQLException;
}
