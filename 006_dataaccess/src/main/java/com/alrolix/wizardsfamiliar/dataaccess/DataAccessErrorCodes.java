package com.alrolix.wizardsfamiliar.dataaccess;

import org.eclipse.core.runtime.IStatus;

/**
 * Defines error codes for DataAccess message handling. 
 */
public enum DataAccessErrorCodes {
    
    /**
     * Warning code for failure to close a statement.
     */
    WARNING_UNABLE_TO_CLOSE_STATEMENT(101, IStatus.WARNING),


    /**
     * Error code for when the database cannot be found.
     */
    ERROR_UNABLE_TO_FIND_DATABASE(1001, IStatus.ERROR),
    
    /**
     * Error code for when the Derby driver cannot be started.
     */
    ERROR_UNABLE_TO_START_DATABASE(1002, IStatus.ERROR),
    
    /**
     * Error code for when a Derby connection cannot be made.
     */
    ERROR_UNABLE_TO_CONNECT_TO_DATABASE(1003, IStatus.ERROR),
    
    /**
     * Error code for being unable to access any information
     * about a specific edition.
     */
    ERROR_UNABLE_TO_ACCESS_EDITION_INFO(1004, IStatus.ERROR),
    
    /**
     * Error code for when a particular edition could not be found.
     */
    ERROR_UNABLE_TO_FIND_EDITION(1005, IStatus.ERROR),
    
    /**
     * Error code for when no information can be accessed for a list of 
     * editions.
     */
    ERROR_UNABLE_TO_ACCESS_EDITION_LIST_INFO(1007, IStatus.ERROR),

    /**
     * Error code for when a list of editions is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_EDITION_LIST(1008, IStatus.ERROR),
    
    /**
     * Error code for when an attempted action requires the Derby ConnectionManager
     * class to have been instantiated, but it hasn't been.
     */
    ERROR_NOT_CONNECTED(1009, IStatus.ERROR),
    
    /**
     * Error code for being unable to access any information
     * about a specific card.
     */
    ERROR_UNABLE_TO_ACCESS_CARD_INFO(1010, IStatus.ERROR),
    
    /**
     * Error code for when a particular card or set of cards could 
     * not be found.
     */
    ERROR_UNABLE_TO_FIND_CARD(1011, IStatus.ERROR),
    
    /**
     * Error code for when no information can be accessed for a set of cards.
     */
    ERROR_UNABLE_TO_ACCESS_CARD_SET_INFO(1012, IStatus.ERROR),

    /**
     * Error code for when a set of cards is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_CARD_SET(1013, IStatus.ERROR),
    
    /**
     * Error code for when no information can be accessed for a list of card
     * versions.
     */
    ERROR_UNABLE_TO_ACCESS_VERSION_LIST_INFO(1014, IStatus.ERROR),

    /**
     * Error code for when a list of card versions is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_VERSION_LIST(1015, IStatus.ERROR),
    
    /**
     * Error code for when no information can be accessed for a list of 
     * tournament types.
     */
    ERROR_UNABLE_TO_ACCESS_TOURNAMENT_TYPE_LIST_INFO(1016, IStatus.ERROR),

    /**
     * Error code for when a list of tournament types is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_TOURNAMENT_TYPE_LIST(1017, IStatus.ERROR),

    /**
     * Error code for when a particular tournament type could not be found.
     */
    ERROR_UNABLE_TO_FIND_TOURNAMENT_TYPE(1018, IStatus.ERROR),

    /**
     * Error code for being unable to access any information
     * about a specific tournament type.
     */
    ERROR_UNABLE_TO_ACCESS_TOURNAMENT_TYPE_INFO(1019, IStatus.ERROR),

    /**
     * Error code for when no information can be accessed for a list of 
     * basic types.
     */
    ERROR_UNABLE_TO_ACCESS_BASIC_TYPE_LIST_INFO(1020, IStatus.ERROR),

    /**
     * Error code for when a list of basic types is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_BASIC_TYPE_LIST(1021, IStatus.ERROR),

    /**
     * Error code for when no information can be accessed for a list of 
     * sub-types for a particular basic type.
     */
    ERROR_UNABLE_TO_ACCESS_SUB_TYPE_LIST_INFO(1022, IStatus.ERROR),

    /**
     * Error code for when a list of sub-types for a particular basic type is 
     * not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_SUB_TYPE_LIST(1023, IStatus.ERROR),
    
    /**
     * Error code for when no information can be accessed for a list of 
     * card mechanics.
     */
    ERROR_UNABLE_TO_ACCESS_MECHANIC_LIST_INFO(1024, IStatus.ERROR),

    /**
     * Error code for when a list of card mechanics is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_MECHANIC_LIST(1025, IStatus.ERROR),
    
    /**
     * Error code for when no information can be accessed for a list of 
     * creature abilities.
     */
    ERROR_UNABLE_TO_ACCESS_CREATURE_ABILITIES_LIST_INFO(1026, IStatus.ERROR),

    /**
     * Error code for when a list of creature abilities is not retrievable. 
     */
    ERROR_UNABLE_TO_RETRIEVE_CREATURE_ABILITIES_LIST(1027, IStatus.ERROR),
    
    /**
     * Error code for when the number of cards in the database cannot be 
     * retrieved.
     */
    ERROR_UNABLE_TO_RETRIEVE_CARD_COUNT(1028, IStatus.ERROR),
    
    /**
     * Error code for when a list of cards cannot be created for pre-loading.
     */
    ERROR_UNABLE_TO_CREATE_CARD_LIST(1029, IStatus.ERROR),
    
    /**
     * Error code for when a dictionary of card names cannot be created.
     */
    ERROR_UNABLE_TO_CREATE_CARD_NAME_DICTIONARY(1030, IStatus.ERROR),
    
    /**
     * Warning code for pre-loading delay is interrupted.
     */
    WARNING_PRELOADING_DELAY_INTERRUPTED(1031, IStatus.WARNING),
    
    /**
     * Warning code for pre-loading an object failed.
     */
    WARNING_PRELOADING_FAILED(1032, IStatus.WARNING),
    
    /**
     * Error code for when no information can be accessed for rulings
     */
    ERROR_UNABLE_TO_ACCESS_RULINGS_INFO(1033, IStatus.ERROR),

    /**
     * Error code for when no rulings can be retrieved
     */
    ERROR_UNABLE_TO_RETRIEVE_RULINGS(1034, IStatus.ERROR);
    
    /**
     * My associated error code.
     */
    private final int myCode;
    
    /**
     * My associated error severity.
     */
    private final int mySeverity;
    
    /**
     * Each constant fixes a numeric code and an IStatus severity. The compiler does not check that
     * codes are unique, so give each new constant an unused number. The numbers need not be
     * contiguous: 1006 is skipped, and the warnings use both 101 and the 1031–1032 range.
     */
    DataAccessErrorCodes(int code, int severity) {
        myCode = code;
        mySeverity = severity;
    }
    
    /**
     * @return the associated error code as an integer.
     */
    public int toInt() {
        // Returns the declared number, not ordinal(). Callers can therefore rely on the value
        // staying the same when constants are reordered or inserted.
        return myCode;
    }
    
    /**
     * The value is an IStatus severity constant (WARNING or ERROR here), so it can be handed
     * straight to anything that expects an IStatus severity.
     */
    public int getSeverity() {
        return mySeverity;
    }

}
