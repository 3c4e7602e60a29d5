/*
 * Keeps an ordered list of deck slots, plus a side map that finds a card slot by its card or, when
 * it has none, by its name. It also holds deck-wide author, description, zoom and a card-detail
 * display mask. Adding a slot files a card slot in the map, notes that a prompt is present, sets
 * the slot's parent and subscribes the deck to its changes. performRemovalBookkeeping undoes these
 * steps, and each path fires a child added or removed event. When a card slot reports a card
 * change, propertyChange moves its map entry to the new key.
 */
package com.alrolix.wizardsfamiliar.deck.model;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class Deck extends ModelElement implements PropertyChangeListener
{
   /**
    * Property that gets fired when the deck adds a child.
    */
   public static final String            PROP_CHANGE_CHILD_ADDED              = "Deck.ChildAdded";                            //$NON-NLS-1$

   /**
    * Property that gets fired when the deck removes a child.
    */
   public static final String            PROP_CHANGE_CHILD_REMOVED            = "Deck.ChildRemoved";                          //$NON-NLS-1$

   /**
    * Property that gets fired when the author changes
    */
   public static final String            PROP_CHANGE_AUTHOR_CHANGED           = "Deck.AuthorChanged";                         //$NON-NLS-1$

   /**
    * Property that gets fired when the deck description changes.
    */
   public static final String            PROP_CHANGE_DESCRIPTION_CHANGED      = "Deck.DescriptionChanged";                    //$NON-NLS-1$

   /**
    * Property that gets fired when the mask for what card info to show changes
    */
   public static final String            PROP_CHANGE_CARD_INFO_DISPLAY_CHANGED = "Deck.CardInfoDisplayChanged";                 //$NON-NLS-1$
   
   /**
    * Property that gets fired when the deck's zoom value changes.
    */
   public static final String            PROP_CHANGE_ZOOM_CHANGED = "Deck.ZoomChanged";                                 //$NON-NLS-1$
   
   private LinkedList<DeckSlot>          mySlots;
   /**
    * Keys follow CardNameKey equality: slots with the same card share a key whatever their names,
    * and only cardless slots are matched by name.
    */
   private HashMap<CardNameKey, CardSlot> myCardNameToCardSlot;
   /**
    * Set when a prompt slot is added, and read by removeAllPrompts to skip the scan; it only
    * records that prompts may be present.
    */
   private boolean                       myHasPrompts;
   private double                              myZoom                               = 1;
   private String                        myAuthorName = "";
   private String                        myDescription = "";

   private boolean                       myIsReadOnly;
   
   private int myCardInfoDisplayMask;

   private static final String           PROP_ID_AUTHOR_NAME                  = "deck.author.name";
   private static final String           PROP_ID_DESCRIPTION                  = "deck.description";

   private static Vector<IPropertyDescriptor> theDescriptors                      = new Vector<IPropertyDescriptor>();
   
   static
   {
      theDescriptors.add( new TextPropertyDescriptor( PROP_ID_AUTHOR_NAME, Messages.getString( "Deck.Property.AuthorName" ) ) );
      theDescriptors.add( new TextPropertyDescriptor( PROP_ID_DESCRIPTION, Messages.getString( "Deck.Property.Description" ) ) );
   }
   
   public Deck( boolean isEditable )
   {
      super();
      myIsReadOnly = !isEditable;
      mySlots = new LinkedList<DeckSlot>();
      myCardNameToCardSlot = new HashMap<CardNameKey, CardSlot>();
      // The default mask is 1 | 2 | 4 = 7: casting cost, type and power/toughness are shown, while
      // editions, rarity and rules text are hidden.
      myCardInfoDisplayMask = CardSlot.DISPLAY_CASTING_COST | CardSlot.DISPLAY_TYPE | CardSlot.DISPLAY_POWER_TOUGHNESS;
   }

   public boolean isReadOnly()
   {
      return myIsReadOnly;
   }

   public List<DeckSlot> getChildren()
   {
      // Returns a copy, so callers may iterate it while slots are added or removed.
      return new ArrayList<DeckSlot>( mySlots );
   }

   public int slotCount()
   {
      return mySlots.size();
   }

   public boolean addChild( int index, DeckSlot child )
   {
      if ( child == null )
         return false;

      // Any index outside 0 to size-1 appends, so both -1 and size add the slot at the end.
      if ( index < 0 || index >= mySlots.size() )
      {
         if ( !mySlots.add( child ) )
            return false;
      }
      else
         mySlots.add( index, child );

      // A card slot whose key equals one already in the map replaces it there; the earlier slot
      // stays in the list but findSlot no longer finds it.
      if ( child instanceof CardSlot )
         addCardSlotToLookup( (CardSlot) child );
      if ( child instanceof TempPromptSlot )
         myHasPrompts = true;
      
      child.setParent( this );
      // The subscription lets propertyChange keep the map in step when this slot's card or name
      // changes.
      child.addPropertyChangeListener( this );
      
      firePropertyChange( PROP_CHANGE_CHILD_ADDED, null, child );
      return true;
   }

   public boolean removeChild( DeckSlot child )
   {
      if ( child == null )
         return false;

      // Returns false, with no events, if the slot is not in this deck.
      if( !mySlots.remove( child ) )
         return false;
      
      performRemovalBookkeeping( child );
      return true;
   }
   
   public void removeAllChildren()
   {
      // Iterates a copy because removeChild changes mySlots.
      List<DeckSlot> children = getChildren();
      for( DeckSlot currSlot : children )
      {
         removeChild( currSlot );
      }
   }
   
   public List<Pair<TempPromptSlot, Integer>> removeAllPrompts()
   {
      Vector<Pair<TempPromptSlot, Integer>> removed = new Vector<Pair<TempPromptSlot, Integer>>();
      if( !myHasPrompts )
         return removed;
      // idx counts every slot passed, removed or not, so each recorded index is the prompt's
      // position before any removal. For [card, prompt, card, prompt] the result is (prompt, 1)
      // and (prompt, 3). Reinserting them in that order with addChild puts the first at index 1 of
      // [card, card], then 3 equals the size and appends, restoring the original order.
      int idx = 0;
      for( Iterator<DeckSlot> iterator = mySlots.iterator(); iterator.hasNext(); )
      {
         DeckSlot currSlot = iterator.next();
         if( currSlot instanceof TempPromptSlot )
         {
            // Removing through the iterator keeps the loop valid; removing through the list would
            // throw ConcurrentModificationException.
            iterator.remove();
            performRemovalBookkeeping( currSlot );
            removed.add( new Pair<TempPromptSlot, Integer>( (TempPromptSlot)currSlot, Integer.valueOf( idx ) ));
         }
         idx++;
      }
      return removed;
   }
   
   public int getChildIndex( DeckSlot element )
   {
      int index = -1;

      if ( element == null )
      {
         // A null element maps to the end position, the same place addChild uses for out-of-range
         // indices.
         index = mySlots.size();
      }
      else
      {
         index = mySlots.indexOf( element );
      }

      return index;
   }

   public DeckSlot getChildAt( int index )
   {
      if ( index < 0 || index >= mySlots.size() )
         return null;
      else
         return mySlots.get( index );
   }

   public CardSlot findSlot( ICard inCard, String inName )
   {
      Object nameKey = null;
      // The lookup matches by card when inCard is non-null, and by name only when it is null.
      CardNameKey key = new CardNameKey( inCard, inName );
      CardSlot result = myCardNameToCardSlot.get( key );
      
      return result;
   }

   public int getCardInfoDisplayMask()
   {
      return myCardInfoDisplayMask;
   }
   
   public void setCardInfoDisplayMask(int newMask)
   {
      int oldVal = myCardInfoDisplayMask;
      myCardInfoDisplayMask = newMask;
      firePropertyChange(PROP_CHANGE_CARD_INFO_DISPLAY_CHANGED, oldVal, myCardInfoDisplayMask);
   }
   
   public double getZoom()
   {
      return myZoom;
   }

   public void setZoom( double inZoom )
   {
      double oldVal = myZoom;
      myZoom = inZoom;
      firePropertyChange( PROP_CHANGE_ZOOM_CHANGED, oldVal, myZoom );
   }

   public void setAuthorName( String in )
   {
      String old = myAuthorName;
      myAuthorName = in;
      firePropertyChange( PROP_CHANGE_AUTHOR_CHANGED, old, myAuthorName );
   }

   public String getAuthorName()
   {
      return myAuthorName;
   }

   public void setDescription( String in )
   {
      String old = myDescription;
      myDescription = in;
      firePropertyChange( PROP_CHANGE_DESCRIPTION_CHANGED, old, myDescription );
   }

   public String getDescription()
   {
      return myDescription;
   }
   
   public Object getPropertyValue( Object id )
   {
      Object value = super.getPropertyValue( id );
      if( PROP_ID_AUTHOR_NAME.equals( id ) )
      {
         value = getAuthorName();
      }
      else if( PROP_ID_DESCRIPTION.equals( id ) )
      {
         value = getDescription();
      }
      return value;
   }

   public void setPropertyValue( Object id, Object value )
   {
      if( PROP_ID_AUTHOR_NAME.equals( id ) && value instanceof String )
      {
         setAuthorName( (String)value );
      }
      else if( PROP_ID_DESCRIPTION.equals( id ) && value instanceof String )
      {
         setDescription( (String)value );
      }
      else
      {
         super.setPropertyValue( id, value );
      }
   }
   
   public void applyVisitor(DeckSlotVisitor visitor) throws CoreException
   {
      if( visitor == null )
         throw new IllegalArgumentException();
      // Visits slots in deck order; a CoreException from any slot stops the walk and propagates.
      for( DeckSlot currSlot : mySlots )
      {
         currSlot.accept( visitor );
      }
   }
   
   public void propertyChange( PropertyChangeEvent evt )
   {
      if ( CardSlot.PROP_CHANGE_CARD_CHANGED.equals( evt.getPropertyName() ) )
      {
         // The old values are the (card, unfound name) pair that CardSlot sends, from which the
         // slot's previous key is rebuilt.
         Pair<ICard, String> oldVals = (Pair<ICard, String>) evt.getOldValue();
         // Drops the old entry only if it still points at this slot, so a different slot that took
         // over the key keeps it.
         if ( findSlot( oldVals.left, oldVals.right ) == evt.getSource() )
            removeCardSlotFromLookup( oldVals.left, oldVals.right );
         // The slot is refiled under its new key, replacing any other slot already filed there.
         addCardSlotToLookup( (CardSlot) evt.getSource() );
      }
   }

   public String toString()
   {
      return "Deck contains: " + Integer.toString( mySlots.size() ) //$NON-NLS-1$ 
             + " slots.  By: " + myAuthorName; //$NON-NLS-1$
   }
   
   protected void addPropertyDescriptors( Vector<IPropertyDescriptor> descriptors )
   {
      descriptors.addAll( theDescriptors );
   }

   private void performRemovalBookkeeping( DeckSlot child )
   {
      // Runs while the slot still has the current card and name from which its map key was built.
      if ( child instanceof CardSlot )
         removeCardSlotFromLookup( (CardSlot) child );
      
      child.setParent( null );
      child.removePropertyChangeListener( this );
      
      // Fired last, after the slot is detached, with the removed slot as the old value.
      firePropertyChange( PROP_CHANGE_CHILD_REMOVED, child, null );
   }

   private void addCardSlotToLookup( CardSlot inCardSlot )
   {
      CardNameKey key = new CardNameKey( inCardSlot.getCard(), inCardSlot.getName() );
      myCardNameToCardSlot.put( key, inCardSlot );
   }

   private void removeCardSlotFromLookup( CardSlot inCardSlot )
   {
      // The guard stops a different slot filed under the same key, such as a later duplicate, from
      // being removed along with this one.
      if ( findSlot( inCardSlot.getCard(), inCardSlot.getName() ) == inCardSlot )
         removeCardSlotFromLookup( inCardSlot.getCard(), inCardSlot.getName() );
   }

   private void removeCardSlotFromLookup( ICard inCard, String inName )
   {
      CardNameKey key = new CardNameKey( inCard, inName );
      myCardNameToCardSlot.remove( key );
   }
}
