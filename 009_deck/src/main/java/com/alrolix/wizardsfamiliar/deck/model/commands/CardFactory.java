package com.alrolix.wizardsfamiliar.deck.model.commands;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

/**
 * A factory that creates card slots from the model according to the parent.
 * 
 * <p>This factory allows for a proxy to populate card slots when card names
 * are parsed and only need to be converted to card slots.  This factory is
 * NOT designed to work in any other situations.</p>
 * 
 */
public class CardFactory implements MultipleCreationFactory {
   public Object getNewObject() {
      // Always builds from the first pair, so setCards must already have been given a non-empty
      // array. The pair's card (right) is passed before its integer (left).
      return new CardSlot(myCards[0].right, myCards[0].left);
   }
   
   public Object getNewObject(int indexToMake) {
      return new CardSlot(myCards[indexToMake].right, myCards[indexToMake].left);
   }
   
   public int getObjectCount() {
      return myCards.length;
   }

   // Only the slot type is returned here since the card slots themselves are created by the getNewObject methods
   public Object getObjectType() {
      return CardSlot.class;
   }

   /**
    * The array is kept as given, not copied, so later changes to it show up in slots created
    * afterwards.
    */
   public void setCards(Pair<Integer, ICard>[] cards) {
      myCards = cards;
   }
   
   private Pair<Integer,ICard>[] myCards = null;
}
