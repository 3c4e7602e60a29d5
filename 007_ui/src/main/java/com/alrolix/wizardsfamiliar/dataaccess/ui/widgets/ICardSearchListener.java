package com.alrolix.wizardsfamiliar.dataaccess.ui.widgets;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

/**
 * The card search listener interface.
 * 
 */
public interface ICardSearchListener {

   /**
    * Indicates that the given card is found.
    * 
    * @param aCard the card that is found
    */
   public void foundCard(ICard aCard);
}
