package com.alrolix.wizardsfamiliar.cardlibrary.filtering.colour;

import com.alrolix.lcommon.plugin.widgets.HintLabel;
import com.alrolix.lcommon.plugin.widgets.IHint;
import com.alrolix.lcommon.plugin.widgets.MessageLabel;
import com.alrolix.lcommon.plugin.widgets.MessageLabelState;
import com.alrolix.lcommon.plugin.widgets.ReplaceComboSubStringHint;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ElementStructuredSelection;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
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
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Encapsulates the control over the two modes of selecting colours. One mode is a
 * multi-select custom dialog, and the other is a combo box that shows the same
 * information but that the user can also type into directly, entering a list of
 * colours separated by commas or semicolons.<br>   <br>
 * 
 * The combo box lists a "Customized" entry that opens the multi-select dialog, a
 * separator, an "All" entry and the individual colours. Typed-in text is validated
 * and hints are offered for colours that are not recognized.
 */

public class ColourChoiceViewer {
	
	/**
	 * Delimeter used to seperate colours typed into the combo box.
	 */
	private static final String COLOUR_SPLIT_REGEX = "[,;]"; //$NON-NLS-1$
	/**
	 * The separator is followed by a space, but parsing splits on the comma or semicolon alone.
	 * The space stays at the start of each piece and is trimmed before matching.
	 */
	private static final String COLOUR_LIST_SEPARATOR = ", "; //$NON-NLS-1$
	
	private ComboViewer myComboViewer;
	private ElementStructuredSelection mySelectedColours;
	private ICard.Colour[] myColourList;
	private AllListElement myAllElement; // Stored to allow combo select to work.
	private MessageLabel myMessageLabel;
	private HintLabel myHintLabel;
	
	public ColourChoiceViewer(Combo combo) {
		if (combo == null)
			throw new IllegalArgumentException();
		
		mySelectedColours = new ElementStructuredSelection();
		myComboViewer = new ComboViewer(combo);
		myComboViewer.addPostSelectionChangedListener(new SelectionChangedListener());
		
		getCombo().addModifyListener(new TextModifyListener());
	}

	public MessageLabel getMessageLabel() {
		return myMessageLabel;
	}
	public void setMessageLabel(MessageLabel messageLabel) {
		myMessageLabel = messageLabel;
	}

	public HintLabel getHintLabel() {
		return myHintLabel;
	}

	public void setHintLabel(HintLabel hintLabel) {
		myHintLabel = hintLabel;
	}

	public Combo getCombo() {
		return myComboViewer.getCombo();
	}
	
	/**
	 * getColourList() is null until the provider's getElements has run. setInput() afterwards sets
	 * myColourList to the actual colours. ComboViewer also needs its content provider set before
	 * setInput.
	 */
	public void setContentProvider(ColourChoiceProvider contentProvider) {
		myComboViewer.setContentProvider(contentProvider);
		
		myAllElement = contentProvider.getAllElement();
		myColourList = contentProvider.getColourList();
	}
	
	public void setLabelProvider(ColourChoiceLabelProvider labelProvider) {
		myComboViewer.setLabelProvider(labelProvider);
	}
	
	public void setInput(ICard.Colour[] colours) {
		myComboViewer.setInput(colours);
		myColourList = colours;
	}
	
	public AbstractList<ICard.Colour> getSelectedColours() {
		Vector<ICard.Colour> list = new Vector<ICard.Colour>();
		
		// All is stored as the single AllListElement. It is reported as an empty list, the same as
		// having no selection at all.
		if (mySelectedColours.getFirstElement() instanceof AllListElement) {
			// All is selected; report it as an empty list.
			return list;
		}
		
		Iterator<?> iterator = mySelectedColours.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			if (element instanceof ICard.Colour) {
				ICard.Colour colour = (ICard.Colour) element;
				list.add(colour);
			}
		}
		
		return list;
	}
	
	/**
	 * Selects the colours of the given set specification and updates the combo box
	 * to show them.<br>
	 *  
	 * @param setSpecification	The set specification whose colours are selected.
	 * @throws CoreException	Thrown if the colours couldn't be read from the specification.
	 */
	public void setSelection(ISetSpecification setSpecification) throws CoreException {
		// If the specification lists every colour, or none, the combo shows All while
		// mySelectedColours still holds the specification's colours.
		mySelectedColours.clear();
		AbstractList<ICard.Colour> setList = setSpecification.getColours(); 
		mySelectedColours.addAll(setList);
		
		// Ensure the combo box is showing what has been selected.
		updateComboBoxSelection();
	}
	
	public void selectAll() {
		mySelectedColours.clear();
		updateComboBoxSelection();
	}
	
	/**
	 * Checks the text in the textbox of the combo box to ensure the typed-in
	 * colours are recognized, unless an item is selected in the combo box.
	 * Reports the first unrecognized colour with hints.
	 * @return True if all entries are valid
	 */
	public boolean validate() {
		IStructuredSelection combo = getComboBoxSelection();
		
		if (combo == null || combo.size() <= 0) {
			// No selection made. Find first unrecognized colour. Form of
			// check is [X,Y,Z,W] where the comma must be ; or ,
			
			String errorMessage = null;
			String errorBit = null;
			
			String text = getCombo().getText();
			
			// split into individual colour elements as one or more colours
			String[] typedInColours = parseTypeIn(text);
			int offset = 0; // Index of where this element starts in the whole string.

			// String.split drops trailing empty pieces, so "Red," validates. A leading or doubled
			// separator ("Red,,Blue") gives an empty piece that matches no colour and is reported.
			for (int i = 0; i < typedInColours.length; ++i) {
				String element = typedInColours[i];		// Possibly with leading & trailing whitespace 
				int elementLen = element.length();
				element = element.trim();
				
				ICard.Colour colour = getColourByName(element);
				if (colour == null) {
					// No name match. Only need to display first unmatched name 
					errorMessage = Messages.getFormattedString(
							"ColourChoiceViewer.ErrorMessage.ColourNotRecognized", //$NON-NLS-1$
							element);
					errorBit = element;
					break; // don't continue with validation
				}
				
				// elementLen is the untrimmed length, so offset is where the next piece starts in
				// the raw text. For example, in "Red; Grn" the failing piece " Grn" gets offset 4,
				// which counts its leading space.
				offset += elementLen + 1; // +1 to count removed comma
			}
			
			if (errorMessage == null) {
				// No validation problems.
				clearError();
				return true;
			}
			
			// Fill in possible hints
			Vector<IHint> hints = createColourHints(errorBit, offset);
			setErrorMessage(errorMessage, hints);
			
			return false;
		}
		
		clearError();
		return true;
	}
	
	private ICard.Colour getColourByName(String name) {
		// Matching ignores case and accepts either the display name or the short form. The first
		// colour in list order wins. myColourList must be set by setInput or setContentProvider
		// before this runs.
		for (int i = 0; i < myColourList.length; ++i) {
			ICard.Colour colour = myColourList[i];
			
			if (colour.getDisplayName().compareToIgnoreCase(name) == 0) {
				return colour;
			}
			else if (colour.getShortForm().compareToIgnoreCase(name) == 0) { 
				return colour;
			}
		}
		
		return null;
	}
	
	private Vector<IHint> createColourHints(String string, int offset) {
		Vector<IHint> hints = new Vector<IHint>();
		if (string == null || string.length() == 0) {
			return hints; // empty
		}
		
		String lowerString = string.toLowerCase();
		
		// Look for the whole string, then 2 and 1 letters of it
		String two = null;
		String one = null;
		
		// Hints use strict length tests. A two-letter entry gets no two-letter bucket, only
		// whole-string and one-letter hints. A one-letter entry gets whole-string hints only.
		if (string.length() > 2) {
			two = string.substring(0, 2).toLowerCase();
		}
		
		if (string.length() > 1) {
			one = string.substring(0, 1).toLowerCase();
		}
		
		Vector<IHint> twoLetters = new Vector<IHint>();
		Vector<IHint> oneLetter = new Vector<IHint>();
		
		for (int i = 0; i < myColourList.length; i++) {
			ICard.Colour colour = myColourList[i]; 
			String colourName = colour.getDisplayName().toLowerCase();
			
			// The else-if chain puts each colour in at most one bucket, so no colour is hinted
			// twice. Whole-string matches come first, then two-letter, then one-letter matches.
			if (colourName.startsWith(lowerString)) { // all of string worked
				hints.add(new ReplaceComboSubStringHint(getCombo(), string, offset, colour.getDisplayName()));
			} else if (two != null && colourName.startsWith(two)) {
				twoLetters.add(new ReplaceComboSubStringHint(getCombo(), string, offset, colour.getDisplayName()));
			} else if (one != null && colourName.startsWith(one)) {
				oneLetter.add(new ReplaceComboSubStringHint(getCombo(), string, offset, colour.getDisplayName()));
			}
		}
		
		// Whole-string matches first, then two and one letter matches
		hints.addAll(twoLetters);
		hints.addAll(oneLetter);
		
		return hints;
	}
	
	private void setErrorMessage(String error, Vector<IHint> hints) {
		if (myMessageLabel != null && !myMessageLabel.isDisposed()) {
			myMessageLabel.setErrorMessage(error);
		}
		
		if (myHintLabel != null && !myHintLabel.isDisposed()) {
			myHintLabel.setHints(hints, error, MessageLabelState.ERROR); 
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
	
	 private AbstractList<ICard.Colour> getTypedInColours(String string) {
		Vector<ICard.Colour> list = new Vector<ICard.Colour>();
		
		String[] elements = parseTypeIn(string);
		for (int i = 0; i < elements.length; ++i) {
			// Unrecognised names are silently dropped here and duplicates are kept. validate() is
			// what reports bad names to the user.
			String element = elements[i];
			ICard.Colour colour = getColourByName(element.trim());
			if (colour != null) {
				list.add(colour);
			}
		}
		
		return list;
	 }
	
	private String[] parseTypeIn(String string) {
		return string.split(COLOUR_SPLIT_REGEX);
	}
	
	private IStructuredSelection getComboBoxSelection() {
		return (IStructuredSelection) myComboViewer.getSelection();
	}
	
	private void displayCustomSelectionDialog() {
		
		// Display a multi-select dialog listing all colours.
		
		ListSelectionDialog dialog = new ListSelectionDialog(
				myComboViewer.getCombo().getShell(),
				myColourList,
				new ArrayContentProvider(),
				new ColourChoiceLabelProvider(),
				Messages.getString("ColourChoiceViewer.DialogInstructions.CustomList")); //$NON-NLS-1$
		
		dialog.setTitle(Messages.getString("ColourChoiceViewer.DialogTitle.CustomList")); //$NON-NLS-1$
		
		// The dialog starts from the current colours. When All is in effect the current list is
		// empty, so every colour is preselected instead.
		AbstractList<?> currentSelection = getSelectedColours();
		if (currentSelection != null && currentSelection.size() > 0) {
			dialog.setInitialSelections(currentSelection.toArray());
		} else {
			dialog.setInitialSelections(myColourList);
		}
		
		if (dialog.open() == Window.OK) {
			Object[] results = dialog.getResult();
			
			// Create a Vector of Colours from the results.
			Vector<ICard.Colour> resultsList = new Vector<ICard.Colour>();
			for (int i = 0; i < results.length; ++i) {
				if (results[i] instanceof ICard.Colour) {
					resultsList.add((ICard.Colour) results[i]);
				}
			}
			
			// Select the items in the dialog on the actual structured selection
			// in the combo box stored in mySelectedColours.
			
			mySelectedColours.clear();
			mySelectedColours.addAll(resultsList);
			
			// Ensure the combo box is showing what has been selected.
			updateComboBoxSelection();
		} else {
			// Otherwise if it was cancelled just need to reset it to the current selection.
			updateComboBoxSelection();
		}
	}
	
	private void updateComboBoxSelection() {
		// Ensure the combo box is updated to match the selected colours. If none or all
		// are selected, show All. If more than one element in the list, show them as a
		// comma separated list. If just one element, show that element.
		if (mySelectedColours.size() == 0 || mySelectedColours.size() == myColourList.length) {
			// Kind of All or None case, show All.
			myComboViewer.setSelection(new StructuredSelection(myAllElement));
		} else {
			if (mySelectedColours.size() == 1) { // Only 1 element.
				// Show this colour.
				myComboViewer.setSelection(mySelectedColours);  
			} else {
				// Two or more elements. Create list.
				String editable = createColourListString(mySelectedColours);
				// Setting text rather than a selection leaves no combo item selected. validate()
				// therefore re-checks this text as typed-in colours split on the separators.
				getCombo().setText(editable);
			}
		}
	}
	
	private String createColourListString(IStructuredSelection sels) {
		StringBuffer buf = new StringBuffer();
		
		Iterator<?> iterator = sels.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			if (element instanceof ICard.Colour) {
				
				ICard.Colour colour = (ICard.Colour) element;
				buf.append(colour.getDisplayName());
					
				if (iterator.hasNext()) // Another to come
					buf.append(COLOUR_LIST_SEPARATOR);
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * This handles selections made in the combo box. If the separator is selected, the
	 * item it stands for is selected instead. If the "Customized List" item is selected,
	 * the dialog is displayed. Selecting All clears the selected colours, and selecting
	 * a single colour makes it the only selected colour.
	 */
	private final class SelectionChangedListener implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent e) {
			if (!(e.getSource() instanceof ComboViewer))
				throw new IllegalArgumentException();
				
			if (!(e.getSelection() instanceof IStructuredSelection))
				throw new IllegalArgumentException();
			
			ComboViewer viewer = (ComboViewer) e.getSource();
			IStructuredSelection sel = (IStructuredSelection) e.getSelection();
			
			Object selected = sel.getFirstElement();
			if (selected instanceof ComboSeparatorElement) {
				ComboSeparatorElement separator = (ComboSeparatorElement) sel.getFirstElement();
				viewer.setSelection(new StructuredSelection(separator.getSelectInstead()));
			} else if (selected instanceof CustomizedListElement) {
				displayCustomSelectionDialog();
			} else if (selected == myAllElement) {
				// Clearing the list is how All is represented, matching getSelectedColours(),
				// which treats an empty list as All.
				mySelectedColours.clear(); // All => empty list.
			} else if (selected != null) {
				// An individual colour selected. Delete all others
				mySelectedColours.clear();
				mySelectedColours.add(selected);
			}
		}
	}
	
	private final class TextModifyListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String text = getCombo().getText();
			// Returning early keeps the last selection while the text is cleared mid-edit. Empty
			// text never empties the colour list.
			if (text == null || text.length() == 0) { 
				// empty or null text. Never update selected colour list to empty based on this.
				return;
			}
			
			// Find an element that matches
			Object elementFound = null;
			
			IStructuredContentProvider contentProvider =
				(IStructuredContentProvider) myComboViewer.getContentProvider();
			ILabelProvider labelProvider =
				(ILabelProvider) myComboViewer.getLabelProvider();
			// getElements rebuilds the entry list on every keystroke, and exact-name matching runs
			// against the labels the label provider shows.
			Object[] elements = contentProvider.getElements(myComboViewer.getInput());
			
			for (int i = 0; i < elements.length; ++i) {
				Object element = elements[i];
				String elementStr = labelProvider.getText(element);
				
				if (text.equalsIgnoreCase(elementStr)) {
					elementFound = element;
					break;
				}
			}
			
			// An exact colour name or All replaces the selection outright. Typing the Customized
			// label leaves the selection unchanged and opens no dialog. Any other text is parsed
			// as a list of colours.
			if (elementFound != null &&
				(elementFound instanceof ICard.Colour || 
				 elementFound instanceof AllListElement)) {
				
				// Found an exact element with the typed in text 
				mySelectedColours.clear();
				mySelectedColours.add(elementFound);
				validate(); // validate the selection and found element
			} else if (elementFound instanceof CustomizedListElement) {
				// Already displays Custom List; don't balk
			} else {
				mySelectedColours.clear();
				
				AbstractList<ICard.Colour> typedInList = getTypedInColours(text);
				if (typedInList != null) {
					mySelectedColours.addAll(typedInList);
				}
				
				// Check that the colours typed are recognized.
				validate();
			}
		}
	}
}
