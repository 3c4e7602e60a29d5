package com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.internal;

import com.alrolix.lcommon.plugin.widgets.IHint;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.ui.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.ui.cardnamesuggesion.CardNameSuggesionDialog;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.CardSearchControl;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.ICardSearchListener;

import java.util.AbstractList;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

/**
 * The SelectionAdapter responsible for the selection events from the
 * CardSearchControl.
 * 
 */
public class CardSearchSelection extends SelectionAdapter {

   // The limit of the suggestion list size
   private static final int SUGGESTION_LIST_SIZE = 10;

   // The registered card search listener
   private ICardSearchListener myCardSearchListener = null;

   // The backward reference to the card search control
   private CardSearchControl mySearchControl;

   /**
    * Constructor of CardSearchSelection<br>
    * 
    * @param aSearchControl the search control that triggers this selection
    */
   public CardSearchSelection(CardSearchControl aSearchControl) {
      super();
      mySearchControl = aSearchControl;
   }

   /**
    * Registers a card search listener.
    * 
    * @param aCardSearchListener the card search listener to set
    */
   public void setSearchListener(ICardSearchListener aCardSearchListener) {
      myCardSearchListener = aCardSearchListener;
   }

   /**
    * Returns the registered card search listener.
    * 
    * @return the card search listener
    */
   public ICardSearchListener getSearchListener() {
      return myCardSearchListener;
   }

   /**
    * Sent when selection occurs in the control.
    * 
    * @param aSelectionEvent the search control selection event
    */
   @Override
   public void widgetSelected(SelectionEvent aSelectionEvent) {
      // The search runs synchronously on the UI thread, with a busy cursor shown until it returns.
      BusyIndicator.showWhile(mySearchControl.getShell().getDisplay(),
            new Runnable() {
               @Override
               public void run() {
                  performSearch();
               }
            });
   }

   /**
    * Sent when default selection occurs in the control.
    * 
    * @param aSelectionEvent the search control default selection event
    */
   @Override
   public void widgetDefaultSelected(SelectionEvent aSelectionEvent) {
      // Default selection, such as Enter in the text field, takes the same path as a button click.
      BusyIndicator.showWhile(mySearchControl.getShell().getDisplay(),
            new Runnable() {
               @Override
               public void run() {
                  performSearch();
               }
            });
   }

   /**
    * Performs the card name search on the object factory. The results are
    * displayed in the hint label of the search control.
    */
   private void performSearch() {
      try {
         IObjectFactory objectFactory = DataAccessPlugin.getInstance()
               .getObjectFactory();

         String searchText = mySearchControl.getSearchText();
         ICard foundCard = null;

         // Check if anything has been entered
         if ((searchText == null) || searchText.isEmpty()) {
            // nothing to do
            mySearchControl.clearHints();
            // Empty input clears the hints, does no lookup and notifies no listener.
            return;
         }

         // Search the card
         foundCard = objectFactory.getCardByNameIgnoreCase(searchText);
         // At most SUGGESTION_LIST_SIZE (10) suggestions are requested.
         AbstractList<ICard> cardList = objectFactory.suggestCardsForName(
               searchText, SUGGESTION_LIST_SIZE);

         // Build the hint list from the suggestions
         Vector<IHint> hintList = new Vector<IHint>();
         for (ICard aCard : cardList) {
            // Add the card to the list
            if (!aCard.equals(foundCard)) {
               hintList.add(new CardSuggestionHint(aCard));
            }
         }
         // The "More" entry is always appended last, so the hint list is never empty, even with no
         // suggestions.
         hintList.add(new MoreSuggestionsHint(searchText));

         if (foundCard != null) {
            // The listener is notified before the hints are shown.
            fireCardFound(foundCard);
            mySearchControl.setHints(hintList, true);
         } else {
            mySearchControl.setHints(hintList, false);
         }
      } catch (CoreException e) {
         // On a lookup failure the error is only logged. No listener is called and the hints keep
         // their previous content.
         DataAccessUIPlugin.getInstance().getLog().log(e.getStatus());
      }
   }

   /**
    * fires the card found event.
    * 
    * @param aCard the card that is found
    */
   private void fireCardFound(ICard aCard) {
      // Without a registered listener the found card is dropped silently.
      if (myCardSearchListener == null) {
         // Nothing to do
         return;
      }

      myCardSearchListener.foundCard(aCard);
   }

   /**
    * Inner class for Hint entries in the hint label.
    * 
    */
   private class CardSuggestionHint implements IHint {

      // The reference to the assigned card
      private ICard myCard;

      /**
       * Constructor of CardSuggestionHint<br>
       * 
       * @param aCard the card to assign
       */
      public CardSuggestionHint(ICard aCard) {
         super();
         myCard = aCard;
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#getIcon()
       */
      @Override
      public Image getIcon() {
         return null;
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#getLabel()
       */
      @Override
      public String getLabel() {
         return myCard.getName();
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#performHint()
       */
      @Override
      public void performHint() {
         // Choosing a suggestion sends the same event as a direct match.
         fireCardFound(myCard);
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#highlightChange()
       */
      @Override
      public void highlightChange() {
      }
   }

   /**
    * Inner class for More entry in the hint label.
    * 
    */
   private class MoreSuggestionsHint implements IHint {

      // The search string to find by the suggestions dialog
      private String mySearchString;

      /**
       * Constructor of MoreSuggestionsHint<br>
       * 
       * @param aSearchString the search string to assign
       */
      public MoreSuggestionsHint(String aSearchString) {
         super();
         mySearchString = aSearchString;
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#getIcon()
       */
      @Override
      public Image getIcon() {
         return null;
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#getLabel()
       */
      @Override
      public String getLabel() {
         return Messages.getString("CardSearchSelection.MenuLabel.More"); //$NON-NLS-1$
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#performHint()
       */
      @Override
      public void performHint() {
         CardNameSuggesionDialog cardNameSelectionDlg = new
         CardNameSuggesionDialog(mySearchControl.getShell(), mySearchString);
         // A return code of 0 means the dialog was confirmed
         if(cardNameSelectionDlg.open() == 0) {
            // Search for this card
            IObjectFactory objectFactory =
                  DataAccessPlugin.getInstance().getObjectFactory();
            ICard card = null;
            try {
               // The dialog's chosen name is looked up by exact name, not ignoring case. A failed
               // lookup leaves card null, so no event is sent.
               card = objectFactory.getCardByName(cardNameSelectionDlg.getSuggestedName());
            } catch (CoreException e) {
               // The lookup failure is logged
               DataAccessUIPlugin.getInstance().getLog().log(e.getStatus());
            }
            if(card != null) {
               fireCardFound(card);
            }
         }
      }

      /**
       * {@inheritDoc}
       * 
       * @see com.alrolix.lcommon.plugin.widgets.IHint#highlightChange()
       */
      @Override
      public void highlightChange() {
      }
   }
}
