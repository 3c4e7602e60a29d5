package com.alrolix.wizardsfamiliar.dataaccess;

import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersionList;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import java.util.AbstractList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMemento;

/**
 * Defines a factory for creating data access objects. 
 */
public interface IObjectFactory {

    /**
     * Creates a new, empty set specification configured according
     * to our data source.
     * 
     * @return the new set specification.
     */
    public ISetSpecification createNewSetSpecification();
    
    /**
     * Creates a new set specification from serialized parameters
     * retrieved from a memento. 
     * 
     * @param memento The memento to load the parameters from.
     * @return the new set specification.
     * @throws CoreException Thrown if we encounter any database errors. 
     */
    public ISetSpecification createNewSetSpecification(IMemento memento) throws CoreException;
    
    /**
     * Duplicates an existing set specification into a new one. 
     * @param specification The set specification to duplicate.
     * @return The new set specification.
     * @throws CoreException Thrown if we encounter any database errors.
     */
    public ISetSpecification createNewSetSpecification(ISetSpecification specification) throws CoreException;
    
    /**
     * @return the number of cards in the underlying database. 
     * @throws CoreException Thrown if there are database retrieval errors.
     */
    public int cardsInDatabase() throws CoreException;
    
    /**
     * Like the documented methods above, these methods report database failures by throwing
     * CoreException.
     */
    public IEdition getEditionByName(String setName) throws CoreException;
    
    /**
     * List results are declared as AbstractList, so an implementation must return a concrete
     * subclass such as ArrayList rather than an arbitrary List.
     */
    public AbstractList<IEdition> getAllAvailableEditions() throws CoreException;
    
    public ITournamentType getTournamentByName(String tourneyName) throws CoreException;
    
    public AbstractList<ITournamentType> getAllAvailableTournamentTypes() throws CoreException;
    
    /**
     * The caller passes the suggestion count in; this interface sets no default or upper bound for
     * it.
     */
    public AbstractList<ICard> suggestCardsForName(String partialCardName, int numSuggestions) throws CoreException;
    
    public ICard getCardByName(String fullCardName) throws CoreException;
    
    /**
     * Pairs with getCardByName, which takes the full name; the two differ in their parameter
     * naming only.
     */
    public ICard getCardByNameIgnoreCase(String caseInsensitiveCardName) throws CoreException;
    
    /**
     * Takes an ICard, typically one returned by one of the card lookups above.
     */
    public ICardVersionList getCardVersions(ICard card) throws CoreException;

    public AbstractList<ICardRuling> getRulingsFor(ICard card) throws CoreException;

    public AbstractList<ICardRulingsProvider> getRulingsProviders() throws CoreException;

    
    /**
     * The specification can come from any of the createNewSetSpecification overloads.
     */
    public AbstractList<ICard> retrieveCards(ISetSpecification setSpecification) throws CoreException;
    
    public IBasicType getBasicTypeByName(String basicTypeName) throws CoreException;
    
    public AbstractList<IBasicType> getAllAvailableBasicTypes() throws CoreException;
    
    /**
     * Unlike the other type lookups, sub-types come back as a plain String array rather than typed
     * objects.
     */
    public String[] getAvailableSubTypes(IBasicType basicType) throws CoreException;
    
    public AbstractList<IMechanic> getCreatureAbilities() throws CoreException;
    
    public IMechanic getCreatureAbilityByName(String abilityName) throws CoreException;
    
    public AbstractList<IMechanic> getCardMechanics() throws CoreException;
    
    public IMechanic getMechanicByName(String mechanicName) throws CoreException;
}
