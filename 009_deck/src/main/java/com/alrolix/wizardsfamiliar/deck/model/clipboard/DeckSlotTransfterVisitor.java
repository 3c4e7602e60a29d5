/*
 * Writes deck slots to a data stream as tagged records and reads them back, which gives the
 * clipboard transfer its byte layout. Each record starts with an int slot type. A card record adds
 * an int count and a name, a text record adds the text, and a prompt record is the type alone.
 * Writing runs through the visit methods as each slot accepts the visitor. Reading is the static
 * readSlot, which must consume the fields in exactly the order they were written.
 */
package com.alrolix.wizardsfamiliar.deck.model.clipboard;

import com.alrolix.lcommon.util.StringUtil;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.DeckmodelPlugin;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DeckSlotTransfterVisitor implements DeckSlotVisitor
{
	private DataOutputStream myOutputStream;

	public static final int SLOT_TYPE_CARD   = 63;
	/**
	 * The text and prompt ids follow the card id by one and two, so changing the base value shifts
	 * all three tags.
	 */
	public static final int SLOT_TYPE_TEXT   = SLOT_TYPE_CARD   + 1;
	public static final int SLOT_TYPE_PROMPT = SLOT_TYPE_TEXT   + 1;

	public DeckSlotTransfterVisitor( DataOutputStream outputStream )
	{
		myOutputStream = outputStream;
	}

	@Override
	public void visitCardSlot(CardSlot theSlot) throws CoreException 
	{
		try
		{
			myOutputStream.writeInt( SLOT_TYPE_CARD );
			myOutputStream.writeInt( theSlot.getCount() );
			
			ICard theCard = theSlot.getCard();
			// Only a name is stored, and on reading the card is looked up again by that name. A
			// slot without a card writes its own name, so the record layout stays the same.
			if( theCard != null )
			{
				StringUtil.writeString( myOutputStream, theCard.getName() );
			}
			else
			{
				// TODO: What to do about a CardSlot with a null card?
				StringUtil.writeString( myOutputStream, theSlot.getName() );
			}
		}
		catch( IOException e )
		{
			// Write failures surface as a CoreException with code 100, which the transfer catches
			// and logs.
			IStatus status = new Status( IStatus.ERROR, DeckmodelPlugin.getID(), 100, 
					Messages.getString( "DeckSlotTransfterVisitor.Error.StorageError" ), e );
			throw new CoreException( status );
		}
	}

	@Override
	public void visitTextSlot(TextSlot theSlot) throws CoreException 
	{
		try
		{
			myOutputStream.writeInt( SLOT_TYPE_TEXT );
			StringUtil.writeString( myOutputStream, theSlot.getText() );
		}
		catch( IOException e )
		{
			IStatus status = new Status( IStatus.ERROR, DeckmodelPlugin.getID(), 100, 
					Messages.getString( "DeckSlotTransfterVisitor.Error.StorageError" ), e );
			throw new CoreException( status );
		}
	}

	@Override
	public void visitPromptSlot(TempPromptSlot theSlot) throws CoreException 
	{
		try
		{
			myOutputStream.writeInt( SLOT_TYPE_PROMPT );
		}
		catch( IOException e )
		{
			IStatus status = new Status( IStatus.ERROR, DeckmodelPlugin.getID(), 100, 
					Messages.getString( "DeckSlotTransfterVisitor.Error.StorageError" ), e );
			throw new CoreException( status );
		}
	}

	public static DeckSlot readSlot( DataInputStream reader ) throws CoreException
	{
		DeckSlot returnSlot = null;
		
		try
		{
			int slotType = reader.readInt();
			if( slotType == SLOT_TYPE_CARD )
			{
				int count = reader.readInt();
				
				String cardName = StringUtil.readString( reader );
				
				// A name that the card factory cannot resolve still yields a card slot built from
				// the name alone, so a paste keeps the entry and its count.
				ICard theCard = DataAccessPlugin.getInstance().getObjectFactory().getCardByName( cardName );
				if( theCard != null )
				{
					returnSlot = new CardSlot( theCard, count );
				}
				else
				{
					returnSlot = new CardSlot( cardName, count );
				}
			}
			else if( slotType == SLOT_TYPE_TEXT )
			{
				String theText = StringUtil.readString( reader );
				
				returnSlot = new TextSlot( theText );
			}
			else if( slotType == SLOT_TYPE_PROMPT )
			{
				returnSlot = new TempPromptSlot();
			}
			else
			{
				// An unknown type id, code 101, ends reading, since the length of the record that
				// follows cannot be known.
				IStatus status = new Status( IStatus.ERROR, DeckmodelPlugin.getID(), 101, 
						Messages.getString( "DeckSlotTransfterVisitor.Error.UnrecognizedSlotType" ), null );
				throw new CoreException( status );				
			}
		}
		catch( IOException e )
		{
			// Truncated or unreadable data gives code 102.
			IStatus status = new Status( IStatus.ERROR, DeckmodelPlugin.getID(), 102, 
					Messages.getString( "DeckSlotTransfterVisitor.Error.ReadError" ), e );
			throw new CoreException( status );
		}
		
		return returnSlot;
	}
}
