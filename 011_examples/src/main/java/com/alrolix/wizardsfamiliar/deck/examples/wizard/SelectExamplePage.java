/*
 * Builds the wizard page where the user picks example decks from a tree and types or browses to a
 * target directory. createControl builds three rows: the directory field, a multi-select tree fed
 * by the example content and label providers, and a read-only description area. Before
 * createControl runs, setDeckDir only stores the path in myDirValue, and createDirectoryComposite
 * later copies it into the field. Each edit of the directory field and each tree selection reruns
 * validateData, which sets the error message and whether the page is complete. getDeckDir and
 * getDeckURLs read the widgets' current state at the moment they are called.
 */
package com.alrolix.wizardsfamiliar.deck.examples.wizard;

import com.alrolix.lcommon.plugin.DialogSettingsStore;
import com.alrolix.lcommon.swtutil.widgets.BrowseDirectoryListener;
import com.alrolix.wizardsfamiliar.deck.editor.EditorImage;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.examples.DeckExamplesPlugin;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleDeckNode;
import com.alrolix.wizardsfamiliar.deck.examples.IExampleNode;
import com.alrolix.wizardsfamiliar.deck.examples.Messages;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Wizard page for choosing the example decks and the directory to copy them
 * into.
 */
public class SelectExamplePage
    extends WizardPage
{
   
    /**
     * Null until createDirectoryComposite runs; setDeckDir and getDeckDir test this to choose
     * between the field and myDirValue.
     */
    private Text myExampleSaveDirectory = null;
    
    private Button myBrowseButton = null;
   
    private Composite myDirectoryComposite = null;

    private Composite myExampleSelectionComposite = null;
    
    private Composite myDescriptionComposite = null;
    
    /**
     * Read-only text showing the description of the most recently selected node.
     */
    private Text myDescriptionTextArea = null;
    
    /**
     * Multi-select tree whose items carry example nodes as data, set by the viewer; getDeckURLs
     * and validateData read its selection.
     */
    private Tree myExampleSelctionTree = null;
    
    private TreeViewer myExampleTreeViewer = null;
    
    /**
     * This is the root composite
     */
    private Composite mySelectExampleControlComposite;
    
    /**
     * Holds the directory path only while the text field does not exist yet; it is copied into the
     * field when the field is built, and getDeckDir falls back to it when the field is absent or
     * disposed.
     */
    private String myDirValue;
    
    /**
     * Construct this object
     */
    public SelectExamplePage() 
    {
        super("SelectSamplePage",
            Messages.getString("SelectExamplePage.Page.Title"), EditorPlugin
                .getDefault().getImageDescriptor(EditorImage.WIZARD_NEW_DECK_FILE));
        setDescription(Messages.getString("SelectExamplePage.Page.Description"));
    }
    
    
    /**
     * Set the default directory.
     * 
     * @param directoryToPlaceExamples
     */
    public void setDeckDir(File directoryToPlaceExamples)
    {
        // A null directory is rejected at once, so the field and myDirValue only ever receive the
        // path of a real File object.
        if (directoryToPlaceExamples == null)
        {
            throw new IllegalArgumentException();
        }
        // Once the field exists, the path goes straight into it, and setText fires the modify
        // listener, so the page revalidates; myDirValue is left unchanged in this branch.
        if (myExampleSaveDirectory != null)
        {
            myExampleSaveDirectory.setText(directoryToPlaceExamples.getAbsolutePath());
        }
        else
        {
            myDirValue = directoryToPlaceExamples.getAbsolutePath();
        }
    }
    
    /**
     * Obtain the entered deck directory
     *
     * @return a File
     */
    public File getDeckDir()
    {
        // A disposed field is not read; the method then falls back to myDirValue, which holds only
        // a path set before the controls existed, and returns null if neither is available.
        if (myExampleSaveDirectory != null && !myExampleSaveDirectory.isDisposed())
        {
            return new File(myExampleSaveDirectory.getText());
        }
        else if (myDirValue != null)
        {
            return new File(myDirValue);
        }
        return null;
    }
    
    /**
     * Get all URLs with examples
     *
     * @return A Collection with unique URLs to each deck file.
     */
    public Collection<URL> getDeckURLs()
    {
        // Requires createControl to have run, because the tree field is null before that.
        TreeItem[] selection = myExampleSelctionTree.getSelection();
        // A HashSet drops repeated URLs, so two selected nodes pointing at the same file give one
        // entry; selection order is not kept.
        HashSet<URL> exampleURLs = new HashSet<URL>();
        for (int i = 0; i < selection.length; i++)
        {
            TreeItem nextItem = selection[i];
            if (nextItem == null || nextItem.getData() == null)
            {
                continue;
            }
            // Selected categories are skipped and do not pull in their decks; for example,
            // selecting one category and two decks yields two URLs.
            if (!(nextItem.getData() instanceof IExampleDeckNode))
            {
                continue;
            }
            URL nextURL = ((IExampleDeckNode)nextItem.getData()).getURL();
            if (nextURL == null)
            {
                continue;
            }
            exampleURLs.add(nextURL);
        }
        return exampleURLs;
    }

    /**
     * Create the main control composite
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        GridData gridData;
        GridLayout gridLayout;
        
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        
        gridData = new GridData();
        gridData.widthHint = 70;
        
        // A single column stacks the directory row, the tree and the description area vertically,
        // with 8-pixel margins and spacing.
        gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 8;
        gridLayout.marginWidth = 8;
        gridLayout.marginHeight = 8;
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 8;

        mySelectExampleControlComposite = new Composite(parent, SWT.NONE);
        mySelectExampleControlComposite.setLayout(gridLayout);
        
        // Create the next level down controls
        createDirectoryComposite(mySelectExampleControlComposite);
        // Creation order fixes the order of the rows on the page.
        createExampleSelectionComposite(mySelectExampleControlComposite);
        createDescriptionComposite(mySelectExampleControlComposite);

        // The listeners are attached only after all three rows exist, because validateData reads
        // both the field and the tree. If they were attached earlier, the setText that pre-fills
        // the field would run validation before the tree was built.
        myExampleSaveDirectory.addModifyListener(new ValidateListener());
        myExampleSelctionTree.addSelectionListener(new SelValidateListener());
        // No deck is selected yet, so the page cannot finish until the input validates.
        setPageComplete(false);
        // Hands the root composite to the wizard as this page's control.
        this.setControl(mySelectExampleControlComposite);
    }

    /**
     * Create the directory save field
     * 
     * @param parent
     */
    private void createDirectoryComposite(Composite parent)
    {
        GridData gridData;
        GridLayout gridLayout;

        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;

        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.verticalAlignment = GridData.CENTER;
        
        GridData buttonData = new GridData();
        buttonData.widthHint = 70;

        gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 4;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        // With two columns, the label and the empty spacer label fill the first row, so the text
        // field and the Browse button share the second.
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 4;
        
        myDirectoryComposite = new Composite(parent, SWT.NONE);
        myDirectoryComposite.setLayout(gridLayout);
        myDirectoryComposite.setLayoutData(gridData);
        
        Label dirFieldLabel = new Label(myDirectoryComposite, SWT.NONE);
        dirFieldLabel.setText(Messages.getString("SelectExamplePage.Label.DirectoryName"));
        
        // >>This is there for alignment issue -- IF you set the number grid
        // >>columns to more than one, the label tend to take up the full width.
        new Label(myDirectoryComposite, SWT.NONE);
        
        myExampleSaveDirectory = new Text(myDirectoryComposite, SWT.BORDER);
        myExampleSaveDirectory.setLayoutData(gridData2);
        // Pre-fills the field from the path given to setDeckDir before the controls existed. No
        // modify listener is attached yet, so no validation runs here.
        if (myDirValue != null && myDirValue.length()>0)
        {
            myExampleSaveDirectory.setText(myDirValue);
        }
        
        
        myBrowseButton = new Button(myDirectoryComposite, SWT.NONE);
        myBrowseButton.setLayoutData(buttonData);
        myBrowseButton.setText(Messages.getString("SelectExamplePage.Button.Browse"));
        
        // The browse listener gets the editor plugin's dialog settings and the key
        // DefaultSamplesDirectory, which is the first key the ExampleWizard constructor reads when
        // it picks the default directory.
        DialogSettingsStore store = new DialogSettingsStore(EditorPlugin.getDefault().getDialogSettings());
        BrowseDirectoryListener listener = new BrowseDirectoryListener(parent.getShell(), myExampleSaveDirectory,
            Messages.getString("SelectExamplePage.BrowsePrompt"),
            Messages.getString("SelectExamplePage.BrowseTitle"), 
            store, "DefaultSamplesDirectory");
        myBrowseButton.addSelectionListener(listener);
    }
    
    /**
     * Create the Example selection composite.
     * @param parent
     */
    private void createExampleSelectionComposite(Composite parent)
    {
        GridData gridData;
        GridLayout gridLayout;

        GridData selectionTreeLayout = new GridData();
        selectionTreeLayout.horizontalAlignment = GridData.FILL;
        selectionTreeLayout.grabExcessHorizontalSpace = true;
        selectionTreeLayout.grabExcessVerticalSpace = true;
        selectionTreeLayout.verticalAlignment = GridData.FILL;

        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;
        
        gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 4;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 4;
        
        myExampleSelectionComposite = new Composite(parent, SWT.NONE);
        myExampleSelectionComposite.setLayout(gridLayout);
        myExampleSelectionComposite.setLayoutData(gridData);
        
        Label label = new Label(myExampleSelectionComposite, SWT.NONE);
        label.setText(Messages.getString("SelectExamplePage.Label.SelectDeck"));
        
        // SWT.MULTI lets several decks be chosen at once, and getDeckURLs collects every selected
        // deck.
        myExampleSelctionTree = new Tree(myExampleSelectionComposite, SWT.BORDER | SWT.MULTI);
        myExampleSelctionTree.setLayoutData(selectionTreeLayout);
        // This description listener and the SelValidateListener added in createControl both run on
        // each tree selection.
        myExampleSelctionTree.addSelectionListener(new UpdateDescriptionField());
        myExampleTreeViewer = new TreeViewer(myExampleSelctionTree);
        myExampleTreeViewer.setContentProvider(new ExamplesTreeContentProvider());
        // An auto-expand level of 2 opens the root categories so their direct children are visible
        // when the tree first appears.
        myExampleTreeViewer.setAutoExpandLevel(2);
        myExampleTreeViewer.setLabelProvider(new ExampleTreeLabelProvider());
        
        // Finally, set the input.
        myExampleTreeViewer.setInput(
            DeckExamplesPlugin.getInstance().getRootCategories());
    }
    
    /**
     * Create the "Description" section
     * 
     * @param parent
     */
    private void createDescriptionComposite(Composite parent)
    {
        GridData gridData;
        GridLayout gridLayout;

        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;
        
        GridData textData = new GridData();
        textData.horizontalAlignment = GridData.FILL;
        textData.grabExcessHorizontalSpace = true;
        textData.grabExcessVerticalSpace = false;
        // The description row has a fixed height of 90 pixels and does not grab vertical space, so
        // extra height goes to the tree row.
        textData.heightHint = 90;
        textData.verticalAlignment = GridData.CENTER;
        
        gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 4;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 4;
        
        myDescriptionComposite = new Composite(parent, SWT.NONE);
        myDescriptionComposite.setLayout(gridLayout);
        myDescriptionComposite.setLayoutData(textData);
   
        Label label = new Label(myDescriptionComposite, SWT.NONE);
        label.setText(Messages.getString("SelectExamplePage.Label.Description"));
        
        myDescriptionTextArea = new Text(myDescriptionComposite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
        myDescriptionTextArea.setEditable(false);
        myDescriptionTextArea.setLayoutData(gridData);
    }
    
    /**
     * Validate the input
     */
    protected void validateData()
    {
        // The directory is checked first, so an empty path reports NeedValidDir even when no deck
        // is selected. NeedSelectedDeck appears only for a non-empty path with zero decks. A
        // non-empty path with at least one deck clears both messages and completes the page.
        boolean validInput = true;
        // Filename check
        String targetDirectoy = myExampleSaveDirectory.getText();
        // Counted before the branch, so the tree selection is read on every call, even when the
        // directory check fails.
        int numberOfSelectedDeckFiles = getDeckURLs().size();
        // Only emptiness is tested here; whether the path exists is not checked.
        if (targetDirectoy == null || targetDirectoy.length() == 0)
        {
            setErrorMessage(Messages
                .getString("SelectExamplePage.Error.NeedValidDir"));
            validInput = false;
        }
        else
        {
            if (numberOfSelectedDeckFiles == 0)
            {
                setErrorMessage(Messages
                    .getString("SelectExamplePage.Error.NeedSelectedDeck"));
                validInput = false;
            } 
            else
            {
                // Everything is good
                setErrorMessage(null);
                setMessage(null);
            }
        }
        // In JFace, the page-complete flag decides whether the wizard enables Finish.
        setPageComplete(validInput);
    }
    
    /**
     * The class listens for modify changes in the directory save field.
     */
    private final class ValidateListener
        implements ModifyListener
    {
        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.
         * events
         * .ModifyEvent)
         */
        public void modifyText(ModifyEvent e)
        {
            // Runs on every change to the field, including the setText done by setDeckDir after
            // the controls exist.
            validateData();
        }
    }
    
    /**
     * This class updates the description field
     */
    private final class UpdateDescriptionField
        extends SelectionAdapter
    {
        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.
         * swt
         * .events.SelectionEvent)
         */
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // A null event, a null item, or item data that is not an example node leaves the
            // description unchanged.
            if (e != null && e.item != null && e.item.getData() instanceof IExampleNode)
            {
                IExampleNode node = (IExampleNode)e.item.getData();
                // Update the description field
                String desc = node.getDescription();
                // A missing description clears the area instead of leaving the previous node's
                // text.
                if (desc == null)
                {
                    desc = "";
                }
                myDescriptionTextArea.setText(desc);
            }
        }
    }
    
    
    /**
     * Update the message when there is a selection event
     */
    private final class SelValidateListener
        extends SelectionAdapter
    {

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.
         * swt.events.SelectionEvent)
         */
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // Revalidates on each selection change, so a selection holding only categories marks
            // the page incomplete.
            validateData();
        }
    }
}
