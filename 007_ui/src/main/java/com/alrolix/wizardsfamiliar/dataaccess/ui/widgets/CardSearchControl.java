package com.alrolix.wizardsfamiliar.dataaccess.ui.widgets;

import com.alrolix.lcommon.plugin.widgets.HintLabel;
import com.alrolix.lcommon.plugin.widgets.IHint;
import com.alrolix.lcommon.plugin.widgets.MessageLabelState;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIImage;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.ui.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.ui.widgets.internal.CardSearchSelection;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Provides a control to search for cards by name.
 * 
 */
public class CardSearchControl extends Composite {

   // The composed hint label control
   private HintLabel myHintLabel;

   // The editbox for typing the card name 
   private Text mySearchNameText;

   // The button to trigger the search
   private Button mySearchButton;

   // The resource manage for the local resources
   private LocalResourceManager myResourceManager;

   // The image descriptor for the button icon
   private ImageDescriptor mySearchButtonImageDesc;

   // The search handler
   private CardSearchSelection mySearchHandler;

   /**
    * Constructor of CardSearchControl<br>
    * 
    * @param aParent the parent composite where the new Composite will be
    *        located at.
    * @param aStyle the SWT style for this control
    */
   public CardSearchControl(Composite aParent, int aStyle) {
      super(aParent, SWT.NONE);
      // Only READ_ONLY and FLAT from the filtered style are read below. Any other caller bits are
      // dropped before this point.
      int successStyle = checkStyle(aStyle);

      // Initialise the resource manager
      myResourceManager = new LocalResourceManager(JFaceResources
            .getResources(Display.getCurrent()));

      // The colours come from the current display's system colours, so the constructor must run on
      // a thread that has a current display.
      setForeground(Display.getCurrent().getSystemColor(
            SWT.COLOR_WIDGET_FOREGROUND));
      setBackground(Display.getCurrent().getSystemColor(
            SWT.COLOR_WIDGET_BACKGROUND));

      // Create the layout data for this control
      setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

      // Setup the layout
      GridLayout sharedLayout = new GridLayout();
      sharedLayout.marginWidth = 2;
      sharedLayout.marginHeight = 2;
      sharedLayout.horizontalSpacing = 4;
      sharedLayout.verticalSpacing = 0;
      // Three columns, filled in creation order: hint label, search text, search button.
      sharedLayout.numColumns = 3;
      setLayout(sharedLayout);

      // Create the hint label
      myHintLabel = new HintLabel(this, SWT.NONE);
      GridData hintLabelLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false,
            false);
      // A zero width hint keeps the hint label column from taking width by default. The text
      // field, the only control that grabs horizontal space, gets the rest of the row.
      hintLabelLayoutData.widthHint = 0;
      myHintLabel.setLayoutData(hintLabelLayoutData);

      // Create the text control
      int textControlStyle = SWT.NONE | SWT.BORDER | SWT.SINGLE;
      // READ_ONLY is forwarded to the text field only; the button stays enabled.
      if ((successStyle & SWT.READ_ONLY) != 0) {
         textControlStyle |= SWT.READ_ONLY;
      }
      if ((successStyle & SWT.FLAT) != 0) {
         textControlStyle |= SWT.FLAT;
      }
      mySearchNameText = new Text(this, textControlStyle);
      GridData textLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      mySearchNameText.setLayoutData(textLayoutData);
      // One handler serves both the text field and the button. Enter in the single-line text gives
      // a default selection, and a button click gives a normal selection. Both run the same
      // search.
      mySearchHandler = new CardSearchSelection(this);
      mySearchNameText.addSelectionListener(mySearchHandler);

      // Create the search button
      int buttonControlType = SWT.PUSH;
      if ((successStyle & SWT.FLAT) != 0) {
         buttonControlType |= SWT.FLAT;
      }
      mySearchButton = new Button(this, buttonControlType);
      mySearchButtonImageDesc = DataAccessUIPlugin.getInstance()
            .getImageDescriptor(DataAccessUIImage.COMMAND_BTN_SEARCH_GO);
      // The image is owned by the local resource manager. It has to be released in dispose with
      // this same descriptor.
      Image image = myResourceManager.createImage(mySearchButtonImageDesc);
      mySearchButton.setImage(image);
      mySearchButton.setToolTipText(Messages
            .getString("CardSearchControl.Tooltip.SearchButton")); //$NON-NLS-1$
      GridData buttonLayoutData = new GridData(SWT.END, SWT.CENTER, false,
            false);
      mySearchButton.setLayoutData(buttonLayoutData);
      mySearchButton.addSelectionListener(mySearchHandler);
   }

   /**
    * Requests that this control to get focus.
    * 
    * @return the boolean flag if focus could be set
    */
   public boolean setFocus() {
      checkWidget();
      // Focus goes to the text field so the user can type at once; the composite itself never
      // keeps focus.
      return mySearchNameText.setFocus();
   }

   /*
    * @see org.eclipse.swt.widgets.Widget#dispose()
    */
   @Override
   public void dispose() {
      // Clearing the descriptor after releasing it means a repeated dispose call releases the
      // image only once.
      if (mySearchButtonImageDesc != null) {
         myResourceManager.destroyImage(mySearchButtonImageDesc);
         mySearchButtonImageDesc = null;
      }

      // The image is released before the widget tree is disposed.
      super.dispose();
   }

   /**
    * Registers a card search listener to this search control.
    * 
    * @param aCardSearchListener the card search listener to set
    */
   public void setSearchListener(ICardSearchListener aCardSearchListener) {
      mySearchHandler.setSearchListener(aCardSearchListener);
   }

   /**
    * Returns the registered card search listener.
    * 
    * @return the card search listener
    */
   public ICardSearchListener getSearchListener() {
      return mySearchHandler.getSearchListener();
   }

   /**
    * Returns the entered search text in the typing field.
    * 
    * @return the entered search text
    */
   public String getSearchText() {
      return mySearchNameText.getText();
   }

   /**
    * Sets the possible suggestions for the search. If aFound is true the result
    * is indicated as found, other wise not found.
    * 
    * @param aHintVector the vector of possible hints
    * @param aFound the found flag
    */
   public void setHints(Vector<IHint> aHintVector, boolean aFound) {
      // A match shows the hints in the INFO state with the "found" tooltip. No match uses the
      // ERROR state and the "not found" tooltip.
      if (aFound) {
         myHintLabel.setHints(aHintVector, Messages
               .getString("CardSearchControl.Tooltip.FoundHint"), //$NON-NLS-1$
               MessageLabelState.INFO);
      } else {
         myHintLabel.setHints(aHintVector, Messages
               .getString("CardSearchControl.Tooltip.NotFoundHint"), //$NON-NLS-1$
               MessageLabelState.ERROR);
      }
   }

   /**
    * Resets the found hints from the search control.
    */
   public void clearHints() {
      myHintLabel.clearHints();
   }

   /**
    * Checks the given control style to mask allowed parameters.
    * 
    * @param aStyle the given control style to check
    * @return the result control style vector
    */
   private static int checkStyle(int aStyle) {
      int mask = SWT.READ_ONLY | SWT.BORDER | SWT.FLAT | SWT.LEFT_TO_RIGHT
            | SWT.RIGHT_TO_LEFT;

      // NO_FOCUS is always added, whatever the caller passed.
      return SWT.NO_FOCUS | (aStyle & mask);
   }
}
