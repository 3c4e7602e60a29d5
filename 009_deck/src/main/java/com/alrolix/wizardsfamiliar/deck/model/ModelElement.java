/*
 * Base for deck model objects that appear in the Eclipse properties view through IPropertySource2
 * and notify listeners of changes through a PropertyChangeSupport delegate. getPropertyDescriptors
 * asks the subclass hook addPropertyDescriptors to fill a vector and turns it into an array. The
 * value and reset methods here are neutral defaults that subclasses such as the text slot
 * override. Subclass setters report changes through firePropertyChange.
 */
package com.alrolix.wizardsfamiliar.deck.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource2;

public abstract class ModelElement implements IPropertySource2
{
	private static final IPropertyDescriptor[] EMPTY_PROPERTY_DESCRIPTOR_ARRAY = 
		new IPropertyDescriptor[0];
	
	/*
	 * The property change manager that handles listener notification
	 */
	private transient PropertyChangeSupport myPropertyChangeDelegate = new PropertyChangeSupport(this);	
	
	public boolean isPropertyResettable(Object id) 
	{
		return false;
	}

	public boolean isPropertySet(Object id) 
	{
		return false;
	}

	public Object getEditableValue() 
	{
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() 
	{
		Vector<IPropertyDescriptor> propertyDescriptors = new Vector<IPropertyDescriptor>();
		addPropertyDescriptors( propertyDescriptors );

		// An empty hook result returns the one shared zero-length array instead of allocating a
		// new array on each call.
		IPropertyDescriptor[] returnValue = EMPTY_PROPERTY_DESCRIPTOR_ARRAY;
		if( !propertyDescriptors.isEmpty() )	
		{
			returnValue = propertyDescriptors.toArray( new IPropertyDescriptor[propertyDescriptors.size()] );
		}
		
		return returnValue;
	}

	/**
	 * Subclasses must override this method to add their specific property descriptors.
	 * The parent class implemnetation should be called first.
	 */
	protected abstract void addPropertyDescriptors( Vector<IPropertyDescriptor> properties );
	
	public Object getPropertyValue(Object id) 
	{
		return null;
	}

	public void resetPropertyValue(Object id) 
	{
		// Do nothing
	}

	public void setPropertyValue(Object id, Object value) 
	{
		// Do nothing
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener theListener) 
	{
		// A null listener is rejected with an exception, while removal below silently ignores
		// null.
		if( theListener == null )
		{
			throw new IllegalArgumentException( "Property change listener cannot be null." );
		}
		myPropertyChangeDelegate.addPropertyChangeListener( theListener );
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener theListener) 
	{
		if( theListener != null )
		{
			myPropertyChangeDelegate.removePropertyChangeListener( theListener );
		}
	}
	
    protected void firePropertyChange( String thePropertyName, Object oldValue, Object newValue )
    {
    	// Skips the event when no listener is registered for this name or for all properties. The
    	// delegate also drops events whose old and new values are equal and non-null, so callers
    	// that pass a null old value, as the slot setters do, always notify.
    	if( !myPropertyChangeDelegate.hasListeners( thePropertyName ) )
    	{
    		return;
    	}
    	myPropertyChangeDelegate.firePropertyChange( thePropertyName, oldValue, newValue );
    }
}
