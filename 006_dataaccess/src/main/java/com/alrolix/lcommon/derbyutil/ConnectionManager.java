package com.alrolix.lcommon.derbyutil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Holds one connection to a read-only Derby database packed in a jar archive. The Derby log and
 * the directory for temporary tables are set before the database is opened.
 */
public class ConnectionManager {

    private static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    /** SQLState of a database shut down as asked. */
    private static final String DATABASE_SHUT_DOWN = "08006";

    private final File myLogFile;

    private final File myTempDirectory;

    private final boolean myDebug;

    private Connection myConnection;

    private String myURL;

    public ConnectionManager(File derbyLogFile, File tempDirectory, boolean debug) {
        myLogFile = derbyLogFile;
        myTempDirectory = tempDirectory;
        myDebug = debug;
    }

    /**
     * @return The open connection, or null when none has been opened.
     */
    public Connection getConnection() {
        return myConnection;
    }

    /**
     * Opens the database of that name inside the archive, read only, and keeps the connection.
     */
    public Connection openConnection(File archive, String databaseName) throws ClassNotFoundException, SQLException {
        System.setProperty("derby.stream.error.file", myLogFile.getAbsolutePath());
        myTempDirectory.mkdirs();
        System.setProperty("derby.storage.tempDirectory", myTempDirectory.getAbsolutePath());
        if (myDebug)
            System.setProperty("derby.language.logStatementText", "true");
        Class.forName(DRIVER);
        myURL = "jdbc:derby:jar:(" + archive.getAbsolutePath() + ")" + databaseName;
        myConnection = DriverManager.getConnection(myURL);
        return myConnection;
    }

    /**
     * Closes the connection and shuts its database down; Derby itself keeps running for other
     * databases.
     */
    public void closeConnection() throws SQLException {
        if (myConnection == null)
            return;
        myConnection.close();
        myConnection = null;
        try {
            DriverManager.getConnection(myURL + ";shutdown=true");
        } catch (SQLException e) {
            if (!DATABASE_SHUT_DOWN.equals(e.getSQLState()))
                throw e;
        }
    }
}
