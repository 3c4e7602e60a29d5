package com.alrolix.wizardsfamiliar.cardlibrary.libraryview;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.lcommon.swtutil.widgets.MultiSortTable;
import com.alrolix.lcommon.swtutil.widgets.MultiSortTableColumn;
import com.alrolix.lcommon.swtutil.widgets.TableSortAdaptor;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.DebugOptions;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CardFilterContributionItem;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.ConfigureFilterAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.CreateCopyOfLibraryView;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.FilterHistoryNavigationAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.PickFilterAction;
import com.alrolix.wizardsfamiliar.cardlibrary.actions.SaveFilterAction;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.ui.cardset.CardLabelProvider;
import com.alrolix.wizardsfamiliar.dataaccess.ui.cardset.CardSetProvider;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/*
 * Card Library is the basic view on the cards. It has a table of cards and
 * is also a drag source for moving cards.
 */
public class CardLibrary
	extends ViewPart {
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID =
		"com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary";

	/**
	 * Key under which each column stores its ISetSpecification.SortColumn. findColumn matches on
	 * it and SortListener reads it back.
	 */
	static final String SORT_COLUMN_KEY = "SortColumn";

	private Composite myTopComposite = null;

	private MultiSortTable myCardTable = null;

	private TableViewer myCardTableViewer ;

	private IPropertySheetPage myPropertySheetPage = null;

	private CreateCopyOfLibraryView myCreatNewViewAction;

	private ConfigureFilterAction myConfigureFilterAction ;

	private PickFilterAction myPickFilterAction;

	private SaveFilterAction mySaveFilterAction;

	private FilterHistoryNavigationAction myForwardHistoryAction;
	private FilterHistoryNavigationAction myBackHistoryAction;

	private ISetSpecification mySearchSpecificaiton = null;

	private DragSource myDragSource ;

	private Vector<FilterChangeListener> myListeners ;

	private FilterHistoryManager myHistoryManager = new FilterHistoryManager();

	/**
	 * The snapshot taken by getSearchSpecificationForEdit. It is read only by
	 * refreshSearchSpecification, as the entry to push onto the back history.
	 */
	private ISetSpecification myBeforeEditSearchSpecification;

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		getSite().getPage().getWorkbenchWindow().getWorkbench().getHelpSystem().setHelp(parent, "com.alrolix.wizardsfamiliar.cardlibrary.card_library") ;
		//
		// Add a top level composite
		//
		myTopComposite = new Composite (parent, SWT.NONE);
		GridLayout topLayout = new GridLayout () ;
		topLayout.marginWidth = 0;
		topLayout.verticalSpacing = 5;
		topLayout.numColumns = 2;
		topLayout.marginHeight = 0;
		myTopComposite.setLayout(topLayout);

		//
		// Show the table of cards we have in our library
		//
		createCardTable () ;

		// The viewer wraps the table, so createCardTable must run first.
		myCardTableViewer = new TableViewer(myCardTable);

		myCardTableViewer.setContentProvider(new CardSetProvider());
		//
		// show everything the cards can display.
		//
		ICard.DisplayColumns displayColumns[] = new ICard.DisplayColumns[] {
				ICard.DisplayColumns.NAME,
				ICard.DisplayColumns.COLOUR,
				ICard.DisplayColumns.TYPE,
				ICard.DisplayColumns.CASTING_COST,
				ICard.DisplayColumns.POWER_TOUGHNESS
		};
		myCardTableViewer.setLabelProvider(new CardLabelProvider(displayColumns)) ;

		//
		// Make sure that we have a selection provider
		// registered for this view so we can pass it along
		// to the property sheet for this view.
		//
		getSite().setSelectionProvider(myCardTableViewer) ;

		//
		// enable to flag so that people can drag cards of this view and
		// drop them somewhere else
		//
		setupDragDrop();
		//
		// get the name so that if this view has a secondary id we can
		// show it.
		//
		setViewName();
		//
		// Because of init we should have everything we need so build
		// up all the UI elements for this view
		//
		createActions();
		// The actions must exist before the tool bar and menu are filled. updateCardTable needs
		// the viewer and myTopComposite, and relies on init having set the specification.
		populateToolBar() ;
		populateMenu() ;

		updateCardTable() ;
		//
		// Make sure we show everything we need to
		//
		updateDisplayedSort() ;
	}

	/**
	 * Null listeners and duplicates are ignored.
	 */
	public void addFilterChangeListener(FilterChangeListener listener) {
		if(null == listener) return ;

		Vector<FilterChangeListener> listeners = getFilterChangeListeners() ;
		if(!listeners.contains(listener)) {
			listeners.add(listener) ;
		}
	}

	/**
	 * A null or unregistered listener is ignored.
	 */
	public void removeFilterChangeListener(FilterChangeListener listener) {
		if(null == listener) return ;

		Vector<FilterChangeListener> listeners = getFilterChangeListeners() ;
		if(listeners.contains(listener)) {
			listeners.remove(listener) ;
		}
	}

	/**
	 * Returns the current filter specification for this card library view
	 * The filter object will be an internal update to date specification that
	 * reflects the current card library. Modifications to the filter should go through
	 * this filter and not through the setSearchSpecification() call.
	 *
	 * @return the filter used by this view or null if the view is not currently
	 * initialized.
	 */
	public ISetSpecification getSearchSpecification() {
		return mySearchSpecificaiton;
	}

	/**
	 * Returns the live specification, not a copy, after taking a snapshot of it.
	 * refreshSearchSpecification later pushes that snapshot onto the back history, so call this
	 * before editing and refresh with the same object afterwards.
	 */
	public ISetSpecification getSearchSpecificationForEdit() {
		try {
			myBeforeEditSearchSpecification = mySearchSpecificaiton.makeCopy();
		} catch(CoreException e) {
			CardLibraryPlugin.getInstance().getLog().log(e.getStatus()) ;
		}

		return mySearchSpecificaiton;
	}

	/**
	 * Sets the new filter specification for this card library view.
	 * When the filter is set the display will update using the new specification.
	 * A copy of the given specification is used, so later changes to the
	 * original do not affect this view.
	 *
	 * @param specification a specification to change the view
	 */
	public void setSearchSpecification(ISetSpecification specification) throws CoreException{
		// Null is rejected, because it is copied right away.
		if(null == specification) {
			throw new IllegalArgumentException() ;
		}

		// The history is recorded before the view switches to the copy, because filterSet compares
		// with and pushes the still-current specification. Swapping these two calls would make it
		// compare the copy with itself and record nothing.
		ISetSpecification copy = specification.makeCopy() ;

		myHistoryManager.filterSet(copy) ;

		performSetSearchSpecification(copy) ;
	}

	/**
	 * Replaces the filter without touching the history, so goBack and goForward can use it without
	 * clearing the forward stack. Listeners are notified before the table is refilled.
	 */
	private void performSetSearchSpecification(ISetSpecification specification) {
		mySearchSpecificaiton = specification ;

		fireFilterChangedEvent() ;
		/*
		 * update the current table display
		 */
		updateCardTable() ;
		updateDisplayedSort() ;
	}

	/**
	 * Call this when you've changed the current filter in any way so that it
	 * now needs to be settled. If the given specification is the current one the
	 * table is refreshed and the copy taken before editing is added to the history;
	 * otherwise the specification is set as a new filter.
	 */
	public void refreshSearchSpecification(ISetSpecification specification) throws CoreException {
		// This is an identity test, not equals. Only the object handed out by
		// getSearchSpecificationForEdit takes the in-place path; an equal but distinct object goes
		// through setSearchSpecification and is copied.
		if(mySearchSpecificaiton != specification) {
			setSearchSpecification(specification) ;//update everything for the new filter setting
		} else {
			/*
			 * update the current table display
			 */
			updateCardTable() ;
			/*
			 * This is the modified history keeper to catch the change
			 */
			myHistoryManager.filterModified(myBeforeEditSearchSpecification) ;
			/*
			 * If we modified the filter we need to let everyone know.
			 */
			fireFilterChangedEvent() ;
		}
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		myCardTable.setFocus();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IWorkbenchPart#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class c) {
		// The property sheet page is created on the first request and reused afterwards.
		Object result = null;
		//
		// if this is a request for the property sheet page then pass it on
		//
		if (c == IPropertySheetPage.class) {
			//
			// if we don't have an instance then make one
			//
			if (myPropertySheetPage == null) {
				myPropertySheetPage = new CardPropertySheetPage() ;
			}

			result =  myPropertySheetPage;
		} else {
			result = super.getAdapter(c);
		}

		return result ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite, org.eclipse.ui.IMemento)
	 *
	 * If there is any saved state, pull it out and load the properties.
	 */
	public void init(IViewSite site, IMemento memento)  throws PartInitException {
		super.init(site, memento);

		try {
			IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory() ;
			//
			// If there is no state information
			// then we set up the specification information based on the defaults
			//
			if (memento == null) {
				// The default filter is copied, so edits made in this view never change the shared
				// default.
				mySearchSpecificaiton = CardLibraryPlugin.getInstance().getFilterManager().getDefaultFilter().makeCopy() ;
			} else {
				//
				// otherwise, recreate the specification information that we had before
				//
				mySearchSpecificaiton = factory.createNewSetSpecification(memento.getChild("setspecification")) ;
			}
		} catch(CoreException e) {
			//
			// we failed to setup a view but continue needing a logger to report on the problem
			//
			CardLibraryPlugin.getInstance().getLog().log(e.getStatus()) ;

			// With a null specification, updateCardTable, updateDisplayedSort and saveState all
			// return without doing anything.
			mySearchSpecificaiton = null ;
		}
	}

	public void saveState(IMemento memento) {
		super.saveState(memento);
		//
		// Save the filter state in the memento.
		//
		if(null == mySearchSpecificaiton) return ;

		mySearchSpecificaiton.saveToMemento(memento) ;
	}

	public boolean hasForwardHistory() {
		return myHistoryManager.hasForwardHistory() ;
	}

	public boolean hasBackHistory() {
		return myHistoryManager.hasBackHistory() ;
	}

	/**
	 * Does nothing when there is no back history.
	 */
	public void goBackInHistory() throws CoreException{
		myHistoryManager.goBack() ;
	}
	public void goForwardInHistory() throws CoreException {
		myHistoryManager.goForward() ;
	}

	/**
	 * Runs on the UI thread under a busy cursor. On failure the error is logged and shown in a
	 * dialog, and the table keeps its previous input.
	 */
	private void updateCardTable() {
		if(null == mySearchSpecificaiton) return ;
		//
		// update the card table
		//
		BusyIndicator.showWhile(myTopComposite.getDisplay(), new Runnable() {
			public void run() {
				try {
					/*
					 * retrieve all the items that we want to display in our table.
					 * Note:
					 * This might be a large thing to do so we show a busy indicator
					 */
					IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory() ;
					AbstractList<ICard> cards = factory.retrieveCards(mySearchSpecificaiton) ;
					/*
					 * Update the display with the new input cards
					 */
					myCardTableViewer.setInput(cards) ;
					CardLibrary.this.autoResizeTableColumns() ;
					/*
					 * Update the status line to show how many cards are in the current filtered list
					 * as well as how many cards are in the database.
					 */
					String statusMsg = Messages.getFormattedString("CardLibrary.StatusLinePrompt", cards.size(), factory.cardsInDatabase()) ;
					// The status line shows the filtered count next to the database total.
					getViewSite().getActionBars().getStatusLineManager().setMessage(statusMsg);
				} catch(CoreException e) {
					CardLibraryPlugin.getInstance().getLog().log(e.getStatus()) ;

					ErrorDialog.openError(myTopComposite.getShell(), Messages.getString("CardLibrary.ErrorDialogTitle.FilterError"), Messages.getString("CardLibrary.ErrorDialogText"), e.getStatus()) ;
				}
			}
		});
	}

	/**
	 * Look through the columns in our card table to see if we can find the one
	 * that represents the sort information we've been given.
	 * Right now I've got a simple comparison function that I could speed up.
	 */
	private MultiSortTableColumn findColumn(ISetSpecification.SortColumn sortData) {
		// A null sortData returns null. Otherwise the first column whose stored data equals
		// sortData is returned.
		if(null == sortData) return null ;
		/*
		 * If we don't have a table of columns
		 * then we can't find a match
		 */
		TableColumn tableColumns[] = myCardTable.getColumns() ;
		if((null == tableColumns) || (tableColumns.length == 0)) {
			return null ;
		}

		MultiSortTableColumn match = null ;
		//
		// Walk the column list.
		// this might be too slow. this might need to be
		// changed.
		//
		for(int i = 0 ; i < tableColumns.length ; i++) {
			// The cast holds because createCardTable only adds MultiSortTableColumn instances.
			MultiSortTableColumn check = (MultiSortTableColumn)tableColumns[i] ;
			//
			// If this column's sort object is equal to ours, then accept
			//
			Object columnSortData = check.getData(SORT_COLUMN_KEY) ;
			if(sortData.equals(columnSortData)) {
				match = check ;
				break ;
			}
		}

		return match ;
	}

	/**
	 * Poulate the menu we are going to have with the correct actions 
	 */
	private void populateMenu() {
		IViewSite viewSite = (IViewSite)getSite() ;
		//
		// Add the links for all the commands we can do here
		//
		IMenuManager manager = viewSite.getActionBars().getMenuManager() ;
		manager.add(myCreatNewViewAction);
		//
		// tool bar items
		//
		manager.add(new Separator());
		manager.add(myConfigureFilterAction);
		manager.add(mySaveFilterAction) ;
		manager.add(myBackHistoryAction) ;
		manager.add(myForwardHistoryAction) ;
		//
		//others
		//
		manager.add(new Separator());
		// Named groups at which other contributions can be inserted.
		manager.add(new Separator("additions"));
		manager.add(new Separator("additions-end"));
	}

	private void populateToolBar() {
		IViewSite viewSite = (IViewSite)getSite() ;
		IToolBarManager toolBar = viewSite.getActionBars().getToolBarManager() ;

		toolBar.add(myBackHistoryAction) ;
		toolBar.add(myForwardHistoryAction) ;

		CardFilterContributionItem contributeFilter = new CardFilterContributionItem(this, myPickFilterAction) ;
		toolBar.add(contributeFilter);
		//
		// Add the links for all the commands we can do here
		//
		toolBar.add(myConfigureFilterAction);
		toolBar.add(mySaveFilterAction) ;
		toolBar.add(myCreatNewViewAction);
		//
		// others
		//
		toolBar.add(new Separator());
		toolBar.add(new Separator("additions"));
		toolBar.add(new Separator("additions-end"));
	}

	/*
	 * Create all the actions for this library view
	 */
	private void createActions() {
		myCreatNewViewAction = new CreateCopyOfLibraryView(this) ;
		myConfigureFilterAction = new ConfigureFilterAction(getSite().getShell(), this) ;
		myPickFilterAction = new PickFilterAction(getSite().getShell()) ;
		mySaveFilterAction = new SaveFilterAction(getSite().getShell(), this) ;
		// The true flag builds the forward action and false the back action.
		myForwardHistoryAction = new FilterHistoryNavigationAction(getSite().getShell(), this, true) ;
		myBackHistoryAction = new FilterHistoryNavigationAction(getSite().getShell(), this, false) ;
	}

	/*
	 * This might be a hack based on how things currently work in the system.
	 * We need to append the secondary id (if we have one for this library view)
	 * to our system
	 */
	private void setViewName() {
		// Adds the secondary id after a space, for example "Card Library" with id "2" becomes
		// "Card Library 2". With no secondary id the name is left unchanged.
		IViewSite mySite = getViewSite() ;
		if(null == mySite) return ;
		String id = mySite.getSecondaryId() ;
		if(null == id) return ;
		String viewName ;
		viewName = getPartName() ;
		viewName = viewName + ' ' + id ;
		setPartName(viewName) ;
	}

	private void createCardTable() {
		// MULTI allows several cards to be selected, and the drag then carries all of them.
		int style = SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION ;
		myCardTable = new MultiSortTable (myTopComposite, style);
		myCardTable.setHeaderVisible(true) ;

		GridData data = new GridData ();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		// Spans both grid columns, matching numColumns = 2 in the top layout.
		data.horizontalSpan=2 ;
		data.verticalSpan=1;
		data.verticalAlignment = GridData.FILL ;
		myCardTable.setLayoutData (data) ;

		myCardTable.setLinesVisible(true) ;
		//
		// Add a listener to see when people click on
		// the table headers and sort
		//
		myCardTable.addSortListener(new SortListener()) ;
		//
		// Add the columns we are going to use to display
		// this table.
		// The columns are just here to give us places to display text.
		//
		MultiSortTableColumn nameColumn = new MultiSortTableColumn (myCardTable, SWT.NONE);
		nameColumn.setWidth (100);
		nameColumn.setText(Messages.getString("CardLibrary.Column.Name"));
		// These values are what findColumn and SortListener match against.
		nameColumn.setData(SORT_COLUMN_KEY, ISetSpecification.SortColumn.NAME) ;

		MultiSortTableColumn colourColumn = new MultiSortTableColumn (myCardTable, SWT.NONE);
		colourColumn.setWidth (50);
		colourColumn.setText(Messages.getString("CardLibrary.Column.Colour"));
		colourColumn.setData(SORT_COLUMN_KEY, ISetSpecification.SortColumn.COLOUR) ;

		MultiSortTableColumn typeColumn = new MultiSortTableColumn (myCardTable, SWT.NONE);
		typeColumn.setWidth (80);
		typeColumn.setText(Messages.getString("CardLibrary.Column.Type"));
		typeColumn.setData(SORT_COLUMN_KEY, ISetSpecification.SortColumn.TYPE) ;

		MultiSortTableColumn castingCostColumn = new MultiSortTableColumn (myCardTable, SWT.NONE);
		castingCostColumn.setWidth (80);
		castingCostColumn.setText(Messages.getString("CardLibrary.Column.CastingCost"));
		castingCostColumn.setData(SORT_COLUMN_KEY, ISetSpecification.SortColumn.CASTING_COST) ;

		MultiSortTableColumn powerToughnessColumn = new MultiSortTableColumn (myCardTable, SWT.NONE);
		powerToughnessColumn.setWidth (40);
		powerToughnessColumn.setText(Messages.getString("CardLibrary.Column.PowerToughness"));
		powerToughnessColumn.setData(SORT_COLUMN_KEY, ISetSpecification.SortColumn.POWER_TOUGHNESS) ;
	}

	/**
	 * Packs each column to its contents. The colour column is found by comparing its localized
	 * header text, ignoring case, and is made 3 pixels wider than its packed width.
	 */
	private void autoResizeTableColumns() {
		if(null == myCardTable) return ;
		//
		// Grab the table columns and force them to their
		// natural width
		//
		TableColumn[] columns = myCardTable.getColumns() ;
		if(null == columns) {
			return ;
		}

		for(int i = 0 ; i < columns.length; i++) {
			columns[i].pack() ;
			/*
			 * After packing, the colour column is made slightly wider
			 * so its contents line up.
			 */
			if(Messages.getString("CardLibrary.Column.Colour").compareToIgnoreCase(columns[i].getText()) == 0) {
				columns[i].setWidth(columns[i].getWidth()+3) ;
			}
		}
	}

	private void setupDragDrop() {
		Transfer[] types = new Transfer[] {
				TextTransfer.getInstance(),
				CardTransfer.getInstance()
		};
		// Copy and link only, with no move, so dragging never removes cards from this view.
		int operations = DND.DROP_COPY | DND.DROP_LINK;

		myDragSource = new DragSource (myCardTable, operations);
		myDragSource.setTransfer(types);
		myDragSource.addDragListener (new LibraryDragSourceListener() ) ;

	}

	/*
	 * Set the display sort order
	 */
	private void updateDisplayedSort() {
		// Columns whose SortColumn has no matching table column are skipped. The rest are passed
		// to the table in the specification's order.
		if(null == mySearchSpecificaiton) return ;
		/*
		 * Grab the sort information from the
		 * filter.
		 */
		AbstractCollection<Pair<ISetSpecification.SortColumn, Boolean>> sortPairs = mySearchSpecificaiton.getSorting() ;
		/*
		 * Mark each column as the right kind of sort
		 * order
		 */
		Vector<MultiSortTableColumn> multiSortColumns = new Vector<MultiSortTableColumn>() ;
		for(Pair<ISetSpecification.SortColumn, Boolean> sortThing : sortPairs) {
			// A pair whose right value is true shows as SWT.UP; otherwise it shows as SWT.DOWN.
			int data = SWT.DOWN ;
			if(sortThing.right) {
				data = SWT.UP ;
			}

			/*
			 * Find the column we want to show.
			 */
			MultiSortTableColumn multiSortColumn = findColumn(sortThing.left) ;
			/*
			 * If we couldn't find it then there is not point in showing anything.
			 */
			if(null == multiSortColumn) continue ;
			/*
			 * Show the sort setting
			 */
			multiSortColumn.setSort(data) ;
			multiSortColumns.add(multiSortColumn) ;
		}
		/*
		 * Update the table so that it can show the sort settings.
		 */
		myCardTable.setSortDisplay(multiSortColumns) ;
	}

	/**
	 * Created lazily on first use.
	 */
	private Vector<FilterChangeListener> getFilterChangeListeners() {
		if(null == myListeners) {
			myListeners = new Vector<FilterChangeListener>() ;
		}

		return myListeners ;
	}

	/**
	 * Each listener is called inside its own try, so one failing listener is logged and the
	 * remaining listeners are still notified.
	 */
	private void fireFilterChangedEvent() {
		Vector<FilterChangeListener> listeners = getFilterChangeListeners() ;
		if(listeners.isEmpty()) return ;

		for(FilterChangeListener listener : listeners) {
			try {
				listener.filterChanged(this) ;
			} catch(Exception e) {
				//
				// we don't want a change in the filter to be impaired by one of the
				// listeners going bad
				//
				CardLibraryPlugin.getInstance().getLog().log(new Status(IStatus.ERROR, CardLibraryPlugin.getID(), "FilterChangeListener failed", e)) ;
			}
		}
	}

	/**
	 * This is the black box that tracks our front and back sides of the
	 * history list
	 *
	 */
	private final class FilterHistoryManager {

		/*
		 *  When we navigate in our history we will look at the last item on the stack and make it our current one.
		 */
		private Stack<ISetSpecification> myBackHistory = new Stack<ISetSpecification> () ;
		private Stack<ISetSpecification> myForwardHistory = new Stack<ISetSpecification> ();

		private FilterHistoryManager() {
			super() ;
		}

		/**
		 * When this call is made we will move down one level in our history
		 * stack. If there is no filter in the history then nothing will happen and this call will not be an error.
		 * The filter set in this object will look in the back history. There is a call hasBackHistory that can be used
		 * to determine if you have something left.
		 * When we go back we need to put the current filter onto the stack of things we can go forward into.
		 *
		 * @throws CoreException
		 */
		private void goBack()throws CoreException {
			if(!hasBackHistory()) return ;

			// A copy of the current filter is pushed, because the live object can still be edited
			// in place after this call.
			ISetSpecification backSpecification = myBackHistory.pop() ;
			ISetSpecification currentFilter = getSearchSpecification() ;

			//push the current one on the forward stack before we make the filter active
			myForwardHistory.push(currentFilter.makeCopy()) ;

			//activate the specification taken from our stack
			performSetSearchSpecification(backSpecification) ;
		}

		/**
		 * When this call is made we will move down one level in our future
		 * stack. If there is no filter in the history then nothing will happen and this call will not be an error.
		 * The filter set in this object will look in the future history. There is a call hasForwardHistory that can be used
		 * to determine if you have something left.
		 * When we go fordward we need to put the current filter onto the stack of things we can go backward into.
		 *
		 * @throws CoreException
		 */
		private void goForward() throws CoreException{
			if(!hasForwardHistory()) return ;

			ISetSpecification forwardSpecification = myForwardHistory.pop() ;
			ISetSpecification currentFilter = getSearchSpecification() ;

			//push the current one on the back stack before we make the filter active
			myBackHistory.push(currentFilter.makeCopy()) ;

			//activate the specification taken from our stack
			performSetSearchSpecification(forwardSpecification) ;
		}

		/**
		 * Record that a complete refresh of the current library set was completed.
		 * If this is a new filter set then we clear the forward history and put the back
		 * onto the stack.
		 */
		private void filterSet(ISetSpecification newSpecification) {
			// If the new specification defines the same set as the current one, both history
			// stacks are left untouched. Otherwise the current filter goes onto the back stack and
			// the forward stack is cleared. If the comparison throws, the error is logged and
			// nothing is recorded.
			try {
				ISetSpecification current = getSearchSpecification() ;
				if(null != newSpecification) {
					//we allow setting the same specification to refresh sometimes
					if(newSpecification.equalSetDefinition(current)) {
						return ;
					}
				}
				//the filter changed, so record the current one on the back stack
				filterModified(current) ;
			} catch(CoreException e) {
				CardLibraryPlugin.getInstance().getLog().log(e.getStatus()) ;
				return ;
			}
		}

		/*
		 * This is a special hack for when we call the refresh
		 * and we know that we are getting something new and the old
		 * forward history is no longer needed
		 */
		private void filterModified(ISetSpecification oldSpecification) {
			// The forward history is cleared even when oldSpecification is null or its copy fails.
			// A copy is pushed so that later in-place edits of the live filter do not change the
			// history entry.
			myForwardHistory.clear() ;

			if(null != oldSpecification) {
				try {
					myBackHistory.push(oldSpecification.makeCopy()) ;
				} catch(CoreException e) {
					CardLibraryPlugin.getInstance().getLog().log(e.getStatus()) ;
					return ;
				}
			}
		}

		/**
		 * Return true if the stack of filter history has another
		 * old item on it.
		 *
		 * @return true of there is something for our forward history stack
		 */
		private boolean hasForwardHistory() {
			return !myForwardHistory.isEmpty() ;
		}

		/**
		 * Return true if the stack of filter history has another
		 * old item on it.
		 *
		 * @return true of there is something for our back
		 * history stack
		 */
		private boolean hasBackHistory() {
			return !myBackHistory.isEmpty() ;
		}
	}

	private final class LibraryDragSourceListener
	implements DragSourceListener {
		public void dragStart(DragSourceEvent event) {
			// A drag is cancelled when nothing is selected.
			event.doit = !myCardTableViewer.getSelection().isEmpty() ;
		}
		public void dragSetData (DragSourceEvent event) {
			ISelection selection = myCardTableViewer.getSelection() ;
			if(!(selection instanceof IStructuredSelection)) return ;

			Object elements[] = ((IStructuredSelection)selection).toArray() ;
			//
			// if this is an object transfer then go and try and look for
			// stuff to transfer
			//
			CardTransfer cardTransfer = CardTransfer.getInstance() ;
			// Each selected card is sent with a count of 1. Null and non-card elements are
			// skipped.
			if(cardTransfer.isSupportedType(event.dataType)) {
				Vector<Pair<Integer, ICard>> cardTransferVector = new Vector<Pair<Integer, ICard>>() ;
				ICard card = null ;
				Object element = null ;
				for (int i = 0 ; i < elements.length ; i ++){
					element = elements[i] ;
					if(element == null) continue ;
					if(element instanceof ICard) {
						card = (ICard)element ;
						cardTransferVector.add(new Pair<Integer, ICard>(Integer.valueOf(1), card)) ;
					}
				}

				event.data = CardTransfer.createDataObject(cardTransferVector) ;
			}
			//
			// if this is a text transfer, then send out one
			// count and name line per card
			//
			TextTransfer textTransfer = TextTransfer.getInstance() ;
			if(textTransfer.isSupportedType(event.dataType)) {
				// One line per card, for example two cards A and B give "1\tA\r\n1\tB\r\n".
				StringBuilder sb =new StringBuilder() ;
				ICard card = null ;
				Object element = null ;
				for (int i = 0 ; i < elements.length ; i ++){
					element = elements[i] ;
					if(element == null) continue ;
					if(element instanceof ICard) {
						card = (ICard)element ;
						sb.append(Integer.valueOf(1)) ;
						sb.append('\t');
						sb.append(card.getName()) ;
						sb.append( "\r\n") ;
					}
				}

				event.data = sb.toString() ;
			}
		}
		public void dragFinished(DragSourceEvent event) {
			// nothing to clean up after a drag
		}
	}

	/*
	 * One of the columns in the header was pushed,
	 * update the filter's sort order and
	 * refresh the table.
	 */
	private final class SortListener
	extends TableSortAdaptor {
		/**
		 * Rebuilds the sort in place on the live specification and refills the table. It records
		 * no history and notifies no listeners.
		 */
		public void performSort(MultiSortTableColumn[] sortColumns) {
			if(TraceUtil.isOptionEnabled(DebugOptions.DATAACCESS_SORT_ORDER)) {
				TraceUtil.trace(DebugOptions.DATAACCESS_SORT_ORDER, "Sort List:") ;
				for(int i = 0 ; i < sortColumns.length ; i++ ) {
					Object data = sortColumns[i].getData(SORT_COLUMN_KEY) ;
					String title = sortColumns[i].getText()  ;
					String sort = "NONE" ;
					if(sortColumns[i].getSort() == SWT.UP) {
						sort = "UP" ;
					} else if (sortColumns[i].getSort() == SWT.DOWN) {
						sort = "DOWN" ;
					}

					TraceUtil.trace(DebugOptions.DATAACCESS_SORT_ORDER, "  " + i + " column " + title + " with key " + data.toString() + " and direction " + sort) ;
				}
			}

			if(null == mySearchSpecificaiton) return ;

			mySearchSpecificaiton.clearSort() ;

			// Columns are added in the order the table reports them. Any state other than
			// SWT.DOWN, including no sort, is added as ascending.
			for(int i = 0 ; i < sortColumns.length ; i++ ) {
				// The cast relies on createCardTable giving every column a SortColumn under
				// SORT_COLUMN_KEY.
				ISetSpecification.SortColumn data = (ISetSpecification.SortColumn)sortColumns[i].getData(SORT_COLUMN_KEY) ;
				boolean isup = true ;
				if(sortColumns[i].getSort() == SWT.DOWN) {
					isup = false ;
				}
				mySearchSpecificaiton.addSortBy(data, isup) ;
			}

			updateCardTable() ;
		}
	}

}
