/*
 * Deck slot holding one free-text string that serves as its short display text, tooltip and string
 * form. Edits from the properties view arrive through setPropertyValue for the single static text
 * descriptor and go into setText, which fires the change event.
 */
package com.alrolix.wizardsfamiliar.deck.model;

import com.alrolix.wizardsfamiliar.deck.DeckmodelPlugin;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.ModelImage;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class TextSlot extends DeckSlot
{
	public static final String PROP_CHANGE_TEXT_CHANGED = "TextSlot.TextChanged";

	String myText;
	
	private static final String PROP_TEXT = "text.slot.text";
	/**
	 * This list is shared by every instance and filled once in the static block, so every slot
	 * reports the same descriptor.
	 */
	private static Vector<IPropertyDescriptor> theDescriptors = new Vector<IPropertyDescriptor>();
	
	static
	{
		theDescriptors.add(
				new TextPropertyDescriptor( 
						PROP_TEXT, 
						Messages.getString( "TextSlot.Property.Label" ) ) );
	}
	
	public TextSlot()
	{
		// A slot created without an argument starts with a single space rather than empty text.
		myText = " ";
	}
	
	public TextSlot( String theText )
	{
		myText = theText;
	}

	@Override
	public ImageDescriptor getImage()
	{
		return DeckmodelPlugin.getInstance().getImageDescriptor( ModelImage.TEXT_SLOT );
	}

	@Override
	public String getShortDisplayText()
	{
		return myText;
	}

	@Override
	public String getTooltipText()
	{
		return myText;
	}

	@Override
	public void accept( DeckSlotVisitor visitor ) throws CoreException
	{
		visitor.visitTextSlot( this );
	}

	public String getText()
	{
		return myText;
	}

	public void setText( String theNewText)
	{
		String oldText = myText;
		if( theNewText != null )
		{
			myText = theNewText;
		}
		else
		{
			// Null text is stored as an empty string, so getText cannot return null after a
			// setText call. An unchanged non-null text produces no notification.
			myText = "";
		}
		firePropertyChange( PROP_CHANGE_TEXT_CHANGED, oldText, myText );
	}
	
	@Override
	public Object getPropertyValue(Object theID) 
	{
		Object thePropertyValue = super.getPropertyValue(theID);
		if(      PROP_TEXT.equals( theID ) ) 
		{
			thePropertyValue = this.myText;
		}
		return thePropertyValue;
	}
	
	@Override
	public void setPropertyValue(Object theID, Object theNewValue) 
	{
		if( PROP_TEXT.equals( theID ) )
		{
			// The value must be a String or null. The descriptor id used here differs from the
			// event name that setText fires.
			setText( (String)theNewValue );
		}
		else
		{
			super.setPropertyValue( theID, theNewValue );
		}
	}
	
	@Override
	public String toString()
	{
		return myText;
	}
	
	@Override
	protected void addPropertyDescriptors( Vector<IPropertyDescriptor> properties )
	{
		super.addPropertyDescriptors( properties );
		properties.addAll( theDescriptors );
	}
}
