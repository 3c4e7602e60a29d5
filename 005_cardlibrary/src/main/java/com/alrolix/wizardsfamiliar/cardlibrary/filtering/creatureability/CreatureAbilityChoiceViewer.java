package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.lcommon.plugin.widgets.HintLabel;
import com.alrolix.lcommon.plugin.widgets.IHint;
import com.alrolix.lcommon.plugin.widgets.MessageLabel;
import com.alrolix.lcommon.plugin.widgets.MessageLabelState;
import com.alrolix.lcommon.plugin.widgets.ReplaceComboSubStringHint;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ElementStructuredSelection;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.MechanicComparator;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * This class provides a view and controller that select the creature abilities
 * for the creatures which will be viewed when a Creature object is the type
 * specified.
 * 
 * Design Pattern: This class is a "viewer" from the Model-View-Controller
 * design pattern. It contains an input viewer which allows the user to select
 * the creature abilities that will match when the type of set is the "Creatures"
 * set. If no abilities are selected, then this choice will not filter based 
 * on ability and it will contain the "All" selection. If specific abilities are
 * selected, then this object is the controller for the creature abilities
 * selection and will maintain a list.
 * 
 */
@SuppressWarnings("restriction")
public class CreatureAbilityChoiceViewer {
    private static final String ABILITY_LIST_SEPARATOR = ", ";
    private static final String ABILITY_SPLIT_REGEX = "[,;]";

    /**
     * Registered as a post-selection listener on the combo viewer. It keeps mySelectedAbilities in
     * step with what the user picks from the drop-down list.
     */
    private final class SelectionChangedListener implements ISelectionChangedListener {
        /**
         * Maintain the mySelectedAbilities variable based on the selection
         * of the combo box. Selecting the <code>myAllElement</code> object
         * empties the mySelectedAbilities list.
         */
        public void selectionChanged(SelectionChangedEvent pEvent){
            // the source of the event must be a combo viewer
            if (!(pEvent.getSource() instanceof ComboViewer))
                throw new IllegalArgumentException();

            // make sure that the event is a structured selection
            if(!(pEvent.getSelection() instanceof IStructuredSelection))
                throw new IllegalArgumentException();

            ComboViewer comboViewer = (ComboViewer)pEvent.getSource();
            ISelection eventSelection = pEvent.getSelection();
            IStructuredSelection structuredSelection = (IStructuredSelection)eventSelection;

            Object firstElement = structuredSelection.getFirstElement();
            // Setting the selection here fires this listener again with the "all" element, which
            // then clears mySelectedAbilities.
            if (firstElement instanceof ComboSeparatorElement){
                // cast to object which will provide the proper selection
                ComboSeparatorElement comboSeparator = (ComboSeparatorElement)structuredSelection.getFirstElement();

                // maintain the forbidden separator kind by not allowing it to be selected
                ISelection desiredSelection = new StructuredSelection(comboSeparator.getSelectInstead());

                // force the proper selection to occur
                comboViewer.setSelection(desiredSelection);
            }else if(firstElement instanceof CustomizedListElement){
                // display a selection dialog so that the user can select
                // several creature abilities
                try{
                    // The dialog replaces mySelectedAbilities only when it is confirmed. On cancel
                    // the combo is reset to show the previous abilities.
                    displayCustomSelectionDialog();
                }catch(CoreException except){
                    CardLibraryPlugin.getInstance().getLog().log(except.getStatus());
                }
            }else if (firstElement == myAllElement){
                // An identity comparison is enough because the provider hands out the same "all"
                // instance on every getElements call.
                mySelectedAbilities.clear();
            }else if (firstElement != null){
                // A single ability picked from the list replaces any earlier selection.
                mySelectedAbilities.clear();
                mySelectedAbilities.add(firstElement);
            }
        }
    }

    /**
     * Reacts to every text change, including text written by updateComboBoxSelection. Typed names
     * and list picks therefore both end up in mySelectedAbilities.
     */
    private final class TextModifyListener implements ModifyListener {
        /**
         * Responsible to determine what action to take based on the current
         * text box contents. If the content is an IMechanic, notify the
         * controller of the ability choice.
         */
        public void modifyText(ModifyEvent pE){
            // get the text from the combo box
            String comboText = getCombo().getText();
            // Empty text leaves the current selection untouched.
            if(comboText == null || comboText.length() == 0){
                return;
            }

            // determine the object that matches the typed text
            Object matchingObject = null;
            IStructuredContentProvider provider = (IStructuredContentProvider)CreatureAbilityChoiceViewer.this.myComboViewer.getContentProvider();
            ILabelProvider labelProvider = (ILabelProvider)CreatureAbilityChoiceViewer.this.myComboViewer.getLabelProvider();
            // The element list is rebuilt on each change. Matching compares the label text
            // ignoring case, and the first match wins in list order: customized, separator, "all",
            // then the sorted abilities.
            Object[] objects = provider.getElements(CreatureAbilityChoiceViewer.this.myComboViewer.getInput());
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];

                if(comboText.equalsIgnoreCase(labelProvider.getText(object))){
                    matchingObject = object;
                    break;
                }
            }

            // check to see if we matched an ability or the "all" element to the text
            if (matchingObject != null && (matchingObject instanceof IMechanic || matchingObject instanceof AllListElement)){
                // take action to maintain the creature racial ability
                CreatureAbilityChoiceViewer.this.mySelectedAbilities.clear();
                // The "all" element itself can be stored here. getSelectedAbilities checks for it
                // and reports an empty list.
                CreatureAbilityChoiceViewer.this.mySelectedAbilities.add(matchingObject);
                validate();
            }else if (!(matchingObject instanceof CustomizedListElement)){
                // the customized element is dealt with on the selection changed event;
                // anything else is taken as typed in abilities
                CreatureAbilityChoiceViewer.this.mySelectedAbilities.clear();
                // Names the data source does not return are dropped. A null result means a lookup
                // failed, and the selection then stays empty.
                AbstractList<IMechanic> mechanics = getTypedInAbilities(comboText);
                if(mechanics != null)
                    CreatureAbilityChoiceViewer.this.mySelectedAbilities.addAll(mechanics);
                // validate still reports an unrecognized name, even though that name was left out
                // of the selection.
                validate();
            }
        }
    }

    /**
     * The comboViewer which will display the creature abilities that is the
     * view of this object.
     */
    private ComboViewer myComboViewer;

    /**
     * The collection object which, when selected, will allow for all creature
     * abilities to be considered.
     */
    private AllListElement myAllElement;

    /**
     * The list of abilities that have been selected, as maintained by this
     * object. A non-empty list can mean three things:
     * <ul>
     * <li>the object has been initialized and is not directly set to the "all" or "customized" object</li>
     * <li>the user has selected individual abilities that are interesting
     * from the displayed list</li>
     * <li>the user has manually entered one or more creature abilities</li>
     * </ul>
     * If this list is empty then it must show that the value is directly set to "all"
     * on the comboViewer combo box.
     * 
     */
    private ElementStructuredSelection mySelectedAbilities;

    /**
     * The message label that this view notifies when an error or warning occurs
     * and needs to be cleared or removed.
     */
    private MessageLabel myMessageLabel;

    /**
     * The hint label that this view updates to contain the hints which are to
     * be displayed when typed text is not recognized or should be corrected.
     */
    private HintLabel myHintLabel;

    /**
     * Creates a CreatureAbilityChoiceViewer object whose underlying view is
     * bassed on the specified combo SWT control.
     *
     * @param pCombo
     *            the SWT control that this object is wrapping.
     */
    public CreatureAbilityChoiceViewer(final Combo pCombo) {
        if (pCombo == null) {
            throw new IllegalArgumentException();
        }

        // initialize members
        this.mySelectedAbilities = new ElementStructuredSelection();

        this.myComboViewer = new ComboViewer(pCombo);
        this.myComboViewer.addPostSelectionChangedListener(new SelectionChangedListener());

        // add a modify listener so if the user types a name in the combo that
        // is a valid type they are offered immediate feedback
        getCombo().addModifyListener(new TextModifyListener());
    }

    /**
     * Returns the messageLabel associated with this object
     *
     * @return the messageLabel or null if none has been set
     */
    public MessageLabel getMessageLabel() {
        return myMessageLabel;
    }

    /**
     * Sets the messageLabel to a new value.
     *
     * @param messageLabel
     *            the new label
     */
    public void setMessageLabel(MessageLabel messageLabel) {
        myMessageLabel = messageLabel;
    }

    /**
     * Returns the hintLabel associated with this object
     *
     * @return the hintLabel or null if none has been set
     */
    public HintLabel getHintLabel() {
        return myHintLabel;
    }

    /**
     * Sets the hintLabel to a new value.
     *
     * @param hintLabel
     *            the new label
     */
    public void setHintLabel(HintLabel hintLabel) {
        myHintLabel = hintLabel;
    }

    /**
     * Returns the SWT combo box that this object wraps to provide the creatre
     * ability selection.
     *
     * @return the SWT Combo box this object wraps
     */
    public Combo getCombo() {
        return myComboViewer.getCombo();
    }

    /**
     * Sets the content provider for the SWT Combo widget that this object wraps.
     *
     * @param pProvider
     *            the content provider
     */
    public void setContentProvider(CreatureAbilityChoiceProvider pProvider) {
        this.myComboViewer.setContentProvider(pProvider);
        // The "all" element comes from the provider. This must therefore run before any selection
        // compares against "all" or selects it.
        this.myAllElement = pProvider.getAllElement();
    }

    /**
     * Sets the label provider for the SWT Combo widget that this object wraps.
     *
     * @param pProvider
     *            the label provider
     */
    public void setLabelProvider(CreatureAbilityChoiceLabelProvider pProvider) {
        this.myComboViewer.setLabelProvider(pProvider);
    }

    /**
     * Sets the input for this object which will be used for deciding
     * what abilities will be displayed in the combo box.
     *
     * @param pCreatures
     *            a IObjectFactory object that specifies the univers of
     *            creature abilities that will be displayed.
     */
    @SuppressWarnings("restriction")
	public void setInput(IObjectFactory pCreatures) {
        myComboViewer.setInput(pCreatures);
    }

    /**
     * Returns a list of the abilities that have been selected by this object,
     * or an empty list if the "All" element has been selected. Note that this
     * otherwise returns the set or manually typed names as abilities as a list.
     *
     * @return a list of abilities selected by the user, or an empty list if
     *  the "All" value is selected.
     */
    public AbstractList<IMechanic> getSelectedAbilities() {
        Vector<IMechanic> abilityVector = new Vector<IMechanic>();         

        // check to see if the "all" option was selected in the combo box 
        Object firstElement = mySelectedAbilities.getFirstElement();
        // The text listener may store the "all" element itself. It stands for no filtering, so the
        // result is empty.
        if (firstElement instanceof AllListElement) {
            return abilityVector;
        }

        // manually copy the mechanics into the desired format
        Iterator<?> itr = mySelectedAbilities.iterator();
        while (itr.hasNext()){
            Object obj = itr.next();
            // Non-mechanic entries are skipped, so the result only ever holds IMechanic objects.
            if(obj instanceof IMechanic)
                abilityVector.add((IMechanic)obj);
        }

        return abilityVector;
    }

    /**
     * Replaces the selection with the creature abilities of the set specification and redraws the
     * combo. An empty list is shown as "all".
     */
    public void setSelection(ISetSpecification pSetSpecification) throws CoreException{
        // clear the selection now
        this.mySelectedAbilities.clear();

        // select the creature abilities of the set specification
        AbstractList<IMechanic> abilityList = pSetSpecification.getCreatureAbilities();
        // The list was cleared first, so this replaces the selection rather than merging into it.
        this.mySelectedAbilities.addAll(abilityList);          

        // update the selection that is displayed in the combobox
        updateComboBoxSelection();
    }

    /**
     * Sets the selection for the combo box to the abilities of the specified
     * CreatureSet.
     *
     * @param pCreatureSet
     *            the CreatureSet whose abilities will be selected.
     */
    public void setSelection(final CreatureSet pCreatureSet) throws CoreException {
        // clear the selection now
        this.mySelectedAbilities.clear();

        // select the abilities of the creature set
        this.mySelectedAbilities.addAll(pCreatureSet.getAbilities());

        // update the selection that is displayed in the combobox
        updateComboBoxSelection();
    }

    /**
     * Validates user input whether typed or in the combobox selection list.
     * Returns true if valid or false otherwise.
     *
     * @return True if valid user input exists, or False if the user should make
     *         another selection.
     */
    public boolean validate() {
        // if any element is selected in the combo box, it is valid
        IStructuredSelection itemSelection = getComboBoxSelection();
        // A pick from the list counts as valid without the text being checked.
        if (itemSelection != null && itemSelection.size() > 0) {
            clearError();
            return true;
        }

        // the combo box selection is empty, so parse the typed text
        String errorMessage = null;
        String lastBadAbilityName = null;
        int badAbilityOffset = 0;

        // the desired behavior is that we loop through the tokens, and if
        // one is not good, make a note of which one and create an error
        // message

        String text = getCombo().getText();
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        // Tokens come from splitting on commas or semicolons. String.split drops trailing empty
        // tokens, but leading and inner empty tokens are kept and looked up like any other.
        String[] typedAbilitySplit = parseTypeIn(text);
        for (int i = 0; i < typedAbilitySplit.length; i++) {
            String element = typedAbilitySplit[i];

            // add the length of the element plus the seperator to
            // the current offset after this next block, so that both errors
            // and validation get the desired behavior
            int length = element.length();

            // The untrimmed length is kept so that the offset also counts the spaces that follow
            // each separator.
            element = element.trim();

            IMechanic matchingAbility = null;
            // test to make sure the element is a recognized creature ability
            try {
                // A lookup failure is treated the same as an unknown name.
                matchingAbility = factory.getCreatureAbilityByName(element);
            }catch (CoreException except){
                // switch the element to null, notifying the operation
                // that no ability was returned
                matchingAbility = null;
            }

            if (matchingAbility == null) {
                errorMessage = Messages.getFormattedString("CreatureAbilityChoiceViewer.ErrorMessage.CreatureAbilityNotRecognized", element);
                lastBadAbilityName = element;
                // Checking stops at the first unknown name. Names after it are not examined.
                break;
            }
            // Adds the token length plus one for the separator character. Example: in "Flying,
            // Trampel" the first token "Flying" has length 6, so the offset becomes 7. That is the
            // index where " Trampel", with its leading space, starts.
            badAbilityOffset += (length + 1);
        }

        // if no failures occurred, then return success
        if (errorMessage == null) {
            // clear any previous errors
            clearError();

            // return the success state
            return true;
        }

        // take action to show the failure to the user
        Vector<IHint> hints = createAbilityHints(lastBadAbilityName, badAbilityOffset);

        setErrorMessage(errorMessage, hints);
        return false;
    }

    /**
     * Creates the hints needed based on the name of the field that was typed
     * and the position of the field that is being corrected.
     */
    private Vector<IHint> createAbilityHints(final String pLastBadName, final int pFieldOffset) {
        // get instance of local vector for returning the hints
        Vector<IHint> retval = new Vector<IHint>();
        // No hints are produced for a null or empty name.
        if ((pLastBadName == null) || (pLastBadName.length() == 0)) {
            return retval;
        }

        // Matches are gathered into three tiers, each merged into the result at the end.
        Vector<IHint> twoAdditionalMatchHints = new Vector<IHint>();
        Vector<IHint> oneAdditionalMatchHints = new Vector<IHint>();

        String fullLowerCaseBadName = pLastBadName.toLowerCase();              
        String dropLastLowerCaseBadName = null;
        // dropLastLowerCaseBadName holds the first two characters, only for names longer than two.
        // dropLast2LowerCaseBadName holds the first character, only for names longer than one.
        // Example: "Flyng" gives "flyng", "fl" and "f". "Fl" gives only "fl" and "f", and "F"
        // gives only "f".
        if (pLastBadName.length() > 2) {
            dropLastLowerCaseBadName = pLastBadName.substring(0, 2).toLowerCase();
        }
        String dropLast2LowerCaseBadName = null;
        if (pLastBadName.length() > 1) {
            dropLast2LowerCaseBadName = pLastBadName.substring(0, 1).toLowerCase();
        }

        try{
            // get the list of all creature abilities from the data source
            AbstractList<IMechanic> allMechanics = DataAccessPlugin.getInstance().getObjectFactory().getCreatureAbilities();

            // collect the most likely statements in groups from most likely to
            // least likely. We need the collection so that our sorting can be
            // in three distinct phases which are merged into a single list
            // for presentation to the user
            Iterator<IMechanic> mechanicIterator = allMechanics.iterator();
            while (mechanicIterator.hasNext()) {
                IMechanic element = (IMechanic) mechanicIterator.next();
                String currentCaseElementName = element.getName();
                String elementName = currentCaseElementName.toLowerCase();
                // Thanks to the continue statements, each ability lands only in the first tier it
                // matches.
                if (elementName.startsWith(fullLowerCaseBadName)) {
                    // all lower case strings are the same, so we present the
                    // hint as the case that came from the data source
                    retval.add(new ReplaceComboSubStringHint(getCombo(), pLastBadName, pFieldOffset, element.getName()));
                    continue;
                }
                if (dropLastLowerCaseBadName != null && elementName.startsWith(dropLastLowerCaseBadName)) {
                    twoAdditionalMatchHints.add(new ReplaceComboSubStringHint(getCombo(), pLastBadName, pFieldOffset, element.getName()));
                    continue;
                }
                if (dropLast2LowerCaseBadName != null && elementName.startsWith(dropLast2LowerCaseBadName)) {
                    oneAdditionalMatchHints.add(new ReplaceComboSubStringHint(getCombo(), pLastBadName, pFieldOffset, element.getName()));
                }
            }
        }catch(CoreException except){
            // On failure the status is logged, and the hints gathered so far are still returned.
            CardLibraryPlugin.getInstance().getLog().log(except.getStatus());
        }
        // Full-prefix matches come first, then two-character matches, then one-character matches.
        // Within a tier the data source order is kept.
        retval.addAll(twoAdditionalMatchHints);
        retval.addAll(oneAdditionalMatchHints);
        return retval;
    }

    /**
     * Prepares a proper error message and "hints" for the text that was typed,
     * and notify the listener about the error.
     */
    private void setErrorMessage(final String pErrorMessage, final Vector<IHint> pHintVector) {
        // Each label is optional and may already be disposed; either check skips that label.
        if (myMessageLabel != null && !myMessageLabel.isDisposed()) {
            myMessageLabel.setErrorMessage(pErrorMessage);
        }
        if (myHintLabel != null && !myHintLabel.isDisposed()) {
            myHintLabel.setHints(pHintVector, pErrorMessage, MessageLabelState.ERROR);
        }
    }

    /**
     * Notify the listener that this object has been cleared of error messages.
     */
    private void clearError() {
        if (myMessageLabel != null && !myMessageLabel.isDisposed()){
            myMessageLabel.clearError();
        }
        if (myHintLabel != null && !myHintLabel.isDisposed()){
            myHintLabel.clearHints();
        }
    }

    /**
     * Returns the list of Mechanic objects which represent the most recently
     * typed-in abilities.
     *
     * @param pUserText the text inputed by the user
     * @return the list of abilities represented in the text, or null if no
     *  abilities can be determined.
     */
    private AbstractList<IMechanic> getTypedInAbilities(final String pUserText){
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();

        Vector<IMechanic> abilities = new Vector<IMechanic>();        

        // the desired behavior is that we split the string by comma so
        // that we can check each token against the stored abilities

        String[] typedAbilitySplit = parseTypeIn(pUserText);
        for (int i = 0; i < typedAbilitySplit.length; i++) {
            // the ability name without any spaces at the beginning or end
            String element = typedAbilitySplit[i].trim();

            // test to make sure the element is a recognized creature ability
            IMechanic matchingAbility = null;
            // One lookup failure discards every ability found so far and makes the method return
            // null.
            try {
                // add the ability only if it is found in the data source
                matchingAbility = factory.getCreatureAbilityByName(element);
                // Unknown names are skipped silently.
                if(matchingAbility != null){
                    abilities.add(matchingAbility);
                }
            }catch (CoreException except){
                // take logging action to notify the log of the error
                CardLibraryPlugin.getInstance().getLog().log(except.getStatus());

                // no abilities can be determined
                return null;
            }
        }
        return abilities;
    }

    /**
     * Returns the value split into separate strings. Recognizes comma or
     * semicolon separated lists.
     */
    private String[] parseTypeIn(final String pTypedValue) {
        // Example: "Flying; Haste,Reach" gives "Flying", " Haste" and "Reach". Callers trim each
        // token.
        return pTypedValue.split(ABILITY_SPLIT_REGEX);
    }

    /**
     * Returns a selection object that contains the set of elements that are
     * currently selected in the combobox.
     */
    private IStructuredSelection getComboBoxSelection() {
        ISelection comboSelection = this.myComboViewer.getSelection();
        return (IStructuredSelection) comboSelection;
    }

    /**
     * Displays a selection dialog so users can select creature abilities
     * manually. This method may result in changes to the list of abilities
     * being stored by this object.
     */
    private void displayCustomSelectionDialog() throws CoreException {
        // get the list of creature abilities from the data source
        AbstractCollection<IMechanic> mechanicCollection = DataAccessPlugin.getInstance().getObjectFactory().getCreatureAbilities();

        // alphabetically ascending mechanic name sort
        TreeSet<IMechanic> sortedMechanics = new TreeSet<IMechanic>(new MechanicComparator());
        // This is a sorted copy for the dialog; abilities equal under the comparator appear once.
        sortedMechanics.addAll(mechanicCollection);

        // create a dialog and set all options so that we get an unformatted
        // "plain" list, suitable for choosing creature abilities
        ListSelectionDialog dlg = new ListSelectionDialog(myComboViewer.getCombo().getShell(),
                sortedMechanics, new ArrayContentProvider(),
                new CreatureAbilityChoiceLabelProvider(),
                Messages.getString("CreatureAbilityChoiceViewer.DialogInstructions.SelectAbilities"));

        // set the title of the dialog
        dlg.setTitle(Messages.getString("CreatureAbilityChoiceViewer.DialogTitle.CreatureAbilityList"));

        // make sure the currently selected items appear highlighted so that
        // the user in the dialog will see them highlighted; with no
        // selection all abilities are highlighted
        AbstractList<IMechanic> mechanics = getSelectedAbilities();
        // An empty selection means "all", so in that case every ability starts ticked.
        if (mechanics != null && mechanics.size() > 0) {
            dlg.setInitialSelections(mechanics.toArray());
        }else{
            dlg.setInitialSelections(mechanicCollection.toArray());
        }

        if (dlg.open() == Window.OK) {
            Object[] results = dlg.getResult();

            // parse through the results and take those that are mechanics
            // and place them into the list
            Vector<IMechanic> resultList = new Vector<IMechanic>();
            for(int resultIndex = 0; resultIndex < results.length; resultIndex++){
                // Only IMechanic results are kept.
                if (results[resultIndex] instanceof IMechanic){
                    resultList.add((IMechanic)results[resultIndex]);
                }
            }
            // replace the vector of stored mechanics with the result list
            this.mySelectedAbilities.clear();
            // The list must be replaced before updateComboBoxSelection runs, because that method
            // reads it. Choosing every ability, or none, shows "all".
            this.mySelectedAbilities.addAll(resultList);
            // update the text in the combo box
            updateComboBoxSelection();
            return;
        }

        // return the combo box selection to what it was before
        // the user activated the dialog, as the user may have typed over
        // the previously selected items
        updateComboBoxSelection();
        return;
    }

    /**
     * Updates the selection of the combobox to contain the collection of
     * creature abilities that this object refers as the selected set. There
     * are two cases for this operation:
     *
     * <pre>
     *       case 1: set of 1
     *
     *               there is one selected ability, and it should be
     *               selected in the drop-down list.
     *
     *       case 2: set of n
     *
     *               several abilities are selected, so their names are
     *               placed directly into the combo box text.
     * </pre>
     *
     * Also in either case, if the list is empty or includes all creature
     * abilities in the combo box list, we can simply select the element for "all"
     *
     */
    private void updateComboBoxSelection() throws CoreException {
        // get the number of creature abilities in the data source
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        // Fetched on every update, because only its size is needed for the comparison below.
        AbstractList<IMechanic> mechanicList = factory.getCreatureAbilities();
        int numberOfMechanicsInDataSource = mechanicList.size();

        // if the list of selected abilities is the same number of elements as the
        // data source's creature abilities, we can assume they are all covered, and so
        // we will display the "all" case
        if (this.mySelectedAbilities.size() == 0 || this.mySelectedAbilities.size() == numberOfMechanicsInDataSource) {
            // take action to display the "all" object
            StructuredSelection sel = new StructuredSelection(myAllElement);
            // Only the counts are compared, not membership. Any selection of the same size as the
            // data source is therefore shown as "all".
            this.myComboViewer.setSelection(sel);
            return;
        }

        if (this.mySelectedAbilities.size() == 1) {
            // one ability is selected, so we just need to select the
            // ability object in the combo box list
            this.myComboViewer.setSelection(mySelectedAbilities);
            // mySelectedAbilities is itself a structured selection, so it can be passed to the
            // viewer directly.
            return;
        }

        // if we got this far, the set choices must be more than one creature
        // ability, and we need to place them in the text box correctly
        String text = createAbilityListString(this.mySelectedAbilities);
        // Writing the text fires TextModifyListener. It parses the names back into
        // mySelectedAbilities and validates them.
        getCombo().setText(text);
        return;
    }

    /**
     * Joins the IMechanic names with ", " and skips other elements. Example: Flying and Haste give
     * "Flying, Haste", which parseTypeIn splits back at the comma.
     */
    private String createAbilityListString(IStructuredSelection pSelection){
        // initialize the string buffer which will accumulate the value
        StringBuffer textValueBuffer = new StringBuffer();

        // iterate through the list of selected abilities and create the string
        Iterator<?> iter = pSelection.iterator();
        while(iter.hasNext()){
            Object elem = iter.next();
            if(!(elem instanceof IMechanic)){
                continue;
            }

            // append the string with the value of the mechanic
            textValueBuffer.append(((IMechanic)elem).getName());

            // if another value follows, output a separator
            if(iter.hasNext()){
                textValueBuffer.append(ABILITY_LIST_SEPARATOR);
            }
        }

        return textValueBuffer.toString();
    }
}
