package cdata.jdbc.sapconcur;

import CylaLio.ConnectionImpl;
import CylaLio.ConnectionSettings;

import java.sql.Connection;

/** The connection SapConcurDriver.connect returns. */
public class SAPConcurConnection extends ConnectionImpl implements Connection {

    public SAPConcurConnection(ConnectionSettings settings) {
        super(settings);
    }
}
