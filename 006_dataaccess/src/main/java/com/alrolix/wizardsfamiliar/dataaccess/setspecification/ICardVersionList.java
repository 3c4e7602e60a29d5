package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

/**
 * This interface lets you get the versions of a card in all available editions
 * (using {@link #getAllVersions()}) or in a particular edition ({@link #getVersionsFor(IEdition)}). 
 * It is returned by {@link ICard#getVersions()}.
 */
public interface ICardVersionList
{
	/**
	 * CardVersionComparator can order the returned array by artist or ordinal.
	 */
	public ICardVersion[] getAllVersions();
	
	public IEdition[] getAllEditions();
	
	public ICardVersion[] getVersionsFor(IEdition edition);
}
