package com.alrolix.lcommon.plugin.widgets;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A widget that displays an information/warning/error icon (or none) and optionally
 * displays a pop up context menu containing hints when the icon is clicked on. 
 */
public class HintLabel extends Composite
{
	/** 
	 * Label that manages the icon image and displays a pop up menu of hints when 
	 * clicked if they exist. */
	private Label								myIconLabel							= null;
	//The label's current state.
	private MessageLabelState					myState								= MessageLabelState.NORMAL;
	//Information image.
	private ImageDescriptor						myInfoImageDescriptor;
	//Warning image.
	private ImageDescriptor						myWarningImageDescriptor;
	//Error image.
	private ImageDescriptor						myErrorImageDescriptor;
	/**
	 * The current hints.
	 */
	private Vector<IHint> myHints;
	/**
	 * Manages context menu and displaying it.
	 */
	private DisplayHintMenu myMenuDisplayer;
	
	/**
	 * List of message label state change listeners.
	 */
	private Vector<StateChangeListener> myStateListeners;

	/**
	 * Add a state change listener.
	 * @param theListener The listener to add.
	 */
	public void addStateListener(StateChangeListener theListener)
	{
		// The list is created on first use. The contains check keeps a listener from being added
		// twice and so receiving every event twice.
		if(null == myStateListeners)
			myStateListeners = new Vector<StateChangeListener>();
		
		if(!myStateListeners.contains(theListener))
			myStateListeners.add(theListener);
	}
	
	/**
	 * Remove a listener if it exists.
	 * @param theListener The listener to remove.
	 */
	public void removeStateListener(StateChangeListener theListener)
	{
		// Removing a listener that was never added, or removing before any were added, does
		// nothing.
		if(null != myStateListeners && myStateListeners.contains(theListener))
			myStateListeners.remove(theListener);
	}
	
	/**
	 * Get the label's current display state.
	 * @return
	 */
	public MessageLabelState getState()
	{
		return myState;
	}
	
	/**
	 * There are no hints to display.
	 */
	public void clearHints()
	{
		// With no hints, getMenu returns null, so the next click disposes the cached menu and
		// shows nothing.
		myHints = null;
		updateIcon(MessageLabelState.NORMAL);
		myIconLabel.setToolTipText("");
	}
	
	/**
	 * Notify my listeners that a state change occurred.
	 * @param theOldState The old state.
	 * @param theNewState The new state.
	 */
	private void fireStateChange(MessageLabelState theOldState, MessageLabelState theNewState)
	{
		// Skips building the event when nobody is listening.
		if(null == myStateListeners || myStateListeners.size() == 0)
			return;
		
		MessageLabelStateChangeEvent evt = new MessageLabelStateChangeEvent(this, theOldState, theNewState);
		// The iterator runs over the live Vector and fails fast, so a listener must not add or
		// remove listeners from inside stateChanged.
		Iterator<StateChangeListener> iter = myStateListeners.iterator();
		
		while(iter.hasNext())
		{
			iter.next().stateChanged(evt);
		}
	}
	
	/**
	 * Called when the widget is disposed.
	 */
	public void dispose()
	{
		// The menu's parent is the shell, not this composite, so it would outlive this widget. It
		// must be disposed before super.dispose.
		myMenuDisplayer.disposeMenu();
		super.dispose();
	}
	
	/**
	 * Update the icon.  Also resize if necessary.
	 * @param theNewState The label's new state  
	 * @return true if successful false otherwise.
	 */
	private boolean updateIcon(MessageLabelState theNewState)
	{
		//Make sure I'm in a valid state
		if(isDisposed() || null == myIconLabel || myIconLabel.isDisposed())
			return false;
		
		// The old state is read before it is overwritten so the event can carry both values.
		MessageLabelState oldState = getState();
		myState = theNewState;
		
		//Set the new image
		Image oldImage = myIconLabel.getImage();
		if(myState == MessageLabelState.ERROR && null != myErrorImageDescriptor)
			myIconLabel.setImage(myErrorImageDescriptor.createImage(true));
		else if(myState == MessageLabelState.WARNING && null != myWarningImageDescriptor)
            myIconLabel.setImage(myWarningImageDescriptor.createImage(true));
		else if(myState == MessageLabelState.INFO && null != myInfoImageDescriptor)
            myIconLabel.setImage(myInfoImageDescriptor.createImage(true));
		else //normal state
			myIconLabel.setImage(null);
		if(null != oldImage)
			oldImage.dispose();
		//Adjust the grid layout's margin to leave room between icon and whatever is to
		//its right.
		Layout layout = getLayout();
		// In NORMAL state there is no right margin; otherwise a 4 pixel gap separates the icon
		// from the next control.
		if(layout instanceof GridLayout)
		{
			GridLayout gridLayout = (GridLayout)layout;
			if(myState == MessageLabelState.NORMAL)
				gridLayout.marginRight = 0;
			else
				gridLayout.marginRight = 4;
		}
		Object layoutData = getLayoutData();
		// A width hint of 0 collapses the widget to nothing in NORMAL state. SWT.DEFAULT lets it
		// take the icon's preferred width. This applies only when the parent uses a GridLayout.
		if(layoutData instanceof GridData)
		{
			GridData gridData = (GridData)layoutData;	
			if(myState == MessageLabelState.NORMAL)
				gridData.widthHint = 0;
			else
				gridData.widthHint = SWT.DEFAULT;
		}
		//Force the parent to refresh.
		getParent().layout(true);
		// Listeners are notified on every call, even when the old and new states are equal.
		fireStateChange(oldState, getState());		
		return true;
	}
	
	/**
	 * Set the current list of hints displayed when the context menu is displayed.
	 * 
	 * @param theHints The hints.
	 * @param theIconToolTip Text to display when tool tip shows.
	 * @param theState The icon type to display.
	 */
	public void setHints(AbstractList<IHint> theHints, String theIconToolTip, 
			MessageLabelState theState)
	{
		// The hints are copied into a new Vector, so later changes to the caller's list do not
		// reach the menu.
		if(null != theHints)
			myHints = new Vector<IHint>(theHints);
		else
            myHints = null;

		updateIcon(theState);
		// The tooltip is replaced on every call; null removes it.
		myIconLabel.setToolTipText(theIconToolTip);
	}
    
	/**
	 * Initialize the label.
	 */
	private void initialize()
	{
        // The menu displayer is attached to the icon label, so only clicks on the icon open the
        // hint menu.
        myIconLabel = new Label(this, SWT.NONE);
        myIconLabel.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                Image image = myIconLabel.getImage();
                if(null != image)
                    image.dispose();
            }
        });
        myIconLabel.setText(""); //$NON-NLS-1$
        myIconLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        myIconLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        myMenuDisplayer = new DisplayHintMenu();
        myIconLabel.addMouseListener(myMenuDisplayer);

        // No layout or layout data is set yet, so updateIcon only sets the image and fires the
        // initial NORMAL event.
        updateIcon(MessageLabelState.NORMAL);
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);
        setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        // Starts with zero size until the parent lays it out.
        setBounds(new Rectangle(0,0,0,0));
	}

	/**
	 * Create a label with an icon.
	 * @param parent
	 * @param style
	 */
	public HintLabel(Composite parent, int style)
	{
		super(parent, style);
        try
        {
        	// PlatformUI.getWorkbench throws IllegalStateException when no workbench is running.
        	// All three descriptors then stay null, and updateIcon shows no image in any state.
        	ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        	myInfoImageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        	myWarningImageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK);
        	myErrorImageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
        }
        catch(IllegalStateException ise)
        {
        	//Leave null, no icon will be displayed.
        	myInfoImageDescriptor = null;
        	myWarningImageDescriptor = null;
        	myErrorImageDescriptor = null;
        }
		initialize();
	}
	
	/**
	 * Class to handle a selection event from context menu.
	 */
	private class HintPerformer implements SelectionListener
	{
		private IHint myHint;
		
		public HintPerformer(IHint theHint)
		{
			myHint = theHint;
		}
		
		/**
		 * Both default selection and normal selection run the hint.
		 */
		public void widgetDefaultSelected(SelectionEvent theE)
		{
			if(null == myHint)
				return;
			
			myHint.performHint();
		}

		public void widgetSelected(SelectionEvent theE)
		{
			if(null == myHint)
				return;
			
			myHint.performHint();
		}
	}
	
	/**
	 * Display the hint menu when the icon is clicked.  Create it lazily and
	 * properly dispose of it even if the widget is disposed with it up.
	 */
	private class DisplayHintMenu extends MouseAdapter
	{
		/**
		 * Cached menu displayed for an icon click.
		 */
		private Menu myMenu = null;
		
		/**
		 * A new Menu is built on every call. The caller owns it and must dispose of it. Returns
		 * null when there are no hints.
		 */
		protected Menu getMenu()
		{
			//Make sure we have hints to display.
			if(null == myHints || myHints.size() == 0)
				return null;
			//Create the menu.
			Menu menu = new Menu(myIconLabel.getShell(), SWT.POP_UP);
			Iterator<IHint> iter = myHints.iterator();
			
			while(iter.hasNext())
			{
				//Put the hint in the menu.
				IHint hint = iter.next();
				MenuItem item = new MenuItem(menu, SWT.POP_UP);
				item.setText(hint.getLabel());
				// The hint owns its icon and is responsible for disposing of it; the menu only
				// shows it.
				Image image = hint.getIcon();
				if(null != image)
					item.setImage(image);
												
				item.addSelectionListener(new HintPerformer(hint));
			}
			
			return menu;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDown(MouseEvent theE)
		{
			// The label's size is read so the point (0, height) can be turned into its bottom-left
			// corner on screen. For a 16 pixel high label that is local point (0, 16). The menu
			// therefore opens just below the icon.
			Point bottomLeft = myIconLabel.getSize();
			Point topLeft = myIconLabel.toDisplay(0, bottomLeft.y);
			// getMenu returns a new menu or null, so the previous menu is disposed on every click
			// that builds one.
			Menu menu = getMenu();
			
			//Dispose of old menu just in case we are displaying a new and different one.
			if(menu != myMenu)
			{
				disposeMenu();
				myMenu = menu;
			}
			//Check if disabled menu.
			if(null == myMenu || myMenu.getItemCount() <= 0)
				return;
			
			//Highlight the first change.
			if(null != myHints && myHints.size() > 0 && myHints.firstElement() != null)
				myHints.firstElement().highlightChange();
			
			//Display the menu.
			myMenu.setLocation(topLeft);
			myMenu.setVisible(true);
		}
		
		/**
		 * Must be called by the widget to properly dispose of menu.
		 */
		public void disposeMenu()
		{
			// This method can be called more than once, and also when no menu was ever built.
			if(null == myMenu || myMenu.isDisposed())
				return;
			
			myMenu.dispose();
			myMenu = null;
		}
	}
}
