package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

public interface ITournamentType
{
	public String getName();
	
	public int getID();
	
	public int getMinimumDeckSize();
	
	public int getSideboardSize();
	
	/** 
	 * Return the number of copies of a card that can appear in a deck.
	 * 
	 * @return Number of times each card can be used in a deck.
	 */
	public int getMaxCardCopies();
	
	/**
	 * Editions allowed in this format; ISetSpecification.includeEditionsFrom restricts a set's
	 * editions to these.
	 */
	public IEdition[] getValidEditions();
	
	public ICard[] getBannedList();
	
	public ICard[] getRestrictedList();
}
