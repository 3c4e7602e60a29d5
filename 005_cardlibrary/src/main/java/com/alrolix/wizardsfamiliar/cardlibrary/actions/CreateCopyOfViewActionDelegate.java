package com.alrolix.wizardsfamiliar.cardlibrary.actions;

import com.alrolix.lcommon.plugin.actions.AbstractCreateCopyOfViewActionDelegate;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action delegate for the part of this plugin and view.
 * 
 */
public class CreateCopyOfViewActionDelegate 
   extends AbstractCreateCopyOfViewActionDelegate {

   // Object states are covered in the superclass.

   @Override
   public AbstractUIPlugin getPlugin() {
      // Every delegate of this class answers with the shared card library plugin instance.
      return CardLibraryPlugin.getInstance();
   }

}
