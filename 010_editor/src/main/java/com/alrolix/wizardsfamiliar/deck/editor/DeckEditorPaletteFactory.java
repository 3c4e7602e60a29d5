package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.wizardsfamiliar.deck.editor.palette.NamedCardFactory;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Provides the palette model for the deck editor palette UI.
 * 
 */
public final class DeckEditorPaletteFactory
{
    /**
     * Create the model for the editor palette.
     * 
     * @return the palette model.
     */
    static PaletteRoot createPalette() 
    {
        // Containers appear in the palette in the order they are added here: tools first, then the
        // deck slots drawer, then the land drawer.
        PaletteRoot root = new PaletteRoot();
        
        // The tools group is given the root so it can make its selection tool the palette's
        // default entry.
        root.add(createToolsGroup(root));
        root.add(createSlotsGroup());
        root.add(createLandGroup());
        
        return root;
    }

    /*
     * Create the tool for selecting editor objects (i.e., slots). 
     * 
     */
    private static PaletteContainer createToolsGroup(PaletteRoot aPalette) 
    {
        PaletteGroup group = new PaletteGroup(Messages.getString("DeckEditorPaletteFactory.PaletteGroup.Tools")); //$NON-NLS-1$
        
        PanningSelectionToolEntry tool = new PanningSelectionToolEntry();
        group.add(tool);
        // The selection tool is made the default entry, so it is the tool selected by default.
        aPalette.setDefaultEntry(tool);
        
        // The marquee tool is added after the selection tool, so it appears second in the group.
        group.add(new MarqueeToolEntry());
        
        return group;
    }
    
    /*
     * Create the "Deck Slots" drawer.  
     */
    private static PaletteContainer createSlotsGroup()
    {
        PaletteDrawer drawer = 
            new PaletteDrawer(Messages.getString("DeckEditorPaletteFactory.PaletteDrawrer.DeckSlots")); //$NON-NLS-1$

        // TextSlot.class is the template carried by the entry, and the SimpleFactory builds each
        // new slot from that class.
        CombinedTemplateCreationEntry tool = new CombinedTemplateCreationEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.Text"), //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Create.Text.Description"), //$NON-NLS-1$
                TextSlot.class,
                new SimpleFactory(TextSlot.class),
                EditorPlugin.getDefault().getImageDescriptor(EditorImage.TEXT_PALETTE16),
                EditorPlugin.getDefault().getImageDescriptor(EditorImage.TEXT_PALETTE24));
        
        // With this tool class, a new slot opens for direct editing as soon as it is created.
        tool.setToolClass(DirectEditCreationTool.class);  // add direct edit capability        
        drawer.add(tool);
        
        /* Add the tool for "typing in" a card. */
        tool = createNamedCardEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.TypeInCard"), //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Create.TypeInCardDescription"), //$NON-NLS-1$
                EditorImage.CARD_PALETTE16, EditorImage.CARD_PALETTE24,
                1,
                Messages.getString("DeckEditorPaletteFactory.Name.TypeInCard")); //$NON-NLS-1$
        // The typed-in card starts with a quantity of 1 and the Name.TypeInCard message as its
        // name. Direct editing lets the user replace that name at once.
        tool.setToolClass(DirectEditCreationTool.class);  // add direct edit capability        
        drawer.add(tool);
        
        return drawer;
    }
    
    /*
     * Create the "Land" drawer.
     */
    private static PaletteContainer createLandGroup()
    {
        // Each land entry creates one card with a quantity of 10. The five entries differ only in
        // their messages, icons and card name.
        PaletteDrawer drawer =
            new PaletteDrawer(Messages.getString("DeckEditorPaletteFactory.DrawerName.Land")); //$NON-NLS-1$
        
        /* Add forest land cards. */
        CombinedTemplateCreationEntry tool = createNamedCardEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.Forests"), //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Create.ForestsDescription"), //$NON-NLS-1$
                EditorImage.FOREST_PALETTE16, EditorImage.FOREST_PALETTE24,
                10,
                Messages.getString("DeckEditorPaletteFactory.Name.Forest")); //$NON-NLS-1$
        drawer.add(tool);
        
        /* Add island land cards. */
        tool = createNamedCardEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.Islands"),  //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Crearte.IslandsDescription"), //$NON-NLS-1$
                EditorImage.ISLAND_PALETTE16, EditorImage.ISLAND_PALETTE24,
                10,
                Messages.getString("DeckEditorPaletteFactory.Name.Island")); //$NON-NLS-1$
        drawer.add(tool);
        
        /* Add mountain land cards. */
        tool = createNamedCardEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.Mountains"),  //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Create.MountainsDescription"), //$NON-NLS-1$
                EditorImage.MOUNTAIN_PALETTE16, EditorImage.MOUNTAIN_PALETTE24,
                10,
                Messages.getString("DeckEditorPaletteFactory.Name.Mountain")); //$NON-NLS-1$
        drawer.add(tool);
        
        /* Add plains land cards. */
        tool = createNamedCardEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.Plains"),  //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Create.PlainsDescripition"),  //$NON-NLS-1$
                EditorImage.PLAINS_PALETTE16, EditorImage.PLAINS_PALETTE24,
                10,
                Messages.getString("DeckEditorPaletteFactory.Name.Plains")); //$NON-NLS-1$
        drawer.add(tool);
        
        /* Add swamp land cards. */
        tool = createNamedCardEntry(
                Messages.getString("DeckEditorPaletteFactory.Create.Swamps"),  //$NON-NLS-1$
                Messages.getString("DeckEditorPaletteFactory.Create.Swamps.Description"), //$NON-NLS-1$
                EditorImage.SWAMP_PALETTE16, EditorImage.SWAMP_PALETTE24,
                10,
                Messages.getString("DeckEditorPaletteFactory.Name.Swamp")); //$NON-NLS-1$
        drawer.add(tool);
        
        return drawer; 
    }
    
    /*
     * Create an entry for a named card and quantity
     */
    private static CombinedTemplateCreationEntry createNamedCardEntry(
            final String anEntry, 
            final String aDescription,
            final EditorImage aSmallIcon,
            final EditorImage aLargeIcon,
            final int aQuantity,
            final String aCardName)
    {
        // No separate template is passed, so the NamedCardFactory also serves as the entry's
        // template. Icons come from the plugin image registry, so EditorPlugin must be running
        // when the palette is built.
        return new CombinedTemplateCreationEntry(
            anEntry, aDescription, 
            new NamedCardFactory(aQuantity, aCardName),
            EditorPlugin.getDefault().getImageDescriptor(aSmallIcon),
            EditorPlugin.getDefault().getImageDescriptor(aLargeIcon));
    }
    
    /* The preference key for where the palette should be docked. */
    private static final String PALETTE_DOCK_LOCATION = "DeckEditorPaletteFactory.Location"; //$NON-NLS-1$
    
    /* The preference key for the palette's state (like pinned and unpinned). */
    private static final String PALETTE_STATE = "DeckEditorPaletteFactory.State"; //$NON-NLS-1$
    
    /* The preference key for the palette's size.. */
    private static final String PALETTE_SIZE = "DeckEditorPaletteFactory.Size"; //$NON-NLS-1$
    
    /**
     * Create the flyout palette preferences.
     * 
     * @return the preferences for the palette.
     */
    static FlyoutPaletteComposite.FlyoutPreferences createPalettePreferences()
    {
        // Each getter reads the plugin preference store on every call, so a value saved by a
        // setter is seen on the next read. getInt returns 0 for a key with no stored value. That
        // is why 0 is treated as unset and replaced by a fixed default, which also means a stored
        // 0 is never returned.
        return new FlyoutPaletteComposite.FlyoutPreferences() 
        {
            /*
             * Returns my preferences store.
             */
            private IPreferenceStore getPreferenceStore() 
            {
                return EditorPlugin.getDefault().getPreferenceStore();
            }
            
            /*
             * @see FlyoutPreferences#getDockLocation()
             */
            public int getDockLocation() 
            {
                int location = getPreferenceStore().getInt(PALETTE_DOCK_LOCATION);
                // A location of 0 means none was saved, and 16 is used in its place.
                if (location == 0) 
                {
                    location = 16;
                }
                
                return location;
            }

            /*
             * @see FlyoutPreferences#getPaletteState()
             */
            public int getPaletteState() 
            {
                int state = getPreferenceStore().getInt(PALETTE_STATE);
                // A state of 0 means none was saved, and 4 is used in its place.
                if (state == 0) 
                {
                    state = 4;
                }
                
                return state;
            }

            /*
             * @see FlyoutPreferences#getPaletteWidth()
             */
            public int getPaletteWidth() 
            {
                int width = getPreferenceStore().getInt(PALETTE_SIZE);
                
                // A width of 0 means none was saved, and 100 is used in its place.
                if (width == 0) 
                {
                    width = 100;
                }
                
                return width;
            }

            /*
             * @see FlyoutPreferences#setDockLocation(int)
             */
            public void setDockLocation(int location) 
            {
                // The setters write under the same keys the getters read.
                getPreferenceStore().setValue(PALETTE_DOCK_LOCATION, location);
            }

            /*
             * @see FlyoutPreferences#setPaletteState(int)
             */
            public void setPaletteState(int state) 
            {
                getPreferenceStore().setValue(PALETTE_STATE, state);
            }

            /*
             * @see FlyoutPreferences#setPaletteWidth(int)
             */
            public void setPaletteWidth(int width) 
            {
                getPreferenceStore().setValue(PALETTE_SIZE, width);
            }
        };
    }
    
    /*
     * It isn't necessary for this class to be instantiated, so just disable instantiation of the class.
     */
    private DeckEditorPaletteFactory() { }
}
