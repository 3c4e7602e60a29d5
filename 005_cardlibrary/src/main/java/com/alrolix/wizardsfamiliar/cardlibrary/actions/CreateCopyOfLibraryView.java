package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.plugin.actions.CreateCopyOfViewAction;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;

import org.eclipse.ui.IViewPart;

/**
 * Class for a form of the "create copy" command specifically for this view.
 * 
 */
public class CreateCopyOfLibraryView extends CreateCopyOfViewAction {

   /**
    * The ID of this action.
    */
   public static String ID = "com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CreateNewAction"; //$NON-NLS-1$
   
   // Object states are covered by the parent class.
   
   /**
    * Constructor.
    * 
    * @param source     The source view part.
    */
   public CreateCopyOfLibraryView(IViewPart source) {
      // The text and icon come from this plugin's messages and images, and the same plugin
      // instance is passed as the last argument.
      super( ID, 
             Messages.getString("CreateCopyOfLibraryView.ActionText"), //$NON-NLS-1$
             CardLibraryPlugin.getInstance().getImageDescriptor(
                CardLibraryImage.COMMAND_CREATE_LIBRARY_VIEW),
             source,
             CardLibraryPlugin.getInstance() );
      // The parent constructor takes no tooltip, so it is set here once the parent has built the
      // action.
      setToolTipText( Messages.getString("CreateCopyOfLibraryView.ActionToolTip") ); //$NON-NLS-1$
   }
}
