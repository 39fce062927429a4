package cdata.jdbc.sapconcur;

import CylaLio.ConnectionImpl;
import CylaLio.ConnectionSettings;

import java.sql.Connection;

/** The connection SapConcurDriver.connect returns. */
public class SAPConcurConnection extends ConnectionImpl implements Connection {

    public SAPConcurConnection(ConnectionSettings settings) {
        super(settings);
    }

    // ---- SQL: statements ----

    @Override
    public java.sql.Statement createStatement() throws java.sql.SQLException {
        checkOpen();
        return new CylaLio.StatementImpl(this);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql) throws java.sql.SQLException {
        checkOpen();
        return new CylaLio.PreparedStatementImpl(this, sql);
    }

    /** The tables are in no catalog (DatabaseMetaData lists them with TABLE_CAT null). */
    @Override
    public String getCatalog() throws java.sql.SQLException {
        checkOpen();
        return null;
    }

    /** The one schema that holds the tables and views. */
    @Override
    public String getSchema() throws java.sql.SQLException {
        checkOpen();
        return CylaLio.MetadataLists.SCHEMA;
    }

    private void checkOpen() throws java.sql.SQLException {
        if (isClosed()) {
            throw new java.sql.SQLException("The connection is closed.");
        }
    }

    /** Closing for good also closes the connection's local store and cache database. */
    @Override
    protected void dispose() throws java.sql.SQLException {
        super.dispose();
        try {
            getSettings().closeStores();
        } catch (Exception e) {
            throw new java.sql.SQLException(e.getMessage(), e);
        }
    }
}
