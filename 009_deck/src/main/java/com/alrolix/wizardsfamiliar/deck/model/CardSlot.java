/*
 * A deck entry holding a count and either a resolved card or, when none was found, a plain name.
 * The name and count are exposed as properties, and the count is edited in a text cell whose
 * validator accepts only whole numbers above zero. Changing the card, the unfound name or the
 * count fires a property change. The owning Deck listens for the card change and re-keys its
 * lookup, using the old card-and-name pair carried in the event. Constructors and setters keep the
 * unfound name null while a card is set and non-null otherwise, falling back to the localized
 * unnamed text.
 */
package com.alrolix.wizardsfamiliar.deck.model;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.DeckmodelPlugin;
import com.alrolix.wizardsfamiliar.deck.Messages;
import com.alrolix.wizardsfamiliar.deck.ModelImage;
import com.alrolix.wizardsfamiliar.deck.model.visitor.DeckSlotVisitor;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class CardSlot extends DeckSlot
{
   /**
    * Bit flags for which card details to show; they combine with bitwise or, and DISPLAY_ALL sets
    * all six bits, giving 63.
    */
   public static final int    DISPLAY_CASTING_COST  = 1;
   public static final int    DISPLAY_TYPE          = 1 << 1;
   public static final int    DISPLAY_POWER_TOUGHNESS = 1 << 2;
   public static final int    DISPLAY_EDITIONS = 1 << 3;
   public static final int    DISPLAY_RARITY = 1 << 4;
   public static final int    DISPLAY_RULES_TEXT = 1 << 5;
   public static final int    DISPLAY_ALL           = DISPLAY_CASTING_COST
                                                            | DISPLAY_TYPE
                                                            | DISPLAY_POWER_TOUGHNESS
                                                            | DISPLAY_EDITIONS
                                                            | DISPLAY_RARITY
                                                            | DISPLAY_RULES_TEXT;

   public static final String PROP_CHANGE_COUNT_CHANGED = "CardSlot.CountChanged"; //$NON-NLS-1$
   public static final String PROP_CHANGE_CARD_CHANGED = "CardSlot.CardChanged"; //$NON-NLS-1$
   
   private ICard  myCard;
   private int    myCount;
   private String myUnfoundName;

   private static final String PROP_ID_NAME = "card.slot.name";
   private static final String PROP_ID_COUNT = "card.slot.count";
   /**
    * Shared by every card slot and filled once by the static block below; addPropertyDescriptors
    * copies them into each slot's own list.
    */
   private static Vector<IPropertyDescriptor> theDescriptors = new Vector<IPropertyDescriptor>();
   
   static
   {
      theDescriptors.add( new PropertyDescriptor( PROP_ID_NAME, Messages.getString( "CardSlot.Property.CardName" ) ) );
      TextPropertyDescriptor countDescriptor = new TextPropertyDescriptor( PROP_ID_COUNT, Messages.getString( "CardSlot.Property.CardCount" ) );
      countDescriptor.setValidator( new ICellEditorValidator()
      {
         public String isValid( Object value )
         {
            // Starts below the valid range, so a value that is neither a String nor an Integer
            // fails the greater-than-zero check.
            int number = -1;
            if( value instanceof String )
            {
               try
               {
                  number = Integer.parseInt( (String) value );
               }
               catch( NumberFormatException nfe )
               {
                  return Messages.getString( "DeckSlot.Validation.NotANumber" );
               }
            }
            else if( value instanceof Integer )
            {
               number = ((Integer)value).intValue();
            }
            // Null means valid to the cell editor. For example, "3" passes, "0" and "-2" parse but
            // get the greater-than-zero message, and "x" gets the not-a-number message.
            return number > 0 ? null : Messages.getString( "CardSlot.Validation.GreaterThanZero" );
         }
      });
      theDescriptors.add( countDescriptor );
   }
   
   /**
    * Fallback display name, used whenever a slot has no card and no usable unfound name.
    */
   private static final String UNNAMED = Messages.getString( "CardSlot.UnnamedCard" ); //$NON-NLS-1$

   public CardSlot()
   {
      myCard = null;
      // A blank slot starts with no copies, while the card constructors default to one copy.
      myCount = 0;
      myUnfoundName = UNNAMED;
   }
   
   public CardSlot( ICard inCard )
   {
      myCard = inCard;
      myCount = 1;

      if ( myCard == null )
         myUnfoundName = UNNAMED;
      else
         myUnfoundName = null;
   }

   public CardSlot( ICard inCard, int count )
   {
      myCard = inCard;
      myCount = count;

      if ( myCard == null )
         myUnfoundName = UNNAMED;
      else
         myUnfoundName = null;
   }

   public CardSlot( String inUnfoundName, int count )
   {
      myCard = null;
      myCount = count;

      // A null or empty name becomes the unnamed text, so a stored unfound name is never empty.
      if ( inUnfoundName == null || inUnfoundName.length() == 0 )
         myUnfoundName = UNNAMED;
      else
         myUnfoundName = inUnfoundName;
   }

   public String getShortDisplayText()
   {
      StringBuilder sb = new StringBuilder();
      // Count, a space, then the resolved name; for example, 2 and "Bolt" give "2 Bolt".
      sb.append( myCount );
      sb.append( " " );
      sb.append( getName() );
      return sb.toString();
   }
   
   public String getTooltipText()
   {
      return getShortDisplayText();
   }

   public ImageDescriptor getImage()
   {
      return DeckmodelPlugin.getInstance().getImageDescriptor( ModelImage.CARD_SLOT );
   }
   
   public void accept(DeckSlotVisitor visitor) throws CoreException
   {
      visitor.visitCardSlot( this );
   }

   public String getName()
   {
      String name = UNNAMED;
      // The card's own name wins; the stored unfound name is used only while no card is set.
      if ( hasValidCard() )
         name = myCard.getName();
      else if ( myUnfoundName != null )
         name = myUnfoundName;
      return name;
   }

   public boolean hasValidCard()
   {
      if ( myCard != null )
         return true;
      else
         return false;
   }
   
   public ICard getCard()
   {
      return myCard;
   }

   public void setCard( ICard inCard )
   {
      if ( inCard == null )
         throw new IllegalArgumentException();
      // Old and new values travel as (card, unfound name) pairs, so the Deck can rebuild the
      // lookup key the slot was filed under before this change.
      ICard oldCard = myCard;
      myCard = inCard;
      String oldName = myUnfoundName;
      // Once a card is set, the unfound name is dropped, so getName and the lookup key both come
      // from the card.
      myUnfoundName = null;
      firePropertyChange( PROP_CHANGE_CARD_CHANGED, new Pair<ICard, String>( oldCard, oldName ), new Pair<ICard, String>( myCard, myUnfoundName ));
   }

   /**
    * Detaches any card and files the slot under a bare name instead, turning null or empty names
    * into the unnamed text. It fires the same card-changed event as setCard, so the Deck re-keys
    * the slot.
    */
   public void changeInvalidName( String newName )
   {
      ICard oldCard = myCard;
      myCard = null;
      String oldName = myUnfoundName;
      
      if ( newName == null || newName.length() == 0 )
         myUnfoundName = UNNAMED;
      else
         myUnfoundName = newName;
      
      firePropertyChange( PROP_CHANGE_CARD_CHANGED, new Pair<ICard, String>( oldCard, oldName ), new Pair<ICard, String>( myCard, myUnfoundName ));
   }

   public int getCount()
   {
      return myCount;
   }

   public void setCount( int count )
   {
      int oldCount = myCount;
      myCount = count;
      // No range check here; the cell validator is the place that rejects counts below one.
      firePropertyChange( PROP_CHANGE_COUNT_CHANGED, Integer.valueOf( oldCount ), Integer.valueOf( myCount ) );
   }

   public Object getPropertyValue( Object id )
   {
      Object value = super.getPropertyValue( id );
      if( PROP_ID_NAME.equals( id ) )
      {
         value = getName();
      }
      else if( PROP_ID_COUNT.equals( id ) )
      {
         // Returned as text because the count is edited in a text cell, which works on strings.
         value = Integer.toString( getCount() );
      }
      return value;
   }

   public void setPropertyValue( Object id, Object value )
   {
      // Only string values reach the count; any other value, or any other property ID, goes to the
      // superclass.
      if( PROP_ID_COUNT.equals( id ) && value instanceof String )
      {
         try
         {
            setCount( Integer.parseInt( (String) value ) );
         }
         catch( NumberFormatException nfe )
         {
            // Should have already been validated so this should never happen
            // Ignore and don't set the count
            return;
         }
      }
      else
      {
         super.setPropertyValue( id, value );
      }
   }
   
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append( Integer.toString( myCount ) ).append( " " );
      if ( hasValidCard() )
         builder.append( myCard.getName() );
      else
         builder.append( myUnfoundName );
      return builder.toString();
   }

   protected void addPropertyDescriptors( Vector<IPropertyDescriptor> descriptors )
   {
      // Superclass descriptors come first, so the card name and count follow the general slot
      // properties.
      super.addPropertyDescriptors( descriptors );
      descriptors.addAll( theDescriptors );
   }
}
