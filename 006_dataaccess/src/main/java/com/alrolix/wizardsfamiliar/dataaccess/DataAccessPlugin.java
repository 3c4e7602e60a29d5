package com.alrolix.wizardsfamiliar.dataaccess;

import com.alrolix.lcommon.derbyutil.ConnectionManager;
import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.internal.CardImageProviderExtensionManager;
import com.alrolix.wizardsfamiliar.dataaccess.internal.ErrorFactory;
import com.alrolix.wizardsfamiliar.dataaccess.internal.ObjectFactory;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Main plugin and activator for data access. 
 */
public class DataAccessPlugin extends Plugin {

    /**
     * My instance.
     */
    private static DataAccessPlugin thePlugin;
    
    /**
     * The main connection to the database.
     */
    private ConnectionManager myConnectionWrapper;
    
    /**
     * The object factory that we're going to use for this data access layer.
     */
    private ObjectFactory myObjectFactory = null;
    
    /**
     * The card image provider to retrieve card images.
     */
    private CardImageProviderExtensionManager myCardImageProvider;
    
    /**
     * Additional connections to the database associated with identifiers.
     */
    private HashMap<String, ConnectionManager> myAdditionalConnections;

    /**
     * The relative path under the plugin state folder where
     * temporary database storage files live.
     */
    private static final String TEMPTABLES_DIR = "temptables";
    
    /**
     * The main database filename
     */
    private static final String CARDS_DATABASE_NAME = "MtGCards";
    
    /**
     * The filename for the Derby log file.
     */
    private static final String DATABASE_LOG_FILENAME = "db.log";
    
    /**
     * The path within the database plugin to find our database
     */
    private static final String DATABASE_JAR_PATH = "/Cards.jar";
    
    /**
     * The database plugin.
     */
    private static final String DATABASE_PLUGIN_ID
        = "com.alrolix.wizardsfamiliar.database";

    
    /**
     * The constructor, called before {@link #start(BundleContext)}
     * is called.
     */
    public DataAccessPlugin() {
        // The singleton is set in the constructor rather than in start(). That way getID() and
        // getInstance() already work during start(), and so does DebugOptions, whose static fields
        // call getID().
        thePlugin = this;
    }
    
    /**
     * @return the ID for this plugin.
     */
    public static String getID() {
        // Throws NullPointerException before the constructor has run or after stop() has cleared
        // the instance.
        return thePlugin.getBundle().getSymbolicName();
    }

    @Override
    public void start(BundleContext context) throws Exception {
        // The main connection wrapper exists only after start(). Calling getConnection() before
        // start() fails with a NullPointerException.
        super.start(context);
        myConnectionWrapper = createConnectionWrapperForDB();
        myAdditionalConnections = new HashMap<String, ConnectionManager>();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // The instance is cleared only after the connection is closed, so getID() stays usable
        // while the connection closes.
        super.stop(context);
        
        //tell the connection wrapper to shut down the connection
        myConnectionWrapper.closeConnection();
        
        //clear the plugin
        thePlugin = null;
        
        //close additional connections; the database they share was shut down above.
        for (ConnectionManager additionalConnectionWrapper : myAdditionalConnections.values()) {
            Connection additionalConnection = additionalConnectionWrapper.getConnection();
            if (additionalConnection != null)
                additionalConnection.close();
        }
    }
    
    /**
     * Pre-loads certain commonly used objects from the database for
     * improved performance.
     */
    public void preloadCommonInfo() {
        getInternalObjectFactory().preloadObjects();
    }

    /**
     * Returns my Derby connection.
     * 
     * @return My Derby connection.
     * @throws CoreException Thrown if the connection cannot be made.
     */
    public Connection getConnection() throws CoreException {
        Connection connection = myConnectionWrapper.getConnection();
        
        // A null connection means the wrapper has not opened one yet. The connection is opened on
        // first use and reused by later calls.
        if (null == connection) {
            //we don't have a connection, so create one first

            File databaseFile = null;

            try {
                //Convert the path to the local file system 
                URL fileURL = FileLocator.resolve(getDatabaseURL());
                // FileLocator.resolve turns the bundle entry URL into a file-system URL, and
                // getFile() takes its path. Any failure here, including a missing database bundle
                // or entry, is reported as ERROR_UNABLE_TO_FIND_DATABASE.
                databaseFile = new File(fileURL.getFile());
            }
            catch (Exception e) {
                //and bundle an error message. 
                IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(),
                        e, 
                        DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_DATABASE);
                throw new CoreException(status);
            }
            
            try {
                // ClassNotFoundException is reported as ERROR_UNABLE_TO_START_DATABASE, and
                // SQLException as ERROR_UNABLE_TO_CONNECT_TO_DATABASE.
                connection = myConnectionWrapper.openConnection(databaseFile, CARDS_DATABASE_NAME);        
            }
            catch (ClassNotFoundException e) {
                //and bundle an error message. 
                IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(),
                        e, 
                        DataAccessErrorCodes.ERROR_UNABLE_TO_START_DATABASE);
                throw new CoreException(status);
            }
            catch (SQLException e) {
                //and bundle an error message. 
                IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(),
                        e, 
                        DataAccessErrorCodes.ERROR_UNABLE_TO_CONNECT_TO_DATABASE);
                throw new CoreException(status);
            }
        }
        
        //we have a connection. 
        return connection;
    }
    
    /**
     * Returns an additional Derby connection. Each additional connection must 
     * have a unique identifier.
     * 
     * @param identifier A reference to this connection, to allow for future re-use.
     * @return My Derby connection.
     * @throws CoreException Thrown if the connection cannot be made.
     */
    public Connection getAdditionalConnection(String identifier) throws CoreException {
        // HashMap would accept a null key, so null is rejected here explicitly.
        if (null == identifier){
            throw new IllegalArgumentException();
        }
        
        //first, see if we already have a connection. 
        ConnectionManager additionalConnectionWrapper = myAdditionalConnections.get(identifier);
        
        // The same identifier always maps to the same wrapper, so a repeated call returns that
        // wrapper's connection instead of opening another.
        if (null != additionalConnectionWrapper) {
            //we have a connection for this identifier already.
            return additionalConnectionWrapper.getConnection();
        }
        
        File databaseFile = null;
        try {
            //Convert the path to the local file system 
            URL fileURL = FileLocator.resolve(getDatabaseURL());
            databaseFile = new File(fileURL.getFile());
        }
        catch (Exception e) {
            //and bundle an error message. 
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(),
                    e, 
                    DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_DATABASE);
            throw new CoreException(status);
        }
        
        try {
            // Each identifier gets its own wrapper, built with the same log file, temp directory
            // and debug flag as the main connection.
            additionalConnectionWrapper = createConnectionWrapperForDB();
            Connection additionalConnection = additionalConnectionWrapper.openConnection(databaseFile, CARDS_DATABASE_NAME);
            myAdditionalConnections.put(identifier, additionalConnectionWrapper);
            return additionalConnection;
        }
        catch (ClassNotFoundException e) {
            //and bundle an error message. 
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(),
                    e, 
                    DataAccessErrorCodes.ERROR_UNABLE_TO_START_DATABASE);
            throw new CoreException(status);
        }
        catch (SQLException e) {
            //and bundle an error message. 
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(),
                    e, 
                    DataAccessErrorCodes.ERROR_UNABLE_TO_CONNECT_TO_DATABASE);
            throw new CoreException(status);
        }
    }
    
    /**
     * @return the singleton instance of this class.
     */
    public static DataAccessPlugin getInstance() {
        return thePlugin;
    }
    
    /**
     * @return the object factory for this data access layer.
     */
    public IObjectFactory getObjectFactory() {
        return getInternalObjectFactory();
    }
    
    /**
     * @return the card image provider for this plugin.
     * @throws CoreException Thrown if we cannot access the extension point
     *         for card image providers.
     */
    public ICardImageProvider getCardImageProvider() throws CoreException {
        // Created on first request. If the constructor throws CoreException, the field stays null
        // and the next call tries again.
        if (null == myCardImageProvider) {
            myCardImageProvider = new CardImageProviderExtensionManager();
        }
        return myCardImageProvider;
    }
    
    /**
     * @return the internal object factory, created on first use.
     */
    private ObjectFactory getInternalObjectFactory() {
        // Created on first use. getObjectFactory() and preloadCommonInfo() share this one
        // instance.
        if (null == myObjectFactory) {
            myObjectFactory = new ObjectFactory();
        }
        return myObjectFactory;
    }
    
    /**
     * @return a connection wrapper, with default parameters for our application. 
     */
    private ConnectionManager createConnectionWrapperForDB() {
        TraceUtil.trace(DebugOptions.DATAACCESS_STARTUP, "Setup Derby properties");
        
        //Get the file location to write the Derby log file. 
        File dbLogFile = getDBLogFile();
        File dbTempFileDir = getDBTempFileDir();
        
        boolean debug = false;
        // Derby debug output follows this plugin's trace setting.
        if (TraceUtil.isDebug(DataAccessPlugin.getID())) {
            debug = true;
        }
        
        //package it up in a wrapper class that we can give to ObjectFactory.
        return new ConnectionManager(dbLogFile, dbTempFileDir, debug);
    }
    
    /**
     * Retrieves the URL of the zipped-up database. 
     */
    private URL getDatabaseURL() {
        // Platform.getBundle returns null when the database bundle is not installed, which makes
        // this line throw NullPointerException. getEntry returns null when the jar path is absent
        // from that bundle.
        return Platform.getBundle(DATABASE_PLUGIN_ID).getEntry(DATABASE_JAR_PATH);
    }
    
    /**
     * @return the directory that temporary database files should be written to.
     */
    private File getDBTempFileDir() {
        //write them to the plugin state location folder.
        return getStateLocation().append("/" + TEMPTABLES_DIR).makeAbsolute().toFile();
    }
    
    /**
     * @return the Derby log file for our application.
     */
    private File getDBLogFile() {
        
        //place it next to the eclipse log file.
        return Platform.getLogFileLocation().removeLastSegments(1).append("db.log").makeAbsolute().toFile(); 
    }
}
