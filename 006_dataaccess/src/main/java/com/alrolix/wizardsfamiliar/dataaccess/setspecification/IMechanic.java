/*
 * Describes a card mechanic by name and how it is matched, either through a lookup column or a
 * search string.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

public interface IMechanic
{
	public String getName();
	
	public boolean usesLookup();
	
	public boolean usesTextSearch();
	
	public String getSearchString();
	
	public boolean shouldSearchLowercase();
	
	public String getLookupColumnName();
}
