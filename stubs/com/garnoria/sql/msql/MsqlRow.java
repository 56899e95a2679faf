// Stand-in for a part of the mSQL JDBC driver that can't be had: a row of results, its
// values kept as bytes in the connection's encoding.
package com.garnoria.sql.msql;

import java.io.UnsupportedEncodingException;

public class MsqlRow {
    private byte[][] data;
    private String encoding;

    MsqlRow(TableResultsRow row, String encoding) throws MsqlException {
        this.encoding = encoding;
        data = new byte[row.columns.length][];
        try {
            for( int i = 0; i < data.length; i++ ) {
                data[i] = (row.columns[i] == null) ? null : row.columns[i].getBytes(encoding);
            }
        }
        catch( UnsupportedEncodingException e ) {
            throw new MsqlException("Unsupported encoding: " + encoding);
        }
    }

    public String getString(int column) throws MsqlException {
        try {
            return (data[column - 1] == null) ? null : new String(data[column - 1], encoding);
        }
        catch( UnsupportedEncodingException e ) {
            throw new MsqlException("Unsupported encoding: " + encoding);
        }
    }
}
