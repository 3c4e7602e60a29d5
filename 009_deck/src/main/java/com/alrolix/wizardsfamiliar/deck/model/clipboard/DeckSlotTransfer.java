/*
 * SWT clipboard and drag-and-drop transfer that moves arrays of deck slots as bytes under one
 * registered native type. createDataObject and convertDataObject wrap and unwrap the array that
 * SWT passes around, and null stands for nothing to transfer. On the way out, javaToNative has
 * each slot serialize itself through DeckSlotTransfterVisitor into one byte buffer. On the way in,
 * nativeToJava reads slots back one after another with that class's readSlot, so both directions
 * depend on its byte layout.
 */
package com.alrolix.wizardsfamiliar.deck.model.clipboard;

import com.alrolix.wizardsfamiliar.deck.DeckError;
import com.alrolix.wizardsfamiliar.deck.DeckmodelPlugin;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

public class DeckSlotTransfer extends ByteArrayTransfer
{
	private static final String DECK_SLOT_TYPE_NAME = "com.alrolix.deckslot.transfer.type";
	/**
	 * Registered with the platform when the class loads. The id and name returned below must stay
	 * paired so that SWT matches this transfer.
	 */
	private static final int DECK_SLOT_TYPE_ID = registerType( DECK_SLOT_TYPE_NAME );
    private static DeckSlotTransfer theInstance = new DeckSlotTransfer();

    public static DeckSlotTransfer getInstance()
    {
        return theInstance;
    }

    public static Object createDataObject( Vector<DeckSlot> deckSlots )
    {
        // Null and empty lists both yield null, so callers can treat a null data object as nothing
        // to copy.
        if( deckSlots == null || deckSlots.isEmpty() )
        {
            return null;
        }

        return (DeckSlot[])deckSlots.toArray( new DeckSlot[deckSlots.size()] );
    }
    
    public static Object createDataObject( List<DeckSlot> deckSlots )
    {
        if( deckSlots == null || deckSlots.isEmpty() )
        {
            return null;
        }

        return (DeckSlot[])deckSlots.toArray( new DeckSlot[deckSlots.size()] );
    }
    
    public static DeckSlot[] convertDataObject( Object data )
    {
        if( !( data instanceof DeckSlot[]) )
        {
            return null;
        }

        DeckSlot[] deckSlots = (DeckSlot[])data;
        
        // An empty array is treated like a wrong type, so callers receive either a non-empty array
        // or null.
        if( deckSlots.length == 0 )
        {
            return null;
        }

        return deckSlots;
    }
    
    protected int[] getTypeIds()
    {
        return new int[] { DECK_SLOT_TYPE_ID };
    }

    protected String[] getTypeNames()
    {
        return new String[] { DECK_SLOT_TYPE_NAME };
    }

    @Override
    protected void javaToNative(Object data, TransferData transferData)
    {
        if( !checkTransferObject( data ) || !isSupportedType(transferData) )
        {
            // Invalid data or an unsupported type raises an SWT error here, and nothing is
            // written.
            DND.error( DND.ERROR_INVALID_DATA );
        }
        DeckSlot[] deckSlots = (DeckSlot[]) data;
        try
        {
            // write data to a byte array and then ask super to convert to
            // byte[]
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream      dataOutputStream = new DataOutputStream( out );
            DeckSlotTransfterVisitor writer = new DeckSlotTransfterVisitor( dataOutputStream );
            // Each slot appends its type id and payload in array order. For example, a text slot
            // followed by a prompt slot gives the text record and then four more bytes for the
            // prompt id.
            for( DeckSlot slot : deckSlots )
            {
                slot.accept( writer );
            }
            byte[] buffer = out.toByteArray();
            dataOutputStream.close();

            super.javaToNative( buffer, transferData );
        }
        catch( CoreException e )
        {
        	// A serialization failure is only logged, so the native clipboard receives nothing for
        	// this copy.
        	DeckmodelPlugin.getInstance().getLog().log( DeckError.cannotCreatClipboardTransferStatus( e ) );
        }
        catch( IOException e )
        {
        	DeckmodelPlugin.getInstance().getLog().log( DeckError.cannotCreatClipboardTransferStatus( e ) );
        }
    }

    @Override
    protected Object nativeToJava(TransferData transferData)
    {
        if( !isSupportedType(transferData ) )
        {
            return null;
        }

        byte[] buffer = (byte[])super.nativeToJava( transferData );
        if( buffer == null )
        {
            return null;
        }

        Vector<DeckSlot> slots = new Vector<DeckSlot>();
        try
        {
        	ByteArrayInputStream in = new ByteArrayInputStream( buffer );
        	DataInputStream      reader = new DataInputStream( in );
        	
            // a prompt slot is only its 4 byte type id
            while( reader.available() >= 4 )
            {
                slots.add( DeckSlotTransfterVisitor.readSlot( reader ) );
            }
            reader.close();
        }
        catch( IOException ex )
        {
            // Any read failure discards the slots already read, and the whole paste yields null.
            return null;
        }
        catch( CoreException e) 
        {
            return null;
        }

        return slots.toArray( new DeckSlot[slots.size()] );
    }

    @Override
    protected boolean validate(Object data)
    {
        return checkTransferObject( data );
    }

    private boolean checkTransferObject( Object data )
    {
        if( data == null || !( data instanceof DeckSlot[]) )
        {
            return false;
        }

        DeckSlot[] deckSlots = (DeckSlot[])data;
        if( deckSlots.length == 0 )
        {
            return false;
        }

        for( int i = 0; i < deckSlots.length; i++ )
        {
            if( deckSlots[i] == null )
            {
                return false;
            }
        }
        return true;
    }
}
