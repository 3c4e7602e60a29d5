/*
 * Puts a read-only drop-down of the shared filter list on a tool bar, a cool bar or a plain
 * composite, tied to one card library. The list comes from the plug-in's filter manager. It is
 * reloaded when that manager reports a change or when the library reports a new filter, and each
 * reload selects the entry matching the library's current search specification. Choosing an entry
 * runs the supplied action, passing the chosen specification and the library together in the
 * event. dispose drops both listener registrations.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.FilterManagerListener;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.FilterLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.FilterListProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.FilterChangeListener;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractSequentialList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CardFilterContributionItem extends ContributionItem implements FilterManagerListener, FilterChangeListener
{
	//Data
	private AbstractSequentialList<ISetSpecification> myFilters;
	/**
	 * Each fill call recreates this viewer, and reloads always go to the most recent one.
	 */
	private ComboViewer myFilterPickerViewer;
	private ToolItem myToolItem;
	private CardLibrary myAssocCardLibrary;
	private IAction myAction;
	private CoolItem myCoolItem;
	
	/**
	 * Registers with the library straight away, so the library's filter changes reach this item
	 * from construction until dispose.
	 */
	public CardFilterContributionItem(CardLibrary inAssociatedCardLibrary, IAction inAction)
	{
		myAssocCardLibrary = inAssociatedCardLibrary;
		myAction = inAction;
		myAssocCardLibrary.addFilterChangeListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.ToolBar, int)
	 */
	public void fill(ToolBar inToolBar, int inIndex)
	{
		Control theControl = createFilterPickerBox(inToolBar);
		
		//create the tool item for this control
		myToolItem = new ToolItem(inToolBar, SWT.SEPARATOR);
		// A separator tool item is used because it can host an arbitrary control; it does not size
		// itself to that control, hence the explicit width.
		myToolItem.setControl(theControl);
		
		//fixed width for the picker
		myToolItem.setWidth(180);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.CoolBar, int)
	 */
	public void fill(CoolBar inBar, int inIndex)
	{
		// A null cool bar is rejected with IllegalArgumentException before any widget is made.
		if (inBar != null)
		{
			Control theControl = createFilterPickerBox(inBar);
	        int theStyle = SWT.DROP_DOWN;
	        // A negative index appends the cool item at the end of the bar.
	        if (inIndex >= 0)
	        {
	            myCoolItem = new CoolItem(inBar, theStyle, inIndex);
	        }
	        else
	        {
	            myCoolItem = new CoolItem(inBar, theStyle);
	        }
	        // Ties the cool item back to this contribution item.
	        myCoolItem.setData(this);
	        myCoolItem.setControl(theControl);
	        
	        // Minimum, preferred and current size all take the composite's natural size, so the
	        // cool bar cannot squeeze the combo smaller.
	        Point size = theControl.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	        myCoolItem.setMinimumSize(size);
	        myCoolItem.setPreferredSize(size);
	        myCoolItem.setSize(size);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite inParent)
	{
		createFilterPickerBox(inParent);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#dispose()
	 */
	public void dispose()
	{
		// The view's tool bar is gone: stop following the shared filter list and the library.
		CardLibraryPlugin.getInstance().getFilterManager().removeFiltermanagerListener(this);
		myAssocCardLibrary.removeFilterChangeListener(this);
		super.dispose();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.cardlibrary.FilterManagerListener#filterListChanged(com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager)
	 */
	@Override
	public void filterListChanged(CardLibraryFilterManager inChangedManager)
	{
		updatePickerContents(inChangedManager);
	}
	
	@Override
	public void filterChanged(CardLibrary inChangedLibrary)
	{
		// The library's search specification changed while the list may not have, so the reload
		// moves the selection or adds an untitled entry.
		updatePickerContents(CardLibraryPlugin.getInstance().getFilterManager());
	}
	
	/**
	 * Creates the control box that presents the filter options.
	 */
	private Control createFilterPickerBox(Composite inParent)
	{
		//Create the composite for the package and set its layout
        Composite parent = new Composite(inParent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 4;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 4;
        gridLayout.numColumns = 1;
        parent.setLayout(gridLayout);

        //Create the viewer hosting control
        Combo theCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        theCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        theCombo.setVisibleItemCount(15);

        //Create the viewer
        myFilterPickerViewer = new ComboViewer(theCombo);
        
        //set the content provider
        myFilterPickerViewer.setContentProvider(new FilterListProvider());
        myFilterPickerViewer.setLabelProvider(new FilterLabelProvider(theCombo.getFont()));
		CardLibraryFilterManager theManager = CardLibraryPlugin.getInstance().getFilterManager();
		// The list is filled before listening starts, so the combo shows the current list and
		// selection as soon as it exists.
		updatePickerContents(theManager);
		//listen for changes to the filter list
		theManager.addFilterManagerListener(this);
		
		//Add the listener for the menu selection
        myFilterPickerViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
			
			@Override
			public void selectionChanged(SelectionChangedEvent inChangedEvent)
			{
                // Only a non-empty structured selection whose first element is a set specification
                // runs the action; anything else is ignored.
                if ((inChangedEvent != null) 
                		&& (inChangedEvent.getSelection() != null) 
                		&& (inChangedEvent.getSelection().isEmpty() == false) 
                		&& (inChangedEvent.getSelection() instanceof IStructuredSelection))
                {
                	Object theObject = ((IStructuredSelection) inChangedEvent.getSelection()).getFirstElement();
                	if ((theObject != null) && (theObject instanceof ISetSpecification))
                	{
                		//get the event data to pass to the action
                		Event theEvent = new Event();
                		theEvent.data = new Pair<ISetSpecification, CardLibrary>((ISetSpecification) theObject, myAssocCardLibrary);
                		myAction.runWithEvent(theEvent);
                	}
                }
			}
		});
		return(parent);
	}
	
	private void updatePickerContents(CardLibraryFilterManager inChangedManager)
	{
		// Entries are compared with the library's specification through equalSetDefinition, not
		// equals.
		myFilters = inChangedManager.getFilters();
        ISetSpecification toSelect = null;
        ISetSpecification theCurrentSpec = myAssocCardLibrary.getSearchSpecification();
        try
        {
	        for (ISetSpecification theSetSpec : myFilters)
	        {
	        	if (theSetSpec.equalSetDefinition(theCurrentSpec))
	        	{
	        		toSelect = theSetSpec;
	        		break;
	        	}
	        }
        }
        catch (CoreException exception)
        {
        	// A comparison that throws is logged and ends the search with nothing chosen from the
        	// list, so the untitled case below applies.
        	CardLibraryPlugin.getInstance().getLog().log(exception.getStatus());
        }
        // Example: with filters [A, B] and a library spec matching B, index 1 is selected. If
        // nothing matches, the spec is renamed to the untitled name and inserted at 0, giving
        // [Untitled, A, B] with index 0 selected. With no spec at all, indexOf finds nothing and
        // select is not called.
        if ((toSelect == null) && (theCurrentSpec != null))
        {
        	//create a name for the search specification
        	theCurrentSpec.setName(Messages.getString("CardFilterContributionItem.UntitledFilterName")); //$NON-NLS-1$
        	//Not found then add it to the filter list as the first element and make it selected
        	myFilters.add(0, theCurrentSpec);
        	toSelect = theCurrentSpec;
        }
        myFilterPickerViewer.setInput(myFilters);

        //Update the selection to include the set specification
        int index = myFilters.indexOf(toSelect);
        if (index != -1)
        {
        	// Combo.select is a programmatic change that SWT does not report as a selection event,
        	// so restoring the selection here does not run the action.
        	myFilterPickerViewer.getCombo().select(index);
        }
	}
}
