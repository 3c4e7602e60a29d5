package com.alrolix.wizardsfamiliar.deck.editor;

/**
 * An enumeration for the images for the deck editor.
 * 
 */
public enum EditorImage
{
    /**
     * Each ID is a key in the plugin image registry and must be unique across constants, because
     * EditorPlugin registers every constant under its ID. Paths are relative to the plugin bundle.
     * Palette entries come in pairs, a 16 and a 24 image.
     */
    TEXT_PALETTE16 ("text.palette.entry.16", "icons/palette_text_slot_16.png"), //$NON-NLS-1$ //$NON-NLS-2$
    TEXT_PALETTE24 ("text.palette.entry.24", "icons/palette_text_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    
    CARD_PALETTE16 ("card.palette.entry.16", "icons/palette_card_slot_16.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    CARD_PALETTE24 ("card.palette.entry.24", "icons/palette_card_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$

    FOREST_PALETTE16 ("forest.palette.entry.16", "icons/palette_forest_slot_16.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    FOREST_PALETTE24 ("forest.palette.entry.24", "icons/palette_forest_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$

    ISLAND_PALETTE16 ("island.palette.entry.16", "icons/palette_island_slot_16.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    ISLAND_PALETTE24 ("island.palette.entry.24", "icons/palette_island_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$

    MOUNTAIN_PALETTE16 ("mountain.palette.entry.16", "icons/palette_mountain_slot_16.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    MOUNTAIN_PALETTE24 ("mountain.palette.entry.24", "icons/palette_mountain_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$

    PLAINS_PALETTE16 ("plains.palette.entry.16", "icons/palette_plains_slot_16.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    PLAINS_PALETTE24 ("plains.palette.entry.24", "icons/palette_plains_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    
    SWAMP_PALETTE16 ("swamp.palette.entry.16", "icons/palette_swamp_slot_16.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    SWAMP_PALETTE24 ("swamp.palette.entry.24", "icons/palette_swamp_slot_24.png"),  //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * Disabled states use their own image files rather than being derived from the enabled images.
     */
    COMMAND_INCREMENT ("action.increment", "icons/command_increment_card.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_INCREMENT_DISABLED ("action.increment.disabled", "icons/command_increment_card_disabled.png"), //$NON-NLS-1$ //$NON-NLS-2$

    COMMAND_DECREMENT ("action.decrement", "icons/command_decrement_card.png"), //$NON-NLS-1$ //$NON-NLS-2$
    COMMAND_DECREMENT_DISABLED ("action.decrement.disabled", "icons/command_decrement_card_disabled.png"), //$NON-NLS-1$ //$NON-NLS-2$
    
    WIZARD_NEW_DECK_FILE ("wizard.page.new.deck.file", "icons/new_deck_file_wizard.png");  //$NON-NLS-1$ //$NON-NLS-2$
    
    /*
     * The image ID.
     */
    private String myID;
    
    /*
     * The path for the image resource.
     */
    private String myPath;
    
    /*
     * Constructor.
     * 
     * @param anID the id of the image.
     * @param aPath the path for the image.
     */
    private EditorImage(final String anID, final String aPath)
    {
        myID = anID;
        myPath = aPath;
    }
    
    /**
     * Obtain the ID of the image.
     * 
     * @return the id of the image.
     */
    public String getID()
    {
        return myID;
    }
    
    /**
     * Obtain the path for the image resource.
     * 
     * @return the path for the image resource.
     */
    public String getPath()
    {
        return myPath;
    }
    
}
