// Stand-in for a part of the mSQL JDBC driver that can't be had: the driver's SQL exception.
package com.garnoria.sql.msql;

import java.sql.SQLException;

public class MsqlException extends SQLException {
    public MsqlException(String reason) {
        super(reason);
    }
}
