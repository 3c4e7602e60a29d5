package com.alrolix.wizardsfamiliar.dataaccess;

/**
 * Debug options for the data access plugin. 
 */
public class DebugOptions {
    
    /**
     * Allows debug tracing of all data access operations.
     */
    public static final String DATAACCESS_DEBUG = DataAccessPlugin.getID() + "/debug";
    
    /**
     * Allows debug tracing of start-up messages.
     */
    public static final String DATAACCESS_STARTUP = DATAACCESS_DEBUG + "/startUpMessages";
    
    /**
     * Allows debug tracing of query rows returned. 
     */
    public static final String DATAACCESS_QUERY_ROW_COUNT = DATAACCESS_DEBUG + "/queryRowCount";
    
    /**
     * Allows debug tracing of query SQL that gets generated. 
     */
    public static final String DATAACCESS_QUERY_SQL = DATAACCESS_DEBUG + "/queryGeneratedSQL";
    
    /**
     * Allows debug tracing of how search strings get parsed.
     */
    public static final String DATAACCESS_SEARCH_STRING_PARSING = DATAACCESS_DEBUG + "/searchStringParsing";
}
