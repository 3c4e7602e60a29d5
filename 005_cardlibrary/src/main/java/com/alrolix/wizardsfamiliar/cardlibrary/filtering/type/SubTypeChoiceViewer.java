/*
 * Binds a text field, an edit button and an enable checkbox into a chooser that records which
 * basic types are selected and, for each type, which sub type names are chosen. All state lives in
 * myTypes: each selected type maps to a set of sub type names, and an empty set means every sub
 * type of that type. A selection can arrive in three ways: through setSelection, through the
 * checked tree dialog opened by the edit button, or as type changes pushed in by another selector
 * via getTypeSelectionListener. Each path edits myTypes and then rewrites the text field through
 * updateSubTypeDisplay. The first two paths also notify registered listeners with the new type
 * set. The checkbox turns sub type restriction on or off by enabling the button and the text
 * field.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ElementStructuredSelection;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

public class SubTypeChoiceViewer {

	/**
	 * Set only in enableControls, so it matches the enabled state of the button and text field; it
	 * is false until the checkbox or setSelection changes it.
	 */
	private boolean myIsRestrictedToSubTypes;
	private final Button myEditButton;
	private final Button myEnableCheckBox;
	private final Text mySubTypeDisplayTextArea;
	
	/**
	 * The key set is the selected types, and an empty value set means the type is unrestricted. A
	 * sub type can only be added once its type is a key here.
	 */
	private HashMap<IBasicType, HashSet<String>> myTypes;
	/**
	 * Created lazily on the first add, so null means no listener was ever registered.
	 */
	private HashSet<ITypeSelectionChangeListener> myListeners;
	/**
	 * Created on first request so every call to getTypeSelectionListener returns the same
	 * instance.
	 */
	private TypeSelectionChangeListener myTypeSelChangeListener;
	
	private static final String TYPE_LIST_SEPARATOR = ", "; //$NON-NLS-1$
	/**
	 * Shown for the whole field when restriction is off and inside the parentheses of any
	 * unrestricted type.
	 */
	private static final String ALL = Messages.getString("SubTypeChoiceViewer.AllSubTypesIncluded"); //$NON-NLS-1$
		
	private final class EnableControlsListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Controls are enabled before the display update because updateSubTypeDisplay reads
			// the text field's enabled state to choose between the full list and ALL.
			enableControls(myEnableCheckBox.getSelection());
			updateSubTypeDisplay();
		}
	}
	
	private final class CustomEditButtonListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			try {
				displayCustomSelectionDialog();
			} catch (CoreException e1) {
				// A widget listener cannot throw checked exceptions, so a CoreException from the
				// factory or dialog is logged to the plugin log.
				CardLibraryPlugin.getInstance().getLog().log(e1.getStatus());
			}
		}
	}
	
	private final class TypeSelectionChangeListener
	implements ITypeSelectionChangeListener {
		
		/**
		 * Brings the keys of myTypes in line with the event's type set while keeping sub type
		 * choices for types present in both. Example: current {A with sub x, B}, new {B, C} gives
		 * A removed, B kept with its sub types, C added as unrestricted. The display is refreshed
		 * only on a change, and this viewer's own listeners are not notified.
		 */
		public void typeSelectionChanged(TypeSelectionEvent event) {
			Set<IBasicType> curTypes = myTypes.keySet();
			HashSet<IBasicType> newTypes = event.getNewTypeSelection();
			
			// An empty type set is read as all available types; if the factory throws, the set
			// stays empty and every current type is removed below.
			if(newTypes.size() == 0) {
				// this is for the case where the user selects subtypes within
				// a type, then makes a selection such that no types exist. Since
				// any selected subtypes are discarded, it means that this selection
				// means nothing, so add everything back.
				try {
					newTypes.addAll(DataAccessPlugin.getInstance().getObjectFactory()
							.getAllAvailableBasicTypes());
				} catch (CoreException e) {
					CardLibraryPlugin.getInstance().getLog().log(e.getStatus());
				}
			}
			
			boolean needsRefresh = false;
			
			Set<IBasicType> removedTypes = new HashSet<IBasicType>();
			
			// curTypes is a live view of myTypes' keys, so after the removals below, the add loop
			// tests against the reduced set.
			for(IBasicType tmp : curTypes) {
				if(newTypes.contains(tmp) == false) {
					needsRefresh = true;
					removedTypes.add(tmp);
				}
			}
			
			// Can't do it through an iterator
			for(IBasicType tmp : removedTypes)
				removeTypeFromSelection(tmp);
			
			for(IBasicType tmp : newTypes) {
				if(curTypes.contains(tmp) == false) {
					needsRefresh = true;
					addTypeToSelection(tmp);
				}
			}
			
			if(needsRefresh)
				updateSubTypeDisplay();
		}			
	}
	
	/**
	 * All three widgets are required, and a null one throws IllegalArgumentException. Only
	 * listeners are attached here; the enabled state of the controls is left as the caller built
	 * it.
	 */
	public SubTypeChoiceViewer(Text displayTextArea, Button editButton,
			Button enableCheckBox) {
		// Check for nulls.
		if(displayTextArea == null || editButton == null ||
				enableCheckBox == null)
			throw new IllegalArgumentException();
		
		mySubTypeDisplayTextArea = displayTextArea;
		myEditButton = editButton;
		myEnableCheckBox = enableCheckBox;
		
		myTypes = new HashMap<IBasicType, HashSet<String>>();
		
		myEditButton.addSelectionListener(new CustomEditButtonListener());
		myEnableCheckBox.addSelectionListener(new EnableControlsListener());
	}
	
	public boolean isRestrictToSubTypes() {
		return myIsRestrictedToSubTypes;
	}
	
	/**
	 * Returns a new Vector so changes by the caller do not touch myTypes; the order follows
	 * HashMap iteration, not any sort.
	 */
	public AbstractList<IBasicType> getSelectedTypes() {
		// Just return all the keys, as this shows which types are represented.
		return new Vector<IBasicType>(myTypes.keySet());
	}
	
	/**
	 * Returns the live set from myTypes, not a copy: null for a type that is not selected, empty
	 * for an unrestricted type.
	 */
	public AbstractCollection<String> getSubTypesFor(IBasicType type) {
		return myTypes.get(type);
	}
	
	/**
	 * Types are added before sub types because addSubTypeToSelection throws IllegalStateException
	 * for a type not yet in myTypes. Restriction is turned on only if at least one type carries a
	 * sub type.
	 */
	public void setSelection(ISetSpecification spec) throws CoreException {
		clearTypeSelection();
		AbstractList<IBasicType> tmpTypes = spec.getTypes();
		addTypesToSelection(tmpTypes);
		boolean hasSubTypes = false;
		
		for(IBasicType type : tmpTypes) {
			AbstractList<String> tmpSubTypes = spec.getSubTypes(type);
			addSubTypesToSelection(type, tmpSubTypes);
			
			// Once any type has a non-empty sub type list, hasSubTypes stays true for the rest of
			// the loop.
			if(hasSubTypes == false && tmpSubTypes.size() > 0)
				hasSubTypes = true;
		}
		
		myEnableCheckBox.setSelection(hasSubTypes);
		enableControls(hasSubTypes);
		
		updateSubTypeDisplay();
		fireTypeSelectionChange();
	}
	
	/**
	 * A null or empty map leaves the selection empty, unchecks the box, disables the controls, and
	 * still notifies listeners with an empty type set.
	 */
	public void setSelection(HashMap<IBasicType, HashSet<String>> selections) {
		clearTypeSelection();
		boolean hasSubTypes = false;
		
		if(selections != null && selections.isEmpty() == false) {
			Collection<IBasicType> tmpTypes = selections.keySet();
			addTypesToSelection(tmpTypes);
			
			for(IBasicType type : tmpTypes) {
				AbstractCollection<String> tmpSubTypes = selections.get(type);
				addSubTypesToSelection(type, tmpSubTypes);
				
				if(hasSubTypes == false && tmpSubTypes.size() > 0)
					hasSubTypes = true;
			}
		}
		
		myEnableCheckBox.setSelection(hasSubTypes);
		enableControls(hasSubTypes);
		
		updateSubTypeDisplay();
		fireTypeSelectionChange();
	}
	
	// Resets every selected type to include all of its sub types.
	public void selectAll() {
		// Putting a new value for an existing key is not a structural change, so this loop over
		// the key set does not throw. Neither the display nor the listeners are updated here.
		for(IBasicType type : myTypes.keySet()) {
			clearSubTypeSelection(type);
		}
	}
	
	/**
	 * Returns false when the listener is already registered, because the set ignores duplicates.
	 */
	public boolean addTypeSelectionChangeListener(ITypeSelectionChangeListener listener) {
		if(myListeners == null)
			myListeners = new HashSet<ITypeSelectionChangeListener>();
		
		return myListeners.add(listener);
	}
	
	public boolean removeTypeSelectionChangeListener(ITypeSelectionChangeListener listener) {
		if(myListeners == null)
			return false;
		else 
			return myListeners.remove(listener);
	}
	
	/**
	 * Another type selector registers this listener to push its type set into this viewer.
	 */
	public ITypeSelectionChangeListener getTypeSelectionListener() {
		if(myTypeSelChangeListener == null)
			myTypeSelChangeListener = new TypeSelectionChangeListener();
		
		return myTypeSelChangeListener;
	}
	
	/**
	 * Shows every available type with its sub types as a checked tree and pre-checks the current
	 * selection. On OK it rebuilds myTypes from the checked nodes. Container mode makes checking a
	 * type node check its sub type nodes.
	 */
	private void displayCustomSelectionDialog() throws CoreException {
		IObjectFactory objFact = DataAccessPlugin.getInstance().getObjectFactory();
		AbstractList<IBasicType> allAvailableTypes = objFact.getAllAvailableBasicTypes();
		  
		TypeTreeChoiceProvider tctp = new TypeTreeChoiceProvider();
        CheckedTreeSelectionDialog dialog =
            new CheckedTreeSelectionDialog(mySubTypeDisplayTextArea.getShell(),
            		new TypeChoiceLabelProvider(),
            		tctp); 
        
        dialog.setInput(objFact); 
        dialog.setMessage(Messages.getString("SubTypeChoiceViewer.DialogInstructions.SelectSubTypes"));  //$NON-NLS-1$
        dialog.setContainerMode(true);
        dialog.setTitle(Messages.getString("SubTypeChoiceViewer.DialogTitle.SubTyepList")); //$NON-NLS-1$
        
        tctp.getElements(objFact); 
        
        // Set the already selected elements via a set of TreeNodes.
        AbstractList<IBasicType> curSelected = getSelectedTypes();
        // With nothing selected yet, every available type starts checked.
        if(curSelected == null || curSelected.size() <= 0) {
        	dialog.setInitialSelections(tctp.mapTypesToTreeNodes(allAvailableTypes));
        }
        else {
        	ElementStructuredSelection selection = new ElementStructuredSelection();
        	IBasicType tmpType;
        	AbstractList<String> tmpSubTypes;
        	TreeNode[] tmpAry = tctp.mapTypesToTreeNodes(curSelected);
        	
        	for(int i = 0; i < tmpAry.length; i++) {
        		tmpType = (IBasicType) tmpAry[i].getValue();
        		tmpSubTypes = getSelSubTypes(tmpType);
        		// An empty sub type set means all sub types, so the type node itself is checked;
        		// otherwise only the chosen sub type nodes are checked.
        		if(tmpSubTypes.size() == 0)
        			selection.add(tmpAry[i]);
        		else
        			selection.addAll(tctp.mapSubTypesToTreeNodes(tmpAry[i], tmpSubTypes));
        	}
        	
        	dialog.setInitialSelections(selection.toArray());
        }
        
        
        if(dialog.open() == Window.OK) {
        	// The selection is rebuilt from scratch, so anything unchecked in the dialog is
        	// dropped.
        	clearTypeSelection();
        	
        	Object[] selItems = dialog.getResult();
        	
        	// A Pair node adds a sub type to its type, which throws IllegalStateException unless
        	// that type's node came earlier in the result.
        	for(int i = 0; i < selItems.length; i++) {
        		if(selItems[i] instanceof TreeNode) {
        			TreeNode resNode = (TreeNode) selItems[i];
        		
        			if(resNode.getValue() instanceof IBasicType) {
        				addTypeToSelection((IBasicType) resNode.getValue());
        			}
        			else if(resNode.getValue() instanceof Pair) {
        				Pair resVal = (Pair) resNode.getValue();
        				// In a sub type node's Pair, the left side is the type and the right side
        				// is the sub type name.
        				addSubTypeToSelection((IBasicType) resVal.left, (String) resVal.right);
        			}
        		}
        	}
        	
        	// A type with all of its sub types checked becomes unrestricted. Example: 3 available
        	// sub types, all 3 checked, so the set of 3 is replaced by an empty set.
        	simplifySubTypeSelection();
        	updateSubTypeDisplay();
        	fireTypeSelectionChange();
        }
        else {
        	// re-sync the widget so that any deselections are cleared.
        	updateSubTypeDisplay();
        }      
	}
	
	/**
	 * Replacing the value for an existing key while iterating the key set is allowed, as in
	 * selectAll.
	 */
	private void simplifySubTypeSelection() {
		for(IBasicType type : myTypes.keySet()) {
			int numSubTypes = type.getAvailableSubTypes().length;
			int numSelSubTypes = myTypes.get(type).size();
			if(numSelSubTypes == numSubTypes)
				clearSubTypeSelection(type);
		}
	}
	
	/**
	 * The event carries a copy of the selected types only, without sub types.
	 */
	private void fireTypeSelectionChange() {
		if(myListeners == null || myListeners.size() == 0)
			return;
		
		HashSet<IBasicType> selTypes = new HashSet<IBasicType>();
		selTypes.addAll(getSelectedTypes());
		
		TypeSelectionEvent event = new TypeSelectionEvent(this, selTypes);
		
		for(ITypeSelectionChangeListener listener : myListeners) {
			listener.typeSelectionChanged(event);
		}
	}
	
	// Bad design from an MVC perspective, but much simpler for text based displays
	// instead of list.
	private void updateSubTypeDisplay() {
		// isDisposed guards against updates arriving after the widget has been disposed.
		if(mySubTypeDisplayTextArea == null || mySubTypeDisplayTextArea.isDisposed())
			return;
		
		// A disabled field means restriction is off, so the whole field shows ALL.
		if(mySubTypeDisplayTextArea.getEnabled() == false) {
			mySubTypeDisplayTextArea.setText(ALL);
			return;
		}
		
		// Example: A restricted to x and y and B unrestricted gives "A (x, y), B (ALL)", where ALL
		// is the message text and the order follows HashMap iteration.
		StringBuffer display = new StringBuffer();
		Iterator<IBasicType> typeIter = myTypes.keySet().iterator();
		
		HashSet<String> subTypes;
		IBasicType type;
		while(typeIter.hasNext()) {
			type = typeIter.next();
			display.append(type.getName());
			display.append(" ("); //$NON-NLS-1$
			subTypes = myTypes.get(type);
			
			// A set holding as many names as the type has sub types also counts as all.
			if(subTypes == null || (subTypes.size() == type.getAvailableSubTypes().length)
					|| subTypes.size() == 0) { 
				// The HashSet should be initialized, but just being generous
				// in case of a bug.
				display.append(ALL);
			}
			else {
				Iterator<String> subTypeIter = subTypes.iterator();
				while(subTypeIter.hasNext()) {
					display.append(subTypeIter.next());
					if(subTypeIter.hasNext())
						display.append(TYPE_LIST_SEPARATOR);
				}
			}
			
			display.append(')');
			if(typeIter.hasNext())
				display.append(TYPE_LIST_SEPARATOR);
		}

		mySubTypeDisplayTextArea.setText(display.toString());
	}
	
	/**************************************************************************
	 * Methods to manipulate the data structures that store the selections.
	 * 
	 *************************************************************************/
	
	private void clearTypeSelection() {
		myTypes.clear();
	}
	
	/**
	 * A new type starts with an empty set, meaning all sub types; a type already present keeps its
	 * set. Returns true only when the type was newly added.
	 */
	private boolean addTypeToSelection(IBasicType type) {
		boolean res = false;
		
		if(myTypes.containsKey(type) == false) {
			myTypes.put(type, new HashSet<String>());
			res = true;
		}
		
		return res;
	}
	
	/**
	 * Returns true if at least one type was newly added.
	 */
	private boolean addTypesToSelection(Collection<IBasicType> types) {
		boolean res = false;
		
		for(IBasicType type : types) {
			if(addTypeToSelection(type) && res == false)
				res = true;
		}
		
		return res;
	}
	
	/**
	 * Returns false for null or for a type that is not selected, and true only when an entry was
	 * removed.
	 */
	public boolean removeTypeFromSelection(IBasicType type) {
		if(type == null)
			return false;
		else if(myTypes.remove(type) == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns a copy that is empty both for an unselected type and for an unrestricted one, so
	 * callers cannot tell these apart.
	 */
	private AbstractList<String> getSelSubTypes(IBasicType type) {
		AbstractList<String> res = new Vector<String>();
		HashSet<String> subTypes = myTypes.get(type);
		if(subTypes != null && subTypes.isEmpty() == false)
			res.addAll(subTypes);
		
		return res;
	}
	
	/**
	 * The put replaces any existing set and also adds the type if it was absent.
	 */
	private void clearSubTypeSelection(IBasicType type) {
		myTypes.put(type, new HashSet<String>()); 
	}
	
	// Returns true if the subtype is newly added, and false if the type
	// already existed.
	private boolean addSubTypeToSelection(IBasicType type, String subType) {
		boolean res = false;
		
		// Precondition: the type must already be in myTypes through addTypeToSelection.
		HashSet<String> typeSubTypesList = myTypes.get(type);
		if(typeSubTypesList != null) {
			res = typeSubTypesList.add(subType);
		}
		else {
			// This shouldn't happen, but something to help fix if it happens.
			throw new IllegalStateException("Type must have a sub type set."); //$NON-NLS-1$
		}
		
		return res;
	}
	
	/**
	 * Returns true if any sub type was newly added.
	 */
	private boolean addSubTypesToSelection(IBasicType type, AbstractCollection<String> subTypes) {
		boolean res = false;
		
		for(String subType : subTypes) {
			if(addSubTypeToSelection(type, subType) && res == false)
				res = true;
		}
		
		return res;
	}

	private void enableControls(boolean enabled) {
		myIsRestrictedToSubTypes = enabled;
		myEditButton.setEnabled(myIsRestrictedToSubTypes);
		mySubTypeDisplayTextArea.setEnabled(myIsRestrictedToSubTypes);
	}
}
