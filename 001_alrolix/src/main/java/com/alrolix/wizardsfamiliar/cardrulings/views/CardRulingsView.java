package com.alrolix.wizardsfamiliar.cardrulings.views;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.nebula.widgets.grid.MultiSortGrid;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CardHistoryNavigationAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.IPinViewDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.IToggleSearchBarDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.PinViewAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.ToggleSearchBarAction;
import com.alrolix.wizardsfamiliar.cardlibrary.cardhistory.CardHistoryManager;
import com.alrolix.wizardsfamiliar.cardlibrary.cardhistory.ICardHistoryDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardChangeListener;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.cardrulings.Messages;
import com.alrolix.wizardsfamiliar.cardrulings.actions.CreateCopyOfRulingsView;
import com.alrolix.wizardsfamiliar.cardrulings.actions.EditFilterAction;
import com.alrolix.wizardsfamiliar.cardrulings.actions.ShowRuleReferenceAction;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsFilteringUtil;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling.DisplayColumns;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.ui.rulings.RulingLabelProvider;
import com.alrolix.wizardsfamiliar.dataaccess.ui.rulings.RulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.ui.rulings.RulingsViewSorter;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.CardSearchControl;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.ICardSearchListener;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class CardRulingsView extends ViewPart implements ISelectionListener, ICardHistoryDelegate, IPinViewDelegate, IToggleSearchBarDelegate, ICardSearchListener
{

	/** view identifier */
	public static final String ID = "com.alrolix.wizardsfamiliar.cardrulings.views.CardRulingsView"; //$NON-NLS-1$

	// column data and save/restore state keys
	private static final String SORT_COLUMN_KEY = "SortColumn"; //$NON-NLS-1$
	private static final String ATTR_DISPLAY_CARD = "displayCard"; //$NON-NLS-1$
	private static final String ATTR_PINNED = "pinned"; //$NON-NLS-1$
	private static final String ATTR_SEARCH_BAR = "searchBar"; //$NON-NLS-1$

	private static final String ATTRIB_NAME = "name"; //$NON-NLS-1$
	private static final String ELEMENT_CATEGORY = "category"; //$NON-NLS-1$
	private static final String ELEMENT_CATEGORY_NAMES = "categorynames"; //$NON-NLS-1$

	private static final String ATTRIB_PROVIDERNAME = "providername"; //$NON-NLS-1$
	private static final String ELEMENT_PROVIDER = "provider"; //$NON-NLS-1$

	private static final String ELEMENT_FILTERED_CATEGORIES = "filteredcategories"; //$NON-NLS-1$

	/** menu and tool bar group after the additions group */
	private static final String MB_ADDITIONS_END = IWorkbenchActionConstants.MB_ADDITIONS + "End"; //$NON-NLS-1$

	/**
	 * Shared by every instance of this view. It is updated on each card selection even while a
	 * view is pinned, so an unpinned or newly opened view can show the latest card.
	 */
	private static ICard theCommonSelectedCard = null;

	// Model
	/**
	 * Map containing categories to be filtered for display. The key is a provider, and the value is a set
	 * of category names which are not to be displayed from that provider.
	 */
	private AbstractMap<ICardRulingsProvider, AbstractSet<String>> myFilteredCategories;
	private boolean myPinState;
	private boolean mySearchBarState;
	private ICard myDisplayCard;

	// widgets and viewers
	private RulingsViewSorter myRulingsSorter;
	private Composite myTopComposite;
	private Text myCardNameText;
	private MultiSortGrid myRulingsTable;
	private GridTableViewer myRulingsTableViewer;

	// actions
	private ToggleSearchBarAction myViewSearchBarAction;
	/**
	 * Navigation actions read from this manager. Only cards reached by selection, search or
	 * refreshView are recorded; updateCard bypasses it.
	 */
	private CardHistoryManager myHistoryManager = new CardHistoryManager(this);
	private CardHistoryNavigationAction myForwardHistoryAction;
	private CardHistoryNavigationAction myBackHistoryAction;
	private ShowRuleReferenceAction myShowRuleAction;
	private Vector<CardChangeListener> myListeners;
	private CreateCopyOfRulingsView myCreatNewViewAction;
	private PinViewAction myPinViewAction;
	private EditFilterAction myEditFilterAction;
	private CardSearchControl mySearchControl;

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 */
	public CardRulingsView()
	{
		super();
		myPinState = false;
		mySearchBarState = false;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Create widgets and controls for this view
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// adding the context sensitive help (F1) trigger
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.alrolix.wizardsfamiliar.cardrulings.card_rulings"); //$NON-NLS-1$

		// top level control
		myTopComposite = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		topLayout.marginWidth = 0;
		topLayout.verticalSpacing = 0;
		topLayout.marginHeight = 0;
		topLayout.marginTop = 4;
		myTopComposite.setLayout(topLayout);
		myTopComposite.addControlListener(new ControlListener()
		{
			@Override
			public void controlMoved(ControlEvent e)
			{
			}

			@Override
			public void controlResized(ControlEvent e)
			{
				// lay the children out first, so the table's new width is used
				myTopComposite.layout();
				autoResizeTableRowsColumns();
			}
		});

		// search bar control placement
		// Insert before name controls
		if (mySearchBarState)
			createNameSearchBar();
		// name control
		createNameControls();

		// rulings table
		createCardTable();

		// trigger table viewer
		myRulingsTableViewer = new GridTableViewer(myRulingsTable);
		myRulingsTableViewer.setContentProvider(new RulingsProvider());
		RulingLabelProvider labelProvider = new RulingLabelProvider(new DisplayColumns[] { DisplayColumns.SOURCE,
		        DisplayColumns.DATE, DisplayColumns.RULE_REFERENCE, DisplayColumns.RULING });
		myRulingsTableViewer.setLabelProvider(labelProvider);
		getSite().setSelectionProvider(myRulingsTableViewer);
		myRulingsSorter = new RulingsViewSorter(new RulingsViewSorter.ColumnSort[] { new RulingsViewSorter.ColumnSort(
		        DisplayColumns.SOURCE, RulingsViewSorter.SortDirection.ASSCENDING),
		        new RulingsViewSorter.ColumnSort(DisplayColumns.DATE, RulingsViewSorter.SortDirection.ASSCENDING) });
		myRulingsTable.addSortListener(new RulingsTableSortListener(myRulingsTableViewer, myRulingsSorter));
		myRulingsTableViewer.setSorter(myRulingsSorter);

		// This view is also the site's selection provider, so selecting a ruling in its own table
		// comes back here as an ICardRuling selection.
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);

		// show the common selected card if the view isn't pinned,
		// otherwise show the pinned card
		myTopComposite.getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs after createPartControl returns, once createActions has built
				// myShowRuleAction. updateView dereferences that action, so calling it inline at
				// this point would fail with a null action.
				if (theCommonSelectedCard != null && myPinState == false)
				{
					updateView(theCommonSelectedCard);
				}
				else if (myDisplayCard != null && myPinState == true)
				{
					updateView(myDisplayCard);
				}

				updateDisplayedSort();
			}

		});

		createActions();
		populateToolBar();
		populateMenu();
		createContextMenu();
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Cause the view to re-display the common selected card, unless the view is pinned.
	 */
	public void refreshView()
	{
		// A pinned view is never redrawn here. The card is also pushed onto the history.
		if (!isPinned() && theCommonSelectedCard != null)
		{
			myHistoryManager.cardChanged(theCommonSelectedCard);
			updateView(theCommonSelectedCard);

		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Save the current state of the part.
	 * 
	 * @param memento
	 *            The place to save the state information
	 */
	@Override
	public void saveState(IMemento memento)
	{
		super.saveState(memento);
		if (isPinned())
		{
			// Pin and search bar state are stored as 1 or 0; init treats any value other than 1,
			// or a missing key, as false.
			memento.putInteger(ATTR_PINNED, 1);
			// The card is stored by name only and looked up again by name in init.
			if (myDisplayCard != null)
				memento.putString(ATTR_DISPLAY_CARD, myDisplayCard.getName());
		}
		else
		{
			memento.putInteger(ATTR_PINNED, 0);
		}

		if (isSearchBarShowing())
			memento.putInteger(ATTR_SEARCH_BAR, 1);
		else
			memento.putInteger(ATTR_SEARCH_BAR, 0);

		//
		// Save out the Rulings Category filtering.
		//
		if (myFilteredCategories != null && !myFilteredCategories.isEmpty())
		{
			IMemento categoriesMemento = memento.createChild(ELEMENT_FILTERED_CATEGORIES);

			for (Entry<ICardRulingsProvider, AbstractSet<String>> curProviderEntry : myFilteredCategories.entrySet())
			{
				ICardRulingsProvider curProvider = curProviderEntry.getKey();
				// Providers are keyed by name here and matched by name in findProvider on restore.
				// A provider with an empty set still gets an element and comes back as an empty
				// set.
				IMemento curProviderMemento = categoriesMemento.createChild(ELEMENT_PROVIDER);
				curProviderMemento.putString(ATTRIB_PROVIDERNAME, curProvider.getName());

				AbstractSet<String> curCategoryList = curProviderEntry.getValue();
				if (!curCategoryList.isEmpty())
				{
					IMemento providersMemento = curProviderMemento.createChild(ELEMENT_CATEGORY_NAMES);
					for (String curCategoryName : curCategoryList)
					{
						IMemento curCategoryMemento = providersMemento.createChild(ELEMENT_CATEGORY);
						curCategoryMemento.putString(ATTRIB_NAME, curCategoryName);
					}
				}
			}
		}

	}

	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite, org.eclipse.ui.IMemento)
	 */
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException
	{
		super.init(site, memento);
		if (memento == null)
		{
			setPinState(false);
			return;
		}

		// The view starts unpinned, and stays that way unless the memento says 1 and the card
		// lookup does not throw.
		setPinState(false);
		Integer tempInt = memento.getInteger(ATTR_PINNED);
		if (tempInt != null && tempInt.intValue() == 1)
		{
			setPinState(true);
			String tempString = memento.getString(ATTR_DISPLAY_CARD);
			if (tempString != null)
			{
				IObjectFactory theFactory = DataAccessPlugin.getInstance().getObjectFactory();
				try
				{
					myDisplayCard = theFactory.getCardByName(tempString);

				}
				catch (CoreException e)
				{
					CardLibraryPlugin.getInstance().getLog().log(e.getStatus());
					// A failed lookup leaves the view unpinned rather than pinned to no card.
					setPinState(false);
				}

			}
		}

		tempInt = memento.getInteger(ATTR_SEARCH_BAR);
		if (tempInt != null && tempInt.intValue() == 1)
			mySearchBarState = true;
		else
			mySearchBarState = false;

		//
		// Restore Category filter data
		//
		IMemento categoriesMemento = memento.getChild(ELEMENT_FILTERED_CATEGORIES);
		if (categoriesMemento != null)
		{
			// TreeMap orders keys by natural ordering, so provider objects must be mutually
			// comparable or put throws ClassCastException.
			myFilteredCategories = new TreeMap<ICardRulingsProvider, AbstractSet<String>>();

			try
			{
				IObjectFactory theFactory = DataAccessPlugin.getInstance().getObjectFactory();
				AbstractList<ICardRulingsProvider> theProviders = theFactory.getRulingsProviders();

				IMemento[] curProviders = categoriesMemento.getChildren(ELEMENT_PROVIDER);
				int numProviders = curProviders == null ? 0 : curProviders.length;

				for (int ix = 0; ix < numProviders; ++ix)
				{
					IMemento curProviderMemento = curProviders[ix];

					// find the next matching provider
					String curProviderName = curProviderMemento.getString(ATTRIB_PROVIDERNAME);
					// Entries with an unknown provider name are skipped; later entries are still
					// restored.
					ICardRulingsProvider curProvider = findProvider(theProviders, curProviderName);
					if (curProvider == null)
					{
						// skip an unknown provider
						continue;
					}

					HashSet<String> curCategories = new HashSet<String>();

					IMemento curCategoriesMemento = curProviderMemento.getChild(ELEMENT_CATEGORY_NAMES);
					if (curCategoriesMemento != null)
					{
						IMemento[] curCategoryNames = curCategoriesMemento.getChildren(ELEMENT_CATEGORY);
						int numCategoryNames = curCategoryNames == null ? 0 : curCategoryNames.length;
						for (int nameIx = 0; nameIx < numCategoryNames; ++nameIx)
						{
							IMemento curCategoryNameMemento = curCategoryNames[nameIx];
							String categoryName = curCategoryNameMemento.getString(ATTRIB_NAME);
							// Null or empty category names are skipped, so a provider can be
							// restored with an empty set.
							if (categoryName != null && !categoryName.isEmpty())
								curCategories.add(categoryName);
						}
					}

					// Add the filtered categories for the current provider
					myFilteredCategories.put(curProvider, curCategories);
				}
			}
			catch (CoreException e)
			{
				CardLibraryPlugin.getInstance().getLog().log(e.getStatus());
				// Null makes getFilteredCategories fall back to the saved default map on first
				// use.
				myFilteredCategories = null;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Searches all of the rules providers for a match by name.
	 * 
	 * @param allProviders
	 *            List of providers to search.
	 * @param matchName
	 *            Name to match.
	 * @return
	 *         The matching provider, or {@code null}
	 */
	private ICardRulingsProvider findProvider(AbstractList<ICardRulingsProvider> allProviders, String matchName)
	{
		if (allProviders == null || allProviders.isEmpty())
			return null;

		if (matchName == null || matchName.isEmpty())
			return null;

		// Every provider is checked with no early exit, so if several share a name the last one in
		// the list wins.
		ICardRulingsProvider result = null;
		for (ICardRulingsProvider curProvider : allProviders)
		{
			if (matchName.equals(curProvider.getName()))
				result = curProvider;
		}
		return result;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the one card that this view is currently displaying.
	 * 
	 * @return
	 *         The currently displaying card, or {@code null}.
	 */
	public ICard getDisplayedCard()
	{
		return myDisplayCard;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * updateCard - updates the display with the given card, without recording it in the history
	 */
	public void updateCard(ICard theCard)
	{
		updateView(theCard);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.ICardSearchListener#foundCard(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard)
	 */
	@Override
	public void foundCard(ICard matchingCard)
	{
		if (matchingCard != null)
		{
			myHistoryManager.cardChanged(matchingCard);
			updateView(matchingCard);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Update all of the data-dependent controls within the view to match the newly passed card.
	 * 
	 * @param theCard
	 *            The card whose data will be displayed
	 */
	private void updateView(final ICard theCard)
	{
		// Set before the busy runnable so that getDisplayedCard and any listener see the new card.
		// A null card clears the name and shows an empty table.
		myDisplayCard = theCard;

		// clear the action tied to selection changes
		myShowRuleAction.rulingChanged(null);

		// showWhile runs the runnable synchronously on the UI thread, so the table is updated by
		// the time updateView returns.
		BusyIndicator.showWhile(myTopComposite.getDisplay(), new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					IObjectFactory theFactory = DataAccessPlugin.getInstance().getObjectFactory();

					// update card name field
					if (myDisplayCard != null)
						myCardNameText.setText(myDisplayCard.getName());
					else
						myCardNameText.setText(""); //$NON-NLS-1$

					// get the rulings
					AbstractList<ICardRuling> someRulings = null;
					if (myDisplayCard != null)
						someRulings = theFactory.getRulingsFor(myDisplayCard);
					else
						someRulings = new Vector<ICardRuling>();

					//
					// Filter the rulings according to the current user setup
					//
					AbstractMap<ICardRulingsProvider, AbstractSet<String>> theFilter = getFilteredCategories();
					if (theFilter != null && !theFilter.isEmpty())
					{
						// Rulings are removed in place, so the list from getRulingsFor must
						// support Iterator.remove.
						Iterator<ICardRuling> theRulingIterator = someRulings.iterator();
						while (theRulingIterator.hasNext())
						{
							if (rulingIsFiltered(theRulingIterator.next(), theFilter))
							{
								theRulingIterator.remove();
							}
						}
					}

					// update the rulings list
					myRulingsTableViewer.setInput(someRulings);

					// Columns and rows are resized for the new content before listeners hear of
					// the change.
					autoResizeTableRowsColumns();
					fireCardChangedEvent();

				}
				catch (CoreException e)
				{
					// On failure the table keeps its previous input, while myDisplayCard already
					// names the new card.
					CardRulingsPlugin.getInstance().getLog().log(e.getStatus());
					
					ErrorDialog.openError(myTopComposite.getShell(),Messages.getString("CardRulingsView.Error.RetrieveTitle"), //$NON-NLS-1$
					        Messages.getString("CardRulingsView.Error.RetrieveMessage"), e.getStatus()); //$NON-NLS-1$
					
				}
			}

			//
			// Checks to see if the ruling is in the current set of filtered categories
			//
			private boolean rulingIsFiltered(ICardRuling curRuling, AbstractMap<ICardRulingsProvider, AbstractSet<String>> theFilter)
			{
				// A true result removes the ruling, so a null ruling is always dropped. A null or
				// empty filter never reaches here from run.
				if (theFilter == null || theFilter.isEmpty())
					return true;

				if (curRuling == null)
					return true;

				boolean result = false;

				AbstractSet<String> categorySet = null;
				for (Entry<ICardRulingsProvider, AbstractSet<String>> curEntry : theFilter.entrySet())
				{
					// Providers are matched by ID, not by the name used when saving. If several
					// match, the last entry's set is used.
					int comparison = curEntry.getKey().getID().compareTo(curRuling.getProviderID());
					if (comparison == 0)
					{
						categorySet = curEntry.getValue();
					}
				}
				
				// A ruling from a provider with no filter entry is kept.
				if (categorySet != null)
					result = categorySet.contains(curRuling.getCategory());

				return result;

			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * can give focus to the desired child widget
	 */
	@Override
	public void setFocus()
	{
		myRulingsTable.setFocus();
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Stops listening to the selection, so a closed view is not updated
	 */
	@Override
	public void dispose()
	{
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
		super.dispose();
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Called when the selection changes
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		if (selection.isEmpty())
			return;
		// Non-structured selections are ignored. Only the first element of a multi-selection is
		// used.
		if (selection instanceof IStructuredSelection == false)
			return;

		Object firstSelection = ((IStructuredSelection) selection).getFirstElement();
		if (firstSelection instanceof ICard)
		{
			cardSelectionChanged((ICard) firstSelection);
		}
		else if (firstSelection instanceof IAdaptable &&
		        ((IAdaptable) firstSelection).getAdapter(ICard.class) != null)
		{
			cardSelectionChanged((ICard) ((IAdaptable) firstSelection).getAdapter(ICard.class));
		}
		else if (firstSelection instanceof ICardRuling)
		{
			rulingSelectionChanged((ICardRuling) firstSelection);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Called when the selected ruling changes
	 * 
	 * @param newSelection
	 *            The newly selected ruling
	 */
	private void rulingSelectionChanged(ICardRuling newSelection)
	{
		myShowRuleAction.rulingChanged(newSelection);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Called when the selected card changes
	 * 
	 * @param newSelection
	 *            The newly selected card
	 */
	private void cardSelectionChanged(ICard newSelection)
	{
		if (newSelection == null)
			return;

		if (theCommonSelectedCard != newSelection)
		{
			theCommonSelectedCard = newSelection;
		}

		if (!isPinned())
		{
			myHistoryManager.cardChanged(newSelection);
			updateView(newSelection);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * @see
	 * com.alrolix.wizardsfamiliar.cardlibrary.actions.IToggleSearchBarDelegate#setSearchBarState(boolean)
	 */
	@Override
	public void setSearchBarState(boolean showBar)
	{
		mySearchBarState = showBar;

		// If we haven't initialized, skip the rest
		if (myTopComposite == null || myTopComposite.isDisposed())
			return;

		// Change the state of the view
		if (mySearchBarState && mySearchControl == null)
		{
			createNameSearchBar();

			// A new child is appended last, and moveAbove(null) moves it back to the top of the
			// composite.
			mySearchControl.moveAbove(null);
			myTopComposite.layout(true);
			mySearchControl.setFocus();
		}
		else if (!mySearchBarState && mySearchControl != null)
		{
			disposeNameSearchBar();
			myTopComposite.layout(true);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.cardlibrary.actions.IToggleSearchBarDelegate#isSearchBarShowing()
	 */
	@Override
	public boolean isSearchBarShowing()
	{
		return mySearchBarState;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.cardlibrary.actions.IPinViewDelegate#setPinState(boolean)
	 */
	@Override
	public void setPinState(boolean newPinState)
	{
		myPinState = newPinState;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.cardlibrary.actions.IPinViewDelegate#isPinned()
	 */
	@Override
	public boolean isPinned()
	{
		return myPinState;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the name search bar.
	 */
	private void createNameSearchBar()
	{
		mySearchControl = new CardSearchControl(myTopComposite, SWT.NONE);
		mySearchControl.setSearchListener(this);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Removes the search bar.
	 */
	private void disposeNameSearchBar()
	{
		mySearchControl.dispose();
		mySearchControl = null;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the card name widget
	 */
	private void createNameControls()
	{
		Composite controlComposite = new Composite(myTopComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 4;
		gridLayout.horizontalSpacing = 4;
		gridLayout.marginHeight = 0;
		gridLayout.marginBottom = 4;
		controlComposite.setLayout(gridLayout);
		controlComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label nameLabel = new Label(controlComposite, SWT.NONE);
		nameLabel.setText(Messages.getString("CardRulingsView.Label.Name")); //$NON-NLS-1$
		nameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

		myCardNameText = new Text(controlComposite, SWT.READ_ONLY);
		GridData textLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
		myCardNameText.setLayoutData(textLayoutData);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the rulings table and its columns
	 */
	private void createCardTable()
	{

		// setup table
		myRulingsTable = new MultiSortGrid(myTopComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		myRulingsTable.setHeaderVisible(true);
		GridData rulingsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		myRulingsTable.setLayoutData(rulingsTableData);
		myRulingsTable.setLinesVisible(true);

		GridColumn sourceColumn = new GridColumn(myRulingsTable, SWT.NONE);
		sourceColumn.setWidth(150);
		sourceColumn.setText(Messages.getString("CardRulingsView.Column.Source")); //$NON-NLS-1$
		// findColumn and updateDisplayedSort locate columns by this data key, not by position or
		// header text.
		sourceColumn.setData(SORT_COLUMN_KEY, DisplayColumns.SOURCE);

		GridColumn dateColumn = new GridColumn(myRulingsTable, SWT.NONE);
		dateColumn.setWidth(80);
		dateColumn.setText(Messages.getString("CardRulingsView.Column.Date")); //$NON-NLS-1$
		dateColumn.setData(SORT_COLUMN_KEY, DisplayColumns.DATE);

		GridColumn referenceColumn = new GridColumn(myRulingsTable, SWT.NONE);
		referenceColumn.setWidth(80);
		referenceColumn.setText(Messages.getString("CardRulingsView.Column.Reference")); //$NON-NLS-1$
		referenceColumn.setData(SORT_COLUMN_KEY, DisplayColumns.RULE_REFERENCE);

		GridColumn rulingColumn = new GridColumn(myRulingsTable, SWT.NONE);
		rulingColumn.setWidth(300);
		rulingColumn.setText(Messages.getString("CardRulingsView.Column.Ruling")); //$NON-NLS-1$
		rulingColumn.setData(SORT_COLUMN_KEY, DisplayColumns.RULING);
		// With word wrap the ruling column's row height depends on its width, which
		// autoResizeTableRowsColumns sets before packing rows.
		rulingColumn.setWordWrap(true);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Adds a listener to be notified when the displayed card changes.
	 */
	public void addCardChangeListener(CardChangeListener newListener)
	{
		if (newListener == null)
			return;

		Vector<CardChangeListener> theListeners = getCardChangeListeners();
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// change.
		if (!theListeners.contains(newListener))
			theListeners.add(newListener);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Removes a listener notified when the displayed card changes.
	 */
	public void removeCardChangeListener(CardChangeListener oldListener)
	{
		if (oldListener == null)
			return;
		Vector<CardChangeListener> theListeners = getCardChangeListeners();
		if (theListeners.contains(oldListener))
			theListeners.remove(oldListener);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Get a map with rulings categories to be filtered.
	 * 
	 * @return
	 *         Map where the key is a provider, and the value is a list of category names
	 *         to be filtered from that provider.
	 */
	public AbstractMap<ICardRulingsProvider, AbstractSet<String>> getFilteredCategories()
	{
		if (myFilteredCategories == null)
		{

			//
			// Retrieve the saved map and use that
			// as the current filter settings for this view
			//

			myFilteredCategories = RulingsFilteringUtil.getSavedRulingsCategoryFilterMap();

		}
		return myFilteredCategories;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set the map with rulings categories to be filtered.
	 * 
	 * @param newCategoryMap
	 *            Map where the key is a provider, and the value is a list of category names
	 *            to be filtered from that provider.
	 */
	public void setFilteredCategories(AbstractMap<ICardRulingsProvider, AbstractSet<String>> newCategoryMap)
	{
		if (newCategoryMap == null)
			throw new IllegalArgumentException("Filtered categories map cannot be null"); //$NON-NLS-1$

		myFilteredCategories = newCategoryMap;

		// update the view with the new settings
		if (myTopComposite != null && myDisplayCard != null)
			updateView(myDisplayCard);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * private getter of listeners collection
	 */
	private Vector<CardChangeListener> getCardChangeListeners()
	{
		if (myListeners == null)
			myListeners = new Vector<CardChangeListener>();
		return myListeners;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Fire card changed event.
	 */
	private void fireCardChangedEvent()
	{
		Vector<CardChangeListener> theListeners = getCardChangeListeners();
		if (theListeners.isEmpty())
			return;

		for (CardChangeListener curListener : theListeners)
		{
			// A listener throwing an Exception is logged and the remaining listeners are still
			// notified; Errors are not caught.
			try
			{
				curListener.cardChanged(this);
			}
			catch (Exception t)
			{
				CardLibraryPlugin.getInstance().getLog().log(
				        new Status(Status.ERROR, CardLibraryPlugin.getID(), "CardChangeListener failed", //$NON-NLS-1$
				                t));
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates actions that will be used by the view's toolbars, menus and context menus
	 */
	private void createActions()
	{
		myForwardHistoryAction = new CardHistoryNavigationAction(this, myHistoryManager, true);
		myBackHistoryAction = new CardHistoryNavigationAction(this, myHistoryManager, false);
		myCreatNewViewAction = new CreateCopyOfRulingsView(this);
		myPinViewAction = new PinViewAction(this);
		myViewSearchBarAction = new ToggleSearchBarAction(this);
		myShowRuleAction = new ShowRuleReferenceAction(this);
		myEditFilterAction = new EditFilterAction(getSite().getShell(), this);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the context menu for the rulings table.
	 */
	private void createContextMenu()
	{
		MenuManager theMenuManager = new MenuManager();
		// The menu is emptied and refilled by populateContextMenu each time it opens.
		theMenuManager.setRemoveAllWhenShown(true);
		theMenuManager.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				populateContextMenu(manager);
			}
		});

		Menu contextMenu = theMenuManager.createContextMenu(myRulingsTable);
		myRulingsTable.setMenu(contextMenu);
		// Registration lets other plug-ins contribute to the MB_ADDITIONS group added in
		// populateContextMenu.
		getSite().registerContextMenu(theMenuManager, getSite().getSelectionProvider());
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets up the context menu
	 * 
	 * @param theMenuManager
	 *            The menu to fill
	 */
	protected void populateContextMenu(IMenuManager theMenuManager)
	{
		theMenuManager.add(myBackHistoryAction);
		theMenuManager.add(myForwardHistoryAction);
		theMenuManager.add(myShowRuleAction);
		theMenuManager.add(new Separator());
		theMenuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		theMenuManager.add(new Separator(MB_ADDITIONS_END));
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * This sets up the actions in the view pulldown menu
	 */
	private void populateMenu()
	{
		IActionBars bars = getViewSite().getActionBars();
		IMenuManager menuManager = bars.getMenuManager();

		menuManager.add(myCreatNewViewAction);
		menuManager.add(myEditFilterAction);
		menuManager.add(myPinViewAction);
		menuManager.add(myViewSearchBarAction);
		menuManager.add(new Separator());
		menuManager.add(myBackHistoryAction);
		menuManager.add(myForwardHistoryAction);
		menuManager.add(new Separator());
		menuManager.add(myShowRuleAction);
		menuManager.add(new Separator());
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuManager.add(new Separator(MB_ADDITIONS_END));
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * This sets up the actions in the view toolbar
	 */
	private void populateToolBar()
	{
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager toolBar = bars.getToolBarManager();

		// select rules items
		toolBar.add(myShowRuleAction);

		// card navigation history
		toolBar.add(myBackHistoryAction);
		toolBar.add(myForwardHistoryAction);

		// new view, pin, etc
		toolBar.add(myCreatNewViewAction);
		toolBar.add(myEditFilterAction);
		toolBar.add(myPinViewAction);
		toolBar.add(myViewSearchBarAction);

		// the rest
		toolBar.add(new Separator());
		toolBar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		toolBar.add(new Separator(MB_ADDITIONS_END));
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Shows the sorter's current sort order on the column headers
	 */
	private void updateDisplayedSort()
	{
		RulingsViewSorter.ColumnSort theSortOrder[] = myRulingsSorter.getSortOrder();
		Vector<GridColumn> theSortedColumns = new Vector<GridColumn>();
		for (int ix = 0; ix < theSortOrder.length; ++ix)
		{
			RulingsViewSorter.ColumnSort theSortInfo = theSortOrder[ix];
			// Ascending maps to SWT.DOWN and DESCENDING to SWT.UP. Sort entries whose column
			// cannot be found are skipped.
			int newSortState = SWT.DOWN;
			if (theSortInfo.right == RulingsViewSorter.SortDirection.DESCENDING)
				newSortState = SWT.UP;
			// The sorter's left value is assumed to be a DisplayColumns; anything else fails the
			// cast.
			GridColumn theColumn = findColumn((DisplayColumns) theSortInfo.left);
			if (theColumn != null)
			{
				theColumn.setSort(newSortState);
				theSortedColumns.add(theColumn);
			}
		}

		// Update any sorted columns to display the sort arrow
		myRulingsTable.setSortDisplay(theSortedColumns);

	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retrieves a column using a DisplayColumn identifier
	 * 
	 * @param columnName
	 *            The identifier for the Column in question
	 * @return
	 *         The desired column, or <code>null</code> if one isn't found
	 */
	private GridColumn findColumn(DisplayColumns columnName)
	{
		if (columnName == null)
			return null;

		GridColumn[] theColumns = myRulingsTable.getColumns();
		if (theColumns == null || theColumns.length == 0)
			return null;

		GridColumn result = null;
		for (int ix = 0; ix < theColumns.length; ++ix)
		{
			GridColumn curColumn = theColumns[ix];
			Object columnData = curColumn.getData(SORT_COLUMN_KEY);
			if (columnName.equals(columnData))
			{
				result = curColumn;
				break;
			}
		}
		return result;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Adjusts the size of rows and columns in the table to fit their contents, giving the
	 * ruling column the remaining table width
	 */
	private void autoResizeTableRowsColumns()
	{
		// quick out, if we haven't been initialized fully
		if (myRulingsTable == null)
			return;
		GridColumn[] theTableColumns = myRulingsTable.getColumns();
		// Called from the resize listener, possibly before the table exists, hence the null
		// guards.
		if (theTableColumns == null)
			return;

		// track extra space column and available space
		GridColumn extraSpaceColumn = null;
		int cummulativeWidth = 0;

		// iterate the column set, and make sure each column is at least as big as the
		// longest data
		for (int colIx = 0; colIx < theTableColumns.length; ++colIx)
		{
			// pack sizes each column to its content first, and the minimums below only ever raise
			// that width.
			theTableColumns[colIx].pack();

			// For specific columns, establish a fixed minimum
			if (theTableColumns[colIx].getText().compareToIgnoreCase(Messages.getString("CardRulingsView.Column.Source")) == 0) //$NON-NLS-1$
			{
				if (theTableColumns[colIx].getWidth() < 80)
					theTableColumns[colIx].setWidth(80);
				cummulativeWidth += theTableColumns[colIx].getWidth();
			}
			else if (theTableColumns[colIx].getText().compareToIgnoreCase(Messages.getString("CardRulingsView.Column.Date")) == 0) //$NON-NLS-1$
			{
				if (theTableColumns[colIx].getWidth() < 70)
					theTableColumns[colIx].setWidth(70);
				cummulativeWidth += theTableColumns[colIx].getWidth();
			}
			else if (theTableColumns[colIx].getText().compareToIgnoreCase(Messages.getString("CardRulingsView.Column.Reference")) == 0) //$NON-NLS-1$
			{
				if (theTableColumns[colIx].getWidth() < 100)
					theTableColumns[colIx].setWidth(100);
				cummulativeWidth += theTableColumns[colIx].getWidth();
			}
			else if (theTableColumns[colIx].getText().compareToIgnoreCase(Messages.getString("CardRulingsView.Column.Ruling")) == 0) //$NON-NLS-1$
			{
				extraSpaceColumn = theTableColumns[colIx];
			}
		}

		if (extraSpaceColumn != null)
		{
			// widen the ruling column to the remaining table width, at least 100
			int extraSpace = myRulingsTable.getClientArea().width - cummulativeWidth;
			if (extraSpace > 100)
				extraSpaceColumn.setWidth(extraSpace);
			else
				extraSpaceColumn.setWidth(100);
		}

		// Rows are packed last so wrapped ruling text is measured against the final column width.
		GridItem[] theRows = myRulingsTable.getRootItems();
		for (int rowIx = 0; rowIx < theRows.length; rowIx++)
		{
			theRows[rowIx].pack();
		}
	}

}
