// Stand-in for a part of the mSQL JDBC driver that can't be had: a connection to one mSQL
// database (the catalog), held by a query until its results are read. It talks to no server.
package com.garnoria.sql.msql;

public class MsqlConnection {
    private String catalog;
    private String encoding;
    boolean held = false;

    public MsqlConnection(String catalog, String encoding) {
        this.catalog = catalog;
        this.encoding = encoding;
    }

    public String getCatalog() {
        return catalog;
    }

    String getEncoding() {
        return encoding;
    }

    public void release() {
        held = false;
    }
}
