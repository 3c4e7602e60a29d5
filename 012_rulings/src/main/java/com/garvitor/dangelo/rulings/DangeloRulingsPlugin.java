/*
 * Manages the plugin lifecycle and owns the connection to the rulings database. start records the
 * singleton and builds a ConnectionManager that writes its log beside the platform log and keeps
 * temp tables under the plugin state location; stop closes the connection and clears the
 * singleton. getConnection returns whatever connection the manager holds. When that is null, it
 * finds the database jar inside a separate bundle, resolves it to a local file and opens it there.
 * Each failure becomes a CoreException built by ErrorFactory.
 */
package com.garvitor.dangelo.rulings;

import com.garvitor.dangelo.rulings.internal.ErrorFactory;
import com.alrolix.lcommon.derbyutil.ConnectionManager;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class DangeloRulingsPlugin extends Plugin {
	/**
	 * Set in start and cleared in stop. getID dereferences it, so calling getID outside that
	 * window throws a NullPointerException.
	 */
	private static DangeloRulingsPlugin thePlugin;
	private ConnectionManager myConnectionWrapper;
	private final static String TEMPTABLES_DIR = "temptables";
	private final static String RULING_DATABASE_NAME = "RulingsDB";
	private final static String DATABASE_LOG_FILENAME = "db.log";
	private static final String DATABASE_JAR_PATH = "/DARulings.jar";
	private static final String RULINGS_DATABASE_PLUGIN_ID = "com.garvitor.dangelo.rulings.database";

	public static String getID() {
		return thePlugin.getBundle().getSymbolicName();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		thePlugin = this;
		// Built after thePlugin is set. stop calls closeConnection on it without a null check, so
		// start must have completed first.
		myConnectionWrapper = createConnectionWrapperForDB();
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		myConnectionWrapper.closeConnection();
		thePlugin = null;
		super.stop(context);
	}

	public static DangeloRulingsPlugin getInstance() {
		return thePlugin;
	}

	public Connection getConnection() throws CoreException {
		Connection connection = myConnectionWrapper.getConnection();
		// A null connection means none is open yet, so the database location is resolved and a new
		// connection is opened.
		if (connection == null) {
			URL databaseURL = getDatabaseURL();
			File databaseFolder = null;
			try {
				// FileLocator.resolve turns the bundle entry URL into a local file URL. Any
				// exception here is reported as ERROR_UNABLE_TO_FIND_DATABASE.
				URL localizedURL = FileLocator.resolve(databaseURL);
				databaseFolder = new File(localizedURL.getFile());
			} catch (Exception e) {
				IStatus status = ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(),
																 e,
																 DangeloRulingsErrorCodes.ERROR_UNABLE_TO_FIND_DATABASE);
				throw new CoreException(status);
			}
			try {
				// Each exception type maps to its own code: ClassNotFoundException to
				// ERROR_UNABLE_TO_START_DATABASE, and SQLException to
				// ERROR_UNABLE_TO_CONNECT_TO_DATABASE.
				connection = myConnectionWrapper.openConnection(databaseFolder, RULING_DATABASE_NAME);
			} catch (ClassNotFoundException e) {
				IStatus status = ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(),
																 e,
																 DangeloRulingsErrorCodes.ERROR_UNABLE_TO_START_DATABASE);
				throw new CoreException(status);
			} catch (SQLException e) {
				IStatus status = ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(),
																 e,
																 DangeloRulingsErrorCodes.ERROR_UNABLE_TO_CONNECT_TO_DATABASE);
				throw new CoreException(status);
			}
		}
		return connection;
	}

	private ConnectionManager createConnectionWrapperForDB() {
		File logDirectory = getDBLogFile();
		File tempTablesDirectory = getDBTempFileDir();
		return new ConnectionManager(logDirectory, tempTablesDirectory, false);
	}

	/**
	 * Returns the /DARulings.jar entry of the RULINGS_DATABASE_PLUGIN_ID bundle. getConnection
	 * resolves this entry and passes its file to openConnection as the database folder.
	 */
	private URL getDatabaseURL() {
		Bundle rulingsBundle = Platform.getBundle(RULINGS_DATABASE_PLUGIN_ID);
		URL resourceURL = rulingsBundle.getEntry(DATABASE_JAR_PATH);
		return resourceURL;
	}

	/**
	 * Resolves to the plugin state location plus /temptables, as an absolute File.
	 */
	private File getDBTempFileDir() {
		return getStateLocation()
				.append('/' + TEMPTABLES_DIR).makeAbsolute().toFile();
	}

	/**
	 * Drops the file name from the platform log location and appends db.log, so the database log
	 * sits in the same directory as the platform log.
	 */
	private File getDBLogFile() {
		return Platform.getLogFileLocation()
				.removeLastSegments(1)
				.append(DATABASE_LOG_FILENAME)
				.makeAbsolute()
				.toFile();
	}
}
