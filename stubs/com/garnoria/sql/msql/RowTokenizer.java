// Stand-in for a part of the mSQL JDBC driver that can't be had: splits a row line of the
// mSQL server into its fields, each sent as its length, a colon and its bytes ("6:grades"),
// a NULL as a negative length ("-2:"). At log level FINEST it logs each field.
package com.garnoria.sql.msql;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

public class RowTokenizer {
    private byte[] line;
    private String encoding;
    private Level level;
    private int position = 0;

    RowTokenizer(byte[] line, String encoding, Level level) {
        this.line = line;
        this.encoding = encoding;
        this.level = level;
    }

    String nextToken() throws MsqlException {
        int colon = position;
        while( line[colon] != ':' ) { colon++; }
        int length = Integer.parseInt(new String(line, position, colon - position));
        position = colon + 1;
        if( length < 0 ) { return null; }
        try {
            String token = new String(line, position, length, encoding);
            position += length;
            if( level != null && level.intValue() <= Level.FINEST.intValue() ) {
                MsqlQueryData.log.finest("field: " + token);
            }
            return token;
        }
        catch( UnsupportedEncodingException e ) {
            throw new MsqlException("Unsupported encoding: " + encoding);
        }
    }
}
