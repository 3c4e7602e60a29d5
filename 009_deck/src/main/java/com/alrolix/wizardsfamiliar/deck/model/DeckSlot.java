package com.alrolix.wizardsfamiliar.deck.model;

import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Base for anything placed in a deck. Location and size are kept as private mutable objects and
 * only copies leave the class, so a slot moves or resizes only through the setters, which notify
 * listeners.
 */
public abstract class DeckSlot extends ModelElement
{
	public static final String PROP_CHANGE_LOCATION = "slot.location";
	public static final String PROP_CHANGE_SIZE = "slot.size";
	
	/**
	 * New slots start at 0,0 and 50 by 50 until a setter changes them.
	 */
	private Point myLocation = new Point( 0, 0 );
	private Dimension mySize = new Dimension( 50, 50 );
	
	private Deck myParent;
	
	public Deck getParent()
	{
		return myParent;
	}
	
	public void setParent( Deck theDeck )
	{
		myParent = theDeck;
	}
	
	public abstract String getShortDisplayText();
	public abstract ImageDescriptor getImage();
	public abstract String getTooltipText();
	public abstract void accept( DeckSlotVisitor visitor ) throws CoreException;
	
	public Point getLocation()
	{
		// A copy, so callers changing the returned Point cannot move the slot without an event.
		return myLocation.getCopy();
	}

	public void setLocation( Point newLocation )
	{
		// A null location is rejected, while setSize ignores a null size.
		if( newLocation == null )
		{
			throw new IllegalArgumentException();
		}
		
		myLocation.setLocation( newLocation );
		// The old value is null, so the event fires even when the location did not change.
		// Listeners receive the slot's own Point, not a copy.
		firePropertyChange( PROP_CHANGE_LOCATION, null, myLocation );
	}

	public Dimension getSize()
	{
		return mySize.getCopy();
	}

	public void setSize( Dimension theSize )
	{
		if( theSize != null )
		{
			mySize.setSize( theSize );
			firePropertyChange( PROP_CHANGE_SIZE, null, mySize);
		}
	}
	
	/**
	 * Subclasses must override this method to add their specific properties.
	 * The parent class implemnetation should be called first.
	 */
	@Override
	protected void addPropertyDescriptors( Vector<IPropertyDescriptor> properties )
	{
		// In case we ever decide to add any shared properties, we put the
		// method call in and override it in subsequent class definitions down
		// the hierarchy.
		
	}
}
