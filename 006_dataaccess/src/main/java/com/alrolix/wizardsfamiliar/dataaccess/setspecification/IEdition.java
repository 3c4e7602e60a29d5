/*
 * A read-only description of an edition: its names, ID, symbol description, Type and release date.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import java.util.Date;

public interface IEdition
{
	public enum Type
	{ STARTER, ADVANCED, EXPERT }
	
	public String getName();
	
	public int getID();
	
	public String getShortName();
	
	public String getSymbolDescription();
	
	public Type getType();
	
	public Date getReleaseDate();
}
