package com.alrolix.wizardsfamiliar.cardlibrary.cardview;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.lcommon.util.StringUtil;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CardHistoryNavigationAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CreateCopyOfInfoView;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.IPinViewDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.IToggleSearchBarDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.PinViewAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.ToggleSearchBarAction;
import com.alrolix.wizardsfamiliar.cardlibrary.cardhistory.CardHistoryManager;
import com.alrolix.wizardsfamiliar.cardlibrary.cardhistory.ICardHistoryDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.imageprovider.CardInfoColourRegistry;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.CardVersionComparator;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.EditionComparator;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersionList;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.CardSearchControl;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.ICardSearchListener;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Displays information about the currently selected Magic card in a way
 * that resembles the card itself.  The view may be pinned to the card it is
 * displaying, in which case it stops following the selection.  The edition
 * and version of the displayed card can be chosen from drop-down menus.
 */
public class CardInfo
    extends ViewPart
    implements ISelectionListener, ICardHistoryDelegate, IPinViewDelegate,
               IToggleSearchBarDelegate, ICardSearchListener {

    // Constants -----------------------------------------------------------
    /** The ID of this view as specified in plugin.xml */
    public static final String ID =
        "com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo"; //$NON-NLS-1$
    // Instance variables --------------------------------------------------
    /** The composite in which all the Card information elements reside.
     *  This is meant to represent a 'card' that has a background colour.
     */
    private Composite myCardComposite = null;
    /** Shows the card's name. */
    private Text myNameLabel = null;
    private Composite myCastingCostComposite = null;
    private Label myImageLabel = null;
    private StyledText myRulesTextStyledText = null;
    /** Shows the card's type. */
    private Text myTypeLabel = null;
    private Label myEditionLabel = null;
    private Label myArtistLabel = null;
    private Label myPowerToughnessLabel = null;
    /** The composite that holds together the name and casting cost.
     */
    private Composite myNameCostRowComposite = null;
    /** The composite that holds together the type and edition... */
    private Composite myTypeEditionRowComposite = null;
    /** The composite that holds together the artist and P/T... */
    private Composite myArtistPAndTComposite = null;
    /** The label that sits on the left side of the P/T display to separate
     *  it a little bit.  It holds spaces only when there is a P/T to show.
     */
    private Label myPowerToughnessSpacerLabel;
    /** The label that holds the rarity image -- the set symbol and rarity.
     *  There's also a label displaying the set/edition as text.
     */
    private Label myRarityLabel;
    /**
     * Search control for card names.
     */
    private CardSearchControl mySearchControl = null;
    /**
     * Base view composite.
     * <p>
     * Holds the search bar (if being displayed)
     * and the card composite.
     */
    private Composite myViewComposite;
    /** The cropped part of the card image currently displayed, if any; it
     *  is not managed by the resource manager so it must be disposed here.
     */
    private Image mySubImage = null;
    private ImageDescriptor mySearchButtonImageDesc = null;
    /** Need to keep track of the ImageDescriptor for the Card image so I can
     *  destroy its created resources when I'm done.
     */
    private ImageDescriptor myCardImageDesc = null;
    /** The descriptor of the rarity image currently displayed, kept so the
     *  image can be destroyed through the resource manager later.
     */
    private ImageDescriptor myRarityImageDesc = null;
    private Composite myRulesTextComposite = null;
    /** The descriptor of the current background colour, kept so the colour
     *  can be destroyed through the resource manager later.
     */
    private ColorDescriptor myBackgroundColourDesc;
    /** Supplies the default background colour when no image provider is
     *  available.
     */
    private CardInfoColourRegistry myColourRegistry = new CardInfoColourRegistry();
    /** Creates and tracks the images and colours used by this view.
     */
    private ResourceManager myResourceManager =
        new  LocalResourceManager(JFaceResources.getResources(Display.getCurrent()));
    /**
     * A temporary cache of the mana symbols being displayed in the composite,
     * so that we can dispose them when they're changed/replaced.
     */
    private Vector<ImageDescriptor> myManaSymbolDescriptorCache;
    /**
     * Maps a card to the last displayed version for the current session.
     */
    private HashMap<ICard, ICardVersion> myLastDisplayedVersionMap;
    /**
     * True if this view is pinned to the card it's displaying, false
     * otherwise.
     * <p>
     * When the pin state is false, the view follows the selection.  When
     * it is true, the view keeps displaying {@link #myDisplayCard}.
     *
     * @see	#isPinned()
     * @see	#setPinState(boolean)
     */
    private boolean myPinState = false;
    /** True if the search bar is displayed in the view, false if not.
     */
    private boolean mySearchBarState = false;
    /** The card currently being displayed.
     */
    private ICard myDisplayCard;
    /** The version currently being displayed.  This pointer is valid only when
     *  myDisplayCard is also valid.
     */
    private ICardVersion myDisplayVersion;
    private DisplayVersionMenuListener myDisplayVersionMenuListener;
    private DisplayEditionMenuListener myDisplayEditionMenuListener;
    private ToolItem myEditionPullDownButton;
    private ToolItem myVersionPullDownButton;
    /**
     * Drag source for image label.
     */
    private DragSource myImageDragSource;
    /**
     * Drag source for card composite.
     */
    private DragSource myCardDragSource;
    /** Width hint used for the rows of the card display.
     */
    private static final int CARD_WIDTH = 200;
    /** Persistence attribute.  */
    private static final String ATTR_DISPLAY_CARD = "displayCard"; //$NON-NLS-1$
    /** Persistence attribute.  */
    private static final String ATTR_PINNED = "pinned"; //$NON-NLS-1$
    /** Persistence attribute.  */
    private static final String ATTR_SEARCH_BAR = "searchBar"; //$NON-NLS-1$
    /** Keeps track of the most-recently selected card.  All views of the given
     *  class share this; any view that is not pinned to a specific card will
     *  display this card.
     */
    private static ICard theCommonSelectedCard = null;

    // Actions -------------------------------------------------------------
    /** Action that controls whether the view is pinned to a specific card or
     *  if it's following the most-recently selected one.
     */
    private PinViewAction myPinCardViewAction;
    /** Action that creates a copy of this view.
     */
    private CreateCopyOfInfoView myCreatNewViewAction;
    /** Action for navigating back to a card previously displayed.
     */
    private CardHistoryNavigationAction myBackHistoryAction;
    /** Action for navigating forward to a card you previously navigated
     *  back from.
     */
    private CardHistoryNavigationAction myForwardHistoryAction;
    /**
     * Toggles whether search bar is displayed.
     */
    private ToggleSearchBarAction myViewSearchBarAction;
    /**
     * Card history management.
     */
    private CardHistoryManager myHistoryManager;

    // Constructors --------------------------------------------------------
    /**
     * Constructor.
     */
    public CardInfo() {
        // The version map lives only as long as this view, so remembered versions are not saved in
        // the memento.
        myLastDisplayedVersionMap =
            new HashMap<ICard, ICardVersion>();
        // The history manager calls back into this view, which is why it is created with this
        // object as its delegate.
        myHistoryManager = new CardHistoryManager(this);
    } // end constructor

    // Public methods ------------------------------------------------------
    /**
     * @see ViewPart#createPartControl(Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        // The help system will find the text given the context ID.
        this.getSite().getPage().getWorkbenchWindow().getWorkbench().getHelpSystem().setHelp(parent,
                "com.alrolix.wizardsfamiliar.cardlibrary.card_info");

        /* Create the base view composite.
         */
        this.myViewComposite = new Composite(parent, SWT.NONE);
        this.myViewComposite.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myViewComposite.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridLayout myGridLayout = new GridLayout();
        myGridLayout.numColumns = 1;
        myGridLayout.verticalSpacing = 0;
        myGridLayout.marginWidth = 0;
        myGridLayout.marginHeight = 0;
        myGridLayout.horizontalSpacing = 0;
        this.myViewComposite.setLayout(myGridLayout);
        
        // Created before the card composite so that it sits above it in the single-column layout.
        // init has already set the flag from the memento at this point.
        if(this.mySearchBarState) {
            this.createNameSearchBar();
        }
        
        /* Creat the card composite
         */
        this.myCardComposite = new Composite(this.myViewComposite, SWT.NONE);
        this.myCardComposite.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myCardComposite.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 8;
        gridLayout.marginWidth = 8;
        gridLayout.marginHeight = 8;
        gridLayout.horizontalSpacing = 8;
        this.myCardComposite.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        this.myCardComposite.setLayoutData(gridData);

        // Name, casting cost
        this.createNameCostRowComposite();

        // Card image
        this.myImageLabel = new Label(this.myCardComposite, SWT.CENTER | SWT.BORDER);
        this.myImageLabel.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myImageLabel.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData labelData = new GridData();
        labelData.verticalAlignment = GridData.CENTER;
        labelData.horizontalAlignment = GridData.CENTER;
        this.myImageLabel.setLayoutData(labelData);

        // Type, edition
        this.createTypeEditionRowComposite();

        // Rules text
        this.createRulesTextComposite();
        
        // Artist credit, power/toughness
        this.createArtistPAndTComposite();

        // Attach ourselves to the selection service so we know when a card
        // is selected
        this.getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);

        // Set the initial values for all the controls.
        this.setBasicControlValues(null, null);
        this.setVersionControlValues(null, null);

        // Show the selected card unless pinned; when pinned, show the card
        // restored during initialization.
        if ((theCommonSelectedCard != null) && (this.myPinState == false)) {
            this.updateView(theCommonSelectedCard);
        } else if((this.myDisplayCard != null) && (this.myPinState == true)) {
            this.updateView(this.myDisplayCard);
        }

        // Set up the image-label for drag-n-drop.
        this.setupDragDrop();

        // Add the secondary ID, if any, to the view name.
        this.setViewName();

        // Show any toolbar items we might have
        this.createActions();
        this.populateToolBar();
        this.populateMenu();
    } // end createPartControl

    /**
     * @see	org.eclipse.ui.part.ViewPart#dispose()
     */
    @Override
    public void dispose() {
        // Removes the listener so a disposed view is no longer called with selections.
        this.getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);

        if (this.mySearchButtonImageDesc != null) {
            this.myResourceManager.destroyImage(this.mySearchButtonImageDesc);
            this.mySearchButtonImageDesc = null;
        }

        // Pull-down menus are built with the shell as parent, not the view, so they are disposed
        // here explicitly.
        if (this.myDisplayVersionMenuListener != null) {
            this.myDisplayVersionMenuListener.disposeMenu();
            this.myDisplayVersionMenuListener = null;
        }

        if (this.myDisplayEditionMenuListener != null) {
            this.myDisplayEditionMenuListener.disposeMenu();
            this.myDisplayEditionMenuListener = null;
        }

        if (this.mySubImage != null) {
            this.mySubImage.dispose();
            this.mySubImage = null;
        }
        this.myResourceManager.dispose();

        super.dispose();
    } // end dispose

    /**
     * @see	org.eclipse.ui.part.ViewPart#setFocus()
     */
    public void setFocus() {
        // Give focus to the card image label.
        this.myImageLabel.setFocus();
    } // end setFocus

    /**
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Don't care about invalid selections
        if ((selection.isEmpty() == true)
            || (selection instanceof IStructuredSelection == false)) {
            return;
        }

        // Only structured selections are used.
        IStructuredSelection structured = (IStructuredSelection)selection;
        // Make sure it's adaptable to a card -- we don't use the
        // selection at all if that's not the case
        Object first = structured.getFirstElement();
        if ((first == null) || (first instanceof IAdaptable == false)) {
            return;
        }
        IAdaptable adaptable = (IAdaptable)first;
        // Only elements that adapt to ICard are used. Anything else leaves the view unchanged.
        ICard aCard = (ICard) adaptable.getAdapter(ICard.class);
        if(aCard == null) {
            return;
        }

        /* Keep track of the most-recently selected card.  This is used later
         * in case we need to switch from 'pinned' to 'following mode'.
         */
        if (theCommonSelectedCard != aCard) {
            theCommonSelectedCard = aCard;
        } // end if card objects are different

        /* If we're pinned to a card, we just keep displaying that card.
         * If we're not pinned to a card, we display the selected card.
         */
        if(this.isPinned() == true) {
            return;
        }

        /* Update the history manager so we know the correct sequence of
         * cards as they were navigated.
         */
        this.myHistoryManager.cardChanged(aCard);

        /* Switch the display to show the currently-selected card.
         */
        this.updateView(aCard);
    } // end selectionChanged

    /**
     * Sets whether this view is pinned to the card it is displaying.
     *
     * @param	pin	true to pin the view, false to follow the selection
     *
     * @see #isPinned
     */
    public void setPinState(boolean pin) {
        // Only the flag changes here. The display is not updated, and a view that is unpinned
        // keeps its card until the next selection or refresh.
        this.myPinState = pin;
    } // end setPinState

    /**
     * True if this view is going to continue showing the card it's currently
     * showing (pinned), false if it displays whatever was most-recently
     * selected (not pinned).
     *
     * @see	#setPinState(boolean)
     */
    public boolean isPinned() {
        return myPinState;
    } // end isPinned

    /** Sets whether the view is showing the name search bar or not.
     *
     * @param	state	true if we should show the search bar, false to
     * 					hide it
     */
    public void setSearchBarState(boolean state) {
        // Remember the new state for later, so we know what the state of
        // the view is when we save it for later.
        this.mySearchBarState = state;
        
        /* Don't do anything if the view composite does not yet exist.
         */
        if((this.myViewComposite == null)  || (myViewComposite.isDisposed())) {
            return;
        }

        // Actually update the state to change the view.  Don't do anything if
        // there's no work to perform.
        if ((this.mySearchBarState == true) && (this.mySearchControl == null)) {
            this.createNameSearchBar();
            // Move the search to the top of the layout (above the card).
            this.mySearchControl.moveAbove(null);
            this.myViewComposite.layout(true);
            this.mySearchControl.setFocus();
        } else if ((this.mySearchBarState == false) && (this.mySearchControl != null)) {
            this.disposeNameSearchBar();
            this.myViewComposite.layout(true);
        }
    } // end setSearchBarState

    /**
     * Returns true if the search bar is visible in the view, and false if
     * it's hidden.
     * 
     * @return <code>true</code> if the card name search bar is visible,
     *         <code>false</code> otherwise.
     */
    public boolean isSearchBarShowing() {
        return this.mySearchBarState;
    }

    /** Redisplays the most-recently selected card, unless the view is pinned.
     */
    public void refreshView() {
        // A pinned view ignores refreshes, as does a view before any card has been selected.
        if ((this.isPinned()) || (theCommonSelectedCard == null)) {
            return;
        } // end if

        // Maintain history since the displayed card is being set again.
        this.myHistoryManager.cardChanged(theCommonSelectedCard);
        this.updateView(theCommonSelectedCard);
    } // end refreshView

    /** Saves the pin state, the displayed card's name if pinned, and the
     *  search bar state.
     *
     * @see	#init(IViewSite, IMemento)
     */
    @Override
    public void saveState(IMemento memento) {
        super.saveState(memento);
        // Record the pin state.
        memento.putInteger(ATTR_PINNED, this.isPinned() ? 1 : 0);
        // Record the card we're displaying, provided that we're in fact
        // pinned to it.
        if ((this.isPinned()) && (this.myDisplayCard != null)) {
            memento.putString(ATTR_DISPLAY_CARD, this.myDisplayCard.getName());
        }
        // Record the search bar state.
        memento.putInteger(ATTR_SEARCH_BAR, this.isSearchBarShowing() ? 1 : 0);
    } // end saveState

    /** Called automatically by the workbench to restore our state (if we're
     *  being restored).
     *
     * @see #saveState(IMemento)
     */
    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        // Runs before createPartControl, so this only sets fields. The display is built from them
        // later.
        super.init(site, memento);

        /* If there's no memento for us, use the default state: not pinned.
         */
        if(memento == null) {
            this.setPinState(false);
            return;
        } // end if no memento

        // Restore whether we're "pinned" to a single card being displayed.
        Integer value = memento.getInteger(ATTR_PINNED);
        if ((value != null) && (value.intValue() == 1)) {
            // We're in 'pinned' mode
            this.setPinState(true);
            // Find the name of the display card; without it we can't be
            // pinned.
            String displayCardName = memento.getString(ATTR_DISPLAY_CARD);
            if (displayCardName != null) {
                // Map the name back into a card object.  If there's an issue
                // we'll just proceed as though the view were in 'following'
                // state.
                IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
                try {
                    // A CoreException drops back to following mode. A null result without an
                    // exception leaves the view pinned with no card.
                    this.myDisplayCard = factory.getCardByName(displayCardName);
                } catch (CoreException e) {
                    CardLibraryPlugin.getInstance().getLog().log(e.getStatus());

                    // Default back to card-following mode.
                    this.setPinState(false);
                } // end catch
            } else {
                // Missing display card name means 'following' mode.
                this.setPinState(false);
            } // end else no display card was found
        } else {
            this.setPinState(false);
        } // end else no pin state was found

        /* Restore the search bar state.
         */
        Integer searchBarState = memento.getInteger(ATTR_SEARCH_BAR);
        // Any stored value other than 1, or a missing one, hides the search bar.
        if ((searchBarState != null) && (searchBarState == 1)) {
            this.mySearchBarState = true;
        } else {
            this.mySearchBarState = false;
        } // end else search bar not shown
    } // end init

    /** Provides access to the card that's currently displayed.
     *
     * @return the object for the card currently displayed in this view,
     *	null if this view is presently empty
     */
    public ICard getDisplayedCard() {
        return this.myDisplayCard;
    } // end getDisplayedCard

    /** Updates the view to display the given card.
     *
     * @param	card	the card to display once we update the view
     */
    public void updateCard(ICard card) {
        this.updateView(card);
    }// end updateCard

    // ICardSearchListener impl --------------------------------------------
    /** Shows the found card and records it in the history.  The pin state
     *  is left as it is.
     *
     * @param	foundCard	the card object that was found
     *
     */
    public void foundCard(ICard foundCard) {
        // A null result does nothing. Otherwise the card is shown even when the view is pinned,
        // and the pin state is not changed.
        if (foundCard == null) {
            return;
        } // end if nothing was found

        this.myHistoryManager.cardChanged(foundCard);
        this.updateView(foundCard);
    } // end foundCard //}}

    // Private methods -----------------------------------------------------
    /**
     * Sets up the image label and card composite so the card can be dragged
     * to other views / applications.
     */
    private void setupDragDrop() {
        /* Offer the card as text and as a card transfer.
         */
        Transfer[] transferTypes = new Transfer[2];
        transferTypes[0] = TextTransfer.getInstance();
        transferTypes[1] = CardTransfer.getInstance();
        
        // Dragging offers copy and link only, never move.
        int dragOperations = DND.DROP_COPY | DND.DROP_LINK;
        
        /* Drag on the card image.
         */
        myImageDragSource = new DragSource(this.myImageLabel, dragOperations);
        myImageDragSource.setTransfer(transferTypes);
        myImageDragSource.addDragListener(new InfoDragSourceListener());
        
        /* Drag on the composite containing everything BUT the card image.
         */
        myCardDragSource = new DragSource(this.myCardComposite, dragOperations);
        myCardDragSource.setTransfer(transferTypes);
        myCardDragSource.addDragListener(new InfoDragSourceListener());
    } // end setupDragDrop
    
    /** Listeners notified when the displayed card changes; created on
     *  demand by {@link #getCardChangeListeners()}.
     */
    private Vector<CardChangeListener> myListeners;
    /** Adds the given listener to this view; it will be notified each time
     *  the view displays a card.
     *
     * @param listener the new listener for this view
     */
    public void addCardChangeListener(CardChangeListener listener) {
        // Ignore null listeners
        if (listener == null) {
            return;
        }

        // Add to existing collection
        Vector<CardChangeListener> listeners = this.getCardChangeListeners();
        // The same listener is never added twice, so each one is notified once per change.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    } // end addCardChangeListener

    /** Removes the given listener from receiving any notice of changes
     *  in the displayed card.
     *
     * @param	listener	the listener to be removed
     *
     * @see #addCardChangeListener(CardChangeListener)
     */
    public void removeCardChangeListener(CardChangeListener listener) {
        // Don't try to remove empty listeners
        if (listener == null) {
            return;
        }

        Vector<CardChangeListener> listeners =
            this.getCardChangeListeners();
        if (listeners.contains(listener) == true) {
            listeners.remove(listener);
        }
    } // end removeCardChangeListener

    /** Retrieves the set of listeners for this view instance; will create
     *  the set on demand if it's missing.
     *
     * @return	collection of listeners; never null
     */
    private Vector<CardChangeListener> getCardChangeListeners() {
        if (myListeners == null) {
            myListeners = new Vector<CardChangeListener>();
        } // end if no listeners collection

        return myListeners;
    } // end getCardChangeListeners

    /** Notifies all listeners that this view has changed the card that it's
     *  displaying.  A failing listener is logged and does not stop the
     *  others from being notified.
     */
    private void fireCardChangedEvent() {
        // Get the set of listeners
        Vector<CardChangeListener> listeners = this.getCardChangeListeners();

        // No listeners, so nothing to fire
        if (listeners.isEmpty()) {
            return;
        } // end no listeners

        // Tell each of the listeners in turn.
        for (CardChangeListener listener : listeners) {
            // Each listener is called in its own try block, so one that throws is logged and the
            // rest are still notified.
            try {
                listener.cardChanged(this);
            } catch(Exception e) {
                CardLibraryPlugin.getInstance().getLog().log(new Status(
                    IStatus.ERROR, CardLibraryPlugin.getID(),
                    "CardChangeListener failed", e)); //$NON-NLS-1$
            }
        } // end for
    } // end fireCardChangedEvent

    /**
     * Instantiates the actions that are used in the view, and caches them
     * for later.
     *
     * @see	#populateToolBar
     */
    private void createActions() {
        // Action to control pinning to a card
        this.myPinCardViewAction = new PinViewAction(this);

        // Action to create a copy of this view
        this.myCreatNewViewAction = new CreateCopyOfInfoView(this);

        // Actions used to navigate through the card display history
        this.myForwardHistoryAction = new CardHistoryNavigationAction(this, this.myHistoryManager, true);
        this.myBackHistoryAction = new CardHistoryNavigationAction(this, this.myHistoryManager, false);
        
        // Action to toggle whether the search bar is displayed.
        this.myViewSearchBarAction = new ToggleSearchBarAction(this);
    } // end createActions

    /**
     * Displays any toolbar items that we need to show.
     *
     * @see	#createActions
     */
    private void populateToolBar() {
        IToolBarManager toolBarManager =
            ((IViewSite)this.getSite()).getActionBars().getToolBarManager();

        // Actions for navigating back and forward in the display history.
        toolBarManager.add(this.myBackHistoryAction);
        toolBarManager.add(this.myForwardHistoryAction);

        // Action for creating a copy and/or a pinned view on the current card
        toolBarManager.add(this.myCreatNewViewAction);
        toolBarManager.add(this.myPinCardViewAction);

        // Whether we show the search bar.
        toolBarManager.add(this.myViewSearchBarAction);

        // Separators for convenience (so contributions don't just smush against
        // one another).
        toolBarManager.add(new Separator());
        toolBarManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        toolBarManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS + "-end")); //$NON-NLS-1$
    } // end populateToolBar

    /**
     * Displays any menu items that we choose to show.
     *
     * @see	#createActions
     */
    private void populateMenu() {
        IMenuManager menuManager =
            ((IViewSite) this.getSite()).getActionBars().getMenuManager();

        // Action for creating a copy and/or a pinned view on the current card
        menuManager.add(this.myCreatNewViewAction);
        menuManager.add(this.myPinCardViewAction);

        // Search bar setting
        menuManager.add(this.myViewSearchBarAction);

        // Separators for convenience (so contributions don't just smush against
        // one another).
        menuManager.add(new Separator());

        // Actions for navigating back and forward in the display history.
        menuManager.add(this.myBackHistoryAction);
        menuManager.add(this.myForwardHistoryAction);

        // Separators for convenience (so contributions don't just smush against
        // one another).
        menuManager.add(new Separator());
        menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS + "-end")); //$NON-NLS-1$
    } // end populateMenu

    /** Creates the drop-down menu that lets the user pick a card version.
     *
     * @return	the menu with items for each possible version, or null if
     *			we should not display the menu because there aren't any
     *			options (either no card or only one version is relevant)
     */
    private Menu buildVersionMenu() {
        // Can't happen if there's no card.
        if ((this.myDisplayVersion == null) || (this.myDisplayCard == null)) {
            return null;
        } // end if no card is present

        /* Snag all the versions of the card for the current edition, sorted
         * by ordinal.
         */
        ICardVersionList versionList = this.myDisplayCard.getVersions();
        ICardVersion[] versions =
            versionList.getVersionsFor(this.myDisplayVersion.getEdition());
        // Sorted by ascending ordinal so the menu lists versions in ordinal order.
        Arrays.sort(versions,
            new CardVersionComparator(CardVersionComparator.Sort.ORDINAL_ASCENDING));

        // If there's only one version, we don't have a real menu, so we just
        // return our nothing.
        if (versions.length <= 1) {
            return null;
        }

        // Create the menu we'll return
        Menu menu = new Menu(this.myCardComposite.getShell(), SWT.POP_UP);

        // Populate the menu with the possible versions for this card in
        // this edition
        for (int i = 0; i < versions.length; i++) {
            ICardVersion version = versions[i];

            // Create the version item
            MenuItem item = new MenuItem(menu, SWT.RADIO);

            // Show the ordinal and the artist; mark the item as checked if it
            // corresponds to the version currently selected
            item.setText(Messages.getFormattedString(
                "CardInfo.MenuNoImagePattern", version.getOrdinal(), //$NON-NLS-1$
                version.getArtist()));
            // The radio mark follows the version being shown. Only one item can match, since the
            // versions all belong to its edition.
            if (version.equals(this.myDisplayVersion) == true) {
                item.setSelection(true);
            } // end if item corresponds to the current version

            // Switch to this version when the item is selected.
            item.addSelectionListener(new VersionSwitcher(version));
        } // end for each version

        return menu;
    } // end buildVersionMenu //}}

    /** Creates the drop-down menu that lets the user pick an edition of the
     *  card to display.
     *
     * @return the menu with items for each possible card edition, or null if
     *          we should not display the menu because there aren't any
     *          options (either no card or only one edition is relevant)
     */
    private Menu buildEditionMenu() {
        // Can't happen if there's no card.
        if ((this.myDisplayVersion == null) || (this.myDisplayCard == null)) {
            return null;
        } // end if no card is present

        /* Snag all the editions of the card, and sort it so that the
         * most-recent editions appear first.
         */
        ICardVersionList versionList = this.myDisplayCard.getVersions();
        IEdition[] editions = versionList.getAllEditions();
        // Sorted newest edition first.
        Arrays.sort(editions, new EditionComparator(EditionComparator.Sort.DATE_DESCENDING));

        // If there's only one edition, we don't have a real menu, so we just
        // return our nothing.
        if (editions.length <= 1) {
            return null;
        }

        // Create the menu we'll return
        Menu menu = new Menu(this.myCardComposite.getShell(), SWT.POP_UP);

        // Populate the menu with the editions of this card.
        for (int i = 0; i < editions.length; i++) {
            IEdition edition = editions[i];

            // Create the edition item
            MenuItem item = new MenuItem(menu, SWT.RADIO);

            // Obtain the first printing in this edition.
            ICardVersion[] editionVersions = versionList.getVersionsFor(edition);
            ICardVersion version = null;
            if ((editionVersions != null) && (editionVersions.length > 0)) {
                version = editionVersions[0];
            } // end if we found the version for the edition

            // Create the rarity image if possible; failures are logged.
            Image image = null;
            ImageDescriptor desc = this.pickRarityImage(version);
            boolean editionRepeatedInImage = false;
            if (desc != null) {
                try {
                    image = this.myResourceManager.createImage(desc);
                    // Asked only after the image was created. If creating the image fails, this
                    // stays false and the item falls back to the text-only label.
                    editionRepeatedInImage = this.isEditionIncludedInRarityImage(version);
                } catch (DeviceResourceException e) {
                    CardLibraryPlugin.getInstance().getLog().log(new Status(
                        IStatus.ERROR, CardLibraryPlugin.getID(),
                        1,
                        Messages.getString("CardInfo.Resource.AccessError"), e));
                } // end catch can't retrieve resource for icon
            } // end if descriptor isn't null

            // If the rarity image shows the edition, use the image with the
            // edition name; otherwise show the short and full edition names.
            if (editionRepeatedInImage) {
                item.setImage(image);
                item.setText(Messages.getFormattedString(
                    "CardInfo.MenuWithImagePattern", edition.getName()));
                item.addDisposeListener(new DisposeListener() {
                    public void widgetDisposed(DisposeEvent e) {
                        CardInfo.this.myResourceManager.destroyImage(desc);
                    }
                });
            } else {
                if (image != null) {
                    this.myResourceManager.destroyImage(desc);
                }
                item.setText(Messages.getFormattedString(
                    "CardInfo.MenuNoImagePattern", //$NON-NLS-1$
                    edition.getShortName(), edition.getName()));
            } // end else no image

            // Mark the item as checked if it corresponds to the edition whose
            // version was actually chosen
            if (edition.equals(this.myDisplayVersion.getEdition()) == true) {
                item.setSelection(true);
            } // end if item corresponds to the chosen edition

            // Switch to this edition when the item is selected.
            item.addSelectionListener(new EditionSwitcher(edition));
        } // end for each edition

        return menu;
    } // end buildEditionMenu //}}

    /**
     * Updates the display of this view to show the given card, using the
     * version last displayed for it.
     *
     * @param	card	the card to display
     */
    protected void updateView(ICard card) {
        // The card is set before the version is looked up. getDisplayVersion also records the
        // version in the map.
        this.myDisplayCard = card;
        this.myDisplayVersion = this.getDisplayVersion(card);
        
        /* Update the view.
         */
        this.setBasicControlValues(myDisplayCard, myDisplayVersion);
        this.setVersionControlValues(myDisplayCard, myDisplayVersion);

        // Force the controls to get laid out again -- the new card's values
        // may be a lot bigger or smaller than the previous ones.
        this.myCastingCostComposite.layout(true);
        this.myNameCostRowComposite.layout(true);
        this.myTypeEditionRowComposite.layout(true);
        this.myArtistPAndTComposite.layout(true);
        this.myCardComposite.layout(true);

        // Listeners are notified only after the controls have been updated and laid out.
        this.fireCardChangedEvent();
    } // end updateView //}}

    /**
     * Determines and returns the card version to display.
     * <p>
     * If no version was displayed for the card before, the default version
     * of its latest edition is chosen.  The result is remembered as the
     * last-displayed version of the card.
     *
     * @param	card	the card for which to find a version; may be null
     * @return the version to display, or null if there is none
     */
    private ICardVersion getDisplayVersion(ICard card) {
        if (card == null) {
            return null;
        }

        // The map keeps the version last shown for each card during this session, so coming back
        // to a card shows the same printing. Lookups depend on ICard's equals and hashCode.
        ICardVersion version = this.myLastDisplayedVersionMap.get(card);
        if (version == null) {
            // No prior entry for this card; pick the latest edition in which
            // the card was printed.
            ICardVersionList versionList = card.getVersions();
            IEdition[] editions = versionList.getAllEditions();
            // Returns without storing anything in the map, so a card with no editions is looked up
            // again each time.
            if ((editions == null) || (editions.length == 0)) {
                // Card has no edition, so there's no version to show.
                return null;
            }
            // Picks the edition with the latest release date. Because the comparison is strictly
            // "after", ties keep the edition that comes first in the array. Example: with release
            // dates 2001, 2005 and 2005, the first 2005 edition wins.
            IEdition set = editions[0];
            for (int i = 1; i < editions.length; i++) {
                if (editions[i].getReleaseDate().after(set.getReleaseDate())) {
                    set = editions[i];
                }
            } // end for each edition

            // Choose the version
            version = this.getDefaultVersion(versionList, set);
        } // end if no previous entry existed for the given card

        // Remember the version we found as being most-recently displayed for
        // the given cards.
        this.myLastDisplayedVersionMap.put(card, version);
        return version;
    } // end getDisplayVersion //}}

    /** Determines the 'default' printed version of a card for a given
     *  edition.
     *
     * @param	versions	card version list
     * @param	edition	edition desired
     *
     * @return	the version of the card in that edition with the lowest
     *			ordinal, or null if there is none
     */
    private ICardVersion getDefaultVersion(ICardVersionList versions, IEdition edition) {
        // Returns null when the edition has no version of the card. EditionSwitcher then leaves
        // the display unchanged.
        ICardVersion version = null;

        ICardVersion[] editionVersions = versions.getVersionsFor(edition);
        if ((editionVersions == null) || (editionVersions.length == 0)) {
            // No version of the card in this edition.
            return null;
        }
        // Pick the version with the lowest ordinal.
        version = editionVersions[0];
        for (int i = 1; i < editionVersions.length; i++) {
            // Strictly lower ordinal only, so among equal ordinals the first one in the array is
            // kept. Example: ordinals 3, 1, 1 pick the second entry.
            if (editionVersions[i].getOrdinal() < version.getOrdinal()) {
                version = editionVersions[i];
            }
        } // end for each edition version

        return version;
    } // end getDefaultVersion //}}

    /** Appends the view's secondary ID, if any, to the view name so that
     *  copies of this view can be told apart.
     *
     * @see	#createPartControl(Composite)
     * @see	ViewPart#setPartName
     */
    private void setViewName() {
        IViewSite site = this.getViewSite();
        if (site != null) {
            // There's no decoration on the name if there's no secondary ID.
            String secondary = site.getSecondaryId();
            if (secondary != null) {
                String base = this.getPartName();
                // The secondary ID is appended to the part name. Example: a part named "X" with
                // secondary ID "2" becomes "X 2". Views without a secondary ID keep their name.
                this.setPartName(base + " " + secondary); //$NON-NLS-1$
            }
        }
    } // end setViewName //}}

    /** Updates the values of the controls that depend only on the card:
     *  name, casting cost, type, rules text and power/toughness.
     *
     * @param	card	the card to be displayed
     * @param	version	the version of the card that is to be displayed
     * 					along with it
     */
    private void setBasicControlValues(ICard card,
                                        ICardVersion version) {
        // Name, type, rules text
        String name = new String();
        String castingCost = new String();
        String type = new String();
        // With no card, three line breaks are shown instead of empty text. removeFlavourText uses
        // the same value, so setVersionControlValues keeps it.
        String rulesText = new String("\n\n\n"); //$NON-NLS-1$
        String powerToughness = new String();
        String powerToughnessSpacerLabel = new String();
        if (card != null) {
            name = card.getName();
            if (name == null) {
                name = new String();
            }
            castingCost = card.getCastingCost();
            if (castingCost == null) {
                castingCost = new String();
            }
            type = card.getType();
            if (type == null) {
                type = new String();
            }
            rulesText = card.getRulesText();
            if (rulesText == null) {
                rulesText = new String();
            }
            powerToughness = card.getPowerToughnessString();
            if (powerToughness == null) {
                powerToughness = new String();
            }
            // The spacer gets four spaces only when there is a P/T to show.
            if (powerToughness.length() > 0) {
                powerToughnessSpacerLabel = "    "; //$NON-NLS-1$
            }
        } // end if card is present

        // Update the texts of the controls
        this.myNameLabel.setText(name);
        this.myTypeLabel.setText(type);
        this.myRulesTextStyledText.setText(rulesText);
        this.myPowerToughnessLabel.setText(powerToughness);
        this.myPowerToughnessSpacerLabel.setText(powerToughnessSpacerLabel);

        // Update the looks of the controls
        this.setManaSymbols(castingCost);
    } // end setBasicControlValues //}}

    /**
     * Sets the values of all the controls that could be specific to
     * a version of a card as opposed to just the card itself.
     * <p>
     * This includes the card image, the set label and its image, the
     * flavour text and the artist.
     *
     * @param	card	the card to be displayed
     * @param	version	the version of the card if it is to be displayed
     * 					along with it
     */
    private void setVersionControlValues(ICard card,
                                          ICardVersion version) {
        String editionShortName = new String(""); //$NON-NLS-1$
        String editionTooltip = new String(""); //$NON-NLS-1$
        String artist = new String(""); //$NON-NLS-1$
        String flavourText = new String();
        boolean editionListActive = false;
        boolean versionListActive = false;
        Image rarityImage = null;
        ImageDescriptor rarityImageDesc = null;
        boolean editionRepeatedInImage = false;

        /* Vertical margin of the type/edition row: 2 by default, 1 for a
         * 16px rarity image and 0 for taller ones.
         */
        int padY = 2;
        /* Reset the rules text so no flavour text of the previous card
         * remains.
         */
        this.removeFlavourText(card);

        /* Choose the image and background colour for the card.
         */
        ImageDescriptor cardImage = this.pickCardImage(card, version);
        ColorDescriptor desc = this.pickCardBackgroundColour(card);

        // Determine the edition of the card and the artist for this version.
        if ((card != null) && (version != null)) {
            IEdition set = version.getEdition();
            editionShortName = set.getShortName();

            // Construct the tool tip from the edition name and the rarity
            // of the version.
            editionTooltip = MessageFormat.format(Messages.getString("CardInfo.Tooltip.EditionRarityPattern"), //$NON-NLS-1$
                set.getName(), version.getRarity().getDisplayName());

            // Use the rarity image if one is available.
            ImageDescriptor imageDesc = this.pickRarityImage(version);
            if (imageDesc != null) {
                try {
                    rarityImage = this.myResourceManager.createImage(imageDesc);
                    rarityImageDesc = imageDesc;
                    editionRepeatedInImage = this.isEditionIncludedInRarityImage(version);
                    if ((rarityImage != null) && (rarityImage.getImageData() != null)) {
                        // The margin depends on the rarity image height: 15px or less keeps 2,
                        // 16px gives 1, and 17px or more gives 0. Example: a 16px image with a 1px
                        // margin on each side takes the same 18px as a 14px image with 2px
                        // margins.
                        if (rarityImage.getImageData().height <= 15) {
                            padY = 2;
                        } else if (rarityImage.getImageData().height >= 17) { 
                            padY = 0;
                        } else { // 16px
                            padY = 1;
                        }
                    }
                } catch (DeviceResourceException e) {
                    CardLibraryPlugin.getInstance().getLog().log(new Status(
                            IStatus.ERROR, CardLibraryPlugin.getID(),
                            1,
                            Messages.getString("CardInfo.Resource.AccessError"), e));
                }
            } // end have an image for the rarity
            artist = version.getArtist();

            // Flavour text is appended to the rules text, after a blank line
            // if there is rules text.
            flavourText = version.getFlavourText();
            if (flavourText == null) {
                flavourText = new String();
            } else {
                // At this point the styled text holds only the rules text, reset by
                // removeFlavourText. The blank-line separator is added only when there is rules
                // text to separate it from.
                if (this.myRulesTextStyledText.getCharCount() > 0) {
                    // Need a line break
                    flavourText = "\n\n" + flavourText; //$NON-NLS-1$
                } // end if need to line break
            } // end else flavour text for card is present

            // Only enable the edition and version pull-downs if there's more
            // than one choice.
            if (card.getVersions().getAllEditions().length > 1) {
                editionListActive = true;
            } // end if more than one edition exists
            if (card.getVersions().getVersionsFor(set).length > 1) {
                versionListActive = true;
            } // end if more than one Version is available
        } // end if card and version are both present

        /* Append the flavour text after the rules text and show it in
         * italics.
         */
        int start = this.myRulesTextStyledText.getCharCount();
        this.myRulesTextStyledText.append(flavourText);
        StyleRange range = new StyleRange();
        range.fontStyle = SWT.ITALIC;
        // Replaces every style range with this single one. Any earlier ranges were already cleared
        // by removeFlavourText.
        this.myRulesTextStyledText.setStyleRanges(
            new int[] { start, flavourText.length() }, 
            new StyleRange[] { range });

        // Put the rarity image and the tool tip on the rarity label
        this.myRarityLabel.setImage(rarityImage);
        this.myRarityLabel.setToolTipText(editionTooltip);
        if (this.myRarityImageDesc != null) {
            this.myResourceManager.destroyImage(this.myRarityImageDesc);
        }
        this.myRarityImageDesc = rarityImageDesc;

        // Write the edition label
        if (editionRepeatedInImage == true) {
            this.myEditionLabel.setText(""); //$NON-NLS-1$
        } else {
            this.myEditionLabel.setText(editionShortName);
        } // end else edition not included in image
        this.myEditionLabel.setToolTipText(editionTooltip);

        // Write the artist label
        this.myArtistLabel.setText(artist);
        
        // Adjust the margin of the type/edition row to the rarity image.
        Layout layout = this.myTypeEditionRowComposite.getLayout();
        // The margin is changed only on a GridLayout. The new value takes effect at the next
        // layout of the row.
        if (layout instanceof GridLayout) {
            GridLayout gl = (GridLayout)layout;
            gl.marginHeight = padY;
        } // end if properly-typed layout
        
        this.myImageLabel.setImage(null);
        // Show either the whole card image or, if the provider gives an art
        // offset and dimension, only that part of it.
        Image subImage = null; 
        try {
            if (cardImage != null) {
                Image image = this.myResourceManager.createImage(cardImage);
                
                /* Ask the provider (if any) where in the source image to
                 * start and how much to take from it.
                 */
                Point location = this.getArtOffset(card, version);
                Point dimension = this.getArtDimension(card, version);
                // A part of the image is taken only when the provider gives both an offset and a
                // dimension. Otherwise the whole image is shown. Example: offset (10, 20) and
                // dimension (100, 80) copy the 100x80 area whose top-left corner is at (10, 20).
                if ((location != null) && (dimension != null)) {
                    // Copy part of the image into the subimage.
                    subImage = new Image(image.getDevice(), 
                        dimension.x, dimension.y);
                    GC gc = new GC(subImage);
                    gc.drawImage(
                        image, location.x, location.y, dimension.x, 
                        dimension.y, 0, 0, dimension.x, dimension.y);
                    // The GC is only needed to draw the copy and is released as soon as the copy
                    // is drawn.
                    gc.dispose();
                    image = subImage;
                } // end if need to take a sub-piece of the image

                this.myImageLabel.setImage(image);
            } // end if descriptor isn't null
        } catch (DeviceResourceException e) {
            CardLibraryPlugin.getInstance().getLog().log(new Status(
                    IStatus.ERROR, CardLibraryPlugin.getID(),
                    1, Messages.getString("CardInfo.Resource.AccessError"), e)); //$NON-NLS-1$
        }

        // Get rid of the old global descriptor if we have one, and cache the
        // one we just found.
        if (this.myCardImageDesc != null) {
            this.myResourceManager.destroyImage(this.myCardImageDesc);
        }
        this.myCardImageDesc = cardImage;
        // Destroy any image we previously had that contains a subset of
        // another image; it was a temporary resource.
        if (this.mySubImage != null) {
            this.mySubImage.dispose();
            this.mySubImage = null;
        }
        this.mySubImage = subImage;
        
        // Change the background colour of the card.
        try {
            Color colour = this.myResourceManager.createColor(desc);
            this.myCardComposite.setBackground(colour);
            this.myImageLabel.setBackground(colour);
        } catch (DeviceResourceException e) {
            CardLibraryPlugin.getInstance().getLog().log(new Status(
                    IStatus.ERROR, CardLibraryPlugin.getID(),
                    1,
                    Messages.getString("CardInfo.Resource.AccessError"), e));
        }
        // Destroy the previous colour.
        if (this.myBackgroundColourDesc != null) {
            this.myResourceManager.destroyColor(this.myBackgroundColourDesc);
        }
        // Save a copy of the current descriptor so we know what object to
        // destroy the next time around.
        this.myBackgroundColourDesc = desc;
        
        // Finally set whether the various buttons are active.
        this.myEditionPullDownButton.setEnabled(editionListActive);
        this.myVersionPullDownButton.setEnabled(versionListActive);
    } // end setVersionControlValues //}}

    /**
     * Removes any flavour text from the rules text composite's display.
     */
    private void removeFlavourText(ICard card) {
        String str = "\n\n\n"; //$NON-NLS-1$
        if (card != null) {
            str = card.getRulesText();
        } // end if card present
        if (str == null) {
            str = ""; //$NON-NLS-1$
        } // end if badly-inited rules text

        // Clears the flavour text's italic range before the text is replaced. Otherwise the range
        // could point past the end of the shorter text.
        this.myRulesTextStyledText.setStyleRanges(null, null);
        this.myRulesTextStyledText.setText(str);
    } // end removeFlavourText //}}

    /**
     * Updates the display of the mana symbols for the card.
     *
     * @param	cost	mana code for the card
     */
    private void setManaSymbols(String cost) {
        // Get rid of any mana symbols that might already exist
        Control[] costControls = this.myCastingCostComposite.getChildren();
        // All previous cost labels are disposed, including the initial blank one. Their images are
        // still held by the resource manager until the cache loop below.
        for (int i = 0; i < costControls.length; i++) {
            costControls[i].dispose();
        }

        // Create the labels/icons for the new mana symbol set.  Insert them
        // from left to right so they also come out in left-to-right.
        Vector<ImageDescriptor> descriptors =
            new Vector<ImageDescriptor>();
        // Parses the cost string left to right into one label per symbol. Example: "12G(G/P)//U"
        // gives the symbols "12", "G", "G/P", "//" and "U". Spaces give no symbol. The index is
        // moved forward inside the cases, so each case must leave i on the last character it
        // consumed.
        for (int i = 0; i < cost.length(); i++) {
            char symbol = cost.charAt(i);
            switch (symbol) {
            case ' ':
                // Skip spaces
                break;
            case '(': {
                // The text inside the parentheses is one symbol.
                String phyrexian = new String();
                while (((i + 1) < cost.length())
                       && (cost.charAt(i + 1) != ')')) {
                    i++;
                    phyrexian += cost.charAt(i);
                } // end while
                // Steps over the closing parenthesis so it is not read as a symbol of its own. If
                // there is no ')', the inner loop stops at the last character, this moves i to the
                // string length, and the for loop ends. Example: "(G/P" still yields "G/P".
                i++; // Skip the closing parenthesis as well

                ImageDescriptor desc = this.createManaSymbolLabel(this.myCastingCostComposite,
                    phyrexian);
                if (desc != null) {
                    descriptors.add(desc);
                } // end if we got an image

            } break; // end parenthesis section
            case '/': {
                // A single or double slash is shown as the "//" symbol.
                String slash = "//"; //$NON-NLS-1$
                // Both "/" and "//" produce the same "//" symbol. The second slash is consumed
                // here so it does not produce a second symbol.
                if (((i + 1) < cost.length()) && (cost.charAt(i + 1) == '/')) {
                    i++; // Skip the second slash as well
                }

                ImageDescriptor desc = this.createManaSymbolLabel(this.myCastingCostComposite,
                    slash);
                if (desc != null) {
                    descriptors.add(desc);
                } // end if we got an image
            } break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': {
                // Grab as many consecutive digits as possible.
                String numeric = new String();
                while ((i < cost.length())
                    && (StringUtil.isNumeric(cost.charAt(i)) == true)) {
                    numeric += cost.charAt(i);
                    i++;
                } // end for each digit
                // Since we went one past the last digit, go back one.
                i -= 1;

                ImageDescriptor desc = this.createManaSymbolLabel(this.myCastingCostComposite,
                    numeric);
                if (desc != null) {
                    descriptors.add(desc);
                }
            } break;
            default:
                // All other symbols are used as-is.
                ImageDescriptor desc = this.createManaSymbolLabel(this.myCastingCostComposite,
                    ((Character)symbol).toString());
                if (desc != null) {
                    descriptors.add(desc);
                } // end if we got an image
            } // end switch on character of mana code
        } // end for each character in the mana-code string

        // Get rid of any symbols we previously had, now that the new ones
        // are in place.
        if (this.myManaSymbolDescriptorCache != null) {
            // The old descriptors are destroyed only after the new labels have created their
            // images. A symbol shared by the old and new cost therefore keeps a nonzero reference
            // count in the resource manager and is not freed and re-created in between.
            for (
                ImageDescriptor desc : this.myManaSymbolDescriptorCache) {
                this.myResourceManager.destroyImage(desc);
            } // end for each descriptor we used for the symbols
            this.myManaSymbolDescriptorCache.clear();
        } // end if we already have some symbols in a composite

        // Save the new vector for future use.
        if (descriptors.isEmpty() == false) {
            this.myManaSymbolDescriptorCache = descriptors;
        } // end if the new cost includes some symbols

        // Keep at least one label in the composite.
        if (this.myCastingCostComposite.getChildren().length == 0) {
            new Label(this.myCastingCostComposite, SWT.NONE);
        } // end if composite empty
        this.myCastingCostComposite.layout(true);
    } // end setManaSymbols //}}

    /** Creates a label in the given composite showing the mana symbol for
     *  the given code, as an image if one is available and as text
     *  otherwise.
     *
     * @param	composite	the composite in which the label is added
     * @param 	code		the mana code for the symbol
     *
     * @return the image descriptor for the created label, null if no image
     *			could be created for the label
     */
    private ImageDescriptor createManaSymbolLabel(
                                Composite composite, String code) {
        // Create the label for the symbol, and look up the image for it.
        Label label = new Label(composite, SWT.NONE);
        ImageDescriptor descriptor = this.pickManaImage(code);
        Image image = null;
        if (descriptor != null) {
            try {
                image = this.myResourceManager.createImage(descriptor);
            } catch (DeviceResourceException e) {
                // We couldn't retrieve the image, so act like we didn't have
                // one at all and clear the descriptor.
                descriptor = null;
                CardLibraryPlugin.getInstance().getLog().log(new Status(
                    IStatus.ERROR, CardLibraryPlugin.getID(),
                    1,
                    Messages.getString("CardInfo.Resource.AccessError"), e));
            } // end catch
        } // end if descriptor isn't null

        // Use the generated image, if we have one; otherwise show the code
        // as text.
        if (image != null) {
            label.setImage(image);
        } else {
            String symbol = code;
            /* Symbols containing a single slash are put in parentheses.
             */
            if ((code.contains("/")) && (code.contains("//") == false)) {
                symbol = "(" + code + ")";
            }
            label.setText(symbol);
        } // end else use a label for the symbol instead of an image

        return descriptor;
    } // end createManaSymbolLabel //}}

    /** Returns an image descriptor for the rarity image that represents the
     *  given card version, as given by the image provider.
     *
     * @param	version	the version for which to obtain a set-with-rarity
     *					image; if null, no descriptor is returned
     */
    private ImageDescriptor pickRarityImage(ICardVersion version) {
        // No image without a version
        if (version == null) {
            // With no version there is no rarity image, for example when no card is shown.
            return null;
        } // end if no version exists

        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.provideRarityImage(version);
        }

        // No provider exists
        return null;
    } // end pickRarityImage //}}

    /** Predicate that determines whether the rarity image of the given
     *  version already shows the edition.  This uses the provider to make
     *  the determination.
     *
     * @param	version	the version for which to check for edition inclusion;
     *                  if null, false is returned
     *
     * @return	true if the edition of the card is already present in the
     *			rarity image for this version, false otherwise
     *
     * @see ICardImageProvider
     */
    private boolean isEditionIncludedInRarityImage(ICardVersion version) {
        // No image without a version
        if (version == null) {
            return false;
        } // end if no version exists

        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.rarityImageIncludesEdition(version);
        }

        // No provider exists
        return false;
    } // end isEditionIncludedInRarityImage //}}

    /** Returns an image descriptor for the mana image represented by the
     *  given symbol.
     *
     * @param	symbol	symbol code for the mana type, e.g. "G" or "4"
     */
    private ImageDescriptor pickManaImage(String symbol) {
        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.provideManaImage(symbol);
        }

        // No provider exists
        return null;
    } // end pickManaImage //}}

    /** Returns the background colour that the card itself should be shown
     *  against.
     *
     * @param	card	the card for which to get a background
     *
     * @return the provider's background colour, or a default colour if
     *			there's no provider
     */
    private ColorDescriptor pickCardBackgroundColour(ICard card) {
        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.provideCardBackgroundColour(card);
        }
        // No provider exists.  Return a default colour from the registry.
        return myColourRegistry.getColorDescriptor(
            "card.info.land.background");
    } // end pickCardBackgroundColour //}}

    /** Returns an image descriptor for the image of the given card version.
     *
     * @param	card	the card for which to get an image
     * @param	version	the version for which the image is wanted
     *
     * @return the provider's card image, or a placeholder card image if
     * 			there's no provider
     */
    private ImageDescriptor pickCardImage(ICard card, ICardVersion version) {
        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.provideCardImage(card, version);
        }
        
        /* No provider exists.  Return the placeholder image.
         */
        return CardLibraryPlugin.getInstance().getImageDescriptor(
            CardLibraryImage.CARD_PLACEHOLDER);
    } // end pickCardImage //}}
    
    private Point getArtOffset(ICard card, ICardVersion version) {
        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.getArtOffset(card, version);
        }
        
        // Without a provider there is no offset, so the whole card image is shown.
        return null;
    }
    
    private Point getArtDimension(ICard card, ICardVersion version) {
        ICardImageProvider provider = this.getCardImageProvider();
        if (provider != null) {
            return provider.getArtDimension(card, version);
        }
        
        return null;
    }

    /** Gets the image provider for the data access plugin, or returns null
     *  if it isn't available.
     *
     * @return the image provider
     */
    private ICardImageProvider getCardImageProvider() {
        ICardImageProvider provider = null;

        // A CoreException is logged and null is returned. Each pick method then uses its own
        // fallback or returns null.
        try {
            provider = DataAccessPlugin.getInstance().getCardImageProvider();
        } catch (CoreException e) {
            CardLibraryPlugin.getInstance().getLog().log(e.getStatus());
        }

        return provider;
    } // end getCardImageProvider //}}

    /**
     * Sets up the composite in which the various mana symbols will appear.
     */
    private void createCastingCostComposite() {
        RowLayout rowLayout = new RowLayout();
        rowLayout.spacing = 1;
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        rowLayout.marginTop = 0;
        // No wrapping, so the mana symbols always stay on one line.
        rowLayout.fill = false;
        rowLayout.justify = false;
        rowLayout.wrap = false;
        rowLayout.marginBottom = 0;
        this.myCastingCostComposite =
            new Composite(this.myNameCostRowComposite, SWT.NONE);
        this.myCastingCostComposite.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myCastingCostComposite.setLayout(rowLayout);
        this.myCastingCostComposite.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.END;
        gridData.verticalAlignment = GridData.CENTER;
        this.myCastingCostComposite.setLayoutData(gridData);

        // Start with an empty label.
        new Label(this.myCastingCostComposite, SWT.NONE).setText(""); //$NON-NLS-1$
    } // end createCastingCostComposite //}}

    /**
     * Disposes the <code>mySearchControl</code> object
     * and sets it to null.
     */
    private void disposeNameSearchBar() {
        this.mySearchControl.dispose();
        this.mySearchControl = null;
    } //}}end disposeNameSearchBar
    
    /**
     * Creates the <code>mySearchControl</code>.
     */
    private void createNameSearchBar() {
        
        /* Add the search composite.
         */
        this.mySearchControl = new CardSearchControl(this.myViewComposite, SWT.NONE);
        this.mySearchControl.setSearchListener(this);
    } //}}end createNameSearchBar 

    /** Sets up the card name and casting cost composites; also creates their
     *  actual labels.  The two are laid out on the same line, with the name
     *  on the left and the cost on the right.
     */
    private void createNameCostRowComposite() {
        this.myNameCostRowComposite =
            new Composite(this.myCardComposite, SWT.BORDER);
        this.myNameCostRowComposite.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        this.myNameCostRowComposite.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        // The name row, the artist row and the rules text all use CARD_WIDTH as their width hint
        // so they line up.
        gridData.widthHint = CARD_WIDTH;
        this.myNameCostRowComposite.setLayoutData(gridData);
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 2;
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns = 3;
        gridLayout.marginHeight = 2;
        this.myNameCostRowComposite.setLayout(gridLayout);

        // Card name
        this.myNameLabel = new Text(this.myNameCostRowComposite, SWT.READ_ONLY);
        this.myNameLabel.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        this.myNameLabel.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

        Label nameFiller = new Label(this.myNameCostRowComposite, SWT.NONE);
        nameFiller.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        nameFiller.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));


        // The filler grabs the excess space so the casting cost ends up on
        // the right.
        GridData fillData = new GridData();
        fillData.horizontalAlignment = GridData.FILL;
        // The filler takes the spare width, which pushes the casting cost to the right edge.
        fillData.grabExcessHorizontalSpace = true;
        fillData.verticalAlignment = GridData.CENTER;
        nameFiller.setLayoutData(fillData);

        // Card cost.
        this.createCastingCostComposite();
    } // end createNameCostRowComposite //}}

    /** Sets up the card's type, the rarity image, the edition in which the
     *  selected version was printed, and the edition pull-down button.
     */
    private void createTypeEditionRowComposite() {
        this.myTypeEditionRowComposite =
            new Composite(this.myCardComposite, SWT.BORDER);
        this.myTypeEditionRowComposite.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myTypeEditionRowComposite.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 2;
        // Six columns for the six children (type, spacer, rarity, gap, edition, pull-down), so
        // they all share one row.
        gridLayout.numColumns = 6;
        gridLayout.marginHeight = 2;
        gridLayout.verticalSpacing = 0;
        this.myTypeEditionRowComposite.setLayout(gridLayout);
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.CENTER;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        this.myTypeEditionRowComposite.setLayoutData(gridData);

        // Card type
        this.myTypeLabel = new Text(this.myTypeEditionRowComposite, SWT.READ_ONLY);
        this.myTypeLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        this.myTypeLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

        Label spacer = new Label(this.myTypeEditionRowComposite, SWT.NONE);
        spacer.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        spacer.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));


        // The spacer grabs the excess space so the rest ends up on the right.
        GridData spacerData = new GridData();
        spacerData.grabExcessHorizontalSpace = true;
        spacerData.verticalAlignment = GridData.CENTER;
        spacerData.horizontalAlignment = GridData.FILL;
        spacer.setLayoutData(spacerData);

        // Rarity label (image/tooltip).
        this.myRarityLabel = new Label(this.myTypeEditionRowComposite, SWT.NONE);
        this.myRarityLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myRarityLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData rarityData = new GridData();
        rarityData.horizontalAlignment = GridData.END;
        rarityData.verticalAlignment = GridData.CENTER;
        this.myRarityLabel.setLayoutData(rarityData);
        
        /* Space between the rarity image and the edition label.
         */
        Label splitLabel =
            new Label(this.myTypeEditionRowComposite, SWT.NONE);
        splitLabel.setText(" ");
        splitLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        splitLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData spreadLabelData = new GridData();
        spreadLabelData.horizontalAlignment = GridData.END;
        spreadLabelData.verticalAlignment = GridData.CENTER;
        splitLabel.setLayoutData(spreadLabelData);

        // Edition label, showing the short form of the set.
        this.myEditionLabel = new Label(this.myTypeEditionRowComposite, SWT.NONE);
        this.myEditionLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myEditionLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData editionData = new GridData();
        editionData.horizontalAlignment = GridData.END;
        editionData.verticalAlignment = GridData.CENTER;
        this.myEditionLabel.setLayoutData(editionData);
        
        // Button for listing the various editions we can choose from.  This is
        // just a pulldown button for displaying a menu, nothing more.
        ToolBar bar = new ToolBar(this.myTypeEditionRowComposite, 8650752);
        this.myEditionPullDownButton = new ToolItem(bar, SWT.PUSH);
        this.myEditionPullDownButton.setDisabledImage(
            CardLibraryPlugin.getInstance().getImageRegistry().get(
                CardLibraryImage.COMMAND_DROP_DOWN_CHOICE_DISABLED.getID()));
        this.myEditionPullDownButton.setImage(
            CardLibraryPlugin.getInstance().getImageRegistry().get(
                CardLibraryImage.COMMAND_DROP_DOWN_CHOICE.getID()));
        this.myEditionPullDownButton.setToolTipText(
            Messages.getString("CardInfo.ToolTip.ChooseEdition")); //$NON-NLS-1$
        // Add a listener to it that displays the edition menu
        this.myDisplayEditionMenuListener = new DisplayEditionMenuListener(bar);
        bar.addMouseListener(this.myDisplayEditionMenuListener);
    } // end createTypeEditionRowComposite //}}

    /** Sets up the card's artist, the version pull-down button and the
     *  Power/Toughness, which is shown on the right of the same row.
     */
    private void createArtistPAndTComposite() {
        this.myArtistPAndTComposite =
            new Composite(this.myCardComposite, SWT.BORDER);
        this.myArtistPAndTComposite.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myArtistPAndTComposite.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        // Six columns for the six children (P/T spacer, filler, artist, pull-down, filler, P/T),
        // so they all share one row.
        gridLayout.numColumns = 6;
        gridLayout.marginWidth = 2;
        gridLayout.marginHeight = 2;
        gridLayout.verticalSpacing = 0;
        this.myArtistPAndTComposite.setLayout(gridLayout);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.widthHint = CARD_WIDTH;
        this.myArtistPAndTComposite.setLayoutData(gridData);
        
        // Spacer when P/T present
        this.myPowerToughnessSpacerLabel =
            new Label(this.myArtistPAndTComposite, SWT.NONE);
        // Starts with four spaces. setBasicControlValues blanks it when the card has no P/T.
        this.myPowerToughnessSpacerLabel.setText("    "); //$NON-NLS-1$
        this.myPowerToughnessSpacerLabel.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        this.myPowerToughnessSpacerLabel.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myPowerToughnessSpacerLabel.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myPowerToughnessSpacerLabel.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

        // Artist credit
        Label a_one = new Label(this.myArtistPAndTComposite, SWT.NONE);
        a_one.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        a_one.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData a_one_gr = new GridData();
        a_one_gr.grabExcessHorizontalSpace = true;
        a_one_gr.verticalAlignment = GridData.CENTER;
        a_one_gr.horizontalAlignment = GridData.FILL;
        a_one.setLayoutData(a_one_gr);

        this.myArtistLabel = new Label(this.myArtistPAndTComposite, SWT.CENTER);
        this.myArtistLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myArtistLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData a_three_gr = new GridData();
        a_three_gr.verticalAlignment = GridData.CENTER;
        this.myArtistLabel.setLayoutData(a_three_gr);

        // Button for listing the various versions we can choose from.  This
        // is just a pulldown for displaying a menu.
        ToolBar bar = new ToolBar(this.myArtistPAndTComposite, 8650752);
        this.myVersionPullDownButton = new ToolItem(bar, SWT.PUSH);
        this.myVersionPullDownButton.setDisabledImage(
            CardLibraryPlugin.getInstance().getImageRegistry().get(
                CardLibraryImage.COMMAND_DROP_DOWN_CHOICE_DISABLED.getID()));
        this.myVersionPullDownButton.setImage(
            CardLibraryPlugin.getInstance().getImageRegistry().get(
                CardLibraryImage.COMMAND_DROP_DOWN_CHOICE.getID()));
        this.myVersionPullDownButton.setToolTipText(
            Messages.getString("CardInfo.ToolTip.ChooseVersion")); //$NON-NLS-1$
        // Add a listener to it that displays the version menu
        this.myDisplayVersionMenuListener = new DisplayVersionMenuListener(bar);
        bar.addMouseListener(this.myDisplayVersionMenuListener);

        // Filler to push P/T to the right edge (if present)
        Label fill = new Label(this.myArtistPAndTComposite, SWT.NONE);
        fill.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        fill.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData grData = new GridData();
        grData.grabExcessHorizontalSpace = true;
        grData.verticalAlignment = GridData.CENTER;
        grData.horizontalAlignment = GridData.FILL;
        fill.setLayoutData(grData);

        // P/T; empty if the card has none.
        this.myPowerToughnessLabel = new Label(this.myArtistPAndTComposite, SWT.NONE);
        this.myPowerToughnessLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myPowerToughnessLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

        GridData grData2 = new GridData();
        grData2.horizontalAlignment = GridData.END;
        grData2.verticalAlignment = GridData.CENTER;
        this.myPowerToughnessLabel.setLayoutData(grData2);
    } // end createArtistPAndTComposite //}}

    /** Sets up the card's rules text with the right colours.
     */
    private void createRulesTextComposite() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 2;
        gridLayout.marginHeight = 2;
        gridLayout.verticalSpacing = 0;
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;

        // Create a bordered composite around the rules text display
        this.myRulesTextComposite = new Composite(this.myCardComposite, SWT.BORDER);
        this.myRulesTextComposite.setLayoutData(gridData);
        this.myRulesTextComposite.setLayout(gridLayout);

        // Read-only, word-wrapped rules text with a fixed width hint.
        this.myRulesTextStyledText =
            new StyledText(this.myRulesTextComposite, SWT.WRAP | SWT.READ_ONLY);
        this.myRulesTextStyledText.setSelectionBackground(
            Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
        this.myRulesTextStyledText.setSelectionForeground(
            Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
        this.myRulesTextStyledText.setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.myRulesTextStyledText.setForeground(
                Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData textData = new GridData();
        textData.horizontalAlignment = GridData.FILL;
        textData.verticalAlignment = GridData.CENTER;
        textData.widthHint = CARD_WIDTH;
        textData.grabExcessHorizontalSpace = true;
        this.myRulesTextStyledText.setLayoutData(textData);
    } // end createRulesTextComposite //}}

    /**
     * Shows a menu below a toolbar when the mouse is pressed on it.  The
     * menu is built anew by {@link #getMenu()} on each press; the previous
     * menu is disposed when it is replaced.
     */
    private abstract class DisplayMenuOnToolbarListener extends MouseAdapter {
        private Menu myMenu = null;
        private ToolBar myToolBar = null;

        public DisplayMenuOnToolbarListener(ToolBar toolbar) {
            this.myToolBar = toolbar;
        } // end constructor

        /**
         * Builds the menu to show.
         *
         * @return the menu, or null if there is nothing to choose from
         */
        protected abstract Menu getMenu();

        public void mouseDown(MouseEvent e) {
            // Show the menu just below the toolbar.
            Point size = this.myToolBar.getSize();
            // Converts the toolbar's bottom-left corner to display coordinates so the menu opens
            // just below the pull-down.
            Point location = this.myToolBar.toDisplay(0, size.y);
            Menu menu = this.getMenu();
            // A new menu is built on every press. The previous one is disposed when it is
            // replaced, so at most one menu per listener is alive. When getMenu returns null, the
            // old menu is still disposed and nothing is shown.
            if (menu != this.myMenu) {
                this.disposeMenu();
                this.myMenu = menu;
            }
            // An empty menu is kept but never shown.
            if ((this.myMenu != null) && (this.myMenu.getItemCount() > 0)) {
                this.myMenu.setLocation(location);
                this.myMenu.setVisible(true);
            }
        } // end mouseDown

        /**
         * Disposes the menu last shown, if any.
         */
        public void disposeMenu() {
            // The field is cleared only when the menu was still alive. Calling this again, or
            // after the menu was disposed elsewhere, does nothing.
            if ((this.myMenu != null) && (this.myMenu.isDisposed() == false)) {
                this.myMenu.dispose();
                this.myMenu = null;
            }
        } // end disposeMenu
    } // end DisplayMenuOnToolbarListener

    /**
     * Listens for clicks on the version pull-down and creates the menu that
     * will be shown, with the current version selected.
     */
    private final class DisplayVersionMenuListener
        extends DisplayMenuOnToolbarListener {
        public DisplayVersionMenuListener(ToolBar toolbar) {
            super(toolbar);
        } // end constructor //}}

        @Override
        protected Menu getMenu() {
            return CardInfo.this.buildVersionMenu();
        } // end getMenu
    } // end DisplayVersionMenuListener

    /**
     * Listens for clicks on the edition pull-down and creates the menu that
     * will be shown, with the current edition selected.
     */
    private final class DisplayEditionMenuListener
        extends DisplayMenuOnToolbarListener {
        public DisplayEditionMenuListener(ToolBar toolbar) {
            super(toolbar);
        } // end constructor //}}

        @Override
        protected Menu getMenu() {
            return CardInfo.this.buildEditionMenu();
        } // end getMenu
    } // end DisplayEditionMenuListener

    /**
     * Listener that is invoked when one of the version menu's items is
     * selected.
     * <p>
     * We have one instance of this guy per card version in the menu.
     */
    private final class VersionSwitcher extends SelectionAdapter {
        /**
         * One switcher per menu item. It holds the version that the item selects.
         */
        private ICardVersion myVersion;

        public VersionSwitcher(ICardVersion version) {
            this.myVersion = version;
        } // end constructor //}}

        public void widgetSelected(SelectionEvent e) {
            // The choice is recorded in the map, so this version is shown again the next time this
            // card is displayed.
            CardInfo.this.myDisplayVersion = this.myVersion;
            CardInfo.this.myLastDisplayedVersionMap.put(
                CardInfo.this.myDisplayCard,
                CardInfo.this.myDisplayVersion);

            // The pin state is left unchanged.
            CardInfo.this.setVersionControlValues(
                CardInfo.this.myDisplayCard, CardInfo.this.myDisplayVersion);

            // Force the controls to get laid out again -- the new version
            // may be a lot bigger or smaller than the one we just had.
            CardInfo.this.myCastingCostComposite.layout(true);
            CardInfo.this.myNameCostRowComposite.layout(true);
            CardInfo.this.myTypeEditionRowComposite.layout(true);
            CardInfo.this.myArtistPAndTComposite.layout(true);
            CardInfo.this.myCardComposite.layout(true);
        } // end widgetSelected
    } // end VersionSwitcher

    /**
     * Listener that is invoked when one of the edition menu's items is
     * selected.
     * <p>
     * We have one instance of this guy per card edition in the menu.  The
     * default version of the chosen edition is displayed.
     */
    private final class EditionSwitcher extends SelectionAdapter {
        /**
         * One switcher per menu item. It holds the edition that the item selects.
         */
        private IEdition myEdition;

        public EditionSwitcher(IEdition edition) {
            this.myEdition = edition;
        } // end constructor //}}

        public void widgetSelected(SelectionEvent e) {
            // Does nothing when no card is shown or when the card has no version in the chosen
            // edition.
            if (CardInfo.this.myDisplayCard == null) {
                return;
            }

            // Choosing an edition always shows its lowest-ordinal version, even if a different
            // version of that edition was shown before.
            ICardVersion version = CardInfo.this.getDefaultVersion(
                CardInfo.this.myDisplayCard.getVersions(), this.myEdition);
            if (version == null) {
                // No version of the card in this edition; nothing to show.
                return;
            }
            CardInfo.this.myDisplayVersion = version;
            CardInfo.this.myLastDisplayedVersionMap.put(
                CardInfo.this.myDisplayCard,
                CardInfo.this.myDisplayVersion);

            // The pin state is left unchanged.
            CardInfo.this.setVersionControlValues(
                CardInfo.this.myDisplayCard, CardInfo.this.myDisplayVersion);

            // Force the controls to get laid out again -- the new version
            // may be a lot bigger or smaller than the one we just had.
            CardInfo.this.myCastingCostComposite.layout(true);
            CardInfo.this.myNameCostRowComposite.layout(true);
            CardInfo.this.myTypeEditionRowComposite.layout(true);
            CardInfo.this.myArtistPAndTComposite.layout(true);
            CardInfo.this.myCardComposite.layout(true);
        } // end widgetSelected
    } // end EditionSwitcher
    
    /**
     * Drag source listener for the card image label and card composite.
     */
    private final class InfoDragSourceListener
                               implements DragSourceListener {
    
        // Public methods ------------------------------------------------------
        /**
         * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(DragSourceEvent)
         */
        public void dragFinished(DragSourceEvent event) {
        }
    
        /**
         * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(DragSourceEvent)
         */
        public void dragStart(DragSourceEvent event) {
            /* Can drag only if we've got a card to be dragged.
             */
            event.doit = (CardInfo.this.myDisplayCard != null);
        }
        
        /**
         * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(DragSourceEvent)
         */
        public void dragSetData(DragSourceEvent ev) {
            if(CardInfo.this.myDisplayCard == null) {
                return;
            }
            
            /* As a card transfer: one copy of the displayed card.
             */
            if(CardTransfer.getInstance().isSupportedType(ev.dataType) ) {
                // As a card transfer, one copy of the displayed card is offered.
                Vector<Pair<Integer, ICard>> data = new Vector<Pair<Integer, ICard>>();
                data.add(new Pair<Integer, ICard>(1, CardInfo.this.myDisplayCard));
                ev.data = CardTransfer.createDataObject(data);
            }
            
            // As text, the card is offered as count, tab, name and CRLF. Example: "1\tName\r\n".
            if(TextTransfer.getInstance().isSupportedType(ev.dataType)) {
                /* As text: count, tab, card name, line break.
                 */
                StringBuilder builder = new StringBuilder();
                builder.append(1);
                builder.append('\t');
                builder.append(CardInfo.this.myDisplayCard.getName());
                builder.append("\r\n"); //$NON-NLS-1$
                ev.data = builder.toString();
            }
        }
    } // end InfoDragSourceListener //}}
} // end CardInfo
