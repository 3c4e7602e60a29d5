/*
 * Runs the new-deck wizard. The constructor picks a default directory, a deck name not yet used
 * there and an author, and hands them to its single DeckInformationPage. On Finish, performFinish
 * builds a deck from the page's values, writes it to the chosen file and opens it in the deck
 * editor.
 */
package com.alrolix.wizardsfamiliar.deck.editor.wizards;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.WorkbenchUtility;
import com.alrolix.lcommon.util.file.FileHelper;
import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.DeckInputFile;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.persistence.DeckWriter;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class DeckCreationWizard extends Wizard implements INewWizard
{
    private static final String SYSTEM_PROPERTY_USER_NAME = "user.name"; //$NON-NLS-1$

    private DeckInformationPage myDeckInfoPage;

    public DeckCreationWizard()
    {
        setWindowTitle(Messages.getString("DeckCreationWizard.DialogTitle")); //$NON-NLS-1$
        // Prefers the directory remembered under DefaultDeckDirectory in the plug-in's dialog
        // settings. Otherwise it uses a localized subfolder of the user's data directory. The
        // directory is created if missing so the unique-name lookup runs against a real folder.
        File deckDir = null;
        String defaultDir = EditorPlugin.getDefault().getDialogSettings().get("DefaultDeckDirectory"); //$NON-NLS-1$
        if (defaultDir != null)
            deckDir = new File(defaultDir);
        else
        {
            deckDir = FileHelper.getUsersDataDirectory();
            deckDir = new File(deckDir, Messages.getString("DeckCreationWizard.DefaultDeckDirName")); //$NON-NLS-1$
        }
        if (!deckDir.exists())
            deckDir.mkdirs();
        String deckName = FileHelper.getUniqueNumberedFileName(deckDir, 
            Messages.getString("DeckCreationWizard.DefaultDeckName"), "deck"); //$NON-NLS-1$ //$NON-NLS-2$
        // The helper's result carries the deck extension. Cutting at the last .deck makes the page
        // show a bare name, such as X for X.deck, and getDeckFile adds the extension back.
        int idx = deckName.lastIndexOf(".deck"); //$NON-NLS-1$
        if (idx != -1)
            deckName = deckName.substring(0, idx);
        // System.getProperty returns null when user.name is unset, and setAuthorName throws
        // IllegalArgumentException on null.
        String authorName = System.getProperty(SYSTEM_PROPERTY_USER_NAME);
        myDeckInfoPage = new DeckInformationPage();
        myDeckInfoPage.setDeckDir(deckDir);
        myDeckInfoPage.setDeckName(deckName);
        myDeckInfoPage.setAuthorName(authorName);
    }
    
    public void addPages()
    {
        super.addPages();
        addPage(myDeckInfoPage);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        // did not ask for anything, so do nothing
    }

    public boolean performFinish()
    {
        try 
        {
            Deck deck = new Deck(true);
            deck.setAuthorName(myDeckInfoPage.getAuthorName());
            deck.setDescription(myDeckInfoPage.getDeckDescription());

            TextSlot nameSlot = new TextSlot();
            nameSlot.setText(myDeckInfoPage.getDeckName());
            deck.addChild(-1, nameSlot);
            
            TempPromptSlot prompt = new TempPromptSlot();
            deck.addChild(-1, prompt);
            
            File deckFile = myDeckInfoPage.getDeckFile();
            // create the parent directory if needed
            deckFile.getParentFile().mkdirs();
            DeckWriter.saveToFile(deck, deckFile, null);
            DeckInputFile input = new DeckInputFile(deckFile);
            // Any editor already open on this file is closed without saving. The newly opened
            // editor then shows the contents just written rather than stale ones.
            IEditorPart p = WorkbenchUtility.getActivePage().findEditor(input);
            if (p != null)
                WorkbenchUtility.getActivePage().closeEditor(p, false);
            WorkbenchUtility.getActivePage().openEditor(input, DeckEditor.ID, true);
            return true;
        } 
        catch (CoreException e) 
        {
            // Returning false keeps the wizard open after the error, so the user can change the
            // location or name.
            ErrorDialog.openError(getShell(), getShell().getText(), Messages.getString("DeckCreationWizard.Error.DeckCreation"), e.getStatus()); //$NON-NLS-1$
            return false;
        }
    }
}
