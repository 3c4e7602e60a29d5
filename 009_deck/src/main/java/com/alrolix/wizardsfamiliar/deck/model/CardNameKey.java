package com.alrolix.wizardsfamiliar.deck.model;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import org.eclipse.jface.util.Util;

/**
 * Used to key into a fast lookup of actual cards.
 */
public class CardNameKey
{
   private ICard  myCard;
   private String myName;

   public CardNameKey( ICard inCard, String inName )
   {
      init( inCard, inName );
   }

   /**
    * A null slot is rejected here, while the other constructor accepts a null card and a null
    * name.
    */
   public CardNameKey( CardSlot inCardSlot )
   {
      if ( inCardSlot == null )
         throw new IllegalArgumentException();

      init( inCardSlot.getCard(), inCardSlot.getName() );
   }

   private void init( ICard inCard, String inName )
   {
      myCard = inCard;
      myName = inName;
   }

   /**
    * The card takes priority. When either key has a card, names are ignored; otherwise only names
    * are compared. hashCode uses the same choice so that equal keys hash alike.
    */
   public boolean equals( Object in )
   {
      if ( in == this )
         return true;
      
      if ( !(in instanceof CardNameKey) )
         return false;

      CardNameKey nameIn = (CardNameKey) in;
      
      // if either card is not null it takes priority
      if ( myCard != null || nameIn.myCard != null )
         return myCard != null && myCard.equals( nameIn.myCard );

      return myName.equals( nameIn.myName );
   }

   private static final int HASH_INITIAL = 67;
   private static final int HASH_FACTOR = 13;

   public int hashCode()
   {
      // Example: 67 * 13 + hash(card) = 871 + hash(card). Only the card is hashed when it is
      // present, and only the name otherwise.
      int result = HASH_INITIAL;
      
      if ( myCard != null )
         result = result * HASH_FACTOR + Util.hashCode( myCard );
      else
         result = result * HASH_FACTOR + Util.hashCode( myName );
      
      return result;
   }

}
