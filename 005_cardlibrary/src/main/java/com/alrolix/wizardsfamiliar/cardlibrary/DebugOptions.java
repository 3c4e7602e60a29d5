package com.alrolix.wizardsfamiliar.cardlibrary;

/**
 * DebugOptions for the UI Plugin
 * 
 * This class is a group of constants that define the known DebugOptions that 
 * can be turned on and off for the wizardsfamiliar cardlibrary plugin.
 */
public class DebugOptions
{
	//Option ID DataAccess
    public static final String DATAACCESS_DEBUG = CardLibraryPlugin.getID() + "/debug"; //$NON-NLS-1$
    
    //Option ID DataAccess Start up Messages
    public static final String DATAACCESS_STARTUP = DATAACCESS_DEBUG + "/startUpMessages"; //$NON-NLS-1$
    
    //Option ID DataAccess Sort Order
    public static final String DATAACCESS_SORT_ORDER = DATAACCESS_DEBUG + "/sortOrder"; //$NON-NLS-1$
    
}
