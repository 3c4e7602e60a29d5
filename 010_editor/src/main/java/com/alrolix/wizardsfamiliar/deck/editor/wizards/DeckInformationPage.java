/*
 * Collects the directory, name, author and description of a new deck on one wizard page, and
 * checks the first two as the user types. Each setter and getter works in two modes. Before
 * createControl builds the widgets, values live in string fields that the create methods later
 * copy into the text boxes; afterwards setters write to the widgets and getters read from them.
 * getDeckFile joins directory and name with a .deck extension, and validateData uses it to choose
 * between error, warning or no message and to set page completeness.
 */
package com.alrolix.wizardsfamiliar.deck.editor.wizards;

import com.alrolix.lcommon.plugin.DialogSettingsStore;
import com.alrolix.lcommon.swtutil.widgets.BrowseDirectoryListener;
import com.alrolix.wizardsfamiliar.deck.editor.EditorImage;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.editor.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DeckInformationPage extends WizardPage
{
    private Composite myChooseDirComposite = null;
    private Text myDirText = null;
    private Button myBrowseButton = null;
    private Composite myDeckNameComposite = null;
    private Text myDeckNameText = null;
    private Composite myAuthorNameComposite = null;
    private Text myAuthorText = null;
    private Composite myDescriptionComposite = null;
    private Text myDescriptionTextArea = null;

    /**
     * These hold values given to the setters before the widgets exist. The getters fall back to
     * them whenever the matching widget is null or disposed.
     */
    private String myDirValue = null;
    private String myDeckNameValue = null;
    private String myAuthorValue = null;
    private String myDescriptionValue = null;
    
    private Composite myDeckInfoControlComposite = null;

    public DeckInformationPage()
    {
        super("DeckInformationPage", Messages.getString("DeckInformationPage.Title"), EditorPlugin.getDefault().getImageDescriptor(EditorImage.WIZARD_NEW_DECK_FILE)); //$NON-NLS-1$ //$NON-NLS-2$
        setDescription(Messages.getString("DeckInformationPage.Description")); //$NON-NLS-1$
    }

    /**
     * Builds four groups stacked in a one-column grid, GridLayout's default: name, directory,
     * author, then description. The order of the create calls is the on-screen order.
     */
    public void createControl(Composite parent)
    {
        myDeckInfoControlComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 4;
        layout.marginHeight = 8;
        layout.verticalSpacing = 8;
        layout.marginWidth = 8;
        createMyDeckNameComposite(myDeckInfoControlComposite);
        createMyChooseDirComposite(myDeckInfoControlComposite);
        myDeckInfoControlComposite.setLayout(layout);
        createMyAuthorNameComposite(myDeckInfoControlComposite);
        createMyDescriptionComposite(myDeckInfoControlComposite);
        setControl(myDeckInfoControlComposite);
        
        // The listeners are added only after the create methods have filled in the initial values,
        // so those setText calls do not run validateData and checking starts with the first edit.
        // Only the directory and name fields are watched, as only they are validated.
        myDirText.addModifyListener(new ValidateListener());
        myDeckNameText.addModifyListener(new ValidateListener());
    }

    /**
     * Rejects null and stores the absolute path, so a relative File such as decks becomes a full
     * path under the current working directory.
     */
    public void setDeckDir(File dir)
    {
        if (dir == null)
            throw new IllegalArgumentException();
        // After createControl this also fires the modify listener and so revalidates the page.
        if (myDirText != null)
            myDirText.setText(dir.getAbsolutePath());
        else
            myDirValue = dir.getAbsolutePath();
    }
    
    /**
     * Returns null only when there is neither a live widget nor a stored value. An empty text box
     * yields new File(""), not null.
     */
    public File getDeckDir()
    {
        if (myDirText != null && !myDirText.isDisposed())
            return new File(myDirText.getText());
        else
            if (myDirValue != null)
                return new File(myDirValue);
        return null;
    }
    
    /**
     * For example, directory decks and name Burn give decks/Burn.deck. It returns null if either
     * part is null, and an empty name still gives a file named .deck.
     */
    public File getDeckFile()
    {
        File deckDir = getDeckDir();
        String deckName = getDeckName();
        if (deckDir != null && deckName != null)
            return new File(deckDir, deckName + '.' + "deck"); //$NON-NLS-1$
        return null;
    }
    
    public void setDeckName(String name)
    {
        if (name == null)
            throw new IllegalArgumentException();
        if (myDeckNameText != null)
            myDeckNameText.setText(name);
        else
            myDeckNameValue = name;
    }

    /**
     * Returns the stored value, which is null if setDeckName was never called, when the widget is
     * absent or disposed.
     */
    public String getDeckName()
    {
        String result;
        if (myDeckNameText != null && !myDeckNameText.isDisposed())
            result = myDeckNameText.getText();
        else
            result = myDeckNameValue;
        return result;
    }
    
    public void setAuthorName(String name)
    {
        if (name == null)
            throw new IllegalArgumentException();
        if (myAuthorText != null)
            myAuthorText.setText(name);
        else
            myAuthorValue = name;
    }
    
    public String getAuthorName()
    {
        String result;
        if (myAuthorText != null && !myAuthorText.isDisposed())
            result = myAuthorText.getText();
        else
            result = myAuthorValue;
        return result;
    }

    /**
     * The wizard's constructor does not call this, so the description starts null before the
     * controls exist and the text area starts empty.
     */
    public void setDeckDescription(String description)
    {
        if (description == null)
            throw new IllegalArgumentException();
        if (myDescriptionTextArea != null)
            myDescriptionTextArea.setText(description);
        else
            myDescriptionValue = description;
    }
    
    public String getDeckDescription()
    {
        String result;
        if (myDescriptionTextArea != null && !myDescriptionTextArea.isDisposed())
            result = myDescriptionTextArea.getText();
        else
            result = myDescriptionValue;
        return result;
    }
    
    /**
     * Two columns: the label spans both on the first row, and the second row holds the stretching
     * path field beside the Browse button.
     */
    private void createMyChooseDirComposite(Composite parent) 
    {
        myChooseDirComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.verticalSpacing = 4;
        layout.horizontalSpacing = 4;
        layout.marginWidth = 0;
        myChooseDirComposite.setLayout(layout);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        myChooseDirComposite.setLayoutData(data);
        Label dirLabel = new Label(myChooseDirComposite, SWT.NONE);
        dirLabel.setText(Messages.getString("DeckInformationPage.DirNameLabel")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalSpan = 2;
        dirLabel.setLayoutData(data);
        myDirText = new Text(myChooseDirComposite, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        myDirText.setLayoutData(data);
        // Copies in a directory given to setDeckDir before the page was built.
        if (myDirValue != null)
            myDirText.setText(myDirValue);
        myBrowseButton = new Button(myChooseDirComposite, SWT.NONE);
        myBrowseButton.setText(Messages.getString("DeckInformationPage.BrowseButton")); //$NON-NLS-1$
        // The browse listener receives the path field, the plug-in's dialog settings and the key
        // DefaultDeckDirectory. That is the same key DeckCreationWizard reads to choose its
        // starting directory.
        DialogSettingsStore settings = new DialogSettingsStore(EditorPlugin.getDefault().getDialogSettings());
        BrowseDirectoryListener l = new BrowseDirectoryListener(parent.getShell(), myDirText, 
            Messages.getString("DeckInformationPage.BrowseDirPrompt"), //$NON-NLS-1$
            Messages.getString("DeckInformationPage.BrowseDirTitle"), //$NON-NLS-1$
            settings, "DefaultDeckDirectory"); //$NON-NLS-1$
        myBrowseButton.addSelectionListener(l);
    }

    /**
     * Checks in priority order and reports only the first problem. An empty directory, then an
     * empty name, each make the page incomplete; an existing deck file only warns and leaves the
     * page complete, so Finish stays enabled. Any other state clears both messages. For example, a
     * filled directory with name Burn and Burn.deck already present shows the warning.
     */
    protected void validateData()
    {
        boolean complete = true;
        String dirText = myDirText.getText();
        String nameText = myDeckNameText.getText();
        File deckFile = getDeckFile();
        if (dirText == null || dirText.length() == 0)
        {
            setErrorMessage(Messages.getString("DeckInformationPage.Error.NoLocation")); //$NON-NLS-1$
            complete = false;
        }
        else if (nameText == null || nameText.length() == 0)
        {
            setErrorMessage(Messages.getString("DeckInformationPage.Error.NoName")); //$NON-NLS-1$
            complete = false;
        }
        else if (deckFile != null && deckFile.exists())
        {
            // The earlier error is cleared first because JFace shows a set error message in place
            // of the normal message.
            setErrorMessage(null);
            setMessage(Messages.getString("DeckInformationPage.Warning.DeckAlreadyExists"), WARNING); //$NON-NLS-1$
        }
        else
        {
            setErrorMessage(null);
            setMessage(null);
        }
        setPageComplete(complete);
    }
    
    /**
     * One column, with the label above a field that stretches across the page; zero margins line
     * it up with the sibling groups.
     */
    private void createMyDeckNameComposite(Composite parent) 
    {
        myDeckNameComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 4;
        layout.verticalSpacing = 4;
        myDeckNameComposite.setLayout(layout);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        myDeckNameComposite.setLayoutData(data);
        Label deckNameLabel = new Label(myDeckNameComposite, SWT.NONE);
        deckNameLabel.setText(Messages.getString("DeckInformationPage.DeckNameLabel")); //$NON-NLS-1$
        myDeckNameText = new Text(myDeckNameComposite, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        myDeckNameText.setLayoutData(data);
        // Restores a name given to setDeckName before the controls existed.
        if (myDeckNameValue != null)
            myDeckNameText.setText(myDeckNameValue);
    }

    private void createMyAuthorNameComposite(Composite parent) 
    {
        myAuthorNameComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.verticalSpacing = 4;
        layout.horizontalSpacing = 4;
        layout.marginHeight = 0;
        myAuthorNameComposite.setLayout(layout);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        myAuthorNameComposite.setLayoutData(data);
        Label authorNameLabel = new Label(myAuthorNameComposite, SWT.NONE);
        authorNameLabel.setText(Messages.getString("DeckInformationPage.AuthorLabel")); //$NON-NLS-1$
        myAuthorText = new Text(myAuthorNameComposite, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        myAuthorText.setLayoutData(data);
        if (myAuthorValue != null)
            myAuthorText.setText(myAuthorValue);
    }

    /**
     * Unlike the other groups, this one and its text area also grab extra vertical space, so the
     * description box takes up any leftover page height.
     */
    private void createMyDescriptionComposite(Composite parent) 
    {
        myDescriptionComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 4;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 4;
        myDescriptionComposite.setLayout(layout);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.verticalAlignment = GridData.FILL;
        myDescriptionComposite.setLayoutData(data);
        Label descriptionLabel = new Label(myDescriptionComposite, SWT.NONE);
        descriptionLabel.setText(Messages.getString("DeckInformationPage.DescriptionLabel")); //$NON-NLS-1$
        // Multi-line with wrapping and a vertical scroll bar, so long descriptions stay within the
        // page width.
        myDescriptionTextArea = new Text(myDescriptionComposite, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.verticalAlignment = GridData.FILL;
        myDescriptionTextArea.setLayoutData(data);
        if (myDescriptionValue != null)
            myDescriptionTextArea.setText(myDescriptionValue);
    }

    /**
     * Shared by the directory and name fields; any change to either reruns the full validation.
     */
    private final class ValidateListener implements ModifyListener
    {
        public void modifyText(ModifyEvent ev) 
        {
            validateData();
        }
    }
}
