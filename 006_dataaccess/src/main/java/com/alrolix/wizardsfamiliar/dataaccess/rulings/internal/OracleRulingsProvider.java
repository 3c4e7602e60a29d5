/*
 * Rulings provider that reads a card's rulings from the plug-in's database connection and exposes
 * them under one category. getRulingsFor prepares the shared read query and binds the card id. It
 * runs the query through performExecute for optional SQL tracing and timing, and turns each row
 * into a ruling via createRulingFromRow. It then closes the statement through closeStatement
 * whether the read succeeded or not. Built rulings are cached by database id in an instance map
 * that only grows, and SQL failures are wrapped into CoreException with plug-in error codes.
 */
package com.alrolix.wizardsfamiliar.dataaccess.rulings.internal;

import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessErrorCodes;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.DebugOptions;
import com.alrolix.wizardsfamiliar.dataaccess.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.internal.ErrorFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.CardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.sql.ReadSQL;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class OracleRulingsProvider
extends CardRulingsProvider
implements ICardRulingsProvider {

    /**
     * Identifier returned by getID and reported by each OracleCardRuling as its provider.
     */
    public static final String theID = 
        "com.alrolix.wizardsfamiliar.dataaccess.oracleRulingsProvider";
    /**
     * Resolved once when the class loads, from the message bundle, so it stays fixed for the
     * session.
     */
    public static final String ORACLE_CATEGORY = 
            Messages.getString("OracleRulingsProvider.Label.OracleRulings");
    
    /**
     * Tracks oracle rulings by id. 
     */
    HashMap<Integer, OracleCardRuling> myRulingsByID = 
            new HashMap<Integer, OracleCardRuling>();

    /**
     * Creates a new instance.
     */
    public OracleRulingsProvider() {
        super();
    }

    @Override
    public String getName() {
        return Messages.getString("OracleRulingsProvider.Name.Provider");
    }

    @Override
    public String getID() {
        return theID;
    }
    
    @Override
    public String[] getCategories() {
        // Builds a new one-element array on each call, so callers cannot alter the provider's
        // category.
        String[] result = { ORACLE_CATEGORY };
        return result;
    }

    @Override
    public ICardRuling[] getRulingsFor(
            ICard card_) 
    throws CoreException {
        
        // A null card yields an empty array rather than null, without touching the database.
        if(card_ == null) {
            return new ICardRuling[0];
        }
        
        Vector<ICardRuling> result = new Vector<ICardRuling>();
        String sql = ReadSQL.retrieveCardRulings;
        PreparedStatement statement = null;
        ResultSet rulings = null;
        
        try {
            statement = DataAccessPlugin.getInstance().getConnection()
                    .prepareStatement(ReadSQL.retrieveCardRulings);
            // Parameter 1 of the query is the card's id; createRulingFromRow reads result columns
            // 1 to 3 as id, date and text.
            statement.setInt(1, card_.getID());
            // The statement is run with execute(), so its rows are fetched with getResultSet; a
            // null result set yields no rulings.
            performExecute(statement, sql);
            rulings = statement.getResultSet();
            ICardRuling ruling = null;
            
            while(rulings != null && rulings.next()) {
                ruling = createRulingFromRow(
                        rulings, 
                        card_);
                
                if(ruling == null) {
                    continue;
                }
                
                result.add(ruling);
            }
            
        } catch (SQLException sqle_) {
            // card_ is non-null at this point, so its name can be attached to the error status.
            IStatus error = ErrorFactory.createStatusObject(
                    DataAccessPlugin.getID(), 
                    sqle_, 
                    DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_RULINGS_INFO, 
                    card_.getName());
            throw new CoreException(error);
        } finally {

            // Runs on success and on failure; whether a close failure throws depends on whether
            // any rulings were read, as handled in closeStatement.
            closeStatement(statement, 
                    result.size() > 0, 
                    DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_RULINGS);
        }
        
        return result.toArray(new ICardRuling[result.size()]);
    }

    /**
     * Builds a ruling from the current row (id, date, text), reusing a 
     * previously built ruling with the same id.
     */
    private ICardRuling createRulingFromRow(
            ResultSet rulings_,
            ICard card_) 
    throws SQLException {
        
        OracleCardRuling ruling = null;
        // Cache lookup by ruling id: a hit returns the stored object unchanged, including the card
        // it was first built with.
        int id = rulings_.getInt(1);
        ruling = myRulingsByID.get(id);
        
        if(ruling != null) {
            return ruling;
        }
        
        Date date = rulings_.getDate(2);
        // Converts the SQL date to a plain java.util.Date with the same millisecond value.
        java.util.Date createdDate = new java.util.Date(date.getTime());
        
        String text = rulings_.getString(3);
        ruling = new OracleCardRuling(
                id,
                createdDate, 
                text, 
                card_);
        
        // Because of this cache, repeated queries return the same instances for the same ids.
        myRulingsByID.put(id, ruling);
        return ruling;
    }
    
    /**
     * Synchronized on this provider, so concurrent queries through one instance execute one at a
     * time; the SQL and the timing are only logged while the DATAACCESS_QUERY_SQL trace option is
     * on.
     */
    private synchronized void performExecute(
            PreparedStatement statement_,
            String sql_) 
    throws SQLException {

        if(TraceUtil.isOptionEnabled(DebugOptions.DATAACCESS_QUERY_SQL)) {
            DataAccessPlugin.getInstance().getLog().log(new Status(
                    IStatus.OK, 
                    DataAccessPlugin.getID(), 
                    IStatus.INFO, 
                    sql_, 
                    null));
        }
        
        // Wall-clock milliseconds around execute(); for example, a start of 1000 and an end of
        // 1250 logs 250.
        long startTime = System.currentTimeMillis();
        
        statement_.execute();
        
        long millisToExecute = System.currentTimeMillis() - startTime;
        
        if(TraceUtil.isOptionEnabled(DebugOptions.DATAACCESS_QUERY_SQL)) {
            String executionTimeMessage = Messages.getFormattedString("DataAccessPlugin.ExecutionTime", millisToExecute);
            DataAccessPlugin.getInstance().getLog().log(new Status(
                    IStatus.OK, 
                    DataAccessPlugin.getID(), 
                    IStatus.INFO, 
                    executionTimeMessage, 
                    null));
        }
    }
    
    /**
     * Handles a failure to close the statement: when nothing was read (contentsOk_ false), the
     * failure becomes a CoreException built from status_ and args_. Otherwise it is only logged as
     * a warning, so rulings already read are still returned.
     */
    private void closeStatement(
            Statement statement_,
            boolean contentsOk_,
            DataAccessErrorCodes status_,
            Object...args_) 
    throws CoreException {
        
        // A null statement means preparation never succeeded, so there is nothing to close.
        if(statement_ != null ) {
            try {
                statement_.close();
            } catch (SQLException sqle_) {
                
                if(!contentsOk_) {
                    IStatus error = ErrorFactory.createStatusObject(
                            DataAccessPlugin.getID(), 
                            sqle_, 
                            status_,
                            args_);
                    throw new CoreException(error);
                } 
                
                DataAccessPlugin.getInstance().getLog().log(
                        ErrorFactory.createStatusObject(
                                DataAccessPlugin.getID(), 
                                sqle_, 
                                DataAccessErrorCodes.WARNING_UNABLE_TO_CLOSE_STATEMENT));
            }
        }
        
    }
}
