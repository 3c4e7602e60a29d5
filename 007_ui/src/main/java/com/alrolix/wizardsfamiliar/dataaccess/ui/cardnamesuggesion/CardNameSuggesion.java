/*
 * A composite that lets the user type a card name, asks the data-access object factory for up to
 * 30 matching cards, and lists them in a three-column table, with the selected card's rules text
 * shown below. mySuggestion holds the widget's answer: each edit sets it to the typed text, and
 * selecting a table row replaces it with that card's name. After an edit the shell's default
 * button becomes the suggest button, so Enter refreshes the list; pressing suggest restores the
 * default that was captured earlier. The first lookup is posted with asyncExec, so it runs on the
 * UI thread after construction has finished.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.cardnamesuggesion;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard.DisplayColumns;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.ui.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.ui.cardset.CardLabelProvider;
import com.alrolix.wizardsfamiliar.dataaccess.ui.cardset.CardSetProvider;

import java.util.AbstractList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class CardNameSuggesion extends Composite {
    
    private Text myCardNameText = null;
    
    private Button mySuggestButton = null;
    
    private Composite myCardNameComposite = null;

    private Composite mySuggestionListComposite = null;
    
    private Table mySuggestionsTable = null;
    
    private TableViewer mySuggestionTableViewer = null;
    
    private Text myRulesText = null;
    
    /**
     * The name the widget offers as its result: the text field content after the latest edit, or
     * the name of the most recently selected card, whichever happened last.
     */
    private String mySuggestion;
    
    /**
     * The shell's default button captured on the first edit, before the suggest button replaces
     * it; it is restored when suggest is pressed and stays null until an edit happens.
     */
    private Button myOrigonalDefaultButton;
    
    public CardNameSuggesion(Composite theParent, String theName) {
        super(theParent, SWT.NULL);
        initialize(theName);
    }
    
    /**
     * For other interested parties, enable another listener to see when the user double-clicks.
     */
    public void addDoubleClickOnTableListener(MouseListener theListener) {
        // Valid only after construction, because the table is created in initialize; the dialog
        // uses this to treat a double-click as OK.
        mySuggestionsTable.addMouseListener(theListener);
    }

    /**
     * Builds both composites before touching the text field, then starts the first lookup for the
     * given name.
     */
    private void initialize(String theName) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 8;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 8;
        gridLayout.marginHeight = 8;
        gridLayout.horizontalSpacing = 4;
        setLayout(gridLayout);
        setSize(new Point(434, 340));
        createMyCardNameComposite();
        createMySuggestionListComposite();
        // Both composites must exist before this line, because setting the text can fire
        // CardNameChangeListener, which clears the table selection and the rules text.
        myCardNameText.setText(theName);
        // Display.getCurrent requires this to run on the UI thread; posting the lookup defers it
        // until the current event is done, instead of querying inside the constructor.
        Display.getCurrent().asyncExec(new PopulateSuggestionList(theName));
    }
    
    public String getSuggestedCardName() {
        return mySuggestion;
    }
    
    /**
     * Builds a two-column row: the caption label with an empty cell, then the name text field,
     * which takes the spare width, next to a fixed 70-pixel suggest button.
     */
    private void createMyCardNameComposite() {
        GridData btnGD = new GridData();
        btnGD.widthHint = 70;
        
        GridData compGD = new GridData();
        compGD.horizontalAlignment = SWT.FILL;
        compGD.grabExcessHorizontalSpace = true;
        compGD.verticalAlignment = GridData.CENTER;

        GridData textGD = new GridData();
        textGD.horizontalAlignment = SWT.FILL;
        textGD.grabExcessHorizontalSpace = true;
        textGD.verticalAlignment = GridData.CENTER;

        GridLayout rowLayout = new GridLayout();
        rowLayout.horizontalSpacing = 4;
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        rowLayout.numColumns = 2;
        rowLayout.verticalSpacing = 4;
        
        myCardNameComposite = new Composite(this, SWT.NULL);
        myCardNameComposite.setLayout(rowLayout);
        myCardNameComposite.setLayoutData(compGD);

        Label yourCardNameLabel = new Label(myCardNameComposite, SWT.NULL);
        yourCardNameLabel.setText(Messages.getString("CardNameSuggesion.Label.CardName"));
        
        // An empty label fills the second column of the two-column grid, so the text field and
        // button start on the next row.
        new Label(myCardNameComposite, SWT.NULL);
        
        myCardNameText = new Text(myCardNameComposite, SWT.BORDER);
        myCardNameText.setLayoutData(textGD);
        myCardNameText.addModifyListener(new CardNameChangeListener());

        mySuggestButton = new Button(myCardNameComposite, SWT.NONE);
        mySuggestButton.setText(Messages.getString("CardNameSuggesion.Button.Suggest"));
        mySuggestButton.setLayoutData(btnGD);
        
        mySuggestButton.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent theEvent) {
                // Enter goes back to the button that was the default before typing, such as the
                // dialog's OK, once the list has been refreshed.
                if (myOrigonalDefaultButton != null) {
                    getShell().setDefaultButton(myOrigonalDefaultButton);
                }
                
                // Runs at once rather than being posted, since this handler is already on the UI
                // thread; the table is refreshed before the handler returns.
                Runnable aRunnable = new PopulateSuggestionList(myCardNameText.getText());
                aRunnable.run();
            }
            
        });
    }
    
    
    /**
     * Stacks the caption, the suggestion table, which takes the spare space, and an 80-pixel-high
     * rules text area in one column.
     */
    private void createMySuggestionListComposite() {
        GridData rulesGD = new GridData();
        rulesGD.horizontalAlignment = SWT.FILL;
        rulesGD.grabExcessHorizontalSpace = true;
        rulesGD.heightHint = 80;
        rulesGD.verticalAlignment = GridData.CENTER;

        GridData tableGD = new GridData();
        tableGD.horizontalAlignment = SWT.FILL;
        tableGD.grabExcessHorizontalSpace = true;
        tableGD.grabExcessVerticalSpace = true;
        tableGD.heightHint = 100;
        tableGD.verticalAlignment = SWT.FILL;

        GridData compGD = new GridData();
        compGD.horizontalAlignment = SWT.FILL;
        compGD.grabExcessHorizontalSpace = true;
        compGD.grabExcessVerticalSpace = true;
        compGD.verticalAlignment = SWT.FILL;

        GridLayout rowLayout = new GridLayout();
        rowLayout.horizontalSpacing = 4;
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        rowLayout.verticalSpacing = 4;

        mySuggestionListComposite = new Composite(this, SWT.NULL);
        mySuggestionListComposite.setLayout(rowLayout);
        mySuggestionListComposite.setLayoutData(compGD);

        Label suggestionLabel = new Label(mySuggestionListComposite, SWT.NULL);
        suggestionLabel.setText(Messages.getString("CardNameSuggesion.Label.Suggestions"));
        
        // FULL_SELECTION lets a click anywhere in a row select that row, which the selection
        // listener and the double-click listener depend on.
        mySuggestionsTable = new Table(mySuggestionListComposite, SWT.BORDER | SWT.FULL_SELECTION);
        mySuggestionsTable.setHeaderVisible(true);
        mySuggestionsTable.setLayoutData(tableGD);
        mySuggestionsTable.setLinesVisible(true);
        mySuggestionsTable.addSelectionListener(new SuggestionSelectionListener());
        
        TableColumn nameColumn = new TableColumn(mySuggestionsTable, SWT.NONE);
        nameColumn.setWidth(160);
        nameColumn.setText(Messages.getString("CardNameSuggesion.Column.Name"));

        TableColumn typeColumn = new TableColumn(mySuggestionsTable, SWT.NONE);
        typeColumn.setWidth(190);
        typeColumn.setText(Messages.getString("CardNameSuggesion.Column.Type"));
        
        TableColumn castingColumn = new TableColumn(mySuggestionsTable, SWT.NONE);
        castingColumn.setWidth(80);
        castingColumn.setText(Messages.getString("CardNameSuggesion.Column.CastingCost"));

        // The DisplayColumns order given to the label provider must match the three TableColumns
        // created above: name, type, casting cost.
        mySuggestionTableViewer = new TableViewer(mySuggestionsTable);
        mySuggestionTableViewer.setContentProvider(new CardSetProvider());
        mySuggestionTableViewer.setLabelProvider(new CardLabelProvider( 
                new DisplayColumns[] {DisplayColumns.NAME, DisplayColumns.TYPE, DisplayColumns.CASTING_COST} ));
        
        myRulesText = new Text(mySuggestionListComposite,
                SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        // The rules area is read-only and painted in the widget background colour, so it reads as
        // a display panel rather than an input field.
        myRulesText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        myRulesText.setLayoutData(rulesGD);
    }
    
    /**
     * Packs each column to fit its current content, replacing the starting widths of 160, 190 and
     * 80 after each new input; it does nothing if the table has not been built.
     */
    private void autoResizeTableColumns() {
        if (mySuggestionsTable == null) {
            return;
        }
        TableColumn[] aColumns = mySuggestionsTable.getColumns();
        int i;
        for (i = 0; i < aColumns.length; i++) {
            aColumns[i].pack();
        }
    }
    
    private final class CardNameChangeListener implements ModifyListener {

        public void modifyText(ModifyEvent theEvent) {
            // Any edit drops the card selection and its rules text, since the suggestion now
            // follows the typed text.
            mySuggestionsTable.deselectAll();
            myRulesText.setText(""); //$NON-NLS-1$

            mySuggestion = myCardNameText.getText();
            
            // Only the first edit records the shell's default; on later edits the default is
            // already the suggest button and would overwrite the saved one.
            if (myOrigonalDefaultButton == null) {
                myOrigonalDefaultButton = getShell().getDefaultButton();
            }
            // From now on Enter presses suggest, refreshing the list for the typed name.
            getShell().setDefaultButton(mySuggestButton);
        }
        
    }
    
    private final class SuggestionSelectionListener extends SelectionAdapter {

        /*
         * (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        @Override
        public void widgetSelected(SelectionEvent theEvent) {
            // -1 means the event came with nothing selected.
            int anIndex = mySuggestionsTable.getSelectionIndex();
            if (anIndex == -1) {
                return;
            }
            
            // Row data is the element the TableViewer placed in this item; rows whose data is not
            // an ICard are ignored.
            Object aCardCand = mySuggestionsTable.getItem(anIndex).getData();
            
            if ( !(aCardCand instanceof ICard) ) {
                return;
            }

            ICard aCard = (ICard) aCardCand;
            mySuggestion = aCard.getName();
            myRulesText.setText(aCard.getRulesText());
        }
        
    } // End of SuggestionSelectionListener
    
    private final class PopulateSuggestionList implements Runnable {
        /**
         * Maximum number of cards requested from the factory for each lookup.
         */
        private static final int SUGGESTION_LIST_SIZE = 30;

        private final String myCardName;
        
        private PopulateSuggestionList(String theName) {
            myCardName = theName;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            try {
                // Asks the factory for at most 30 cards matching the name; the returned list
                // becomes the viewer's new input and replaces the earlier rows.
                AbstractList<ICard> aSuggestions = 
                    DataAccessPlugin.getInstance().getObjectFactory().suggestCardsForName(
                            myCardName, SUGGESTION_LIST_SIZE);
                mySuggestionTableViewer.setInput(aSuggestions);
                autoResizeTableColumns();
                // Scrolls back to the first row, but only when the lookup produced rows.
                if (mySuggestionsTable.getItemCount() > 0) {
                    mySuggestionsTable.setTopIndex(0);
                }
            } catch (CoreException e) {
                // A failed lookup is only logged to the plugin log; the table keeps whatever it
                // showed before.
                DataAccessUIPlugin.getInstance().getLog().log(e.getStatus());
            }
        }
        
    }

    
    
} // End of CardNameSuggesion
