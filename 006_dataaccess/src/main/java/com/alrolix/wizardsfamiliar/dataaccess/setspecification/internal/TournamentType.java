package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.internal.ObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;

/**
 * An implementation of the ITournamentType interface.  Holds its size contracts
 * as well as the rules of the tournaments with regards to legal editions,
 * restricted/banned card lists, which are loaded lazily.
 * 
 * @see ITournamentType
 */
public class TournamentType implements ITournamentType {

    private String myName;
    private int myID;
    private int myMinDeckSize;
    private int mySidebardSize;
    private int myMaxCardCopies;
    
    private Vector<IEdition> myValidEditions = null;
    private Vector<ICard> myBannedCards = null;
    private Vector<ICard> myRestrictedCards = null;
    
    private ObjectFactory myObjectFactory;
    
    public TournamentType(String name, int id, int minDeckSize, int sideBoardSize, 
    		              int maxCardCopies, ObjectFactory factory) {
        myName = name;
        myID = id;
        myMinDeckSize = minDeckSize;
        mySidebardSize = sideBoardSize;
        myMaxCardCopies = maxCardCopies;
        myObjectFactory = factory;
    }
    
    /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    public boolean equals(Object other) {
    	
    	if ( other == this ) { return true; }
        if ( !(other instanceof ITournamentType) ) { return false; }
        
        ITournamentType otherTournament = (ITournamentType)other;
        
        if ( myID == otherTournament.getID() ) { return true; }
        
        return false;
        
    }
    
    /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		
		return 13 * 43 + myID;
		
	}
    
    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getID()
	 */
    public int getID() {
    	
    	return myID;
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getName()
	 */
    public String getName() {
    	
    	return myName;
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getSideboardSize()
	 */
    public int getSideboardSize() {
    	
    	return mySidebardSize;
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getMaxCardCopies()
	 */
    public int getMaxCardCopies() {
    	
    	return myMaxCardCopies;
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getMinimumDeckSize()
	 */
    public int getMinimumDeckSize() {
    	
    	return myMinDeckSize;
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getBannedList()
	 */
    public ICard[] getBannedList() {
    	
    	if (myBannedCards == null) {
    		myBannedCards = retrieveBannedCards();
    	}
    	if (myBannedCards == null) {
    		return new ICard[0];
    	}
    	
    	ICard[] cards = new ICard[myBannedCards.size()];
    	
    	return myBannedCards.toArray(cards);
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getRestrictedList()
	 */
    public ICard[] getRestrictedList() {
    	
    	if ( myRestrictedCards == null ) {
    		myRestrictedCards = retrieveRestrictedCards();
    	}
    	if ( myRestrictedCards == null ) {
    		return new ICard[0];
    	}
    	
    	ICard[] cards = new ICard[myRestrictedCards.size()];
    	
    	return myRestrictedCards.toArray(cards);
    	
    }

    /* (non-Javadoc)
	 * @see com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType#getValidEditions()
	 */
    public IEdition[] getValidEditions() {
    	
    	if (myValidEditions == null) {
	    	myValidEditions = retrieveEditions();
    	}
    	if (myValidEditions == null) {
    		return new IEdition[0];
    	}
    	
    	IEdition[] editions = new IEdition[myValidEditions.size()];
    	
    	return myValidEditions.toArray(editions);
    	
    }
    
    /**
     * Retrieve the list of banned cards from the data source:
     * @return The list of banned cards (Vector<ICard>)
     */
    private Vector<ICard> retrieveBannedCards() {
    	
    	Vector<ICard> bannedCards = null;
    	
    	try {
    	
    		bannedCards = myObjectFactory.getTournamentsBannedCards(this);
    	
    	} catch (CoreException e) {
    		
    		DataAccessPlugin.getInstance().getLog().log(e.getStatus());
    		e.printStackTrace();
    	
    	}
    	return bannedCards;
    }
    
    /**
     * Retrieve the list of restricted cards from the data source:
     * @return The list of restricted cards (Vector<ICard>)
     */
    private Vector<ICard> retrieveRestrictedCards() {
    	
    	Vector<ICard> restrictedCards = null;
    	
    	try {
    	
    		restrictedCards = myObjectFactory.getTournamentsRestrictedCards(this);
    	
    	} catch (CoreException e) {
     		
    		DataAccessPlugin.getInstance().getLog().log(e.getStatus());
    		e.printStackTrace();
    	
    	}
    	
    	return restrictedCards;
    
    }

    /**
     * Retrieve the list of editions valid in the tournament:
     * @return list of editions (Vector<IEdition>)
     */
    private Vector<IEdition> retrieveEditions() {
    	
    	Vector<IEdition> editions = null;
    	
    	try {
    	
    		editions = myObjectFactory.getTournamentsEditions(this);
    	
    	} catch (CoreException e) {
     		
    		DataAccessPlugin.getInstance().getLog().log(e.getStatus());
    		e.printStackTrace();
    	
    	}
    	
    	return editions;
    	
    }
    
}
