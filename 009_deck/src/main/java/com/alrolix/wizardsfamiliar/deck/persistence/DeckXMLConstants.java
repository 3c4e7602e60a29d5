package com.alrolix.wizardsfamiliar.deck.persistence;

/**
 * Element and attribute names used in deck xml files.
 */
public interface DeckXMLConstants {
	
	/**
	 * DeckWriter, DeckSaveVisitor and DeckSAXHandler all use these names. Renaming one changes the
	 * file format, and files that use the old name stop reading correctly.
	 */
	public static final String ELEMENT_CARDSLOT = "cardslot"; //$NON-NLS-1$
	public static final String ATTR_COUNT = "count"; //$NON-NLS-1$
	public static final String ATTR_CARDINFOMASK = "infomask"; //$NON-NLS-1$
	public static final String ELEMENT_TEXTSLOT = "textslot"; //$NON-NLS-1$
	public static final String ELEMENT_DECK = "deck"; //$NON-NLS-1$
	public static final String ELEMENT_PROPERTIES = "properties"; //$NON-NLS-1$
	public static final String ELEMENT_AUTHOR = "author"; //$NON-NLS-1$
	public static final String ELEMENT_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String ELEMENT_PROMPTSLOT = "promptslot"; //$NON-NLS-1$

}
