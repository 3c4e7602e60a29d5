/*
 * Turns rows from the card database into cached domain objects (editions, cards, card versions,
 * tournament types, basic types, mechanics and creature abilities), and builds card-search SQL
 * from a set specification. Each object built from a row is first looked up in an ID- or
 * name-keyed HashMap field, so repeated queries return the same instances. Most public lookups are
 * synchronized on this object. Their SQL runs through performExecute, and closeStatement then
 * releases the Statement, treating a close failure as an error only when nothing was retrieved.
 * preloadObjects fills the common caches in a background job on its own connection while holding
 * the same lock. retrieveCards joins separate select, from, where and order-by builders into one
 * query, and suggestCardsForName combines a spell checker over all card names with looser and
 * looser LIKE queries.
 */
package com.alrolix.wizardsfamiliar.dataaccess.internal;

import com.alrolix.lcommon.derbyutil.SQLHelper;
import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessErrorCodes;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.DebugOptions;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.internal.CardRulingsProviderExtensionManager;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard.Colour;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion.Rarity;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersionList;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition.Type;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.BasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.Card;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.CardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.CardVersions;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.Edition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.Mechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.SetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal.TournamentType;
import com.alrolix.wizardsfamiliar.dataaccess.sql.ReadSQL;
import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellChecker;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;

/**
 * This class abstracts all the SQL access out of the rest of the plug-in.
 */
public class ObjectFactory implements IObjectFactory {
    /**
     * Cap used by addSuggesionsForCardsLike for each LIKE query. addUniqueSuggestions stops only
     * once its count of newly added cards exceeds this value, so one query can contribute up to
     * eleven cards.
     */
    private final static int SUGGESTION_MAX_PERMATCH_SIZE = 10;

    /**
     * Edition type names, compared case-insensitively by mapTypeNameToType against the edition
     * type column; any other value maps to a null Type.
     */
    private final static String TYPE_NAME_EXPERT = "Expert";
    private final static String TYPE_NAME_ADVANCED = "Advanced";
    private final static String TYPE_NAME_STARTER = "Starter";
    /**
     * createSubTypesFromSQL splits each sub-type row on this single space, so a row such as "Elf
     * Warrior" yields the two entries Elf and Warrior.
     */
    private final static String SUBTYPE_SPLIT_CHAR = " ";
    /**
     * Colour values as stored in the card colour column. mapColourNameToColour reads them
     * case-insensitively, and the multi-coloured value is also written into the colour conditions
     * of card searches.
     */
    private final static String SQL_COLOUR_NAME_MULTI = "Gold";
    private final static String SQL_COLOUR_NAME_WHITE = "White";
    private final static String SQL_COLOUR_NAME_RED = "Red";
    private final static String SQL_COLOUR_NAME_GREEN = "Green";
    private final static String SQL_COLOUR_NAME_BLUE = "Blue";
    private final static String SQL_COLOUR_NAME_BLACK = "Black";
    
    /**
     * Edition caches, filled only by createEditionFromRow, which stores the same instance under
     * its name and under its ID. getEditionByName and getEditionByID consult them before querying.
     */
    private HashMap<String, IEdition> myEditionsByName = new HashMap<String, IEdition>();
    private HashMap<Integer, IEdition> myEditionsByID = new HashMap<Integer, IEdition>();
    /**
     * Result of the first getAllAvailableEditions call, null until then. Preloading fills the two
     * edition maps but not this list.
     */
    private Vector<IEdition> myAllEditionsListCache = null;
    
    /**
     * Card caches filled by createCardFromRow. The name key is the name read from the database, so
     * a lookup whose casing differs from it misses this map.
     */
    private HashMap<String, ICard> myCardsByName = new HashMap<String, ICard>();
    private HashMap<Integer, ICard> myCardsByID = new HashMap<Integer, ICard>();
    
    /**
     * Version lists keyed by card ID, filled by createVersionsObject even when a card has no
     * versions.
     */
    private HashMap<Integer, ICardVersionList> myVersionsByCardID = new HashMap<Integer, ICardVersionList>();

    /**
     * Tournament types keyed by ID. There is no name map, so getTournamentByName always queries
     * and then reuses the instance held here.
     */
    private HashMap<Integer, ITournamentType> myTournamentTypesByID = new HashMap<Integer, ITournamentType>();
    
    /**
     * Lazily loaded lookup tables. An empty map is taken to mean not loaded yet, so the load query
     * runs again whenever an earlier load returned no rows.
     */
    private HashMap<String, IBasicType> myBasicTypesByName = new HashMap<String, IBasicType>();
    private HashMap<String, IMechanic> myMechanicsByName = new HashMap<String, IMechanic>();
    private HashMap<String, IMechanic> myCreatureAbilitiesByName = new HashMap<String, IMechanic>();
    
    /**
     * Card count cached by cardsInDatabase; -1 means it has not been read yet.
     */
    private int myCardCount = -1;
    
    /**
     * Spell checker over every card name, built once by getCardChecker and then reused.
     */
    private SpellChecker myCardNameChecker;
    
    /**
     * Created on first use by getCardRulingsProvider.
     */
    private CardRulingsProviderExtensionManager myCardRulingsProvider;
    
    /**
     * All caches start empty; nothing touches the database until a lookup or preloadObjects runs.
     */
    public ObjectFactory() {
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#preloadObjects()
     */
    public void preloadObjects() {
        // Preloading runs as an Eclipse job so the caller returns at once. The work inside makes
        // the first edition, basic type, basic land and suggestion lookups quick later on.
        Job job = new Job("Pre-load common objects") { //$NON-NLS-1$
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Stays OK unless a CoreException or a failed close replaces it with the logged
                // warning status, which then becomes the job's result.
                IStatus result = Status.OK_STATUS;
                Connection connection = null;
                
                try {
                    TraceUtil.trace(DebugOptions.DATAACCESS_STARTUP, "Pre-loading common tables from database"); //$NON-NLS-1$
                    long tablesStartTime = System.currentTimeMillis();
                    // Uses a separate named connection rather than the shared one from
                    // getConnection; the finally block below closes it.
                    connection = DataAccessPlugin.getInstance().getAdditionalConnection("Preload"); //$NON-NLS-1$
                    // Holding this object's lock makes the synchronized public lookups, and
                    // performExecute, wait until all the caches below are filled, so other threads
                    // see no half-built maps. The lock is re-entrant, so the synchronized helpers
                    // called inside still run.
                    synchronized (ObjectFactory.this) {
                    
                    // The returned edition list is discarded; the call is made only to fill
                    // myEditionsByID and myEditionsByName.
                    createEditionsFromSQL(connection, "select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\nfrom edition as e\norder by e.release_date desc"); //$NON-NLS-1$
                    // The returned list is likewise discarded; this call fills
                    // myTournamentTypesByID.
                    createTournamentTypeFromSQL(connection, "select tournament_id, name, min_deck_size, sideboard_size, max_card_copies \nfrom tournament"); //$NON-NLS-1$
                    
                    // Fills myBasicTypesByName through createBasicTypeFromRow before the sub-type
                    // loop walks that map.
                    String sql = ReadSQL.retrieveAllBasicTypes;
                    createBasicTypesFromSQL(connection, sql);
                    
                    Iterator<IBasicType> iter = myBasicTypesByName.values().iterator();
                    while (iter.hasNext()) {
                        IBasicType type = iter.next();
                        
                        // Only the concrete BasicType can take preloaded sub-types; other
                        // IBasicType implementations are skipped.
                        if (type instanceof BasicType) {
                            BasicType bt = (BasicType)type;
                            //preload the sub-types for each type
                            AbstractList<String> subTypes = performGetAvailableSubTypes(connection, bt);
                            // The list already ends with ISetSpecification.NO_SUB_TYPE when any
                            // sub-types were found, so the array handed to loadSubTypes carries
                            // that entry too.
                            String[] subTypesArray = subTypes.toArray(new String[subTypes.size()]);
                            bt.loadSubTypes(subTypesArray);
                        }
                    }

                    long tablesEndTime = System.currentTimeMillis();
                    TraceUtil.trace(DebugOptions.DATAACCESS_STARTUP, "Pre- Table load time: " + (tablesEndTime - tablesStartTime)); //$NON-NLS-1$
                    
                    //preload some of the more common cards
                    long cardsStartTime = System.currentTimeMillis();
                    // The five basic lands are loaded together with their versions, because
                    // loadCardByName also fetches and attaches the version list.
                    loadCardByName(connection, "Forest"); //$NON-NLS-1$
                    loadCardByName(connection, "Plains"); //$NON-NLS-1$
                    loadCardByName(connection, "Mountain"); //$NON-NLS-1$
                    loadCardByName(connection, "Island"); //$NON-NLS-1$
                    loadCardByName(connection, "Swamp"); //$NON-NLS-1$
                    long cardsEndTime = System.currentTimeMillis();
                    TraceUtil.trace(DebugOptions.DATAACCESS_STARTUP, "Pre- Card load time : " + (cardsEndTime - cardsStartTime)); //$NON-NLS-1$
                    
                    //preload the card name dictionary
                    long checkerStartTime = System.currentTimeMillis();
                    // Builds the card-name dictionary now; otherwise the first call to
                    // suggestCardsForName would run the full name query.
                    getCardChecker();
                    long checkerEndTime = System.currentTimeMillis();
                    TraceUtil.trace(DebugOptions.DATAACCESS_STARTUP, "Pre- Card name checker load time : " + (checkerEndTime - checkerStartTime)); //$NON-NLS-1$
                    
                    //run one suggestion query up front
                    Vector<ICard> suggestionList = new Vector<ICard>();
                    // One sample starts-with query. Its suggestion list is thrown away; only the
                    // card objects it caches remain.
                    String likePattern = MessageFormat.format(ReadSQL.likePatternStartsWith, "Hill"); //$NON-NLS-1$
                    addSuggesionsForCardsLike(suggestionList, connection, likePattern);
                    
                    TraceUtil.trace(DebugOptions.DATAACCESS_STARTUP, "Pre-loading Complette"); //$NON-NLS-1$
                    }
                } catch (CoreException exception) {
                    // Preloading is optional, so a failure is logged as a warning and returned as
                    // the job status instead of being rethrown.
                    IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.WARNING_PRELOADING_FAILED);
                    DataAccessPlugin.getInstance().getLog().log(status);
                    result = status;
                } finally {
                    // connection is null if getAdditionalConnection threw, and then there is
                    // nothing to close.
                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (SQLException exception) {
                            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.WARNING_PRELOADING_FAILED);
                            DataAccessPlugin.getInstance().getLog().log(status);
                            result = status;
                        }
                    }
                }
                
                return result;
            }
            
            // Fetches a card by exact name and, for a concrete Card, attaches its version list so
            // that later views need no further query. A card that is not found (null) fails the
            // instanceof test and is skipped.
            private void loadCardByName(Connection connection, String name)
            throws CoreException {
                ICard card = doGetCardByName(connection, name, false);
                if (card instanceof Card) {
                    Card c = (Card)card;
                    
                    ICardVersionList list = doGetCardVersions(connection, card);
                    c.loadVersions(list);
                }
            }
        };
        
        // A system job does not show in the progress views. BUILD priority lets the Eclipse job
        // manager run interactive, short and long jobs ahead of it.
        job.setSystem(true);
        job.setPriority(Job.BUILD);
        job.schedule();
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#createNewSetSpecification()
     */
    public ISetSpecification createNewSetSpecification() {
        // Each call builds a new SetSpecification; nothing here is cached.
        return new SetSpecification();
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#createNewSetSpecification(org.eclipse.ui.IMemento)
     */
    public ISetSpecification createNewSetSpecification(IMemento memento)
    throws CoreException {
        ISetSpecification result;
        
        // A null memento yields null rather than an empty specification, so callers restoring
        // saved state must check for null.
        if (memento == null) {
            result = null;
        } else {
            result = createNewSetSpecification();
            // The specification reads its own state from the memento; any CoreException it throws
            // passes on to the caller.
            result.loadFromMemento(memento);
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#createNewSetSpecification(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification)
     */
    public ISetSpecification createNewSetSpecification(ISetSpecification specification)
    throws CoreException {
        // Copying is left to the SetSpecification copy constructor.
        return new SetSpecification(specification);
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#cardsInDatabase()
     */
    public int cardsInDatabase()
    throws CoreException {
        //if we already know the count, just return it
        if (myCardCount != -1) {
            return myCardCount;
        }
        
        // Uses the shared plug-in connection. Only the Statement is closed here, never the
        // connection, which this class does not own.
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        String sql = ReadSQL.cardCount;
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            // Each query in this class goes through performExecute, so tracing and timing apply to
            // all of them; results are then read back from the statement.
            performExecute(statement, sql);
            resultSet = statement.getResultSet();
            
            // A query that returns no row leaves myCardCount at -1. That value is then returned
            // and also treated below as a failed read, so a close error is rethrown.
            if (resultSet != null && resultSet.next()) {
                myCardCount = resultSet.getInt(1);
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_CARD_COUNT);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in the information
            boolean successful = (myCardCount != -1);
            
            // When successful is true a close error is only logged; when false it becomes a
            // CoreException carrying ERROR_UNABLE_TO_RETRIEVE_CARD_COUNT. The later lookups use
            // the same pattern.
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_CARD_COUNT);
        }
        
        return myCardCount;
    }

    /**
     * @param name an edition name
     * @return a IEdition for that set
     * @throws CoreException
     */
    public synchronized IEdition getEditionByName(String name)
    throws CoreException {
        // Null or empty names return null without touching the database.
        if (name == null || name.length() == 0) {
            return null;
        }
        
        //check to see if we have already loaded this edition
        IEdition result = myEditionsByName.get(name);
        // A hit skips the query entirely. Editions enter this map only through
        // createEditionFromRow.
        if (result != null) {
            return result;
        }
        
        String nameSQL = SQLHelper.convertToSQLString(name);
        
        // The selected columns come in the order id, name, short name, symbol, type, release date.
        // createEditionFromRow reads them by position, so any select that feeds it must keep this
        // order.
        String sql = MessageFormat.format("select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\nfrom edition as e\nwhere e.name = {0}", nameSQL); //$NON-NLS-1$
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            performExecute(statement, sql);
            
            resultSet = statement.getResultSet();
            
            // Only the first row is used. With no row, result stays null and the finally block
            // treats the lookup as failed.
            if (resultSet != null && resultSet.next()) {
                result = createEditionFromRow(resultSet);
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_EDITION_INFO, name);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in the edition
            boolean successful = (result != null);
            
            // The not-found code differs from the access code in the catch: a close failure after
            // an empty result reports ERROR_UNABLE_TO_FIND_EDITION.
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_EDITION, name);
        }
        
        return result;
    }
    
    /**
     * @param id a set ID as retrieved from the database
     * @return the identified IEdition
     * @throws CoreException
     */
    private IEdition getEditionByID(int id)
    throws CoreException {
        //see if we already have this edition in memory
        IEdition result = myEditionsByID.get(id);
        if (result != null) {
            return result;
        }
        
        // Called for each row by createVersionFromRow, so the editions that card versions refer to
        // are fetched one at a time and then served from myEditionsByID. This method is not
        // synchronized, but its query still passes through the synchronized performExecute.
        String sql = MessageFormat.format("select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\nfrom edition as e\nwhere e.edition_id = {0}", Integer.valueOf(id)); //$NON-NLS-1$
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            performExecute(statement, sql);
            resultSet = statement.getResultSet();

            if (resultSet != null && resultSet.next()) {
                result = createEditionFromRow(resultSet);
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_EDITION_INFO, id);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in the edition
            boolean successful = (result != null);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_EDITION, id);
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getAllAvailableEditions()
     */
    public synchronized AbstractList<IEdition> getAllAvailableEditions()
    throws CoreException {
        // After the first call, every call returns this same Vector instance, shared by all
        // callers.
        if (myAllEditionsListCache != null) {
            return myAllEditionsListCache;
        }

        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        // Newest editions come first (release_date descending). createEditionsFromSQL reuses
        // Edition objects already cached, so the list holds the same instances as the name and ID
        // maps.
        String sql = "select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\nfrom edition as e\norder by e.release_date desc"; //$NON-NLS-1$
        
        myAllEditionsListCache = createEditionsFromSQL(connection, sql);
        
        return myAllEditionsListCache;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getTournamentByName(java.lang.String)
     */
    public synchronized ITournamentType getTournamentByName(String name)
    throws CoreException {
        // Null or empty names return null without a query.
        if (name == null || name.length() == 0) {
            return null;
        }
        
        ITournamentType result = null;
        String nameSQL = SQLHelper.convertToSQLString(name);
        // Each call queries by name; only the ITournamentType object is reused, through the ID map
        // in createTournamentTypeFromRow.
        String sql = MessageFormat.format("select tournament_id, name, min_deck_size, sideboard_size, max_card_copies \nfrom tournament as t where t.name = {0}", nameSQL); //$NON-NLS-1$
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            performExecute(statement, sql);
            resultSet = statement.getResultSet();
                
            if (resultSet != null && resultSet.next()) {
                result = createTournamentTypeFromRow(resultSet);
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_TOURNAMENT_TYPE_INFO, name);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in the tournament type
            boolean successful = (result != null);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_TOURNAMENT_TYPE, name);
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getAllAvailableTournamentTypes()
     */
    public synchronized AbstractList<ITournamentType> getAllAvailableTournamentTypes() throws CoreException {
        // Queries every time. The Vector is new on each call, but its elements are the cached
        // tournament-type instances.
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        String sql = "select tournament_id, name, min_deck_size, sideboard_size, max_card_copies \nfrom tournament"; //$NON-NLS-1$
        
        AbstractList<ITournamentType> result = createTournamentTypeFromSQL(connection, sql);
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#suggestCardsForName(java.lang.String, int)
     */
    public synchronized AbstractList<ICard> suggestCardsForName(String name, int maxMatches)
    throws CoreException {
        // Cards are gathered in priority order: an exact case-insensitive match, then
        // spell-checker suggestions, then several LIKE searches that stop once maxMatches is
        // reached. The size is checked only between steps, and each LIKE step can add up to eleven
        // new cards, so the list can end up longer than maxMatches.
        Vector<ICard> suggestionList = new Vector<ICard>();
        ICard exactCard = getCardByNameIgnoreCase(name);
        if (exactCard != null) {
            suggestionList.add(exactCard);
        }
        
        //get the list of words that seem relevent
        SpellChecker checker = getCardChecker();
        // The suggestion threshold comes from the spell-checking library's global Configuration,
        // under the key SPELL_THRESHOLD.
        int threshold = Configuration.getConfiguration().getInteger("SPELL_THRESHOLD"); //$NON-NLS-1$
        List<Word> words = checker.getSuggestions(name, threshold);
        Iterator<Word> iter = words.iterator();
        while (iter.hasNext()) {
            Word word = iter.next();
            // The dictionary holds whole card names (see getCardChecker), so each suggested word
            // is looked up as an exact card name; null means that name is not in the card table.
            ICard card = getCardByName(word.getWord());
            // Skips a card already suggested, including the exact match added above.
            if (card != null && !suggestionList.contains(card)) {
                suggestionList.add(card);
            }
        }

        // Splits on each single whitespace character, so "Grizly Bears" gives [Grizly, Bears],
        // while a double space would also produce an empty word between them.
        String[] nameWords = name.split("\\s"); //$NON-NLS-1$
        
        //if we haven't found enough cards, look for the first word
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        // nameWords always has at least one element for a non-null string, because split returns
        // the whole input when it finds no whitespace.
        if (suggestionList.size() < maxMatches && nameWords.length > 0) {
            String likePattern = MessageFormat.format(ReadSQL.likePatternStartsWith, nameWords[0]);
            addSuggesionsForCardsLike(suggestionList, connection, likePattern);
        }
        
        //if we haven't found enough cards, look for the last word
        if (suggestionList.size() < maxMatches && nameWords.length > 1) {
            // The ends-with step needs at least two words; with one word it would only repeat the
            // word just tried.
            String likePattern = MessageFormat.format(ReadSQL.likePatternEndsWith, nameWords[nameWords.length-1]);
            addSuggesionsForCardsLike(suggestionList, connection, likePattern);
        }
        
        //if we haven't found enough cards, just look for every word
        for (int i = 0; i < nameWords.length && suggestionList.size() < maxMatches; i++) {
            String nameWord = nameWords[i];
            // The contains pattern is built here, with % on both sides of the word. Example: for
            // "Grizly Bears" with maxMatches 5, the steps try %Grizly% and then %Bears%, but only
            // while fewer than five cards are held.
            String likePattern = MessageFormat.format("%{0}%", nameWord); //$NON-NLS-1$
            addSuggesionsForCardsLike(suggestionList, connection, likePattern);
        }
        
        //if we haven't found enough cards, look for only the first two characters of each word
        for (int i = 0; i < nameWords.length && suggestionList.size() < maxMatches; i++) {
            String nameWord = nameWords[i];
            // Words of two characters or fewer are skipped, because their two-character prefix is
            // the whole word, which the contains step has already tried.
            if (nameWord.length() > 2) {
                String likePattern = MessageFormat.format(ReadSQL.likePatternStartsWith, nameWord.substring(0, 2));
                addSuggesionsForCardsLike(suggestionList, connection, likePattern);
            }
        }
        
        //if we haven't found enough cards, look for only the first character of each word
        for (int i = 0; i < nameWords.length && suggestionList.size() < maxMatches; i++) {
            String nameWord = nameWords[i];
            // Single-character words are skipped for the same reason, having already been tried
            // whole.
            if (nameWord.length() > 1) {
                String likePattern = MessageFormat.format(ReadSQL.likePatternStartsWith, nameWord.substring(0, 1));
                addSuggesionsForCardsLike(suggestionList, connection, likePattern);
            }
        }
        
        return suggestionList;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getCardByName(java.lang.String)
     */
    public synchronized ICard getCardByName(String name)
    throws CoreException {
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        // Exact-case lookup on the shared connection. doGetCardByName checks the name cache before
        // it queries.
        return doGetCardByName(connection, name, false);
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getCardByNameIgnoreCase(java.lang.String)
     */
    public synchronized ICard getCardByNameIgnoreCase(String name)
    throws CoreException {
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        // Case-insensitive lookup. A name whose casing differs from the stored one misses the name
        // cache and runs the query, but still gets back the cached card instance from myCardsByID.
        return doGetCardByName(connection, name, true);
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getCardVersions(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard)
     */
    public synchronized ICardVersionList getCardVersions(ICard card)
    throws CoreException {
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        // Versions are cached by card ID, so repeated calls for the same card return the same list
        // object.
        return doGetCardVersions(connection, card);
    }

    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getRulingsFor(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard)
     */
    public AbstractList<ICardRuling> getRulingsFor(ICard card)
    throws CoreException {
        // Not synchronized: rulings come from the ruling-provider extensions, not from this
        // class's SQL caches.
        return doGetCardRulings(card);
    }

    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getRulingsProviders()
     */
    public AbstractList<ICardRulingsProvider> getRulingsProviders()
    throws CoreException {
        // Copies the provider array into a new Vector on each call.
        ICardRulingsProvider[] providers = getCardRulingsProvider().getRulingsProviders();
        Vector<ICardRulingsProvider> result = new Vector<ICardRulingsProvider>();
        
        for (int i = 0; i < providers.length; i++) {
            result.add(providers[i]);
        }
        
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#retrieveCards(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification)
     */
    public synchronized AbstractList<ICard> retrieveCards(ISetSpecification specification)
    throws CoreException {
        // The SQL text is rebuilt from the specification on every call. The result list is not
        // cached, although each card object in it is.
        String sql = createCardSearchSQL(specification);
        
        TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_SQL, sql);
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        // createCardsFromSQL builds each card through createCardFromRow, so rows for cards already
        // loaded give back the existing instances.
        Vector<ICard> list = createCardsFromSQL(connection, sql);
        
        TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_ROW_COUNT, "Rows retrieved: " + list.size()); //$NON-NLS-1$
        
        return list;
    }
    
    public synchronized Vector<ICard> getTournamentsBannedCards(TournamentType type)
    throws CoreException {
        // 'B' and 'R' are the values matched against banned_restricted.status for this
        // tournament's banned and restricted lists.
        return getTournamentCardList(type, 'B');
    }
    
    public synchronized Vector<ICard> getTournamentsRestrictedCards(TournamentType type)
    throws CoreException {
        return getTournamentCardList(type, 'R');
    }
    
    public synchronized Vector<IEdition> getTournamentsEditions(TournamentType type)
    throws CoreException {
        // The editions allowed in a tournament come from the tournament_edition join table. The
        // column order matches what createEditionFromRow reads.
        String sql = MessageFormat.format("select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\nfrom edition as e, tournament_edition as te\nwhere e.edition_id = te.edition_id and te.tournament_id = {0}", SQLHelper.convertToSQLInt(type.getID())); //$NON-NLS-1$
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        Vector<IEdition> list = createEditionsFromSQL(connection, sql);
        
        return list;
    }
    
    /**
     * Retrieves a list of cards with the filter of either banned or restricted.
     * @param type a non-null tournament type
     * @param status valid char for filtering in the SQL
     * @return a non-null but possibly empty Vector of ICards
     * @throws CoreException
     */
    private Vector<ICard> getTournamentCardList(TournamentType type, char status)
    throws CoreException {
        String statusString = SQLHelper.convertToSQLString(status);
        // Selects the same fourteen card columns, in the same order, as every other card query
        // here, because createCardFromRow reads them by position 1 to 14.
        String sql = MessageFormat.format("select c.card_id, c.name, c.colour, c.type, c.basic_type, c.sub_type, c.is_legend, c.casting_cost, c.converted_mana_cost, c.colours_in_casting_cost, c.power_toughness, c.power, c.toughness, c.rules_text\n  from card as c, banned_restricted as br\nwhere \n  c.card_id = br.card_id and br.tournament_id = {0} and br.status = {1}\n", SQLHelper.convertToSQLInt(type.getID()), statusString); //$NON-NLS-1$
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        Vector<ICard> list = createCardsFromSQL(connection, sql);
        
        return list;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getAllAvailableBasicTypes()
     */
    public synchronized AbstractList<IBasicType> getAllAvailableBasicTypes()
    throws CoreException {
        // An empty map triggers loadBasicTypes; preloadObjects may already have filled it.
        if (myBasicTypesByName.isEmpty()) {
            loadBasicTypes();
        }
        
        // A new Vector copy on each call; its order follows HashMap iteration and is unspecified.
        AbstractList<IBasicType> result = new Vector<IBasicType>(myBasicTypesByName.values());
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getBasicTypeByName(java.lang.String)
     */
    public synchronized IBasicType getBasicTypeByName(String name)
    throws CoreException {
        if (name == null || name.length() == 0) {
            return null;
        }
        
        // The map is filled on first need. A name that is still absent after loading gives null;
        // keys are matched exactly, with case.
        if (myBasicTypesByName.isEmpty()) {
            loadBasicTypes();
        }
        
        //now get it again
        IBasicType result = myBasicTypesByName.get(name);
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getAvailableSubTypes(com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType)
     */
    public String[] getAvailableSubTypes(IBasicType basicType)
    throws CoreException {
        // A null type yields null rather than an empty array.
        if (basicType == null) {
            return null;
        }
        
        // Always queries. The sub-types preloaded into BasicType objects are not consulted here.
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        AbstractList<String> list = performGetAvailableSubTypes(connection, basicType);
        // Copies the list into an array of the same size; the last element is NO_SUB_TYPE whenever
        // any sub-types exist.
        String[] result = new String[list.size()];
        Iterator<String> iter = list.iterator();
        int i = 0;
        while (iter.hasNext()) {
            String type = iter.next();
            result[i] = type;
            i++;
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getCardMechanics()
     */
    public AbstractList<IMechanic> getCardMechanics()
    throws CoreException {
        // Not synchronized, unlike the basic-type accessors. The map is loaded when empty and then
        // copied into a new Vector.
        if (myMechanicsByName.isEmpty()) {
            loadMechanics();
        }
        
        AbstractList<IMechanic> result = new Vector<IMechanic>(myMechanicsByName.values());
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getMechanicByName(java.lang.String)
     */
    public IMechanic getMechanicByName(String name)
    throws CoreException {
        if (name == null || name.length() == 0) {
            return null;
        }
        
        //if we don't have any mechanics saved, preload them
        if (myMechanicsByName.isEmpty()) {
            loadMechanics();
        }
        
        //now get it again
        IMechanic result = myMechanicsByName.get(name);
        
        // Gives null when no mechanic has exactly this name, with case.
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getCreatureAbilities()
     */
    public AbstractList<IMechanic> getCreatureAbilities()
    throws CoreException {
        // Creature abilities live in their own map, filled by loadAbilities from a separate query,
        // even though they are built as the same IMechanic type.
        if (myCreatureAbilitiesByName.isEmpty()) {
            loadAbilities();
        }
        
        AbstractList<IMechanic> result = new Vector<IMechanic>(myCreatureAbilitiesByName.values());
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory#getCreatureAbilityByName(java.lang.String)
     */
    public IMechanic getCreatureAbilityByName(String name)
    throws CoreException {
        if (name == null || name.length() == 0) {
            return null;
        }
        
        //if we don't have any abilities saved, preload them
        if (myCreatureAbilitiesByName.isEmpty()) {
            loadAbilities();
        }
        
        //now get it again
        IMechanic result = myCreatureAbilitiesByName.get(name);
        
        // Null when no creature ability has exactly this name.
        return result;
    }

    private AbstractList<String> performGetAvailableSubTypes(Connection connection,
            IBasicType basicType) throws CoreException {
        // The basic type's name is formatted into ReadSQL's sub-type query pattern as {0}.
        String sql = MessageFormat.format(ReadSQL.retrieveAllSubTypesPattern, basicType.getName());
        
        AbstractList<String> result = createSubTypesFromSQL(connection, basicType.getName(), sql);
        
        // NO_SUB_TYPE is appended only when real sub-types exist, so a type without sub-types
        // yields an empty list rather than one that holds only NO_SUB_TYPE.
        if (!result.isEmpty()) {
            result.add(ISetSpecification.NO_SUB_TYPE);
        }
        
        return result;
    }
    
    private void addSuggesionsForCardsLike(Vector<ICard> suggestionList, Connection connection,
            String likePattern) throws CoreException {
        // Both the column and the pattern are lowered, so the LIKE test ignores case.
        String namePattern = SQLHelper.convertToSQLString(likePattern);
        String clause = MessageFormat.format("where lower(c.name) like lower({0})", namePattern); //$NON-NLS-1$
        // Reuses the standard fourteen-column card select with only a where clause added;
        // addUniqueSuggestions caps what this call contributes.
        Vector<ICard> list = createCardsFromSQL(connection, "select c.card_id, c.name, c.colour, c.type, c.basic_type, c.sub_type, c.is_legend, c.casting_cost, c.converted_mana_cost, c.colours_in_casting_cost, c.power_toughness, c.power, c.toughness, c.rules_text\n  from card as c\n " + clause); //$NON-NLS-1$
        addUniqueSuggestions(suggestionList, list, SUGGESTION_MAX_PERMATCH_SIZE);
    }
    
    private void addUniqueSuggestions(Vector<ICard> suggestionList, Vector<ICard> list, int maxMatches) {
        // count tracks only cards newly added, so duplicates already in suggestionList do not use
        // up the cap.
        int count = 0;
        
        Iterator<ICard> iter = list.iterator();
        while (iter.hasNext()) {
            ICard card = iter.next();
            
            if (!suggestionList.contains(card)) {
                suggestionList.add(card);
                count++;
            }
            
            // The test runs after adding and uses greater-than, so with maxMatches 10 the loop
            // stops right after the eleventh new card.
            if (count > maxMatches) {
                break;
            }
        }
    }
    
    /**
     * Creates the SQL for the ISetSpecification's criteria.
     * @param specification the source for the contents
     * @return the SQL for the represented criteria
     * @throws CoreException
     */
    private String createCardSearchSQL(ISetSpecification specification)
    throws CoreException {
        // The select list is fixed. The from clause may add the ability_lookup join and a derived
        // edition table, and each where builder returns null when its criteria are unset.
        String selectClause = "select c.card_id, c.name, c.colour, c.type, c.basic_type, c.sub_type, c.is_legend, c.casting_cost, c.converted_mana_cost, c.colours_in_casting_cost, c.power_toughness, c.power, c.toughness, c.rules_text\n"; //$NON-NLS-1$
        String fromClause = createFromClause(specification);
        String sortString = createSortClause(specification);
        
        // Conditions are collected in this order and joined with and. Creature abilities and
        // power/toughness have no builder of their own here, because createTypeWhereCondition
        // folds them into the creature types.
        Vector<String> wheres = new Vector<String>();
        String existingWhere = createEditionWhereCondition(specification);
        if (existingWhere != null) {
            wheres.add(existingWhere);
        }
        
        existingWhere = createColourWhereCondition(specification);
        if (existingWhere != null) {
            wheres.add(existingWhere);
        }
        
        existingWhere = createTypeWhereCondition(specification);
        if (existingWhere != null) {
            wheres.add(existingWhere);
        }
        
        existingWhere = createCardMechanicWhereCondition(specification);
        if (existingWhere != null) {
            wheres.add(existingWhere);
        }
        
        existingWhere = createFullTextSearchWhereCondition(specification);
        if (existingWhere != null) {
            wheres.add(existingWhere);
        }
        
        existingWhere = createLegendWhereCondition(specification);
        if (existingWhere != null) {
            wheres.add(existingWhere);
        }
        
        // Example: with a colour condition and the legends-only flag, the text reads select ...
        // from card as c, then where followed by the colour condition, and c.is_legend = 1, then
        // the order by clause.
        StringBuffer result = new StringBuffer();
        
        result.append(selectClause);
        
        result.append(fromClause);
        
        // With no criteria at all there is no where clause, and the query returns every card,
        // sorted.
        if (!wheres.isEmpty()) {
            result.append("where \n"); //$NON-NLS-1$
            
            Iterator<String> iter = wheres.iterator();
            while (iter.hasNext()) {
                String where = iter.next();
                
                result.append(where);
                
                if (iter.hasNext()) {
                    result.append(" and "); //$NON-NLS-1$
                }
            }
        }

        result.append(sortString);
        
        return result.toString();
    }
    
    /**
     * Creates the "order by" sort portion for the specification.
     * @param specification a non-null ISetSpecification
     * @return a valid "order by" SQL string
     */
    @SuppressWarnings("unchecked")
    private String createSortClause(ISetSpecification specification) {
        // Used when the specification has no sort columns: colour sort key first, then name.
        String defaultSort = "order by c.sort_colour, c.name"; //$NON-NLS-1$
        AbstractCollection<?> sorting = specification.getSorting();
        
        if (sorting.isEmpty()) {
            return defaultSort;
        }
        
        StringBuffer buffer = new StringBuffer();
        
        Iterator<?> iter = sorting.iterator();
        while (iter.hasNext()) {
            // getSorting is typed with a wildcard, so each entry is cast to a pair of sort column
            // and ascending flag; the suppressed unchecked warning covers this cast.
            Pair<ISetSpecification.SortColumn, Boolean> pair = (Pair<ISetSpecification.SortColumn, Boolean>) iter.next();
            
            // pair.right true means ascending; false appends desc to each column the case emits.
            // TYPE and POWER_TOUGHNESS expand to two columns, both in the same direction. Example:
            // [(NAME, true), (TYPE, false)] gives order by c.name, c.basic_type desc, c.sub_type
            // desc.
            switch (pair.left) {
                case NAME:
                    buffer.append("c.name"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case COLOUR:
                    buffer.append("c.sort_colour"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case TYPE:
                    buffer.append("c.basic_type"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    buffer.append(", c.sub_type"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case BASIC_TYPE:
                    buffer.append("c.basic_type"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case SUB_TYPE:
                    buffer.append("c.sub_type"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case LEGEND:
                    buffer.append("c.is_legend"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case CASTING_COST:
                    buffer.append("c.sort_casting_cost"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case CONVERTED_CASTING_COST:
                    buffer.append("c.converted_mana_cost"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case COLOURS_IN_CASTING_COST:
                    buffer.append("c.colours_in_casting_cost"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case POWER_TOUGHNESS:
                    buffer.append("c.power"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    buffer.append(", c.toughness"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case POWER:
                    buffer.append("c.power"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                case TOUGHNESS:
                    buffer.append("c.toughness"); //$NON-NLS-1$
                    if (!pair.right) {
                        buffer.append(" desc"); //$NON-NLS-1$
                    }
                    break;
                default :
                    break;
            }
            
            // A comma goes between entries, never after the last one.
            if (iter.hasNext()) {
                buffer.append(", "); //$NON-NLS-1$
            }
        }

        // The column list is inserted whole as {0}. It holds no quotes or braces, so MessageFormat
        // passes it through unchanged.
        String result = MessageFormat.format("order by {0}", buffer.toString());
        
        return result;
    }
    
    /**
     * Returns true if there is a mechanic in the specification that
     * requires an ability_lookup table entry instead of a text search.
     * @param specification a non-null ISetSpecification instance
     * @return true if there is an ability_lookup needed in the query
     * @throws CoreException 
     */
    private boolean needsAbilityLookupForMechanicCondition(ISetSpecification specification)
    throws CoreException {
        // Both mechanics and creature abilities can point at ability_lookup columns, so both lists
        // are scanned; the first usesLookup hit is enough.
        AbstractList<IMechanic> mechanics = specification.getMechanics();
        AbstractList<IMechanic> creatureAbilities = specification.getCreatureAbilities();
        if (mechanics.isEmpty() && creatureAbilities.isEmpty()) {
            return false;
        }
        
        Iterator<IMechanic> iter = mechanics.iterator();
        while (iter.hasNext()) {
            IMechanic mechanic = iter.next();
            
            if (mechanic.usesLookup()) {
                return true;
            }
        }
        
        iter = creatureAbilities.iterator();
        while (iter.hasNext()) {
            IMechanic ability = iter.next();
            
            if (ability.usesLookup()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Creates the specification portion of the where clause when the cards are
     * restricted to legends only.
     * @param specification a non-null specification
     * @return the where clause for a search for legends only
     */
    private String createLegendWhereCondition(ISetSpecification specification) {
        // is_legend is stored as 1 for legends, which matches how createCardFromRow reads it.
        if (specification.getShowOnlyLegends()) {
            return "c.is_legend = 1\n"; //$NON-NLS-1$
        }
        
        return null;
    }
    
    /**
     * Creates the specification portion of the where clause when the cards have a full text search.
     * @param specification a non-null specification
     * @return a clause for the SQL
     */
    private String createFullTextSearchWhereCondition(ISetSpecification specification) {
        // Null or empty text adds no condition.
        String searchText = specification.getTextSearchText();
        if (searchText == null || searchText.length() == 0) {
            return null;
        }
        
        //field flags: 1 = name, 2 = rules text, 4 = type
        int searchFlags = specification.getTextSearchFieldFlags();
        // If no field flag within FULLTEXTSEARCH_ALL is set, there is nothing to search and no
        // condition is added.
        if ((searchFlags & ISetSpecification.FULLTEXTSEARCH_ALL) == 0) {
            return null;
        }
        
        // Text made only of whitespace, empty quotes or a bare minus yields no words, and then no
        // condition.
        SearchStrings strings = parseForSearchWords(searchText);
        if (strings.getSearchStrings().isEmpty() && strings.getNegativeStrings().isEmpty()) {
            return null;
        }
        
        // The set flags are unpacked into separate entries, in name, rules, type order, for
        // createSearchWordCondition to loop over.
        AbstractList<Integer> searchFields = new Vector<Integer>();
        if ((searchFlags & ISetSpecification.FULLTEXTSEARCH_NAME) > 0) {
            searchFields.add(Integer.valueOf(ISetSpecification.FULLTEXTSEARCH_NAME));
        }
        if ((searchFlags & ISetSpecification.FULLTEXTSEARCH_RULE) > 0) {
            searchFields.add(Integer.valueOf(ISetSpecification.FULLTEXTSEARCH_RULE));
        }
        if ((searchFlags & ISetSpecification.FULLTEXTSEARCH_TYPE) > 0) {
            searchFields.add(Integer.valueOf(ISetSpecification.FULLTEXTSEARCH_TYPE));
        }
        
        StringBuffer result = new StringBuffer();
        
        // Example: the text goblin -haste on name and rules, ignoring case, gives ((lower(c.name)
        // like '%goblin%' or lower(c.rules_text) like '%goblin%')  and (lower(c.name) not like
        // '%haste%' and lower(c.rules_text) not like '%haste%') ).
        result.append('(');
        
        //append the positive strings to the condition
        result.append(
                createSearchWordCondition(
                        strings.getSearchStrings(),
                        searchFields,
                        specification.getTextSearchMatchCase(),
                        specification.getTextSearchAllWords(),
                        true));
        
        //append the negative search strings
        if (strings.getNegativeStrings().size() > 0) {
            // With only negative words the positive part is an empty string, so the and is left
            // out to keep the condition well formed.
            if (!strings.getSearchStrings().isEmpty()) {
                result.append(" and "); //$NON-NLS-1$
            }
            // Negative words are always joined with and, whatever the all-words setting, so a card
            // must avoid every excluded word.
            result.append(
                    createSearchWordCondition(
                            strings.getNegativeStrings(),
                            searchFields,
                            specification.getTextSearchMatchCase(),
                            true,
                            false));
        }
        
        result.append(") "); //$NON-NLS-1$
        
        return result.toString();
    }
    
    private String createSearchWordCondition(AbstractList<String> words, AbstractList<Integer> searchFields, boolean matchCase, boolean searchWithAnd, boolean positiveSearch) {
        // Doubled single quotes are MessageFormat's escape for a literal quote, so {0} like
        // ''%{1}%'' renders as, for example, c.name like '%goblin%'.
        String checkLike = positiveSearch ? "{0} like ''%{1}%''" : "{0} not like ''%{1}%''"; //$NON-NLS-1$ //$NON-NLS-2$

        //go through the search words and create the and clause
        StringBuffer result = new StringBuffer();
        
        Iterator<String> iter = words.iterator();
        while (iter.hasNext()) {
            String word = iter.next();
            
            // Without match case, both the word and the column are lowered, so the comparison
            // ignores case.
            if (!matchCase) {
                word = word.toLowerCase();
            }
            
            result.append('('); 
            
            //construct for all the appropriate search fields
            Iterator<Integer> fieldIter = searchFields.iterator();
            while (fieldIter.hasNext()) {
                Integer flag = fieldIter.next();
                
                // Any flag other than name or type falls back to the rules text column.
                String field = "c.rules_text"; //$NON-NLS-1$
                if (flag.intValue() == ISetSpecification.FULLTEXTSEARCH_NAME) {
                    field = "c.name"; //$NON-NLS-1$
                } else if (flag.intValue() == ISetSpecification.FULLTEXTSEARCH_TYPE) {
                    field = "c.type"; //$NON-NLS-1$
                }
                
                if (!matchCase) {
                    field = MessageFormat.format("lower({0})", field); //$NON-NLS-1$
                }
                
                result.append(MessageFormat.format(checkLike, field, word));
                
                if (fieldIter.hasNext()) {
                    // A positive word may appear in any chosen field (or), while a negative word
                    // must be absent from every field (and).
                    if (positiveSearch) {
                        result.append(" or "); //$NON-NLS-1$
                    } else {
                        result.append(" and "); //$NON-NLS-1$
                    }
                }
            }
            
            result.append(") "); //$NON-NLS-1$
            
            if (iter.hasNext()) {
                // Between words, all-words mode requires every word (and); otherwise any one word
                // is enough (or).
                if (searchWithAnd) {
                    result.append(" and "); //$NON-NLS-1$
                } else {
                    result.append(" or "); //$NON-NLS-1$
                }
            }
        }
        
        return result.toString();
    }
    
    private SearchStrings parseForSearchWords(String wholeString) {
        //go through the string and parse out the quoted sections and the individual words
        Vector<String> searchStrings = new Vector<String>();
        // Quoted phrases are taken first, and the remaining text is then split into single words;
        // a leading minus marks a phrase or word to exclude. Example: goblin "first strike"
        // -"haste" -red gives search strings [first strike, goblin] and negative strings [haste,
        // red].
        Vector<String> negativeStrings = new Vector<String>();
        
        //trying to place an apostrophe in a search would break the search
        String searchString = wholeString.replace('\'', '\u2019');
        
        // Matches either a double-quoted phrase or one preceded by a minus. At a minus sign the
        // first alternative fails and the second takes the whole -"..." text. Apostrophes were
        // already swapped for U+2019 because each word later ends up inside a single-quoted SQL
        // literal.
        Pattern pattern = Pattern.compile("(\"[^\"]*\")|(-\"[^\"]*\")"); //$NON-NLS-1$
        Matcher matcher = pattern.matcher(searchString);
        while (matcher.find()) {
            String wholePhrase = matcher.group();
            
            // Empty quotes "" (length 2) and -"" (length 3) are ignored; otherwise the quotes, and
            // the minus, are trimmed off.
            if (wholePhrase.length() > 2) {
                if (wholePhrase.charAt(0) != '-') {
                    //just trim the quotes
                    searchStrings.add(wholePhrase.substring(1, wholePhrase.length()-1));
                } else if (wholePhrase.charAt(0) == '-' && wholePhrase.length() > 3) {
                    negativeStrings.add(wholePhrase.substring(2, wholePhrase.length()-1));
                }
            }
        }
        
        // replaceAll resets the matcher and removes every phrase, leaving only the loose words.
        String textWithoutPhrases = matcher.replaceAll(""); //$NON-NLS-1$
        // Splitting on single whitespace characters leaves empty strings where spaces were doubled
        // or a phrase was removed; the loop below skips them.
        String[] words = textWithoutPhrases.split("\\s"); //$NON-NLS-1$
        
        //the whitespace preceding and following words will create extra entires... ignore them
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            
            //ignore the words with no length (whitespace)
            if (word.length() > 0) {
                if (word.charAt(0) != '-') {
                    searchStrings.add(word);
                } else if (word.charAt(0) == '-' && word.length() > 1) {
                    //only include valid negative usage (one char miminum)
                    negativeStrings.add(word.substring(1));
                }
            }
        }
        
        // The trace output is built only when the SQL trace option is on.
        if (TraceUtil.isOptionEnabled(DebugOptions.DATAACCESS_QUERY_SQL)) {
            TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_SQL, "Parsing the search string '" + wholeString + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_SQL, "Search strings:"); //$NON-NLS-1$
            Iterator<String> iter = searchStrings.iterator();
            while (iter.hasNext()) {
                String item = iter.next();
                TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_SQL, "    " + item); //$NON-NLS-1$
            }
            TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_SQL, "Negative strings:"); //$NON-NLS-1$
            iter = negativeStrings.iterator();
            while (iter.hasNext()) {
                String item = iter.next();
                TraceUtil.trace(DebugOptions.DATAACCESS_QUERY_SQL, "    " + item); //$NON-NLS-1$
            }
        }
        
        return new SearchStrings(searchStrings, negativeStrings);
    }
    
    /**
     * Holds the two word lists from parseForSearchWords. The Vectors are stored and returned as
     * given, not copied.
     */
    private final class SearchStrings {
        private final Vector<String> mySearchStrings;
        private final Vector<String> myNegativeStrings;

        public SearchStrings(Vector<String> searchStrings, Vector<String> negativeStrings) {
            mySearchStrings = searchStrings;
            myNegativeStrings = negativeStrings;
        }
        
        public Vector<String> getSearchStrings() {
            return mySearchStrings;
        }
        
        public Vector<String> getNegativeStrings() {
            return myNegativeStrings;
        }
    }
    
    /**
     * Creates the specification portion of the where clause when certain mechanics are specified.
     * @param specification a non-null specification
     * @return the where clause for the page of mechanics
     * @throws CoreException 
     */
    private String createCardMechanicWhereCondition(ISetSpecification specification)
    throws CoreException {
        // Only the mechanics list is used here; creature abilities are handled inside the
        // creature-type conditions.
        AbstractList<IMechanic> mechanics = specification.getMechanics();
        
        if (mechanics.isEmpty()) {
            return null;
        }

        return createMechanicWhereCondition(mechanics);
    }

    /**
     * Creates the specification portion of the where clause when certain creature abilities are specified.
     * @param specification a non-null specification
     * @return the where clause for the page of abilities
     * @throws CoreException 
     */
    private String createCreatureAbilityWhereCondition(ISetSpecification specification)
    throws CoreException {
        // Called only from createTypeWhereCondition, for creature types when abilities are
        // selected.
        AbstractList<IMechanic> creatureAbilities = specification.getCreatureAbilities();
        
        if (creatureAbilities.isEmpty()) {
            return null;
        }
        
        return createMechanicWhereCondition(creatureAbilities);
    }
    
    /**
     * Creates a where clause condition for the given abilities.
     * @param abilities the collection of mechanics and creature abilities to search for
     * @return the SQL text
     */
    private String createMechanicWhereCondition(AbstractList<IMechanic> abilities) {
        // Each entry becomes one test and the tests are joined with or, so a card matching any
        // selected entry passes. Example: one lookup entry with column X and one text entry with
        // search string S give (al.X = 'T' or c.rules_text like '%S%').
        String search_string;
        
        StringBuffer result = new StringBuffer();
        
        result.append('('); 
        
        for (Iterator<IMechanic> iterator = abilities.iterator(); iterator.hasNext();) {
            IMechanic currentCreatureAbility = iterator.next();
            
            //if the ability uses an ability_lookup entry instead of a text search, do so
            if (currentCreatureAbility.usesLookup()) {
                String columnName = currentCreatureAbility.getLookupColumnName();
                // al is the ability_lookup alias that createFromClause joins whenever any selected
                // mechanic or ability uses a lookup; this test checks the entry's column for 'T'.
                result.append(MessageFormat.format("al.{0} = ''T''", columnName)); //$NON-NLS-1$
            } else {
                //if they want to search for everything in lowercase, lower the entire rules text
                if (currentCreatureAbility.shouldSearchLowercase()) {
                    // In the lowercase branch only the column is lowered; the search string is
                    // inserted as stored.
                    search_string = currentCreatureAbility.getSearchString();
                    result.append(MessageFormat.format("lower(c.rules_text) like ''%{0}%''", search_string)); //$NON-NLS-1$
                } else {
                    // Say %mountainwalk%, but don't lowercase mountainwalk
                    search_string = currentCreatureAbility.getSearchString();
                    result.append(MessageFormat.format("c.rules_text like ''%{0}%''", search_string)); //$NON-NLS-1$
                }
            }
            
            if (iterator.hasNext()) {
                result.append(" or "); //$NON-NLS-1$
            }
        }
        
        result.append(')');
        result.append("\n"); //$NON-NLS-1$

        return result.toString();
    }
    
    /**
     * Creates the specification portion of the where clause when certain types are chosen.
     * @param specification a non-null specification
     * @return the where clause for the page of types
     * @throws CoreException 
     */
    private String createTypeWhereCondition(ISetSpecification specification)
    throws CoreException {
        // Types, their selected sub-types, power/toughness ranges and creature abilities all end
        // up in this one parenthesised condition.
        AbstractList<IBasicType> types = specification.getTypes();
        
        boolean hasCreatureCriteria = hasCreatureConditions(specification);
        
        // No types and no creature criteria means no condition. With creature criteria but no
        // types, every basic type is used, so the criteria have creature types to attach to.
        if (types.isEmpty() && !hasCreatureCriteria) {
            return null;
        }
        
        if (types.isEmpty()) {
            // The non-creature types then land in the plain in list without restriction, so only
            // cards of creature types are filtered by power, toughness or abilities.
            types = getAllAvailableBasicTypes();
        }

        //determine if we need specific condition or just a simple in
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        // The four creature basic types are fetched through the plug-in's object factory; any name
        // not in the basic-type table comes back null.
        IBasicType creatureType = factory.getBasicTypeByName("Creature"); //$NON-NLS-1$
        
        IBasicType artifactCreatureType = factory.getBasicTypeByName("Artifact Creature"); //$NON-NLS-1$
        IBasicType landCreatureType = factory.getBasicTypeByName("Land Creature"); //$NON-NLS-1$
        IBasicType enchantmentCreatureType = factory.getBasicTypeByName("Enchantment Creature"); //$NON-NLS-1$

        Vector<IBasicType> basicTypes = new Vector<IBasicType>(types.size());
        Vector<IBasicType> complexTypes = new Vector<IBasicType>(types.size());
        for (Iterator<IBasicType> iterator = types.iterator(); iterator.hasNext();) {
            IBasicType currentType = iterator.next();
            
            AbstractList<String> subTypes = getSearchedSubTypesFor(currentType, specification);
            // A type goes into the complex group if it has sub-types to filter, or if it is a
            // creature type while creature criteria exist. All other types only need c.basic_type
            // in (...).
            if ((subTypes != null && subTypes.size() > 0)
                    || ((currentType.equals(creatureType) ||
                         currentType.equals(artifactCreatureType) ||
                         currentType.equals(landCreatureType) ||
                         currentType.equals(enchantmentCreatureType)) &&
                         hasCreatureCriteria)) {
                complexTypes.add(currentType);
            } else {
                basicTypes.add(currentType);
            }
        }
        
        //if there was only one leftover type, it should be put in the more complex criteria (so that it can apply the sub-types)
        if (basicTypes.size() == 1) {
            // Example: types Instant and Creature with an ability selected leave only Instant as
            // plain, so it moves over and is written as c.basic_type = Instant.
            complexTypes.add(basicTypes.firstElement());
            basicTypes.clear();
        }
        
        StringBuffer result = new StringBuffer();
        
        result.append('(');
        
        // Final shape, for example: (c.basic_type in (Instant, Sorcery) or (c.basic_type =
        // Creature and (power ...) ) ), with each name as returned by
        // SQLHelper.convertToSQLString.
        if (basicTypes.size() > 0) {
            StringBuffer basicTypeCriteria = new StringBuffer();
            for (Iterator<IBasicType> iterator = basicTypes.iterator(); iterator.hasNext();) {
                IBasicType currentType = iterator.next();
                
                String typeString = SQLHelper.convertToSQLString(currentType.getName());
                basicTypeCriteria.append(typeString);
                
                if (iterator.hasNext()) {
                    basicTypeCriteria.append(", "); //$NON-NLS-1$
                }
            }
            
            result.append(MessageFormat.format("c.basic_type in ({0})", basicTypeCriteria.toString())); //$NON-NLS-1$
            
            if (complexTypes.size() > 0) {
                result.append(" or "); //$NON-NLS-1$
            }
        }
        
        for (Iterator<IBasicType> iterator = complexTypes.iterator(); iterator.hasNext();) {
            IBasicType currentType = iterator.next();
            
            //if this is one of the creature types and there is complex creature criteria, construct it
            boolean creatureCriteria = (currentType.equals(creatureType) || currentType.equals(artifactCreatureType) || 
                 currentType.equals(landCreatureType) || currentType.equals(enchantmentCreatureType)) && hasCreatureCriteria;
            
            // Sub-types are fetched again for each type; for creature types this merges in the
            // other creature types' sub-type choices.
            AbstractList<String> subTypes = getSearchedSubTypesFor(currentType, specification);
            boolean restrictSubTypes = (subTypes != null && subTypes.size() > 0);
            
            //add the parenthesis around the type if it has complex conditions
            if (restrictSubTypes || creatureCriteria) {
                result.append('(');
            }
            
            String typeName = currentType.getName();
            String typeNameSQL = SQLHelper.convertToSQLString(typeName);
            result.append(MessageFormat.format("c.basic_type = {0}", typeNameSQL)); //$NON-NLS-1$
            if (restrictSubTypes) {
                result.append(" and "); //$NON-NLS-1$
                // A single sub-type needs no extra parentheses. NO_SUB_TYPE becomes sub_type is
                // null and any other name becomes a contains match, so Elf also matches a sub_type
                // such as Elf Warrior.
                if (subTypes.size() == 1) {
                    String item = subTypes.get(0);
                    
                    if (item.equals(ISetSpecification.NO_SUB_TYPE)) {
                        result.append("c.sub_type is null"); //$NON-NLS-1$
                    } else {
                        result.append(MessageFormat.format("c.sub_type like {0}", SQLHelper.convertToSQLString("%" + item + "%"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                } else {
                    // Several sub-types are joined with or inside parentheses, so a card needs
                    // only one of them.
                    result.append('(');
                    for (Iterator<String> iterator2 = subTypes.iterator(); iterator2.hasNext();) {
                        String item = iterator2.next();
                        
                        if (item.equals(ISetSpecification.NO_SUB_TYPE)) {
                            result.append("c.sub_type is null"); //$NON-NLS-1$
                        } else {
                            result.append(MessageFormat.format("c.sub_type like {0}", SQLHelper.convertToSQLString("%" + item + "%"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        }
                        
                        if (iterator2.hasNext()) {
                            result.append(" or "); //$NON-NLS-1$
                        }
                    }
                    result.append(") ");//$NON-NLS-1$
                }
            }
            
            if (creatureCriteria) {
                result.append(" and "); //$NON-NLS-1$
                
                // Bounds are inclusive at both ends. Example: power 2 to 4 with toughness left at
                // 0 to 20 gives power >= 2 and power <= 4 and toughness >= 0 and toughness <= 20.
                if (hasPowerToughnessCondition(specification)) {
                    result.append('(');
                    
                    String criteria = MessageFormat.format("power >= {0} and power <= {1} and toughness >= {2} and toughness <= {3}", new Object[]  //$NON-NLS-1$
                            {
                            Integer.valueOf(specification.getLowerPowerRange()),
                            Integer.valueOf(specification.getUpperPowerRange()),
                            Integer.valueOf(specification.getLowerToughnessRange()),
                            Integer.valueOf(specification.getUpperToughnessRange())
                            });
    
                    result.append(criteria);
                    
                    result.append(") "); //$NON-NLS-1$
                    
                    // The and is added only when an ability condition follows, so the clause never
                    // ends with a dangling and.
                    if (hasCreatureAbilityCondition(specification)) {
                        result.append(" and "); //$NON-NLS-1$
                    }
                }
                
                if (hasCreatureAbilityCondition(specification)) {
                    result.append('(');
                    // createCreatureAbilityWhereCondition returns its own parenthesised text
                    // ending in a newline, and that text is wrapped once more here.
                    result.append(createCreatureAbilityWhereCondition(specification));
                    result.append(") "); //$NON-NLS-1$
                }
            }
            
            // Closes the parenthesis opened for this type's complex conditions.
            if (restrictSubTypes || creatureCriteria) {
                result.append(") "); //$NON-NLS-1$
            }
            
            if (iterator.hasNext()) {
                result.append(" or "); //$NON-NLS-1$
            }
        }
        
        result.append(')');
        result.append("\n"); //$NON-NLS-1$

        return result.toString();
    }

    private boolean hasCreatureConditions(ISetSpecification specification)
    throws CoreException {
        // Creature criteria exist when any creature ability is chosen or when a power or toughness
        // bound differs from its default.
        if (hasCreatureAbilityCondition(specification)) {
            return true;
        }
        
        return hasPowerToughnessCondition(specification);
    }

    /**
     * Returns true if the ISetSpecification's power and toughness are not the default sliders of 0 to 20.
     * @param specification a ISetSpecification instance
     * @return true if the slider positions were changed
     * @throws CoreException 
     */
    private boolean hasPowerToughnessCondition(ISetSpecification specification)
    throws CoreException {
        // The defaults are 0 to 20 for both power and toughness. Any other bound counts as a
        // condition, so even narrowing to 0 to 19 adds a range test.
        if (specification.getUpperPowerRange() != 20) {
            return true;
        }
        
        if (specification.getLowerPowerRange() != 0) {
            return true;
        }
        
        if (specification.getUpperToughnessRange() != 20) {
            return true;
        }
        
        if (specification.getLowerToughnessRange() != 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if there are any creature abilities stored in the ISetSpecification.
     * @param specification a ISetSpecification instance
     * @return true if there is at least one creature ability selected
     * @throws CoreException 
     */
    private boolean hasCreatureAbilityCondition(ISetSpecification specification)
    throws CoreException {
        AbstractList<IMechanic> creatureAbilities = specification.getCreatureAbilities();
        
        // A null list is treated the same as an empty one.
        if (creatureAbilities != null && !creatureAbilities.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the sub-types searched for the given type, taking into account the choice of Creature, etc.
     * @param currentType a non-null IBasicType instance
     * @param specification a non-null ISetSpecification instance
     * @return a collection of sub-type names
     * @throws CoreException 
     */
    private AbstractList<String> getSearchedSubTypesFor(IBasicType currentType,
            ISetSpecification specification) throws CoreException {
        // For a creature type, the result is the union of its own chosen sub-types and those of
        // the other creature types. Another type's choices are merged only when both that type and
        // the current type have a selection that is neither empty nor every available sub-type.
        // Example: Creature with [Elf] and Artifact Creature with [Golem], neither complete, gives
        // Creature [Elf, Golem].
        AbstractList<String> result = specification.getSubTypes(currentType);
        
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        IBasicType creatureType = factory.getBasicTypeByName("Creature"); //$NON-NLS-1$
        IBasicType artifactCreatureType = factory.getBasicTypeByName("Artifact Creature"); //$NON-NLS-1$
        IBasicType landCreatureType = factory.getBasicTypeByName("Land Creature"); //$NON-NLS-1$
        IBasicType enchantmentCreatureType = factory.getBasicTypeByName("Enchantment Creature"); //$NON-NLS-1$
        
        if (currentType.equals(creatureType) ||
            currentType.equals(artifactCreatureType) ||
            currentType.equals(landCreatureType) ||
            currentType.equals(enchantmentCreatureType)) {
            //get the set including all the searched sub-types of the creature types
            HashSet<String> fullList = new HashSet<String>(result);
            
            //collect the other creature types
            Vector<IBasicType> subTypeTypes = new Vector<IBasicType>(3);

            // Collects every creature type except the current one.
            if (!currentType.equals(creatureType)) {
                subTypeTypes.add(creatureType);
            }
            if (!currentType.equals(artifactCreatureType)) {
                subTypeTypes.add(artifactCreatureType);
            }
            if (!currentType.equals(landCreatureType)) {
                subTypeTypes.add(landCreatureType);
            }
            if (!currentType.equals(enchantmentCreatureType)) {
                subTypeTypes.add(enchantmentCreatureType);
            }
            
            Iterator<IBasicType> subTypeTypesIter = subTypeTypes.iterator();
            while (subTypeTypesIter.hasNext()) {
                IBasicType basicType = subTypeTypesIter.next();
                
                AbstractList<String> subTypesList = specification.getSubTypes(basicType);
                
                // Comparing against getAvailableSubTypes().length treats a full selection like no
                // selection, since either means no restriction; in both cases nothing is merged.
                if (!result.isEmpty() && result.size() != currentType.getAvailableSubTypes().length) {
                    if (!subTypesList.isEmpty() && subTypesList.size() != basicType.getAvailableSubTypes().length) {
                        fullList.addAll(subTypesList);
                    }
                }
            }
            
            //now that we have the full set for all creature types, use the full set and return it
            result.clear();
            // result is cleared and refilled from the HashSet, so the merged sub-types have no
            // particular order.
            result.addAll(fullList);
        }
        
        return result;
    }

    /**
     * Creates the specification portion of the where clause when certain colours are chosen.
     * @param specification a non-null specification
     * @return the where clause for the page of colours
     */
    private String createColourWhereCondition(ISetSpecification specification) {
        // Builds an or-joined test over the colour column. Single colours also pull in gold cards
        // whose casting cost contains that colour's short form, unless GOLD itself was chosen.
        AbstractList<Colour> colours = specification.getColours();
        
        if (colours.isEmpty()) {
            return null;
        }
        
        StringBuffer result = new StringBuffer();
        
        // NONE is not a stored value; it becomes c.colour is null, which mapColourNameToColour
        // reads back as NONE.
        boolean colourlessFlag = false;
        boolean multiColoursFlag = false;
        
        Vector<Colour> reallyAllColours = new Vector<Colour>();
        Vector<Colour> goldActualColours = new Vector<Colour>();
        
        Iterator<Colour> iter = colours.iterator();
        while (iter.hasNext()) {
            Colour nextColour = iter.next();
            
            switch (nextColour) {
                case NONE:
                    colourlessFlag = true;
                    break;
                // Choosing GOLD already returns every multi-coloured card, so the per-colour gold
                // test is dropped: the list is cleared, and the flag keeps later colours from
                // refilling it.
                case GOLD:
                    multiColoursFlag = true;
                    reallyAllColours.add(nextColour);
                    goldActualColours.clear();
                    break;
                case BLACK:
                case BLUE:
                case GREEN:
                case RED:
                case WHITE:
                    reallyAllColours.add(nextColour);
                    if (!multiColoursFlag) {
                        goldActualColours.add(nextColour);
                    }
                    break;
                default:
                    break;
            }
        }
        
        result.append('(');
        
        // With exactly one colour, that colour is tested directly; for any colour but GOLD, gold
        // cards whose casting cost contains the colour's short form are added as well.
        if (reallyAllColours.size() == 1) {
            Colour colour = reallyAllColours.get(0);
            
            String colourName = SQLHelper.convertToSQLString(getColourSQLName(colour));
            result.append(MessageFormat.format("c.colour = {0}", colourName)); //$NON-NLS-1$

            if (colour != Colour.GOLD) {
                //it is important to note that if we are searching for a single colour, we are also searching for multi-coloured cards for that colour
                result.append(MessageFormat.format(" or (c.colour = ''{0}'' and c.casting_cost like ''%{1}%'')", SQL_COLOUR_NAME_MULTI, colour.getShortForm())); //$NON-NLS-1$
            }
        } else if (reallyAllColours.size() > 1) {
            // Several colours use an in list; gold cards are then added for each colour still left
            // in goldActualColours.
            StringBuffer stringBuffer = new StringBuffer();
            Iterator<Colour> iterator = reallyAllColours.iterator();
            while (iterator.hasNext()) {
                Colour nextColour = iterator.next();
                
                String colourName = SQLHelper.convertToSQLString(getColourSQLName(nextColour));
                stringBuffer.append(colourName);
                       
                if (iterator.hasNext()) {
                    stringBuffer.append(", "); //$NON-NLS-1$
                }
            }
            result.append(MessageFormat.format("c.colour in ({0})", stringBuffer.toString())); //$NON-NLS-1$

            if (!goldActualColours.isEmpty()) {
                result.append(" or "); //$NON-NLS-1$
                result.append('(');
                // Example: RED and GREEN without GOLD give c.colour in (...) or (c.colour = 'Gold'
                // and (c.casting_cost like '%x%' or c.casting_cost like '%y%')), where x and y are
                // each colour's getShortForm().
                result.append(MessageFormat.format("c.colour = ''{0}'' and (", SQL_COLOUR_NAME_MULTI)); //$NON-NLS-1$
                Iterator<Colour> iterator2 = goldActualColours.iterator();
                while (iterator2.hasNext()) {
                    Colour c = iterator2.next();
                    String castingCost = MessageFormat.format("c.casting_cost like ''%{0}%''", c.getShortForm()); //$NON-NLS-1$
                    result.append(castingCost);
                    
                    if (iterator2.hasNext()) {
                        result.append(" or "); //$NON-NLS-1$
                    }
                }
                result.append(')');
                result.append(')');
            }
        }
        
        // With only NONE chosen, the condition is just (c.colour is null).
        if (colourlessFlag) {
            if (reallyAllColours.size() > 0) {
                result.append(" or "); //$NON-NLS-1$
            }
            result.append("c.colour is null"); //$NON-NLS-1$
        }
        
        result.append(')');
        result.append("\n"); //$NON-NLS-1$

        return result.toString();
    }

    /**
     * Returns the SQL name to match a Colour representation in the database.
     * @param colour a non-null Colour instance
     * @return a SQL-compatible string
     */
    private String getColourSQLName(Colour colour) {
        // Gold is stored under SQL_COLOUR_NAME_MULTI. Every other colour is matched by its display
        // name, so searches depend on display names equalling the stored colour values.
        if (colour == Colour.GOLD) {
            return SQL_COLOUR_NAME_MULTI;
        }

        return colour.getDisplayName();
    }

    /**
     * Creates ths FROM clause usinmg joins if needed.
     * @param specification the specification containing facets to parse
     * @return the FROM clause
     * @throws CoreException 
     */
    private String createFromClause(ISetSpecification specification)
    throws CoreException {
        //the basic card table
        String result = "  from card as c\n"; //$NON-NLS-1$
        
        //if we need to join ability_lookup (ie. if we are looking for a mechanic that is consolidated from its original rules text), join it
        if (needsAbilityLookupForMechanicCondition(specification)) {
            // A left outer join keeps cards that have no ability_lookup row. For them every al
            // column is null, so a lookup test fails while a text test joined to it with or can
            // still match.
            result += "left outer join ability_lookup as al\non c.card_id = al.card_id\n"; //$NON-NLS-1$
        }
        
        // Edition filtering is skipped when none or all editions are chosen.
        // createEditionWhereCondition uses the same test, so the derived table and its where
        // condition always appear together.
        AbstractList<IEdition> editions = specification.getEditions();
        AbstractList<IEdition> allEditions = getAllAvailableEditions();
        
        //update the FROM clause based on edition selection
        if (editions.size() != 0 && editions.size() != allEditions.size()) {
            if (editions.size() == 1) {
                // The derived table lists distinct card IDs in the chosen editions, so a card
                // printed several times in them appears once. It is joined by comma, and
                // createEditionWhereCondition supplies the matching condition.
                String additionalTable = MessageFormat.format("  (select distinct card_edition.card_id from card_edition \n   where card_edition.edition_id = {0}) as derived_edition\n", Integer.valueOf(editions.get(0).getID())); //$NON-NLS-1$
                result += ", " + additionalTable; //$NON-NLS-1$
            } else {
                StringBuffer editionIDs = new StringBuffer();
                Iterator<IEdition> iter = editions.iterator();
                while (iter.hasNext()) {
                    editionIDs.append(iter.next().getID());
                    
                    if (iter.hasNext()) {
                        editionIDs.append(", "); //$NON-NLS-1$
                    }
                }
                // Example: editions 3 and 7 give (select distinct card_edition.card_id ... where
                // card_edition.edition_id in (3, 7)) as derived_edition.
                String additionalTable = MessageFormat.format("  (select distinct card_edition.card_id from card_edition \n   where card_edition.edition_id in ({0})) as derived_edition\n", editionIDs.toString()); //$NON-NLS-1$
                result += ", " + additionalTable; //$NON-NLS-1$
            }
        }

        return result;
    }

    /**
     * Creates ths WHERE condition usinmg joins if needed.
     * @param specification the specification containing facets to parse
     * @return a where clause (with minimal decoration) to mix in with other conditions
     * @throws CoreException 
     */
    private String createEditionWhereCondition(ISetSpecification specification)
    throws CoreException {
        String result = null;
        
        AbstractList<IEdition> editions = specification.getEditions();
        AbstractList<IEdition> allEditions = getAllAvailableEditions();
        
        //no condition is needed if none are selected or all are selected
        if (editions.size() == 0 || editions.size() == allEditions .size()) {
            return null;
        } else {
            // The condition text comes from ReadSQL.cardInfoEditionWhere and is added under
            // exactly the test that makes createFromClause add derived_edition.
            result = ReadSQL.cardInfoEditionWhere;
        }
        
        return result;
    }

    private void closeStatement(Statement statement, boolean successful, DataAccessErrorCodes errorCode, Object... objects)
    throws CoreException {
        // A null statement means createStatement itself failed, so there is nothing to close.
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException exception) {
                // A close failure is fatal only when the query produced nothing. If results were
                // read, they are kept and the failure is only logged as
                // WARNING_UNABLE_TO_CLOSE_STATEMENT. The varargs objects go to ErrorFactory
                // together with errorCode.
                if (!successful) {
                    IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, errorCode, objects);
                    throw new CoreException(status);
                } else {
                    //we got the results, so don't throw this, just log it
                    IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.WARNING_UNABLE_TO_CLOSE_STATEMENT);
                    DataAccessPlugin.getInstance().getLog().log(status);
                }
            }
        }
    }
    
    private ICard doGetCardByName(Connection connection, String name, boolean ignoreCase)
    throws CoreException {
        // Null or empty names give null without a query.
        if (name == null || name.length() == 0) {
            return null;
        }
        
        //check to see if we have already loaded this card
        ICard result = myCardsByName.get(name);
        // The cache is keyed by the name read from the database. The exact-case path therefore
        // hits it for a known card, while a name with different casing goes on to the query.
        if (result != null) {
            return result;
        }

        String nameSQL = SQLHelper.convertToSQLString(name);
        
        String sql;
        // The case-insensitive form lowers both sides; if several cards differ only by case, the
        // first row returned is taken.
        if (ignoreCase) {
            sql =  MessageFormat.format("select c.card_id, c.name, c.colour, c.type, c.basic_type, c.sub_type, c.is_legend, c.casting_cost, c.converted_mana_cost, c.colours_in_casting_cost, c.power_toughness, c.power, c.toughness, c.rules_text\n  from card as c\nwhere lower(c.name) = lower({0})", nameSQL); //$NON-NLS-1$
        } else {
            sql = MessageFormat.format("select c.card_id, c.name, c.colour, c.type, c.basic_type, c.sub_type, c.is_legend, c.casting_cost, c.converted_mana_cost, c.colours_in_casting_cost, c.power_toughness, c.power, c.toughness, c.rules_text\n  from card as c\nwhere name = {0}", nameSQL); //$NON-NLS-1$
        }
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            performExecute(statement, sql);
            resultSet = statement.getResultSet();

            // Only the first row is used; createCardFromRow returns the cached instance when the
            // ID is already known.
            if (resultSet != null) {
                boolean hasRow = resultSet.next();

                if (hasRow) {
                    result = createCardFromRow(resultSet);
                }
            }
        } catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_CARD_INFO, name);
            throw new CoreException(status);
        } finally {
            //see if we pulled in the card
            boolean successful = (result != null);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_CARD, name);
        }

        return result;
    }
    
    private ICardVersionList doGetCardVersions(Connection connection, ICard card)
    throws CoreException {
        // A null card gives null rather than an empty list.
        if (card == null) {
            return null;
        }
        
        ICardVersionList result = myVersionsByCardID.get(Integer.valueOf(card.getID()));
        if (result != null) {
            return result;
        }
        
        // Rows are collected as concrete CardVersion objects for the CardVersions wrapper. The
        // list is cached even when empty, so a card without versions is not queried a second time.
        Vector<CardVersion> list = new Vector<CardVersion>();
        
        // Versions are sorted by edition ID and then version ID, and joined to artist for the
        // artist name; this inner join leaves out any version whose artist_id has no artist row.
        String sql = MessageFormat.format("select cv.id, cv.rarity, cv.edition_id, cv.ordinal, a.name as artist, cv.artist_id, cv.flavour_text from card_version as cv, artist as a where cv.artist_id = a.artist_id and cv.card_id = {0} order by  cv.edition_id, cv.id", SQLHelper.convertToSQLInt(card.getID())); //$NON-NLS-1$
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            performExecute(statement, sql);
            resultSet = statement.getResultSet();

            // For each row, createVersionFromRow looks up the edition through getEditionByID,
            // which can run its own query on the plug-in's main connection while this result set
            // is open.
            while (resultSet != null && resultSet.next()) {
                CardVersion version = createVersionFromRow(resultSet);
                if (version == null) {
                    continue;
                }
                
                list.add(version);
            }
        } catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_VERSION_LIST_INFO, card.getName());
            throw new CoreException(status);
        } finally {
            //see if we pulled in any versions
            boolean successful = (list.size() > 0);
            
            // An empty version list counts as unsuccessful here, so a close error after zero rows
            // is thrown.
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_VERSION_LIST);
        }

        //now create the CardVersions object
        return createVersionsObject(card, list);
    }
    
    private AbstractList<ICardRuling> doGetCardRulings(ICard card)
    throws CoreException {
        // The extension manager gathers the rulings for the card; the array is copied into a new
        // Vector on each call.
        ICardRuling[] rulings = getCardRulingsProvider().getRulingsFor(card);
        
        Vector<ICardRuling> result = new Vector<ICardRuling>();
        for (int i = 0; i < rulings.length; i++) {
            result.add(rulings[i]);
        }
        
        return result;
    }
    
    /**
     * Returns the card rulings provider that can provide the rulings for a given card.
     * @return a CardRulingsProviderExtensionManager
     * @throws CoreException
     */
    private CardRulingsProviderExtensionManager getCardRulingsProvider() throws CoreException {
        // Created lazily, without synchronization; both getRulingsFor and getRulingsProviders come
        // through here.
        if (myCardRulingsProvider == null) {
            myCardRulingsProvider = new CardRulingsProviderExtensionManager();
        }

        return myCardRulingsProvider;
    }
    
    private IBasicType createBasicTypeFromRow(ResultSet resultSet) throws SQLException {
        // Only column 1, the type name, is read. An existing BasicType with that name is reused,
        // so sub-types already loaded into it are kept.
        String basicTypeName = resultSet.getString(1);
        
        IBasicType result = myBasicTypesByName.get(basicTypeName);
        if (result != null) {
            return result;
        }
        
        result = new BasicType(basicTypeName);
        myBasicTypesByName.put(basicTypeName, result);
        
        return result;
    }

    private IEdition createEditionFromRow(ResultSet resultSet) throws SQLException {
        // An edition already cached by ID is returned without reading the other columns.
        int setID = resultSet.getInt(1);

        //has this set been loaded already?
        IEdition result = myEditionsByID.get(setID);
        if (result != null) {
            return result;
        }
        
        String setName = resultSet.getString(2);
        String shortName = resultSet.getString(3);
        String symbolDescription = resultSet.getString(4);
        String typeName = resultSet.getString(5);
        // An unrecognised type name maps to null, and the Edition is built with that null type.
        Type setType = mapTypeNameToType(typeName);
        Date setReleaseDate = resultSet.getDate(6);

        result = new Edition(setName, setID, shortName, symbolDescription, setType, setReleaseDate);
        
        // Registered under both keys, so getEditionByName and getEditionByID find the same
        // instance.
        myEditionsByID.put(setID, result);
        myEditionsByName.put(setName, result);

        return result;
    }

    private ITournamentType createTournamentTypeFromRow(ResultSet resultSet) throws SQLException {
        // Columns are read in select order: id, name, minimum deck size, sideboard size, maximum
        // copies.
        int typeID = resultSet.getInt(1);
        
        //check the existing list
        ITournamentType result = myTournamentTypesByID.get(typeID);
        if (result != null) {
            return result;
        }
        
        String typeName = resultSet.getString(2);
        int minDeckSize = resultSet.getInt(3);
        int typeSBSize = resultSet.getInt(4);
        int maxCopies = resultSet.getInt(5);
        
        // The factory passes itself into each new TournamentType.
        result = new TournamentType(typeName, typeID, minDeckSize, typeSBSize, maxCopies, this);
        myTournamentTypesByID.put(typeID, result);
        
        return result;
    }
    
    private AbstractList<ITournamentType> createTournamentTypeFromSQL(Connection connection, String sql) throws CoreException {
        // The returned list has one entry per row, in row order, using cached instances where they
        // exist.
        Vector<ITournamentType> result = new Vector<ITournamentType>();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            performExecute(statement, sql);
            resultSet = statement.getResultSet();
            
            while (resultSet != null && resultSet.next()) {
                result.add(createTournamentTypeFromRow(resultSet));
            }
        }
        catch (SQLException exception) {
            // A SQL failure part-way through discards the list, although types built before the
            // failure stay in the ID cache.
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_TOURNAMENT_TYPE_LIST_INFO);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any results
            boolean successful = (result.size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_TOURNAMENT_TYPE_LIST);
        }
        
        return result;
    }
    
    private Vector<IEdition> createEditionsFromSQL(Connection connection, String sql) throws CoreException {
        // Rows map to cached Edition objects, so the list follows the query's order while its
        // instances are shared with the maps.
        Vector<IEdition> result = new Vector<IEdition>();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            performExecute(statement, sql);
                
            resultSet = statement.getResultSet();
            
            while (resultSet != null && resultSet.next()) {
                result.add(createEditionFromRow(resultSet));
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_EDITION_LIST_INFO);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any results
            boolean successful = (result.size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_EDITION_LIST);
        }
        
        return result;
    }
    
    private AbstractList<String> createSubTypesFromSQL(Connection connection, String currentBasicTypeName, String sql) throws CoreException {
        // The HashSet merges repeated words across rows, so each sub-type appears once; the Vector
        // built from it at the end has no defined order.
        HashSet<String> result = new HashSet<String>();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            performExecute(statement, sql);
            resultSet = statement.getResultSet();
            
            // Words dropped from sub-type rows: small joining words, the // and em-dash
            // separators, and the words Creature and Legendary. Matching is exact and
            // case-sensitive, so "The" would be kept.
            HashSet<String> stopWords = new HashSet<String>();
            stopWords.add("of"); //$NON-NLS-1$
            stopWords.add("the"); //$NON-NLS-1$
            stopWords.add("from"); //$NON-NLS-1$
            stopWords.add("to"); //$NON-NLS-1$
            stopWords.add("//"); //$NON-NLS-1$
            stopWords.add("Creature"); //$NON-NLS-1$
            stopWords.add("\u2014"); //$NON-NLS-1$
            stopWords.add("Legendary"); //$NON-NLS-1$
            
            while (resultSet != null && resultSet.next()) {
                String nextString = resultSet.getString(1);
                
                // Example: a row "Elf Warrior" adds Elf and Warrior, while a row "Legendary
                // Creature" adds nothing.
                String[] items = nextString.split(SUBTYPE_SPLIT_CHAR);
                for (int i = 0; i < items.length; i++) {
                    String item = items[i];
                    
                    if (!stopWords.contains(item)) {
                        result.add(item);
                    }
                }
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_SUB_TYPE_LIST_INFO, currentBasicTypeName);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any results
            boolean successful = (result.size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_SUB_TYPE_LIST, currentBasicTypeName);
        }
        
        return new Vector<String>(result);
    }
    
    private void loadBasicTypes() throws CoreException {
        // Fills myBasicTypesByName through createBasicTypeFromRow; the returned list is not
        // needed, because callers read the map.
        String sql = ReadSQL.retrieveAllBasicTypes;
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        createBasicTypesFromSQL(connection, sql);
    }
    
    private AbstractList<IBasicType> createBasicTypesFromSQL(Connection connection, String sql) throws CoreException {
        // The returned list keeps row order, while the map used for lookups keeps one BasicType
        // per name.
        Vector<IBasicType> result = new Vector<IBasicType>();

        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            
            performExecute(statement, sql);
            
            resultSet = statement.getResultSet();
            
            while (resultSet != null && resultSet.next()) {
                result.add(createBasicTypeFromRow(resultSet));
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_BASIC_TYPE_LIST_INFO);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any results
            boolean successful = (result.size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_BASIC_TYPE_LIST);
        }
        
        return result;
    }

    private void loadMechanics() throws CoreException {
        // Each row is built into a new Mechanic and stored under its name; a later row replaces an
        // earlier one with the same name.
        String sql = ReadSQL.retrieveAllMechanics;
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            performExecute(statement, sql);
            resultSet = statement.getResultSet();
            
            while (resultSet != null && resultSet.next()) {
                IMechanic mechanic = createMechanicFromRow(resultSet);
                myMechanicsByName.put(mechanic.getName(), mechanic);
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_MECHANIC_LIST_INFO);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any mechanics
            boolean successful = (myMechanicsByName.values().size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_MECHANIC_LIST);
        }
    }
    
    private void loadAbilities() throws CoreException {
        // Same steps as loadMechanics, but reading the creature-ability query into its own map.
        String sql = ReadSQL.retrieveAllCreatureAbilities;
        
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            performExecute(statement, sql);
            resultSet = statement.getResultSet();
            
            while (resultSet != null && resultSet.next()) {
                IMechanic ability = createMechanicFromRow(resultSet);
                myCreatureAbilitiesByName.put(ability.getName(), ability);
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_CREATURE_ABILITIES_LIST_INFO);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any abilities
            boolean successful = (myCreatureAbilitiesByName.values().size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_CREATURE_ABILITIES_LIST);
        }
    }
    
    private IMechanic createMechanicFromRow(ResultSet resultSet) throws SQLException {
        // Columns are read as name, lookup column, lookup flag and text search string.
        String mechanicName = resultSet.getString(1);
        
        String lookupName = resultSet.getString(2);
        String lookupFlag = resultSet.getString(3);
        // The flag counts as set only when it equals T, ignoring case.
        boolean lookup = "T".compareToIgnoreCase(lookupFlag) == 0; //$NON-NLS-1$
        String searchString = resultSet.getString(4);
        
        IMechanic result = null;
        // A non-empty lookup column selects the lookup form of Mechanic, built without the search
        // string; otherwise the mechanic searches rules text with the string from column 4.
        if (lookupName != null && lookupName.length() > 0) {
            result = new Mechanic(mechanicName, lookupName, lookup);
        } else {
            result = new Mechanic(mechanicName, searchString);
        }
        
        return result;
    }
    
    private Vector<ICard> createCardsFromSQL(Connection connection, String sql) throws CoreException {
        // Every card query in this class comes through here, so each must select the fourteen card
        // columns in the order createCardFromRow expects.
        Vector<ICard> result = new Vector<ICard>();
        
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            performExecute(statement, sql);
            resultSet = statement.getResultSet();
            
            while (resultSet != null && resultSet.next()) {
                result.add(createCardFromRow(resultSet));
            }
        }
        catch (SQLException exception) {
            IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_ACCESS_CARD_SET_INFO);
            throw new CoreException(status);
        }
        finally {
            //see if we pulled in any cards
            boolean successful = (result.size() > 0);
            
            closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_RETRIEVE_CARD_SET);
        }
        
        return result;
    }

    private ICard createCardFromRow(ResultSet resultSet)
    throws SQLException, CoreException {
        // The ID is read first, so a cached card is returned before the remaining thirteen columns
        // are read.
        int cardID = resultSet.getInt(1);
        
        //see if we already have this card
        ICard result = myCardsByID.get(cardID);
        if (result != null) {
            return result;
        }
        
        String name = resultSet.getString(2);
        String colourName = resultSet.getString(3);
        Colour colour = mapColourNameToColour(colourName);
        String type = resultSet.getString(4);
        String baseType = resultSet.getString(5);
        // The first time, this may trigger loadBasicTypes on the plug-in connection while this
        // row's result set is still open.
        IBasicType basicType = getBasicTypeByName(baseType);
        String subType = resultSet.getString(6);
        // is_legend is stored as an integer, and only 1 counts as a legend.
        boolean isLegend = resultSet.getInt(7) == 1;
        String castingCost = resultSet.getString(8);
        int convertedCastingCost = resultSet.getInt(9);
        int numberOfColouredMana = resultSet.getInt(10);
        String powerAndToughness = resultSet.getString(11);
        Integer power = null;
        // getInt returns 0 for SQL NULL, so getObject is checked first; a missing power or
        // toughness then stays null rather than becoming 0.
        if (resultSet.getObject(12) != null) {
            power = Integer.valueOf(resultSet.getInt(12));
        }
        Integer toughness = null;
        if (resultSet.getObject(13) != null) {
            toughness = Integer.valueOf(resultSet.getInt(13));
        }
        String rulesText = resultSet.getString(14);

        result = new Card(name, cardID, colour, type, basicType, subType, isLegend, castingCost, convertedCastingCost, numberOfColouredMana, powerAndToughness, power, toughness, rulesText);

        //save the card
        myCardsByID.put(cardID, result);
        // Cached by ID and by database name; a later card with the same name replaces the name
        // entry.
        myCardsByName.put(name, result);

        return result;
    }
    
    private CardVersion createVersionFromRow(ResultSet resultSet)
    throws SQLException, CoreException {
        // Columns follow the select in doGetCardVersions: id, rarity, edition ID, ordinal, artist
        // name, artist ID, flavour text.
        int versionID = resultSet.getInt(1);

        String raritySymbol = resultSet.getString(2);
        Rarity rarity = mapRaritySymbolToRarity(raritySymbol);

        int setID = resultSet.getInt(3);
        
        int variation = resultSet.getInt(4);
        
        String artist = resultSet.getString(5);
        int artistID = resultSet.getInt(6);
        
        String flavourText = resultSet.getString(7);

        //look up the edition and construct the version
        IEdition edition = getEditionByID(setID);
        
        // Single CardVersion objects are not cached; createVersionsObject caches only the whole
        // list.
        return new CardVersion(versionID, rarity, edition, artistID, artist, flavourText, variation);
    }
    
    private ICardVersionList createVersionsObject(ICard card, Vector<CardVersion> list) {
        // Registers the list under the card's ID, and doGetCardVersions returns it from then on.
        CardVersions result = new CardVersions(list);
        myVersionsByCardID.put(Integer.valueOf(card.getID()), result);
        
        return result;
    }
    
    private Rarity mapRaritySymbolToRarity(String symbol) {
        // Only the first letter of the symbol matters. Both L and B map to LAND, and any other
        // first letter gives null. Example: a symbol starting with M gives MYTHIC_RARE.
        Rarity result = null;
        if (symbol.startsWith("S")) { //$NON-NLS-1$
            result = Rarity.SPECIAL;
        } else if (symbol.startsWith("M")) { //$NON-NLS-1$
            result = Rarity.MYTHIC_RARE;
        } else if (symbol.startsWith("R")) { //$NON-NLS-1$
            result = Rarity.RARE;
        } else if (symbol.startsWith("U")) { //$NON-NLS-1$
            result = Rarity.UNCOMMON;
        } else if (symbol.startsWith("C")) { //$NON-NLS-1$
            result = Rarity.COMMON;
        } else if (symbol.startsWith("L")) { //$NON-NLS-1$
            result = Rarity.LAND;
        } else if (symbol.startsWith("B")) { //$NON-NLS-1$
            result = Rarity.LAND;
        }
        
        return result;
    }

    private Colour mapColourNameToColour(String colourName) {
        // A null colour, and any value that matches none of the six names, gives NONE.
        if (colourName == null) {
            return Colour.NONE;
        }
        
        Colour result = Colour.NONE;
        
        if (colourName.compareToIgnoreCase(SQL_COLOUR_NAME_BLACK) == 0) {
            result = Colour.BLACK;
        } else if (colourName.compareToIgnoreCase(SQL_COLOUR_NAME_BLUE) == 0) {
            result = Colour.BLUE;
        } else if (colourName.compareToIgnoreCase(SQL_COLOUR_NAME_GREEN) == 0) {
            result = Colour.GREEN;
        } else if (colourName.compareToIgnoreCase(SQL_COLOUR_NAME_RED) == 0) {
            result = Colour.RED;
        } else if (colourName.compareToIgnoreCase(SQL_COLOUR_NAME_WHITE) == 0) {
            result = Colour.WHITE;
        } else if (colourName.compareToIgnoreCase(SQL_COLOUR_NAME_MULTI) == 0) {
            result = Colour.GOLD;
        }
        
        return result;
    }
    
    private Type mapTypeNameToType(String typeName) {
        // Null or unrecognised type names give null.
        if (typeName == null) {
            return null;
        }
        
        Type result = null;
        if (typeName.compareToIgnoreCase(TYPE_NAME_STARTER) == 0) {
            result = Type.STARTER;
        } else if (typeName.compareToIgnoreCase(TYPE_NAME_ADVANCED) == 0) {
            result = Type.ADVANCED;
        } else if (typeName.compareToIgnoreCase(TYPE_NAME_EXPERT) == 0) {
            result = Type.EXPERT;
        }
        
        return result;
    }

    /**
     * Single place to run all sql queries, allows easy debugging of queries.
     * @param statement The statement to run
     * @param sql The sql to run
     * @throws SQLException
     */
    private synchronized void performExecute(Statement statement, String sql) throws SQLException {
        // Synchronized on this object, so queries from any thread run one at a time, including
        // those from unsynchronized public methods and from the preload job. With the SQL trace
        // option on, the SQL text and then the elapsed milliseconds are logged as OK statuses.
        if (TraceUtil.isOptionEnabled(DebugOptions.DATAACCESS_QUERY_SQL)) {
            Status status = new Status(Status.OK, DataAccessPlugin.getID(), 1, sql, null);
            DataAccessPlugin.getInstance().getLog().log(status);
        }
        
        long start = System.currentTimeMillis();
        
        // Results stay on the statement, and callers read them with getResultSet.
        statement.execute(sql);
        
        long end = System.currentTimeMillis();
        long time = end - start;

        if (TraceUtil.isOptionEnabled(DebugOptions.DATAACCESS_QUERY_SQL)) {
            String message = Messages.getFormattedString("DataAccessPlugin.ExecutionTime", time); //$NON-NLS-1$
            Status status = new Status(Status.OK, DataAccessPlugin.getID(), 1, message, null);
            DataAccessPlugin.getInstance().getLog().log(status);
        }
    }
    
    private SpellChecker getCardChecker() throws CoreException {
        // Built once from every card name and then reused; whole names, spaces included, are added
        // as dictionary words.
        if (myCardNameChecker == null) {
            Connection connection = DataAccessPlugin.getInstance().getConnection();
            Statement statement = null;
            ResultSet resultSet = null;
            try {
                // The dictionary constructor can throw IOException, which is wrapped the same way
                // as the SQL failures below.
                SpellDictionaryHashMap dictionary = new SpellDictionaryHashMap();
                
                statement = connection.createStatement();
                
                performExecute(statement, ReadSQL.cardNameList);
                resultSet = statement.getResultSet();
                while (resultSet != null && resultSet.next()) {
                    String cardName = resultSet.getString(1);
                    
                    dictionary.addWord(cardName);
                }
                
                myCardNameChecker = new SpellChecker(dictionary);
            } catch (IOException exception) {
                IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_CREATE_CARD_NAME_DICTIONARY);
                throw new CoreException(status);
            } catch (SQLException exception) {
                IStatus status = ErrorFactory.createStatusObject(DataAccessPlugin.getID(), exception, DataAccessErrorCodes.ERROR_UNABLE_TO_CREATE_CARD_NAME_DICTIONARY);
                throw new CoreException(status);
            } finally {
                // Building the checker counts as success; if it was never built, a close failure
                // is thrown.
                boolean successful = (myCardNameChecker != null);
                
                closeStatement(statement, successful, DataAccessErrorCodes.ERROR_UNABLE_TO_CREATE_CARD_NAME_DICTIONARY);
            }
        }
        
        return myCardNameChecker;
    }
}
