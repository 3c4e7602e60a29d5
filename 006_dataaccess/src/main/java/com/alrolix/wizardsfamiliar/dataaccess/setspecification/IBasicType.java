package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

/**
 * A basic card type and its sub type names. BasicTypeComparator orders these by name, with nulls
 * first.
 */
public interface IBasicType
{
	/**
	 * Name of this basic type. Every Card in a Set will have
	 * one of these types listed on it.
	 * 
	 * @return Basic type name
	 */
	public String getName();
	
	/**
	 * The list of sub types that exist within this basic type.
	 * For example, Land, Creature and Artifact might be 
	 * basic types, but only Land (Mountain, Forest, etc.) and
	 * Creatures (Goblin, Wall, etc.) would have sub types.
	 * This list may be empty if no sub types exist.
	 * 
	 * @return Sub type names.
	 */
	public String[] getAvailableSubTypes();
}
