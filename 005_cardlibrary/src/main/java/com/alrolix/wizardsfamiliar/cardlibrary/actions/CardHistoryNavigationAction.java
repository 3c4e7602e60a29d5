/*
 * Toolbar push button that steps through the card history either backward or forward, with the
 * direction chosen once by the constructor flag. It starts disabled. As a listener on the history
 * manager, it re-checks after every card change whether there is history in its direction. Running
 * it asks the manager to step that way.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.cardhistory.CardHistoryManager;
import com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.part.ViewPart;

/**
 * This manages the visual implementation of the history mechanism.
 */
public class CardHistoryNavigationAction extends Action implements CardChangeListener 
{
	/**
	 * These are the action IDs for the back and forward instances; the constructor assigns one
	 * according to the direction flag.
	 */
	public static String ID_BACK = "com.alrolix.wizardsfamiliar.cardlibrary.actions.BackCardHistoryNavigation"; //$NON-NLS-1$
	public static String ID_FORWARD = "com.alrolix.wizardsfamiliar.cardlibrary.actions.ForwardCardHistoryNavigation"; //$NON-NLS-1$
	private CardHistoryManager myCardHistoryManager;
	private boolean myIsForward;
	
	public CardHistoryNavigationAction(ViewPart inViewPart, CardHistoryManager inManager, boolean inForward)
	{
		super(inForward? Messages.getString("CardHistoryNavigationAction.Forward"):Messages.getString("CardHistoryNavigationAction.Back") , AS_PUSH_BUTTON); //$NON-NLS-1$ //$NON-NLS-2$
		myCardHistoryManager = inManager;
		myIsForward = inForward;
		myCardHistoryManager.addCardViewChangeListener(this);
		
		ISharedImages theImages = inViewPart.getSite().getWorkbenchWindow().getWorkbench().getSharedImages();
		if (myIsForward)
		{
			setImageDescriptor(theImages.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD));
			setDisabledImageDescriptor(theImages.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD_DISABLED));
			setId(ID_FORWARD);
			// Stays disabled until a card change reports history in this direction.
			setEnabled(false);
		}
		else
		{
			setImageDescriptor(theImages.getImageDescriptor(ISharedImages.IMG_TOOL_BACK));
			setDisabledImageDescriptor(theImages.getImageDescriptor(ISharedImages.IMG_TOOL_BACK_DISABLED));
			setId(ID_BACK);
			setEnabled(false);
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{
		super.run();
		if (myIsForward)
		{
			myCardHistoryManager.goForward();
		}
		else
		{
			myCardHistoryManager.goBack();
		}
	}
	
	@Override
	public void cardChanged(ViewPart inView)
	{
		if (myIsForward)
		{
			// Enablement follows the manager's answer for this direction only, so each button
			// ignores the other direction's history.
			setEnabled(myCardHistoryManager.hasForwardHistory());
		}
		else
		{
			setEnabled(myCardHistoryManager.hasBackHistory());
		}
	}
}
