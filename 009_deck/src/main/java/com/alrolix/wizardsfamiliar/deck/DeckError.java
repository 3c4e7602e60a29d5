/*
 * Turns failures met while saving a deck, or while building a clipboard transfer, into Eclipse
 * error statuses with numeric codes. Each save-path method wraps the given exception and a message
 * in a CoreException and hands it to propogateError. That method prints the stack trace when debug
 * tracing is on for the plugin, writes the status to the plugin log and then throws, so a caller
 * sees the failure logged first and then thrown. The clipboard method only builds and returns a
 * status, leaving logging and reporting to its caller.
 */
package com.alrolix.wizardsfamiliar.deck;

import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXException;

public class DeckError
{
   /**
    * Codes are offsets from the save-failure base, so the set runs from 100 to 106; a new code
    * should take the next offset so it stays distinct from the others.
    */
   public static final int ERROR_SAVE_FAILED                   = 100; 
   public static final int ERROR_FILE_NOT_FOUND                = ERROR_SAVE_FAILED + 1;
   public static final int ERROR_CLOSEING_FILE_FAILED          = ERROR_SAVE_FAILED + 2;
   public static final int ERROR_WRITING_CARD_SLOT             = ERROR_SAVE_FAILED + 3;
   public static final int ERROR_WRITING_TEXT_SLOT             = ERROR_SAVE_FAILED + 4;
   public static final int ERROR_WRITING_PROMPT_SLOT           = ERROR_SAVE_FAILED + 5;
   public static final int ERROR_CANNOT_CREATE_CLIPBOARD_TRANSFER = ERROR_SAVE_FAILED + 6;

   
   
   public static void saveError( Exception ex ) throws CoreException
   {
      propogateError( new CoreException( new Status( IStatus.ERROR,
                                                     DeckmodelPlugin.getID(),
                                                     ERROR_SAVE_FAILED,
                                                     "Error saving file.", //$NON-NLS-1$
                                                     ex ) ) );
   }

   public static void findNotFound( FileNotFoundException ex, File file ) throws CoreException
   {
      String path = "";
      // A null file makes getAbsolutePath throw NullPointerException, which is caught here, so the
      // message is built with an empty path and the error report itself does not fail.
      try
      {
         path = file.getAbsolutePath();
      }
      catch ( Exception e )
      {
         // Ignore exceptions
      }
      propogateError( new CoreException( new Status( IStatus.ERROR,
                                                     DeckmodelPlugin.getID(),
                                                     ERROR_FILE_NOT_FOUND,
                                                     MessageFormat.format( "Error opening file \"{0}\" to save.", //$NON-NLS-1$
                                                                           new Object[] { path } ),
                                                     ex ) ) );
   }

   public static void fileClosingFailed( SAXException ex, File file ) throws CoreException
   {
      String path = "";
      try
      {
         path = file.getAbsolutePath();
      }
      catch ( Exception e )
      {
         // Ignore exceptions
      }
      propogateError( new CoreException( new Status( IStatus.ERROR,
                                                     DeckmodelPlugin.getID(),
                                                     ERROR_CLOSEING_FILE_FAILED,
                                                     MessageFormat.format( "Error closing file \"{0}\".", //$NON-NLS-1$
                                                                           new Object[] { path } ),
                                                     ex ) ) );
   }

   public static void unableToWriteCard( CardSlot cardName, SAXException ex ) throws CoreException
   {
      String cardSlotString = "";
      // Same guard as for the file path: a null slot, or one whose getName throws, leaves the card
      // name empty in the message.
      try
      {
         cardSlotString = cardName.getName();
      }
      catch ( Exception e )
      {
         // Ignore exceptions
      }
      propogateError( new CoreException( new Status( IStatus.ERROR,
                                                     DeckmodelPlugin.getID(),
                                                     ERROR_WRITING_CARD_SLOT,
                                                     MessageFormat.format( "Error writing information for card \"{0}\" to file.", //$NON-NLS-1$
                                                                           new Object[] { cardSlotString } ),
                                                     ex ) ) );
   }

   public static void unableToWriteText( TextSlot textName, SAXException ex ) throws CoreException
   {
      // The text slot argument is not put into the message; the status carries the general save
      // text with the text-slot code.
      propogateError( new CoreException( new Status( IStatus.ERROR,
                                                     DeckmodelPlugin.getID(),
                                                     ERROR_WRITING_TEXT_SLOT,
                                                     "Error saving file.", //$NON-NLS-1$
                                                     ex ) ) );
   }

   public static void unableToWritePrompt( TempPromptSlot promptName, SAXException ex ) throws CoreException
   {
      // As with text slots, only the code tells a prompt-slot failure apart from a general save
      // failure.
      propogateError( new CoreException( new Status( IStatus.ERROR,
                                                     DeckmodelPlugin.getID(),
                                                     ERROR_WRITING_PROMPT_SLOT,
                                                     "Error saving file.", //$NON-NLS-1$
                                                     ex ) ) );
   }

   public static IStatus cannotCreatClipboardTransferStatus(Exception exc)
   {
      // Neither logged nor thrown here; the caller receives the status and reports it as it
      // chooses.
      return new Status( IStatus.ERROR,
                         DeckmodelPlugin.getID(),
                         ERROR_CANNOT_CREATE_CLIPBOARD_TRANSFER,
                         "Error creating clipboard transfer object.", //$NON-NLS-1$
                         exc );
   }
   
   private static void propogateError(CoreException toPropogate) throws CoreException
   {
      // Tracing for the plugin ID decides whether the stack trace also goes to standard error; the
      // log entry is written either way.
      if(TraceUtil.isDebug(DeckmodelPlugin.getID()))
      {
         toPropogate.printStackTrace();
      }
      // Logging comes before the throw, so the status is recorded even if a caller further up
      // swallows the exception. This step needs the plugin instance, which stop clears.
      DeckmodelPlugin.getInstance().getLog().log(toPropogate.getStatus());
      throw toPropogate;
   }
   
   
   private DeckError()
   {
      // Utility class, does not need to be instantiated
   }
}
