package com.alrolix.wizardsfamiliar.dataaccess.rulings;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import org.eclipse.core.runtime.CoreException;

/**
 * Contract for a rulings source. getID is the unique key, and getName is only for display and
 * sorting. Both data methods may throw CoreException.
 */
public interface ICardRulingsProvider {

    /**
     * Returns the display name of this ruling provider.
     * @return
     */
    public String getName();
    
    /**
     * Returns the unique identifier of this ruling provider.
     * @return
     */
    public String getID();
    
    /**
     * Returns all the categories that this ruling provider supplies rulings 
     * in.
     * @return String label for the category
     */
    public String[] getCategories() throws CoreException;
    
    /**
     * Returns all the card rulings for the supplied card.
     * @return 
     */
    public ICardRuling[] getRulingsFor(
            ICard card_) throws CoreException ;
}
