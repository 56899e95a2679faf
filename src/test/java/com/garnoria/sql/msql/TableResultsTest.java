/*
 * Checks the column layout of a table listing and how one row is filled from the connection's
 * database name.
 */
package com.garnoria.sql.msql;

import static org.junit.Assert.*;

import org.junit.Test;

public class TableResultsTest {
    @Test
    public void listsTables() throws Exception {
        MsqlConnection con = new MsqlConnection("gs", "8859_1");
        TableResults tables = new TableResults(con, 0);
        String[] columns = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS" };
        for( int i = 0; i < columns.length; i++ ) {
            // Columns are numbered from 1 in the order listed; an unknown name throws
            // MsqlException.
            assertEquals(i + 1, tables.findColumn(columns[i]));
        }
        assertThrows(MsqlException.class, () -> tables.findColumn("OWNER"));
        // A row holding the table name grades; the catalog comes from the connection's database gs
        // and the type is always TABLE.
        MsqlRow row = tables.readRow("6:grades".getBytes("8859_1"));
        assertEquals("gs", row.getString(1));
        assertEquals("grades", row.getString(3));
        assertEquals("TABLE", row.getString(4));
        tables.loadMetaData();
        // loadMetaData must leave the connection not held.
        assertFalse(con.held);
    }
}
