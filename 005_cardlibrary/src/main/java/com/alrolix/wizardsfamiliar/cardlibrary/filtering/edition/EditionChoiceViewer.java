/*
 * Connects a ComboViewer to a filter choice. The choice can be All, one edition, a tournament
 * type, a custom edition list picked in a checklist dialog, or edition names typed into the combo
 * and separated by commas or semicolons. The current choice is held in mySelectedEditions, which
 * getSelectedEditions and getSelectedTournamentType read from. updateComboBoxSelection then
 * derives what the combo shows from it. A post-selection listener updates the choice from list
 * picks, and a modify listener updates it from typed text. Each typed change runs validate, which
 * reports the first unrecognised name on the optional message and hint labels along with suggested
 * edition names.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.edition;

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
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class EditionChoiceViewer {

	/**
	 * For example, "A; B,C" splits into three names, and each is trimmed before lookup.
	 */
	private static final String EDITION_SPLIT_REGEX = "[,;]"; //$NON-NLS-1$
	/**
	 * Used when several editions are shown as combo text. Because the split regex accepts commas,
	 * that text parses back into the same names.
	 */
	private static final String EDITION_LIST_SEPARATOR = ", ";

	private ComboViewer myComboViewer;
	/**
	 * Holds the current choice. Empty means All; otherwise it holds one tournament type, one or
	 * more editions, or the All element itself. It is kept apart from the combo selection because
	 * a multi-edition choice is shown only as plain text that the viewer cannot select.
	 */
	private ElementStructuredSelection mySelectedEditions;
	private MessageLabel myMessageLabel;
	private HintLabel myHintLabel;
	/**
	 * Only setContentProvider sets this. It is the provider's own All entry, so the == tests
	 * against combo elements match it.
	 */
	private AllListElement myAllElement;

	public EditionChoiceViewer(Combo combo) {
		if (combo == null) {
			throw new IllegalArgumentException();
		}

		mySelectedEditions = new ElementStructuredSelection();

		myComboViewer = new ComboViewer(combo);
		myComboViewer.addPostSelectionChangedListener(new EditionSelectionListener());
		// SWT also raises modify events when setText is called, so the edition list written by
		// updateComboBoxSelection is re-parsed by TypeListener into the same editions.
		getCombo().addModifyListener(new TypeListener());
	}

	public void setMessageLabel(MessageLabel label) {
		myMessageLabel = label;
	}

	public MessageLabel getMessageLabel() {
		return myMessageLabel;
	}

	public void setHintLabel(HintLabel label) {
		myHintLabel = label;
	}

	public HintLabel getHintLabel() {
		return myHintLabel;
	}

	public Combo getCombo() {
		return myComboViewer.getCombo();
	}

	/**
	 * Call this before any path that selects All, because myAllElement is taken from the provider
	 * here.
	 */
	public void setContentProvider(EditionChoiceProvider provider) {
		myComboViewer.setContentProvider(provider);
		myAllElement = provider.getAllElement(); 
	}

	public void setLabelProvider(EditionChoiceLabelProvider provider) {
		myComboViewer.setLabelProvider(provider);
	}

	public void setInput(IObjectFactory input) {
		myComboViewer.setInput(input);
	}

	/**
	 * True only when exactly one element is held and it is a tournament type. Every path that
	 * stores a type stores it alone.
	 */
	public boolean isTournamentTypeSelected() {
		if (mySelectedEditions != null && mySelectedEditions.size() == 1 &&
				mySelectedEditions.getFirstElement() instanceof ITournamentType) {
			return true;
		}
		return false;
	}

	public ITournamentType getSelectedTournamentType() {
		if (isTournamentTypeSelected()) {
			return (ITournamentType)mySelectedEditions.getFirstElement();
		}
		return null;
	}

	/**
	 * Returns null when a tournament type is chosen, and an empty list for All or for no choice.
	 * Otherwise it returns the IEdition elements held, skipping anything else.
	 */
	public AbstractList<IEdition> getSelectedEditions() {
		if (isTournamentTypeSelected()) {
			return null;
		}
		Vector<IEdition> editions = new Vector<IEdition>();
		// The "All" element means no restriction, so an empty list is returned
		if (mySelectedEditions.getFirstElement() instanceof AllListElement) {
			return editions;
		}
		Iterator<Object> iter = mySelectedEditions.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			if (element instanceof IEdition) {
				editions.add((IEdition)element);
			}
		}
		return editions;
	}

	/**
	 * Rebuilds the choice from a stored specification. A tournament type is stored alone. Editions
	 * are stored unless there are none, or unless their count equals the number of available
	 * editions; in both of those cases the selection stays empty and shows as All. For example,
	 * with 40 editions available, a spec listing 40 shows All, and one listing 3 shows their three
	 * names.
	 */
	public void setSelection(ISetSpecification specMod) throws CoreException {
		mySelectedEditions.clear();
		if (specMod.areEditionsFromTournament()) {
			ITournamentType tourney = specMod.getTournamentType();
			mySelectedEditions.add(tourney);
		}
		else {
			// Only counts are compared, so any spec with as many editions as exist is treated as
			// all of them.
			int allEditionsCount = DataAccessPlugin.getInstance().getObjectFactory().
			    getAllAvailableEditions().size();
			AbstractList<IEdition> editionList = specMod.getEditions();
			if (editionList != null && !editionList.isEmpty()) {
				if (editionList.size() != allEditionsCount) {
					if (editionList.size() == 1) {
						mySelectedEditions.add(editionList.get(0));
					}
					else {
						mySelectedEditions.addAll(editionList);
					}
				}
			}
		}

		updateComboBoxSelection();
	}

	/**
	 * An empty selection stands for All, so the combo then selects the All entry.
	 */
	public void selectAll() throws CoreException {
		mySelectedEditions.clear();
		updateComboBoxSelection();
	}

	/**
	 * Returns true and clears messages if the combo holds a list selection, if the text matches an
	 * edition, tournament type or All label, or if every typed name is a known edition. Otherwise
	 * it reports the first unknown name with hints and returns false.
	 */
	public boolean validate() {
		IStructuredSelection selectedEditions = getComboBoxSelection();
		if (selectedEditions != null && selectedEditions.size() > 0) {
			clearError();
			return true;
		}

		String errorMessage = null;
		String wrongEdition = null;
		int offset = 0;
		String enteredText = getCombo().getText();
		Object selectedObject = null;
		IStructuredContentProvider contentProvider = (IStructuredContentProvider)
		myComboViewer.getContentProvider();
		ILabelProvider labelProvider = (ILabelProvider)myComboViewer.getLabelProvider();
		Object[] comboElements = contentProvider.getElements(myComboViewer.getInput());
		// The whole text is matched against each entry's label, ignoring case, and the first match
		// wins.
		for (int i = 0; i < comboElements.length; i++) {
			Object obj = comboElements[i];
			if (enteredText.equalsIgnoreCase(labelProvider.getText(obj))) {
				selectedObject = obj;
				break;
			}
		}
		// Text that matches no entry, or matches only a separator or the customized entry, is
		// parsed as a list of names.
		if (selectedObject == null || (!(selectedObject instanceof IEdition) && !(selectedObject instanceof ITournamentType) && !(selectedObject instanceof AllListElement))) {
			IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
			IEdition edition = null;
			String[] elements = parseTypeIn(enteredText);
			for (int idx = 0; idx < elements.length; idx++) {				
				String editionName = elements[idx];
				int nameLength = editionName.length();
				// Allow "artificial" extra spaces between these
				editionName = editionName.trim();
				try {
					edition = factory.getEditionByName(editionName);
				} catch (CoreException exception) {
					// Treated as not recognized
					edition = null;
				}
				if (edition == null) {
					// Not a valid choice
					errorMessage = Messages.getFormattedString("EditionChoiceViewer.ErrorMessage.EditionNotRecognized", editionName);
					wrongEdition = editionName;
					break;
				}
				// offset is where the current name starts in the raw text: the untrimmed length of
				// each earlier piece plus one delimiter character. For "A, Bx", the piece "A"
				// advances offset to 2, so the unknown "Bx" gets its hints built at offset 2,
				// where the piece " Bx" begins.
				offset += (nameLength+1);
			}
		}
		else {
			errorMessage = null;
		}

		if (errorMessage == null) {
			clearError();
			return true;
		}
		else {
			Vector<IHint> hints = createEditionHints(wrongEdition, offset);
			setErrorMessage(errorMessage, hints);
			return false;
		}
	}

	/**
	 * Suggests editions for an unknown name in three groups, in this order: names starting with
	 * the whole value, then names sharing its first two letters, then names sharing its first
	 * letter. The else-if chain puts each edition in at most one group. The two-letter group
	 * applies only to values longer than two characters, and the one-letter group only to values
	 * longer than one. For "Abx", "Abxy" comes first, then "Abc", then "Azz".
	 */
	private Vector<IHint> createEditionHints(String enteredValue, int offset) {
		Vector<IHint> hints = new Vector<IHint>();

		if (enteredValue == null || enteredValue.length() == 0) {
			return hints;
		}
		else {
			String enteredValueLowercase = enteredValue.toLowerCase();
			String firstTwo = null;
			if (enteredValue.length() > 2) {
				firstTwo = enteredValue.substring(0, 2).toLowerCase();
			}
			String firstOne = null;
			if (enteredValue.length() > 1) {
				firstOne = enteredValue.substring(0, 1).toLowerCase();
			}
			Vector<ReplaceComboSubStringHint> firstTwoHints = new Vector<ReplaceComboSubStringHint>();
			Vector<ReplaceComboSubStringHint> firstOneHints = new Vector<ReplaceComboSubStringHint>();
			try {
				AbstractCollection<IEdition> allSets =
					DataAccessPlugin.getInstance().getObjectFactory().getAllAvailableEditions();
				Iterator<IEdition> setIter = allSets.iterator();
				while (setIter.hasNext()) {
					IEdition set = setIter.next();
					String setName = set.getName();
					String setNameLowercase = setName.toLowerCase();
					if (setNameLowercase.startsWith(enteredValueLowercase)) {
						hints.add(new ReplaceComboSubStringHint(getCombo(),
								enteredValue, offset, setName));
					}
					else if (firstTwo != null && setNameLowercase.startsWith(firstTwo)) {
						firstTwoHints.add(new ReplaceComboSubStringHint(getCombo(),
								enteredValue, offset, setName));
					}
					else if (firstOne != null && setNameLowercase.startsWith(firstOne)) {
						firstOneHints.add(new ReplaceComboSubStringHint(getCombo(),
								enteredValue, offset, setName));
					}
				}
			} catch (CoreException exception) {
	    		CardLibraryPlugin.getInstance().getLog().log(exception.getStatus());
			}
			hints.addAll(firstTwoHints);
			hints.addAll(firstOneHints);
		}

		return hints;
	}

	/**
	 * Both labels are optional and may already be disposed, so each is checked before use. The
	 * same is true in clearError.
	 */
	private void setErrorMessage(String message, Vector<IHint> hints) {
		if (myMessageLabel != null && !myMessageLabel.isDisposed()) {
			myMessageLabel.setErrorMessage(message);
		}
		if (myHintLabel != null && !myHintLabel.isDisposed()) {
			myHintLabel.setHints(hints, message, MessageLabelState.ERROR);
		}
	}

	private void clearError() {
		if (myMessageLabel != null && !myMessageLabel.isDisposed()) {
			myMessageLabel.clearError();
		}
		if (myHintLabel != null && !myHintLabel.isDisposed()) {
			myHintLabel.clearHints();
		}
	}

	/**
	 * Names that match no edition are skipped. A lookup failure is logged and returns null, which
	 * TypeListener treats as no editions.
	 */
	private AbstractList<IEdition> getTypedInEditions(String enteredText) {
		IObjectFactory objectFactory = DataAccessPlugin.getInstance().getObjectFactory();
		Vector<IEdition> selection = new Vector<IEdition>();
		String[] elements = parseTypeIn(enteredText);
		for (int idx = 0; idx < elements.length; idx++) {
			String editionName = elements[idx].trim();
			try {
				IEdition edition = objectFactory.getEditionByName(editionName);
				if (edition != null) {
					selection.add(edition);
				}
			} catch (CoreException exception) {
	    		CardLibraryPlugin.getInstance().getLog().log(exception.getStatus());
				return null;
			}
		}
		return selection;
	}

	private String[] parseTypeIn(String enteredText) {
		return enteredText.split(EDITION_SPLIT_REGEX);
	}

	private IStructuredSelection getComboBoxSelection() {
		IStructuredSelection selection = (IStructuredSelection) myComboViewer.getSelection();
		return selection;
	}

	/**
	 * Opens a checklist of all editions, pre-checked with the current choice: a tournament type's
	 * valid editions, the chosen editions, or every edition when All is chosen. On cancel, the
	 * combo display is rebuilt from the unchanged choice, which moves it off the customized entry.
	 * On OK, the checked editions replace the choice. Checking all of them, or none, then shows as
	 * All.
	 */
	private void displayCustomSelectionDialog() throws CoreException {
		Shell shell = myComboViewer.getCombo().getShell();
		IObjectFactory objectFactory = DataAccessPlugin.getInstance().getObjectFactory();
		AbstractCollection<IEdition> options = objectFactory.getAllAvailableEditions();
		IStructuredContentProvider provider = new ArrayContentProvider();
		ILabelProvider labelProvider = new EditionChoiceLabelProvider();
		String selectMessage = Messages.getString("EditionChoiceViewer.DialogInstructions.SelectEditions"); //$NON-NLS-1$
		ListSelectionDialog dialog = new ListSelectionDialog(shell,
				options.toArray(), provider, labelProvider, selectMessage);

		dialog.setTitle(Messages.getString("EditionChoiceViewer.DialogTitle.CustomEditionList")); //$NON-NLS-1$
		if (isTournamentTypeSelected()) {
			dialog.setInitialSelections(getSelectedTournamentType().getValidEditions());
		}
		else {
			AbstractList<IEdition> list = getSelectedEditions();
			if (list == null || list.size() <= 0) {
				dialog.setInitialSelections(options.toArray());
			}
			else {
				dialog.setInitialSelections(list.toArray());
			}
		}
		int returnCode = dialog.open();
		if (returnCode != Window.OK) {
			updateComboBoxSelection();
			return;
		}
		Object[] results = dialog.getResult();
		Vector<IEdition> selectedEditions = new Vector<IEdition>();
		for (int idx = 0; idx < results.length; idx++) {
			if (results[idx] instanceof IEdition) {
				selectedEditions.add((IEdition)results[idx]);
			}
		}

		mySelectedEditions.clear();
		mySelectedEditions.addAll(selectedEditions);
		updateComboBoxSelection();
	}

	/**
	 * A tournament type or a single edition is selected in the list. No editions, or as many as
	 * exist, select the All entry. Several editions become comma-separated text because no list
	 * entry stands for them; the count must be read from the factory, which may throw.
	 */
	private void updateComboBoxSelection() throws CoreException {
		if (isTournamentTypeSelected()) {
			myComboViewer.setSelection(mySelectedEditions);
		}
		else {
			int allEditionsCount = DataAccessPlugin.getInstance().getObjectFactory().
			getAllAvailableEditions().size();
			if (mySelectedEditions.size() == 0 || mySelectedEditions.size() == allEditionsCount) {
				myComboViewer.setSelection(new StructuredSelection(myAllElement));
			}
			else {
				if (mySelectedEditions.size() == 1) {
					myComboViewer.setSelection(mySelectedEditions);
				}
				else {				
					String editionList = createEditionListString(mySelectedEditions);
					getCombo().setText(editionList);
				}
			}
		}
	}

	/**
	 * Joins the edition names with EDITION_LIST_SEPARATOR, for example "A, B, C", and skips
	 * elements that are not editions.
	 */
	private String createEditionListString(IStructuredSelection selectedEditions) {
		StringBuffer buffer = new StringBuffer();
		Iterator<Object> iter = selectedEditions.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			if (!(element instanceof IEdition)) {
				continue;
			}
			IEdition edition = (IEdition)element;
			
			buffer.append(edition.getName());
			if (iter.hasNext()) {
				buffer.append(EDITION_LIST_SEPARATOR);
			}
		}
		return buffer.toString();
	}

	private final class EditionSelectionListener implements ISelectionChangedListener {

		public EditionSelectionListener() {
			// Do nothing
		}

		/**
		 * Selecting a separator moves the selection to its substitute, and that raises this event
		 * again for the substitute, which is then stored. The customized entry opens the dialog
		 * and changes the choice only through it. All clears the choice, and any other element
		 * replaces it.
		 */
		public void selectionChanged(SelectionChangedEvent event) {

			if (!(event.getSource() instanceof ComboViewer)) {
				throw new IllegalArgumentException();
			}

			if (!(event.getSelection() instanceof IStructuredSelection)) {
				throw new IllegalArgumentException();
			}

			ComboViewer comboViewer = (ComboViewer)event.getSource();
			IStructuredSelection selection = (IStructuredSelection)event.getSelection();
			Object selectedElement = selection.getFirstElement();
			if (selectedElement instanceof ComboSeparatorElement) {
				ComboSeparatorElement separator = (ComboSeparatorElement) selection.getFirstElement();
				comboViewer.setSelection(new StructuredSelection(separator.getSelectInstead()));
			}
			else if (selectedElement instanceof CustomizedListElement) {
				try {
					displayCustomSelectionDialog();
				} catch (CoreException exception) {
		    		CardLibraryPlugin.getInstance().getLog().log(exception.getStatus());
				}
			}
			else if (selectedElement == myAllElement) {
				mySelectedEditions.clear();
			}
			else if (selectedElement != null){
				mySelectedEditions.clear();
				mySelectedEditions.add(selectedElement);
			}
		}
	}

	private final class TypeListener implements ModifyListener {

		public TypeListener() {
			super();
		}

		/**
		 * Empty text keeps the current choice. Text equal to an edition, tournament type or All
		 * label selects that element. Text equal to the customized entry's label changes nothing.
		 * Any other text becomes the list of recognised editions it names. Every non-empty change
		 * except the customized label is then validated.
		 */
		public void modifyText(ModifyEvent event) {
			String enteredText = getCombo().getText();
			if (enteredText == null || enteredText.length() == 0) {
				// leave selection as is
			}
			else {
				Object selectedObject = null;
				IStructuredContentProvider contentProvider = (IStructuredContentProvider)
				myComboViewer.getContentProvider();
				ILabelProvider labelProvider = (ILabelProvider)myComboViewer.getLabelProvider();
				Object[] comboElements = contentProvider.getElements(myComboViewer.getInput());
				for (int i = 0; i < comboElements.length; i++) {
					Object obj = comboElements[i];
					if (enteredText.equalsIgnoreCase(labelProvider.getText(obj))) {
						selectedObject = obj;
						break;
					}
				}
				if (selectedObject != null &&
						(selectedObject instanceof IEdition ||
						 selectedObject instanceof ITournamentType ||
						 selectedObject instanceof AllListElement)) {
					mySelectedEditions.clear();
					// The All element is stored as it is, and getSelectedEditions turns it into an
					// empty list.
					mySelectedEditions.add(selectedObject);
					validate();
				}
				else if (!(selectedObject instanceof CustomizedListElement)) {
					// Unrecognised names are dropped here, so the choice keeps only the known
					// editions while validate flags the first unknown one.
					mySelectedEditions.clear();
					AbstractList<IEdition> typedInNames = getTypedInEditions(enteredText);
					if (typedInNames != null) {
						mySelectedEditions.addAll(typedInNames);
					}
					validate();
				}
			}
		}
	}
}
