package com.alrolix.wizardsfamiliar.deck.editor.palette;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Creates {@link CardSlot} instances for a named card, falling back to a
 * name-only slot when no card with that name is found.
 */
public class NamedCardFactory
    implements CreationFactory
{

	private int myCardCount;
	private String myCardName;

	public NamedCardFactory(int aCardCount, String aCardName)
    {
	    super();
	    myCardCount = aCardCount;
	    myCardName = aCardName;
    }

	/*
	 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
	 */
	public Object getNewObject()
	{
		ICard c = null;
		// The lookup is done again on each creation, so every drop reflects the data as it is now.
		try
        {
	        c = DataAccessPlugin.getInstance().getObjectFactory().getCardByNameIgnoreCase(myCardName);
        }
        catch (CoreException e)
        {
	        // A lookup failure is handled the same as no match: both produce a name-only slot.
	        c = null;
        }
        // Both branches keep the requested count.
        if(c != null)
			return new CardSlot(c,myCardCount);
		else
			return new CardSlot(myCardName, myCardCount);
	}

	/*
	 * @see org.eclipse.gef.requests.CreationFactory#getObjectType()
	 */
	public Object getObjectType()
	{
		// This is always CardSlot, including when only the name fallback is produced.
		return CardSlot.class;
	}

}
