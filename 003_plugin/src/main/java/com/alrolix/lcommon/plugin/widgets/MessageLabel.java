package com.alrolix.lcommon.plugin.widgets;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A widget that displays an information/warning/error icon (or none) and an
 * associated message. 
 */
public class MessageLabel extends Composite
{
	/** Label that manages the icon image. */
	private Label								myIconLabel							= null;
	/** Label that displays the current message. */  
	private Label								myMessageLabel						= null;
	/** The currently normal message (used when no warning or error is about). */  
	private String								myNormalMessage						= "";
	/** The current message if a warning or error is present. */ 
	private String								myProblemMessage					= null;
	//The label's current state.
	private MessageLabelState					myState								= MessageLabelState.NORMAL;
	//Information image.
	private ImageDescriptor						myInfoImageDescriptor;
	//Warning image.
	private ImageDescriptor						myWarningImageDescriptor;
	//Error image.
	private ImageDescriptor						myErrorImageDescriptor;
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
	 * Notify my listeners that a state change occurred.
	 * @param theOldState The old state.
	 * @param theNewState The new state.
	 */
	private void fireStateChange(MessageLabelState theOldState, MessageLabelState theNewState)
	{
		if(null == myStateListeners || myStateListeners.size() == 0)
			return;
		
		MessageLabelStateChangeEvent evt = new MessageLabelStateChangeEvent(this, theOldState, theNewState);
		Iterator<StateChangeListener> iter = myStateListeners.iterator();
		
		while(iter.hasNext())
		{
			iter.next().stateChanged(evt);
		}
	}
	
	public boolean setMessage(String theMessage)
	{
		// A null normal message is rejected; use an empty string instead.
		if(theMessage == null)
			throw new IllegalArgumentException();
			
		myNormalMessage = theMessage;
		// While a problem message is set, the new text is stored but not shown, and false is
		// returned. It appears after clearError.
		return displayNormalMessage();
	}
	
	/**
	 * Call to display an error message.
	 * @param theMessage The message.
	 */
	public void setErrorMessage(String theMessage)
	{
		// A null message leaves the current display and state unchanged, because
		// displayProblemMessage returns false. The normal message is still hidden until clearError
		// is called.
		myProblemMessage = theMessage;
		displayProblemMessage(MessageLabelState.ERROR);
	}
	
	/**
	 * Call to display a warning message.
	 * @param theMessage The message.
	 */
	public void setWarningMessage(String theMessage)
	{
		myProblemMessage = theMessage;
		displayProblemMessage(MessageLabelState.WARNING);
	}
	
	/**
	 * Call to display a info message.
	 * @param theMessage The message.
	 */
	public void setInfoMessage(String theMessage)
	{
		myProblemMessage = theMessage;
		displayProblemMessage(MessageLabelState.INFO);
	}
	
	/**
	 * Call to indicate there is no longer an error in the control.
	 */
	public void clearError()
	{
		// This is the only way back from a problem message to the normal message.
		myProblemMessage = null;
		displayNormalMessage();
	}
		
	/**
	 * Display the normal message.
	 * @return true if successful false otherwise.
	 */
	private boolean displayNormalMessage()
	{
		//Make sure I'm enabled.
		if(isDisposed() || null == myMessageLabel || myMessageLabel.isDisposed() ||
		   null == myIconLabel || myIconLabel.isDisposed())
			return false;
		//We are in problem mode and don't wanna change to normal though...
		if(null != myProblemMessage)
			return false;
		
		MessageLabelState oldState = getState();
		myState = MessageLabelState.NORMAL;
		
		//Set the new text and image.
		myMessageLabel.setText(myNormalMessage);
		// The normal state never shows an icon.
		Image oldImage = myIconLabel.getImage();
		myIconLabel.setImage(null);
		if(null != oldImage)
			oldImage.dispose();
		//Remove some space for the icon.
		Layout layout = getLayout();
		if(layout instanceof GridLayout)
		{
			GridLayout gridLayout = (GridLayout)layout;
			// Removing the spacing keeps the empty icon column from leaving a gap before the
			// message.
			gridLayout.horizontalSpacing = 0;
		}
		// The parent is laid out because the text and icon change this widget's preferred size.
		getParent().layout(true);
		// Listeners are notified even when the state was already NORMAL.
		fireStateChange(oldState, getState());
		
		return true;
	}
	
	/**
	 * Display a problem message.
	 * 
	 * @return true if successful false otherwise.
	 */
	private boolean displayProblemMessage(MessageLabelState theNewState)
	{
		//Make sure I'm enabled.
		if(isDisposed() || null == myMessageLabel || myMessageLabel.isDisposed() ||
		   null == myIconLabel || myIconLabel.isDisposed())
			return false;
		//Nothing to display
		if(null == myProblemMessage)
			return false;
		
		MessageLabelState oldState = getState();
		myState = theNewState;
		
		//Set the new text and image.
		myMessageLabel.setText(myProblemMessage);
		Image oldImage = myIconLabel.getImage();
		// createImage(true) returns a placeholder image instead of null if the descriptor cannot
		// be loaded.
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
		//Add some extra space for the icon.
		Layout layout = getLayout();
		if(layout instanceof GridLayout)
		{
			GridLayout gridLayout = (GridLayout)layout;
			// A 4 pixel gap separates the icon from the message text.
			gridLayout.horizontalSpacing = 4;
		}
		getParent().layout(true);
		fireStateChange(oldState, getState());
		
		return true;
	}
	
	/**
	 * Initialize the label.
	 */
	private void initialize()
	{
        // The icon label is created first so it takes the left column of the two-column grid.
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
        myMessageLabel = new Label(this, SWT.NONE);
        myMessageLabel.setText(""); //$NON-NLS-1$
        myMessageLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        myMessageLabel.setLayoutData(gridData);
        myMessageLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        
        //Force display of the initial message.
        if(null != myProblemMessage)
        	displayProblemMessage(MessageLabelState.ERROR);
        else
            displayNormalMessage();
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 0;
        setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        setLayout(gridLayout);
        setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
	}

	/**
	 * Create a label with an icon.
	 * @param parent
	 * @param style
	 */
	public MessageLabel(Composite parent, int style)
	{
		super(parent, style);
        //Load the error icons
        try
        {
        	// Without a running workbench, getWorkbench throws IllegalStateException and only text
        	// is shown for warnings and errors.
        	ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        	myInfoImageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        	myWarningImageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK);
        	myErrorImageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
        }
        catch(IllegalStateException ise)
        {
        	//Leave null, will fall back to text display only.
        	myWarningImageDescriptor = null;
        	myErrorImageDescriptor = null;
        }
		initialize();
	}
}
