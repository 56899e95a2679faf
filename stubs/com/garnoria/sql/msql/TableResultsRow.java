// Stand-in for a part of the mSQL JDBC driver that can't be had: a row of a table list in
// the columns TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS. mSQL has no schemas,
// views or remarks: the server's line holds the table name alone.
package com.garnoria.sql.msql;

public class TableResultsRow {
    String[] columns;

    TableResultsRow(String catalog, RowTokenizer rt) throws MsqlException {
        columns = new String[] { catalog, null, rt.nextToken(), "TABLE", null };
    }
}
