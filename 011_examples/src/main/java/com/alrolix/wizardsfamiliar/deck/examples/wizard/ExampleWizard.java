package com.alrolix.wizardsfamiliar.deck.examples.wizard;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.WorkbenchUtility;
import com.alrolix.lcommon.util.file.FileHelper;
import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.DeckInputFile;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.examples.DeckExamplesPlugin;
import com.alrolix.wizardsfamiliar.deck.examples.Messages;
import com.alrolix.wizardsfamiliar.deck.examples.internal.ErrorCodes;
import com.alrolix.wizardsfamiliar.deck.examples.internal.ErrorFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The ExampleWizard class represents a Wizard that walk the user through the
 * process of copying the example decks provided with the product from the
 * plug-in's jar file to the directory they choose, and then open those deck in
 * the DeckEditor.
 */
public class ExampleWizard
    extends Wizard
    implements INewWizard
{

    /**
     * Info page for selecting which decks to copy
     */
    private SelectExamplePage myDeckInfoPage;

    /**
     * ExampleWizard constructor comment.
     */
    public ExampleWizard()
    {
        super();
        setWindowTitle(Messages.getString("ExampleWizard.Wizard.Title"));

        // Create the new Deck info page
        File defaultDir = null;
        // The default target directory is chosen in this order. First the saved
        // "DefaultSamplesDirectory". Next, a sibling of the saved "DefaultDeckDirectory" with the
        // localized default name. Last, that name under the user's data directory.
        IDialogSettings settings = EditorPlugin.getDefault().getDialogSettings();
        String defaultDirStr = settings.get("DefaultSamplesDirectory");
        if (defaultDirStr == null)
        {
            defaultDirStr = settings.get("DefaultDeckDirectory");
            if (defaultDirStr != null)
            {
                File deckDir = new File(defaultDirStr);
                // For "/home/u/decks" the parent is "/home/u", so the samples go to
                // "/home/u/<DefaultDirName>". If the deck path has no parent, getParentFile
                // returns null and the new File is relative to the working directory.
                deckDir = deckDir.getParentFile();
                String defaultSampleDirStr = Messages.getString("ExampleWizard.DefaultDirName");
                File sampleDir = new File(deckDir, defaultSampleDirStr);
                defaultDirStr = sampleDir.getPath();
            }
        }
        if (defaultDirStr != null)
        {
            defaultDir = new File(defaultDirStr);
        }
        else
        {
            File dir = FileHelper.getUsersDataDirectory();
            dir = new File(dir, Messages.getString("ExampleWizard.DefaultDirName"));
            defaultDir = dir;
        }

        // The directory is created up front and a failed mkdirs is ignored here. copyExamples
        // tries to create it again before copying.
        if (!defaultDir.exists())
        {
            defaultDir.mkdirs();
        }
        // The page is built here so the directory can be handed over before its controls exist.
        // setDeckDir keeps the value until then.
        myDeckInfoPage = new SelectExamplePage();
        myDeckInfoPage.setDeckDir(defaultDir);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages()
    {
        super.addPages();
        addPage(myDeckInfoPage);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish()
    {
        File targetDeckDir = myDeckInfoPage.getDeckDir();
        Collection<URL> exampleURIs = myDeckInfoPage.getDeckURLs();

        File[] examplesCopied = copyExamples(exampleURIs, targetDeckDir);
        // Returning false keeps the wizard open. copyExamples gives null for bad input and an
        // empty array when every copy failed; the page then tells what to change.
        if (examplesCopied == null || examplesCopied.length == 0)
        {
            myDeckInfoPage.setErrorMessage(Messages.getString(exampleURIs.isEmpty()
                ? "SelectExamplePage.Error.NeedSelectedDeck" : "SelectExamplePage.Error.NeedValidDir"));
            return false;
        }

        // Now open the new files
        for (int i = 0; i < examplesCopied.length; i++)
        {
            try
            {
                DeckInputFile inputFile = new DeckInputFile(examplesCopied[i]);
                // An editor already open on the same file is closed without saving, so the newly
                // copied content is what gets shown. Unsaved edits in that editor are discarded.
                IEditorPart openEditor = WorkbenchUtility.getActivePage().findEditor(
                    inputFile);
                if (openEditor != null)
                {
                    WorkbenchUtility.getActivePage().closeEditor(openEditor, false);
                }
                WorkbenchUtility.getActivePage().openEditor(inputFile, DeckEditor.ID,
                    true);
            } 
            catch (CoreException e)
            {
                // The name defaults to empty so the error message can still be formatted if the
                // path cannot be read.
                String name = "";
                try
                {
                    name = examplesCopied[i].getAbsolutePath();
                } 
                catch (Exception e1)
                {
                    // Do nothing
                }
                // A file that fails to open is reported and the loop moves on to the rest. The
                // wizard still finishes.
                ErrorDialog.openError(getShell(), getShell().getText(), Messages
                    .getFormattedString("ExampleWizard.Error.UnableToOpen", name), e
                    .getStatus());
            }
        }
        return true;
    }

    /**
     * For each URLs, copy the target to the targetDeckDir
     * 
     * @param exampleURIs
     *            The URLs of the files to copy.
     * @param targetDeckDir
     *            The directory to put the example files
     * @return A File[] of each example copied.
     */
    private File[] copyExamples(Collection<URL> exampleURIs, File targetDeckDir)
    {
        // Check for bad input
        if (exampleURIs == null || exampleURIs.size() == 0)
        {
            // The result is null for no URLs, no target directory, or a directory that cannot be
            // created. Otherwise it holds only the files that copied, and may be empty.
            return null;
        }
        // Make the target directory
        if (targetDeckDir == null)
        {
            return null;
        }
        if (!targetDeckDir.exists() && !targetDeckDir.mkdirs())
        {
            return null;
        }

        // Now copy them.
        Vector<File> files = new Vector<File>(exampleURIs.size());
        for (URL nextURL : exampleURIs)
        {
            // Now copy the file.
            File netFile = null;
            try
            {
                netFile = FileHelper.copy(nextURL, targetDeckDir, true);
            } catch (IOException e)
            {
                // A failed copy is logged and skipped, so one bad URL does not stop the others.
                IStatus status = ErrorFactory.createStatusObject(
                    DeckExamplesPlugin.getID(), e, ErrorCodes.ERROR_COPY_FAILED);
                DeckExamplesPlugin.getInstance().getLog().log(status);
            }
            if (netFile != null)
            {
                files.add(netFile);
            }
        }
        File[] result = new File[files.size()];
        result = files.toArray(result);
        return result;
    }

    /**
     * The initialize method does nothing
     * 
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     *      org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench w, IStructuredSelection selection)
    {
        // do nothing for now.
    }

}
