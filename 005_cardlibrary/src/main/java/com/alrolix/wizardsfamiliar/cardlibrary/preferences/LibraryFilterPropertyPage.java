/*
 * Preference page listing the card library filters in a one-column table, with buttons and keys to
 * add, edit, rename in place, delete, reorder and choose a default. Handlers change the working
 * list myFilters directly and keep the default filter in the label provider; each change refreshes
 * the viewer and calls updateButtons so enabled states follow the selection. performOk hands the
 * list and default to the filter manager and saves them, while performCancel asks the manager to
 * restore its saved filters. Renaming runs through a JFace cell modifier and a flag that stops CR
 * from also opening the edit dialog.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.preferences;

import com.alrolix.lcommon.jfaceutil.viewers.DefaultEditorActivationStrategy;
import com.alrolix.lcommon.swtutil.DelayExec;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.EditCardFilterDialog;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.FilterLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.FilterListProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractSequentialList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * The filter preference page, listing the card library filters and letting
 * the user add, edit, rename, delete, reorder them and pick the default one.
 */
public class LibraryFilterPropertyPage extends PropertyPage implements
        IWorkbenchPreferencePage {

    /**
     * Both are created in createContents; every handler reads the selection index from the table
     * and the element at that index from the viewer.
     */
    private Table myFilterTable;
    private TableViewer myFilterTableViewer;

    /**
     * Created in createContents and enabled or disabled together by updateButtons.
     */
    private Button mySetDefaultButton;
    private Button myNewButton;
    private Button myEditButton;
    private Button myRenameButton;
    private Button myDeleteButton;
    private Button myMoveUpButton;
    private Button myMoveDownButton;

    /**
     * Working list of filters, taken from the filter manager in createContents and replaced in
     * performDefaults; handlers add, remove and reorder entries here, and performOk passes it to
     * the manager with setFilterList.
     */
    private AbstractSequentialList<ISetSpecification> myFilters;
    /**
     * Besides producing labels, holds the page's current default filter, which SetDefaultListener,
     * deletion, updateButtons and performOk read or write.
     */
    private FilterLabelProvider myFilterLabelProvider;

    /**
     * True from the moment the rename cell editor asks for a value until a delayed task after a
     * valid name is applied; KeyListener checks it so a CR during renaming does not open the edit
     * dialog.
     */
    private boolean myRenaming;

    /* Table property names. */
    private static final String NAME = "Name"; //$NON-NLS-1$
    /**
     * Column property names for the viewer; the single entry pairs with the single TextCellEditor,
     * so column 0 is the name column that editElement opens.
     */
    private static final String[] COL_PROPERTIES = { NAME };

    /**
     * Creates an instance of this preference page.
     */
    public LibraryFilterPropertyPage() {

        super();
        // Binds the page to the plugin's preference store, the same store the initializer fills
        // with defaults.
        setPreferenceStore(CardLibraryPlugin.getInstance()
                .getPreferenceStore());
        setDescription(Messages.getString("LibraryFilterPropertyPage.Prompt")); //$NON-NLS-1$
    }

    /**
     * Creates the filter list table and its buttons.
     * 
     * @param composite
     *            the given parent composite
     * @return the composite holding this page's controls
     */
    protected Control createContents(Composite composite) {
        /* Set help context. */
        final IWorkbench wbench = PlatformUI.getWorkbench();
        wbench.getHelpSystem().setHelp(composite,
                "com.alrolix.wizardsfamiliar.cardlibrary.card_library_pref"); //$NON-NLS-1$

        // Holds every control on the page and is the control returned, rather than the given
        // parent.
        Composite buttonComp = new Composite(composite, SWT.NONE);

        /* Grid layout with 2 columns. */
        GridLayout gridLayout = new GridLayout();
        // Two columns: the table fills the left column and each button takes one row of the right
        // column.
        gridLayout.numColumns = 2;
        gridLayout.horizontalSpacing = 10;
        gridLayout.verticalSpacing = 5;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        buttonComp.setLayout(gridLayout);

        /* Title label. */
        Label title = new Label(buttonComp, SWT.NONE);
        title.setText(Messages.getString("LibraryFilterPropertyPage.Title")); //$NON-NLS-1$
        GridData labelData = new GridData();
        labelData.horizontalSpan = 2;
        title.setLayoutData(labelData);

        /* List table. */
        myFilterTable = new Table(buttonComp, SWT.BORDER | SWT.FULL_SELECTION);
        GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Seven rows, one for each button in the right column, so the table stands beside the
        // whole button stack.
        tableGridData.verticalSpan = 7;
        myFilterTable.setLayoutData(tableGridData);
        // Plain selection refreshes the buttons; default selection, such as a double-click, opens
        // the edit dialog.
        myFilterTable.addSelectionListener(new ListSelectionChangedListener());
        myFilterTable.addKeyListener(new KeyListener());

        /* Table viewer, labels, etc. */
        myFilterTableViewer = new TableViewer(myFilterTable);
        myFilterTableViewer.setContentProvider(new FilterListProvider());
        myFilterLabelProvider = new FilterLabelProvider(myFilterTable.getFont());
        myFilterTableViewer.setLabelProvider(myFilterLabelProvider);
        CardLibraryFilterManager filterManager = CardLibraryPlugin
                .getInstance().getFilterManager();
        // The page works on this list from here on; later edits change it, and it is passed back
        // to the manager only in performOk.
        myFilters = filterManager.getFilters();
        myFilterLabelProvider.setDefaultFilter(filterManager.getDefaultFilter());
        myFilterTableViewer.setInput(myFilters);
        myFilterTableViewer.setColumnProperties(COL_PROPERTIES);
        // The modifier and the single text editor make the name cell editable; editing starts from
        // editElement in performInPlaceRename or through the activation strategy below.
        myFilterTableViewer.setCellModifier(new FilterRenameModifier());
        myFilterTableViewer
                .setCellEditors(new CellEditor[] { new TextCellEditor(
                        myFilterTable) });
        DefaultEditorActivationStrategy editorActivationStrategy = new DefaultEditorActivationStrategy(
                myFilterTableViewer);
        /* 32: keyboard activation of the cell editor. */
        TableViewerEditor.create(myFilterTableViewer, editorActivationStrategy,
                32);

        /* New filter button. */
        myNewButton = new Button(buttonComp, SWT.NONE);
        myNewButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.New")); //$NON-NLS-1$
        // Each button is centred and 70 pixels wide; the order in which the buttons are created
        // sets their top-to-bottom order beside the table.
        GridData gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false,
                false);
        gridData.widthHint = 70;
        myNewButton.setLayoutData(gridData);
        myNewButton.addSelectionListener(new NewFilterListener());

        /* Delete filter button. */
        myDeleteButton = new Button(buttonComp, SWT.NONE);
        myDeleteButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.Delete")); //$NON-NLS-1$
        gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        gridData.widthHint = 70;
        myDeleteButton.setLayoutData(gridData);
        myDeleteButton.addSelectionListener(new DeleteFilterListener());

        /* Edit filter button. */
        myEditButton = new Button(buttonComp, SWT.NONE);
        myEditButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.Edit")); //$NON-NLS-1$
        gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        gridData.widthHint = 70;
        myEditButton.setLayoutData(gridData);
        myEditButton.addSelectionListener(new EditFilterListener());

        /* Rename filter button. */
        myRenameButton = new Button(buttonComp, SWT.NONE);
        myRenameButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.Rename")); //$NON-NLS-1$
        gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        gridData.widthHint = 70;
        myRenameButton.setLayoutData(gridData);
        myRenameButton.addSelectionListener(new RenameFilterListener());

        /* Set default filter button. */
        mySetDefaultButton = new Button(buttonComp, SWT.NONE);
        mySetDefaultButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.SetDefault")); //$NON-NLS-1$
        gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        gridData.widthHint = 70;
        mySetDefaultButton.setLayoutData(gridData);
        mySetDefaultButton.addSelectionListener(new SetDefaultListener());

        /* Move up button. */
        myMoveUpButton = new Button(buttonComp, SWT.NONE);
        myMoveUpButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.MoveUp")); //$NON-NLS-1$
        gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        gridData.widthHint = 70;
        myMoveUpButton.setLayoutData(gridData);
        myMoveUpButton.addSelectionListener(new MoveUpListener());

        /* Move down button. */
        myMoveDownButton = new Button(buttonComp, SWT.NONE);
        myMoveDownButton
                .setText(Messages.getString("LibraryFilterPropertyPage.Button.Down")); //$NON-NLS-1$
        gridData = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        gridData.widthHint = 70;
        myMoveDownButton.setLayoutData(gridData);
        myMoveDownButton.addSelectionListener(new MoveDownListener());

        /* Initialize field values. */
        updateButtons();

        return buttonComp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // Nothing to set up from the workbench; all controls are built in createContents.
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        super.performDefaults();

        CardLibraryFilterManager filterManager = CardLibraryPlugin
                .getInstance().getFilterManager();

        // Resets the manager's own list before reading it back so the table shows the default list
        // at once; performCancel later calls restoreSavedFilters on the manager.
        filterManager.restoreDefaultFilterList();
        myFilters = filterManager.getFilters();
        myFilterLabelProvider.setDefaultFilter(filterManager.getDefaultFilter());
        // A new input makes the viewer rebuild all rows from the replaced list.
        myFilterTableViewer.setInput(myFilters);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {
        boolean ok = super.performOk();
        // Filters are pushed only when the base page accepts OK; list and default are both set
        // before saveFilterList so the save covers both.
        if (ok) {
            CardLibraryFilterManager filterManager = CardLibraryPlugin
                    .getInstance().getFilterManager();

            filterManager.setFilterList(myFilters);
            filterManager.setDefaultFilter(myFilterLabelProvider
                    .getDefaultFilter());
            filterManager.saveFilterList();
        }

        return ok;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performCancel()
     */
    public boolean performCancel() {
        boolean ok = super.performCancel();
        if (ok) {
            // Runs only when the base page allows cancel, sending the manager back to its saved
            // filters, also after performDefaults has changed its list.
            CardLibraryPlugin.getInstance().getFilterManager()
                    .restoreSavedFilters();
        }

        return ok;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPropertyPage#getElement()
     */
    public IAdaptable getElement() {
        return super.getElement();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPropertyPage#setElement(IAdaptable)
     */
    public void setElement(IAdaptable element) {
        super.setElement(element);
    }

    /*
     * ===========================================================================
     */
    /*
     * PRIVATE METHODS
     * ===========================================================================
     */

    private void updateButtons() {
        // Derives every button's enabled state from the current selection. With no selection (-1)
        // only New is enabled; with three rows, selecting row 0 disables Move Up, selecting row 2
        // disables Move Down, and selecting the current default disables Set Default.
        boolean isDefaultSelected = false;
        boolean isItemEnabled = false;
        boolean enableMoveUp = true;
        boolean enableMoveDown = true;

        int selectedIndex = myFilterTable.getSelectionIndex();
        if (selectedIndex != -1) {
            isItemEnabled = true;
            Object item = myFilterTableViewer.getElementAt(selectedIndex);
            if (item != null && item instanceof ISetSpecification) {
                // Identity comparison: the row counts as the default only if it is the very object
                // the label provider holds.
                if ((ISetSpecification) item == myFilterLabelProvider
                        .getDefaultFilter()) {
                    isDefaultSelected = true;
                }
            }
        }

        if (selectedIndex == 0 || selectedIndex == -1) {
            enableMoveUp = false;
        }

        // In a one-row table index 0 is both first and last, so both move buttons are disabled.
        if (selectedIndex == (myFilterTable.getItemCount() - 1)
                || selectedIndex == -1) {
            enableMoveDown = false;
        }

        mySetDefaultButton.setEnabled(isItemEnabled && isDefaultSelected == false);
        myNewButton.setEnabled(true);
        myEditButton.setEnabled(isItemEnabled);
        myRenameButton.setEnabled(isItemEnabled);
        myDeleteButton.setEnabled(isItemEnabled);
        myMoveUpButton.setEnabled(enableMoveUp);
        myMoveDownButton.setEnabled(enableMoveDown);
    }

    /*
     * Opens the edit filter dialog for the selected filter and refreshes its
     * row when the dialog is confirmed.
     */
    private void performEdit() {
        // Returns quietly when nothing is selected or the row is not a filter, so the Edit button,
        // CR and double-click can all call it freely.
        int index1 = myFilterTable.getSelectionIndex();
        if (index1 == -1) {
            return;
        }

        Object item = myFilterTableViewer.getElementAt(index1);
        if (!(item instanceof ISetSpecification)) {
            return;
        }
        ISetSpecification spec = (ISetSpecification) item;

        /* Present edit filter dialog for the specified set specification. */
        EditCardFilterDialog dialog = new EditCardFilterDialog(getShell(), spec);

        // The dialog receives the selected filter object itself; on OK only that row's label is
        // refreshed, and list order and default stay as they were.
        if (dialog.open() == Window.OK) {
            /* Refresh the list table. */
            myFilterTableViewer.update(spec, null);
        }
    }

    private void performDeleteSelectedFilter() {
        int index1 = myFilterTable.getSelectionIndex();
        if (index1 == -1) {
            return;
        }

        Object item = myFilterTableViewer.getElementAt(index1);
        if (!(item instanceof ISetSpecification)) {
            return;
        }

        // Removing first means a replacement default is never the filter just deleted.
        myFilters.remove(item);
        // Example: with A, B, C and B as default, deleting B leaves A, C and makes A the default;
        // deleting the only filter leaves no default.
        if (item.equals(myFilterLabelProvider.getDefaultFilter())) {
            if (myFilters.isEmpty()) {
                myFilterLabelProvider.setDefaultFilter(null);
            } else {
                myFilterLabelProvider.setDefaultFilter(myFilters.get(0));
            }
        }

        // A full refresh because a row disappeared; the buttons are then re-evaluated from
        // whatever selection remains.
        myFilterTableViewer.refresh();
        updateButtons();
    }

    /*
     * Starts in-place editing of the selected filter's name.
     */
    private void performInPlaceRename() {
        int index1 = myFilterTable.getSelectionIndex();
        if (index1 == -1) {
            return;
        }

        Object item = myFilterTableViewer.getElementAt(index1);
        if (!(item instanceof ISetSpecification)) {
            return;
        }

        // Opens the text cell editor on column 0, which makes the viewer call
        // FilterRenameModifier.getValue and so switches rename mode on.
        myFilterTableViewer.editElement(item, 0);
    }

    /**
     * The flag is set by the cell modifier's getValue and cleared by a delayed task after a
     * successful modify.
     */
    private boolean isRenaming() {
        return myRenaming;
    }

    private void enterRenameMode() {
        myRenaming = true;
    }

    private void endRenameMode() {
        myRenaming = false;
    }

    /* Class used to delete the selected filter. */
    public class DeleteFilterListener extends SelectionAdapter {
        /**
         * Same action as the DEL key in KeyListener.
         */
        public void widgetSelected(SelectionEvent e) {
            performDeleteSelectedFilter();
        }
    }

    /* Class used to edit the selected filter. */
    private final class EditFilterListener extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            performEdit();
        }
    }

    /*
     * Class used to modify the name of a filter during its rename operation,
     * using the field editor.
     */
    private final class FilterRenameModifier implements ICellModifier {
        /**
         * Every cell may be edited; the only column is the name.
         */
        public boolean canModify(Object element, String property) {
            return true;
        }

        /**
         * Called when the editor opens: a null element yields no value, any non-filter element is
         * an error, and otherwise rename mode is switched on before the name is returned.
         */
        public Object getValue(Object element, String property) {
            if (element == null) {
                return null;
            }
            if (!(element instanceof ISetSpecification)) {
                throw new IllegalStateException();
            }

            enterRenameMode();

            ISetSpecification spec = (ISetSpecification) element;
            // Stays null for any property other than NAME.
            String value = null;
            if (NAME.equals(property)) {
                value = spec.getName();
            }

            return value;
        }

        public void modify(Object element, String property, Object value) {
            // The viewer may pass the table item rather than the filter, so the filter is taken
            // from the item's data.
            if (element instanceof Item) {
                element = ((Item) element).getData();
            }
            if (!(element instanceof ISetSpecification)) {
                throw new IllegalStateException();
            }

            ISetSpecification spec = (ISetSpecification) element;
            // Only the name column is handled; other properties leave the filter unchanged.
            if (!NAME.equals(property)) {
                return;
            }

            /*
             * Check for valid name input. Must ensure that a filter doesn't
             * already exist by that name.
             */
            if (!isNameValid(spec, (String) value)) {
                // A rejected name leaves the filter unchanged and rename mode on, since
                // isNameValid has already queued a new edit of the same cell.
                return;
            }

            spec.setName((String) value);
            // Refreshes only this row's label with the new name.
            myFilterTableViewer.update(spec, null);

            /* Leave rename mode after a short delay. */
            DelayExec.asyncExec(100, myFilterTable.getDisplay(), new Runnable() {
                // Runs later through DelayExec rather than at once, so for that interval
                // KeyListener still treats CR as part of renaming rather than as a request to
                // edit.
                public void run() {
                    endRenameMode();
                }
            });
        }

        /**
         * Checks the new name against every other filter in myFilters; the filter being renamed is
         * skipped by identity, so keeping its own name passes. The comparison is case-sensitive:
         * with Red and Blue, renaming Blue to Red fails but to red passes.
         */
        private boolean isNameValid(ISetSpecification spec, String value) {
            /*
             * Check for valid name input. Must ensure that a filter doesn't
             * already exist by that name.
             */
            boolean isValid = true;
            Iterator<ISetSpecification> itr = myFilters.iterator();
            while (itr.hasNext()) {
                ISetSpecification other = (ISetSpecification) itr.next();
                if (other == spec) {
                    continue;
                }

                if (value.equals(other.getName())) {
                    isValid = false;
                }
            }

            /*
             * If the filter name wasn't valid, display an error and start editing
             * the in-place version of the field.
             */
            if (!isValid) {
                // On a clash the page shows an error, clears it later through DelayExec, and
                // reopens the name editor on the same row.
                setErrorMessage(Messages.getString("LibraryFilterPropertyPage.Error.FilterNameAlreadyExists")); //$NON-NLS-1$
                DelayExec.asyncExec(2000, myFilterTable.getDisplay(),
                        new Runnable() {
                            public void run() {
                                setErrorMessage(null);
                            }
                        });
                // Deferred with asyncExec so the editor reopens after the current edit has
                // finished being applied, not from inside it.
                myFilterTable.getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        performInPlaceRename();
                    }
                });
            }

            return isValid;
        }
    }

    /* Caputure certain user key strokes. */
    private final class KeyListener extends KeyAdapter {
        /**
         * Reacts on key release: F2 starts renaming, DEL deletes, and CR opens the edit dialog
         * unless a rename is in progress.
         */
        public void keyReleased(KeyEvent event) {
            if (event.keyCode == SWT.F2) {
                performInPlaceRename();
            } else if (event.keyCode == SWT.DEL) {
                performDeleteSelectedFilter();
            } else if (event.character == SWT.CR) {
                // The flag keeps a CR that arrives while renaming from also opening the edit
                // dialog.
                if (!isRenaming()) {
                    performEdit();
                }
            }
        }
    }

    /*
     * Class used for users surfing the page's list and changing their in-place
     * selection between filter rows. Or for an explicit "enter" key press on
     * the in-place selected item, which is a request to edit the item rather
     * than rename it.
     */
    private final class ListSelectionChangedListener extends SelectionAdapter {
        /**
         * Plain selection changes only refresh the button states.
         */
        public void widgetSelected(SelectionEvent e) {
            updateButtons();
        }

        /**
         * Default selection, such as a double-click, opens the edit dialog for the selected row.
         */
        public void widgetDefaultSelected(SelectionEvent e) {
            performEdit();
        }
    }

    /* Class used to move a filter down one slot. */
    private final class MoveDownListener extends SelectionAdapter {
        /**
         * Moves the selected filter one place later by removing it and inserting it at the next
         * index: in A, B, C, moving B (index 1) gives A, C, then inserting at 2 gives A, C, B.
         */
        public void widgetSelected(SelectionEvent e) {
            int selectedIndex = myFilterTable.getSelectionIndex();
            if (selectedIndex == -1) {
                return;
            }
            if (selectedIndex > (myFilters.size() - 1)) {
                return;
            }

            Object item = myFilterTableViewer.getElementAt(selectedIndex);
            if (!(item instanceof ISetSpecification)) {
                return;
            }
            ISetSpecification spec = (ISetSpecification) item;

            myFilters.remove(item);
            myFilters.add(selectedIndex + 1, spec);

            // updateButtons then re-reads the selection so the move buttons match the new order.
            myFilterTableViewer.refresh();
            updateButtons();
        }
    }

    /* Class used to move a filter up one slot. */
    private final class MoveUpListener extends SelectionAdapter {
        /**
         * Moves the selected filter one place earlier; index 0 or no selection returns early. In
         * A, B, C, moving C (index 2) removes it to give A, B and inserts it at 1, giving A, C, B.
         */
        public void widgetSelected(SelectionEvent e) {
            int selectedIndex = myFilterTable.getSelectionIndex();
            if (selectedIndex <= 0) {
                return;
            }

            Object item = myFilterTableViewer.getElementAt(selectedIndex);
            if (!(item instanceof ISetSpecification)) {
                return;
            }
            ISetSpecification spec = (ISetSpecification) item;

            myFilters.remove(item);
            myFilters.add(selectedIndex - 1, spec);

            myFilterTableViewer.refresh();
            updateButtons();
        }
    }

    /* Class used to add new filters. */
    private final class NewFilterListener extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            // New filters go at the end unless a row is selected, in which case they are inserted
            // before it: with A, B, C and B selected, a new filter N gives A, N, B, C.
            int selectedIndex = myFilters.size();
            int index = myFilterTable.getSelectionIndex();
            if (index >= 0) {
                selectedIndex = index;
            }

            // A null specification asks the dialog for a new filter, read back with
            // getSearchSpecification after OK.
            EditCardFilterDialog dialog = new EditCardFilterDialog(getShell(), null);
            int result = dialog.open();
            if (result == Window.OK) {
                ISetSpecification spec = dialog.getSearchSpecification();
                // Before insertion the filter is renamed with the manager's
                // createUniqueFilterName, given the new filter and the current working list.
                spec
                        .setName(CardLibraryFilterManager.createUniqueFilterName(
                                spec, myFilters));

                myFilters.add(selectedIndex, spec);
                myFilterTableViewer.refresh();
                updateButtons();
            }
        }
    }

    /* Class used to peform in-place filter editing of the filter's name. */
    private final class RenameFilterListener extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            // Same action as F2 in KeyListener.
            performInPlaceRename();
        }
    }

    /* Class used to set the default filter. */
    private final class SetDefaultListener extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            int selectedIndex = myFilterTable.getSelectionIndex();
            if (selectedIndex == -1) {
                return;
            }

            Object item = myFilterTableViewer.getElementAt(selectedIndex);
            if (!(item instanceof ISetSpecification)) {
                return;
            }
            ISetSpecification spec = (ISetSpecification) item;

            /* Compute old default. */
            ISetSpecification oldDefault = myFilterLabelProvider
                    .getDefaultFilter();
            // The default changes only in the label provider here; the manager receives it in
            // performOk.
            myFilterLabelProvider.setDefaultFilter(spec);

            // Both the previous and the new default rows are updated so each label reflects the
            // change; with no previous default only the new row is updated.
            myFilterTableViewer.update(oldDefault == null ? new Object[] { spec }
                    : new Object[] { oldDefault, spec }, null);
            // Set Default is then disabled because the selected row is now the default.
            updateButtons();
        }
    }
}
