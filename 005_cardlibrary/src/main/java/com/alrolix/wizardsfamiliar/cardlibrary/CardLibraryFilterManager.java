package com.alrolix.wizardsfamiliar.cardlibrary;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ITournamentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.LinkedList;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/**
 * Maintains the list of filters for the library.
 */
public class CardLibraryFilterManager {
	/**
	 * The filename to save the list of default filters
	 */
	private static final String DEFAULT_FILTER_FILENAME = "filters.xml";
	/**
	 * The root element for the memento where filters and other settings
	 * will be saved.
	 */
	private static final String ELEMENT_FILTERS = "filters";
	/**
	 * An attribute used on an element to indicate an object's name.
	 */
	private static final String ATTRIB_NAME = "name";
	/**
	 * An element used to identify the default filter
	 */
	private static final String ELEMENT_DEFAULT = "default";

	/**
	 * The default filter.
	 */
	private ISetSpecification myDefaultFilter;
	/**
	 * The list of filters.
	 */
	private LinkedList<ISetSpecification> myFilters;
	/**
	 * The list of listeners who want to know when something in the
	 * list changes.
	 */
	private Vector<FilterManagerListener> myListeners;

	public CardLibraryFilterManager() {
		// No listener can be registered yet, so the change event fired during construction reaches
		// nobody.
		restoreSavedFilters();
	}

	public void addFilterManagerListener(FilterManagerListener listener) {
		if (listener == null) {
			return;
		}
		
		Vector<FilterManagerListener> listeners = getListeners();
		// Duplicates are ignored, so a listener is notified at most once per change.
		if (listeners.contains(listener) == false) {
			listeners.add(listener);
		}
	}
	public void removeFiltermanagerListener(FilterManagerListener listener) {
		if (listener == null) {
			return;
		}
		
		Vector<FilterManagerListener> listeners = getListeners();
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Restores the last saved filter (if available) or restores
	 * the default filter sets.
	 */
	public void restoreSavedFilters() {
		readFiltersFromMemento();
		fireChangeEvent();
	}
	
	/**
	 * Returns a copy of the list of filters available to the system.
	 * @return the list of ISetSpecification objects.
	 */
	public AbstractSequentialList<ISetSpecification> getFilters() {
		// Only the list is copied; the specifications in it are the same objects the manager
		// holds.
		LinkedList<ISetSpecification> copy = new LinkedList<ISetSpecification>(myFilters);
		return copy;
	}
	
	/**
	 * Sets the full list of available set specifications.
	 * @param list The list of set specifications to use for the
	 * 	list of filters available.
	 * @return <code>true</code> if the set specification list was
	 * 	updated, <code>false</code> if not.
	 */
	public boolean setFilterList(AbstractCollection<ISetSpecification> list) {
		if (list == null) {
			return false;
		}
		
		// All checks run before clearFilters(). A rejected list leaves the current filters and
		// default untouched, and no change event is fired.
		for (ISetSpecification spec : list) {
			if (spec == null) {
				return false;
			}
		}
		
		if (list.size() == 0) {
			return false;
		}
		
		ISetSpecification previousDefault = myDefaultFilter;
		clearFilters();
		boolean result = myFilters.addAll(list);
		myDefaultFilter = previousDefault;
		
		// Fix up the default filter as necessary
		if (myFilters.contains(myDefaultFilter) == false) {
			// The previous default stays when it is still in the new list; otherwise the first
			// entry becomes the default.
			setDefaultFilter(myFilters.getFirst());
		}
		fireChangeEvent();
		
		return result;
	}
	
	/**
	 * @return Returns the default filter.
	 */
	public ISetSpecification getDefaultFilter() {
		return myDefaultFilter;
	}

	/**
	 * @param spec The filter set to make default.
	 */
	public void setDefaultFilter(ISetSpecification spec) {
		// The default must be a member of the current list, as tested by contains() on myFilters.
		if ((spec == null) || (myFilters.contains(spec) == false)) {
			throw new IllegalArgumentException();
		}
		
		myDefaultFilter = spec;
	}
	
	/**
	 * Restores the default filter list or lists, as available from the
	 * {@link DataAccessPlugin} plugin.  This will create a number of
	 * predefined filters. The selected default filter will be the
	 * standard filter.
	 */
	public void restoreDefaultFilterList() {
		// Start with an empty list for storing filter nodes
		clearFilters();
		
		IObjectFactory factory =
			DataAccessPlugin.getInstance().getObjectFactory();

		ISetSpecification spec = factory.createNewSetSpecification();
		spec.setName(
			Messages.getString("CardLibraryFilterManager.DefaultFilterName.All")); //$NON-NLS-1$
		// The "All" filter has no tournament lookup and is always added first. The default list is
		// therefore never empty.
		myFilters.add(spec);
		
		// Try to create a new set specification for "Standard"
		spec = factory.createNewSetSpecification();
		spec.setName(
			Messages.getString("CardLibraryFilterManager.DefaultFilterName.Standard")); //$NON-NLS-1$
		// Kept so it can become the default filter at the end
		ISetSpecification standardSpec = spec;
		
		try {
			AbstractList<ITournamentType> availableList =
				factory.getAllAvailableTournamentTypes();
			// If no tournament is named "standard", the first available tournament is used
			// instead. The later blocks do not fall back like this; they log and skip their
			// filter.
			if (availableList.isEmpty()) {
				throw new CoreException(new Status(
					Status.WARNING,
					CardLibraryPlugin.getID(),
					Messages.getString(
						"CardLibraryFilterManager.Error.StandardTournamentNotFound") //$NON-NLS-1$
				));
			}
			ITournamentType standardTournament = availableList.get(0);

			for (ITournamentType tournament : availableList) {
				// The comparison ignores case, and the first matching tournament ends the search.
				if (tournament.getName().compareToIgnoreCase("standard") == 0) { //$NON-NLS-1$
					standardTournament = tournament;
					break;
				}
			}

			// Now iterate the editions in the selected tournament and
			// add them to the filter specification
			spec.includeEditionsFrom(standardTournament);
			myFilters.add(spec);
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the editions for this item, so post the error in the
			// error log
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}

		// Try to create a new set specification that is the same as
		// the Extended tournament
		try {
			// Each block builds a fresh spec, so a spec from a failed block is simply dropped and
			// never reaches the list.
			spec = factory.createNewSetSpecification();
			spec.setName(
				Messages.getString("CardLibraryFilterManager.DefaultFilterName.Extended")); //$NON-NLS-1$
	
			AbstractList<ITournamentType> availableList =
				factory.getAllAvailableTournamentTypes();
			ITournamentType extended = null;
			for (ITournamentType tournament : availableList) {
				if (tournament.getName().compareToIgnoreCase("extended") == 0) { //$NON-NLS-1$
					extended = tournament;
					break;
				}
			}

			// Throwing a CoreException here reuses the same catch that logs the problem. Only this
			// filter is left out, and the following blocks still run.
			if (extended == null) {
				// If we could not find the tournament alternate, then
				// we can throw an exception to log in the error log
				throw new CoreException(new Status(
					Status.WARNING,
					CardLibraryPlugin.getID(),
					Messages.getString(
						"CardLibraryFilterManager.Error.ExtendedTournamentNotFound") //$NON-NLS-1$
				));
			}
			
			spec.includeEditionsFrom(extended);
			myFilters.add(spec);
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the editions for this item, so post the error in the
			// error log
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}

		// Try to create a new set specification for people who are
		// interested in cards that mention being put into a graveyard
		try {
			spec = factory.createNewSetSpecification();
			spec.setName(
				Messages.getString("CardLibraryFilterManager.DefaultFilterName.GraveyardTriggers")); //$NON-NLS-1$
	
			AbstractList<ITournamentType> availableList =
				factory.getAllAvailableTournamentTypes();
			ITournamentType targetTournament = null;
			for (ITournamentType tournament : availableList) {
				if (tournament.getName().compareToIgnoreCase("standard") == 0) { //$NON-NLS-1$
					targetTournament = tournament;
					break;
				}
			}

			if (targetTournament == null) {
				// If we could not find the tournament alternate, then
				// we can throw an exception to log in the error log
				throw new CoreException(new Status(
					Status.WARNING,
					CardLibraryPlugin.getID(),
					Messages.getString(
						"CardLibraryFilterManager.Error.StandardTournamentNotFound") //$NON-NLS-1$
				));
			}
			
			spec.includeEditionsFrom(targetTournament);
			spec.setTextSearchAllWords(true);
			spec.setTextSearchFieldFlags(ISetSpecification.FULLTEXTSEARCH_RULE);
			spec.setTextSearchText("\"put into a graveyard\" -persist"); //$NON-NLS-1$
			spec.setTextSearchMatchCase(false);
			myFilters.add(spec);
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the editions for this item, so post the error in the
			// error log
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}

		// Try to create a new set specification for people who are
		// interested in cards that impact their opponent's other cards
		try {
			spec = factory.createNewSetSpecification();
			spec.setName(
				Messages.getString("CardLibraryFilterManager.DefaultFilterName.AllOponents")); //$NON-NLS-1$
	
			AbstractList<ITournamentType> availableList =
				factory.getAllAvailableTournamentTypes();
			ITournamentType targetTournament = null;
			for (ITournamentType tournament : availableList) {
				if (tournament.getName().compareToIgnoreCase("standard") == 0) { //$NON-NLS-1$
					targetTournament = tournament;
					break;
				}
			}

			if (targetTournament == null) {
				// If we could not find the tournament alternate, then
				// we can throw an exception to log in the error log
				throw new CoreException(new Status(
					Status.WARNING,
					CardLibraryPlugin.getID(),
					Messages.getString(
						"CardLibraryFilterManager.Error.StandardTournamentNotFound") //$NON-NLS-1$
				));
			}
			
			spec.includeEditionsFrom(targetTournament);
			spec.setTextSearchAllWords(true);
			spec.setTextSearchFieldFlags(ISetSpecification.FULLTEXTSEARCH_RULE);
			spec.setTextSearchText("opponents"); //$NON-NLS-1$
			spec.setTextSearchMatchCase(false);
			myFilters.add(spec);
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the editions for this item, so post the error in the
			// error log
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}

		// Try to create a new set specification for people who want to
		// see cards that reduce the spell cost
		try {
			spec = factory.createNewSetSpecification();
			spec.setName(
				Messages.getString("CardLibraryFilterManager.DefaultFilterName.ReduceCost")); //$NON-NLS-1$
	
			AbstractList<ITournamentType> availableList =
				factory.getAllAvailableTournamentTypes();
			ITournamentType targetTournament = null;
			for (ITournamentType tournament : availableList) {
				if (tournament.getName().compareToIgnoreCase("extended") == 0) { //$NON-NLS-1$
					targetTournament = tournament;
					break;
				}
			}

			if (targetTournament == null) {
				// If we could not find the tournament alternate, then
				// we can throw an exception to log in the error log
				throw new CoreException(new Status(
					Status.WARNING,
					CardLibraryPlugin.getID(),
					Messages.getString(
						"CardLibraryFilterManager.Error.ExtendedTournamentNotFound") //$NON-NLS-1$
				));
			}
			
			spec.includeEditionsFrom(targetTournament);
			spec.setTextSearchAllWords(true);
			spec.setTextSearchFieldFlags(ISetSpecification.FULLTEXTSEARCH_RULE);
			spec.setTextSearchText("cost \"less to cast\""); //$NON-NLS-1$
			spec.setTextSearchMatchCase(false);
			myFilters.add(spec);
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the editions for this item, so post the error in the
			// error log
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}

		// setDefaultFilter() throws IllegalArgumentException unless its argument is in myFilters.
		// standardSpec is only added when the Standard block above finishes without a
		// CoreException; otherwise the first filter becomes the default.
		if (myFilters.contains(standardSpec)) {
			setDefaultFilter(standardSpec);
		} else {
			setDefaultFilter(myFilters.getFirst());
		}
		fireChangeEvent();
	}
	
	/**
	 * Saves the current set of library filters for the next session.
	 */
	public void saveFilterList() {
		XMLMemento root = XMLMemento.createWriteRoot(ELEMENT_FILTERS);
		
		for (ISetSpecification spec : myFilters) {
			spec.saveToMemento(root);
		}
		
		if (myDefaultFilter != null) {
			IMemento child = root.createChild(ELEMENT_DEFAULT);
			// The default is stored only by name, so it is restored correctly only if names in the
			// list are distinct.
			child.putString(ATTRIB_NAME, myDefaultFilter.getName());
		}
		
		File file = getSavedFilterFile();
		if (file.exists()) {
			// The old file is removed before writing. If the write then fails, no saved filters
			// remain and the defaults load next session.
			file.delete();
		}
		
		saveMementoToFile(root, file);
	}
	
	/**
	 * Creates a unique filter name.  The created filter name will be used to
	 * ensure that the filter name is tied to its filter but is unique within
	 * the filter list.
	 * 
	 * @param input A template set of query parameters to be used
	 * 	to generate a filter name.
	 * @param currentList A list of the currently available
	 * 	filters.
	 * @return An appropriate filter name.
	 */
	public static String createUniqueFilterName(
		ISetSpecification input,
		AbstractSequentialList<ISetSpecification> currentList
	) {
		// Start by getting a basic rule for the name of the filter
		String baseName = createNameFromFilter(input);
		int maxValue = 0;
		boolean checkValue = false;
		
		for (ISetSpecification spec : currentList) {
			String current = spec.getName();
			
			if (current.startsWith(baseName)) {
				// There is a chance for a collision here, so we need
				// to check and get the numeric value on the end of
				// the base string
				checkValue = true;
				String rightSide = 
					current.substring(
						baseName.length(), current.length()).trim();
				
				try {
					int rightValue = Integer.parseInt(rightSide);
					// Only names that start with baseName are counted, and only a numeric suffix
					// raises the maximum. With baseName "Red" and names "Red", "Red 2" and
					// "Reddish", the suffixes "" and "dish" fail to parse, 2 is kept, and the
					// result is "Red 3". With only "Red" present, the result is "Red 1".
					maxValue = rightValue>maxValue ? rightValue : maxValue;
				} catch (NumberFormatException e) {
				}
			}
		}
		
		// We need to figure out what numerical value to append to the
		// suggested name and be sure that we are "one up" from the
		// current maximum (assuming we have a collision)
		maxValue++;
		String result = baseName;
		// Any prefix match sets checkValue, even one with no numeric suffix. So "Reddish" alone
		// still makes the result "Red 1", not plain "Red".
		if (checkValue) {
			// At this point, we have a collision, so we put the new
			// index on the end of the base string
			result = baseName + " " + maxValue; //$NON-NLS-1$
		}
		
		return result;
	}
	
	/**
	 * Creates a new automated default name for the specification
	 * provided.
	 * 
	 * @param input The set specification that we want describe.
	 * @return A name that describes the set specification provided.
	 */
	private static String createNameFromFilter(ISetSpecification input) {
		String name = Messages.getString(
			"LibraryFilterPropertyPage.NewFilterName"); //$NON-NLS-1$
		// A null input skips all inspection and gets the generic name. A non-null input may still
		// end up with it.
		if (input == null) {
			return name;
		}
		
		// If this is a tournament edition list, then the name of the
		// filter should be the tournament name
		String setText = null;
		String colorText = null;
		String typeText = null;
		String abilityText = null;
		
		// In the tournament case the spec is expected to return a non-null tournament type. The
		// name comes from the tournament, not from its editions.
		if (input.areEditionsFromTournament()) {
			// We have a tournament specified
			setText = input.getTournamentType().getName();
		} else {
			// Not a tournament list, but it may be a single edition
			// filter, so check on that
			try {
				AbstractList<IEdition> set = input.getEditions();
				if (set.size() == 1) {
					// We have a single edition selected
					setText = set.get(0).getName();
				}
			} catch (CoreException ex) {
				// If we are here, then we were probably unable to fill
				// in the editions for this item, so post the error in
				// the error log
				CardLibraryPlugin.getInstance().getLog().log(
					ex.getStatus());
			}
		}

		// Now, check to see if there is only one card colour
		AbstractList<ICard.Colour> colorList = input.getColours();
		if (colorList.size() == 1) {
			colorText = colorList.get(0).getDisplayName();
		}
		
		// Check to see if there is only one card type
		try {
			AbstractList<IBasicType> typeList = input.getTypes();
			if (typeList.size() == 1) {
				typeText = typeList.get(0).getName();
			}
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the type list for this item, so post the error in the
			// error log.
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}
	
		// Check to see if there is only one creature ability
		try {
			AbstractList<IMechanic> abilityList =
				input.getCreatureAbilities();
			// Creature abilities take priority. The full mechanic list is consulted only when
			// there is not exactly exactly one creature ability.
			if (abilityList.size() == 1) {
				abilityText = abilityList.get(0).getName();
			} else {
				// If there is not exactly one creature ability, then we
				// can look at all available mechanics for the specific
				// list
				abilityList = input.getMechanics();
				if (abilityList.size() == 1) {
					abilityText = abilityList.get(0).getName();
				}
			}
		} catch (CoreException ex) {
			// If we are here, then we were probably unable to fill in
			// the ability list for this item, so post the error in the
			// error log.
			CardLibraryPlugin.getInstance().getLog().log(ex.getStatus());
		}

		// The message key suffix and the argument order both follow the fixed order set, colour,
		// type, ability. Only the parts found to be single-valued are included.
		if (setText != null) {
			if (colorText != null) {
				if (typeText != null) {
					if (abilityText != null) {
						// Tournament, colour, type ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameSCTA", //$NON-NLS-1$
							new Object[] {
								setText,
								colorText,
								typeText,
								abilityText
							}
						);
					} else {
						// Tournament, colour, type
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameSCT", //$NON-NLS-1$
							new Object[] {
								setText,
								colorText,
								typeText
							}
						);
					}
				} else {
					if (abilityText != null) {
						// Tournament, colour, ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameSCA", //$NON-NLS-1$
							new Object[] {
								setText,
								colorText,
								abilityText
							}
						);
					} else {
						// Tournament & colour
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameSC", //$NON-NLS-1$
							new Object[] {
								setText,
								colorText
							}
						);
					}
				}
			} else {
				if (typeText != null) {
					if (abilityText != null) {
						// Tournament, type, ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameSTA", //$NON-NLS-1$
							new Object[] {
								setText,
								typeText,
								abilityText
							}
						);
					} else {
						// Tournament & type
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameST", //$NON-NLS-1$
							new Object[] {
								setText,
								typeText
							}
						);
					}
				} else {
					if (abilityText != null) {
						// Tournament & ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameSA", //$NON-NLS-1$
							new Object[] {
								setText,
								abilityText
							}
						);
					} else {
						// Tournament only
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameS",	 //$NON-NLS-1$
							new Object[] {
								setText
							}
						);
					}
				}
			}
		} else {
			if (colorText != null) {
				if (typeText != null) {
					if (abilityText != null) {
						// Colour, type, ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameCTA", //$NON-NLS-1$
							new Object[] {
								colorText,
								typeText,
								abilityText
							}
						);
					} else {
						// Colour & type
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameCT", //$NON-NLS-1$
							new Object[] {
								colorText,
								typeText
							}
						);
					}
				} else {
					if (abilityText != null) {
						// Colour & ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameCA", //$NON-NLS-1$
							new Object[] {
								colorText,
								abilityText
							}
						);
					} else {
						// Colour only
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameC", //$NON-NLS-1$
							new Object[] {
								colorText
							}
						);
					}
				}
			} else {
				if (typeText != null) {
					if (abilityText != null) {
						// Type & ability
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameTA", //$NON-NLS-1$
							new Object[] {
								typeText,
								abilityText
							}
						);
					} else {
						// Type only
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameT", //$NON-NLS-1$
							new Object[] {
								typeText
							}
						);
					}
				} else {
					// When none of the four parts applies, the generic new-filter name from the
					// start of the method is returned unchanged.
					if (abilityText != null) {
						// Ability only
						name = Messages.getFormattedString(
							"CardLibraryFilterManager.AutoFilterNameA", //$NON-NLS-1$
							new Object[] {
								abilityText
							}
						);
					}
				}
			}
		}
		
		return name;
	}
	
	/**
	 * Reads the filters from the memento that was saved from the
	 * last run of the application, if available.  Any current
	 * filters are cleared before the saved ones are loaded.
	 * <p>
	 * If there is no saved filter, or it comes back empty, this will
	 * call {@link #restoreDefaultFilterList()} to create the default
	 * filter list, instead.</p>
	 */
	private void readFiltersFromMemento() {
		try {
			File source = getSavedFilterFile();
			// A null list here forces the default filters to be created below.
			if (source.exists() == false) {
				myFilters = null;
			} else {
				Reader reader = new InputStreamReader(new FileInputStream(source), "utf-8"); //$NON-NLS-1$
				XMLMemento root;
				try {
					root = XMLMemento.createReadRoot(reader);
				} finally {
					reader.close();
				}
				if (root == null) {
					throw new IllegalStateException(
						"Unable to read filter memento from file '" + //$NON-NLS-1$
							source.getAbsolutePath() + "'."); //$NON-NLS-1$
				}
				
				// Continue on - we can create the filters as we go
				IMemento[] children =
					root.getChildren("setspecification"); //$NON-NLS-1$
				// Throwing here sends control to the catch below, which logs the problem and lets
				// the defaults be loaded.
				if ((children == null) || (children.length == 0)) {
					throw new IllegalStateException(
						"Unable to find any 'setspecification' elements in the file."); //$NON-NLS-1$
				}
				
				// The list is cleared only after the file has been parsed and has at least one
				// child. A file that fails earlier falls back to the defaults through the catch.
				clearFilters();
				IObjectFactory factory =
					DataAccessPlugin.getInstance().getObjectFactory();

				for (int index = 0; index < children.length; index++) {
					ISetSpecification spec =
						factory.createNewSetSpecification(children[index]);
					// Skipped entries can leave the list empty. In that case the size check at the
					// end replaces it with the default list.
					if (spec == null) {
						// Skip this one as we failed to initialize from
						// the provided memento
						continue;
					}

					myFilters.add(spec);
				}

				// Check to see if there is a default specification set
				IMemento child = root.getChild(ELEMENT_DEFAULT);
				if (child != null) {
					String value = child.getString(ATTRIB_NAME);
					if ((value != null) && (value.length() > 0)) {
						for (ISetSpecification spec : myFilters) {
							// The default is matched by exact name, and the first filter with that
							// name wins. With duplicate names, the earliest one in the file
							// becomes the default. If no name matches, the default stays null,
							// because clearFilters() cleared it; setDefaultFilter() is not used
							// here.
							if (value.compareTo(spec.getName()) == 0) {
								myDefaultFilter = spec;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			CardLibraryPlugin.getInstance().getLog().log(new Status(
				Status.ERROR,
				CardLibraryPlugin.getID(),
				0,
				"Failed to read filters - loading default", //$NON-NLS-1$
				e
			));
			// Anything already loaded is discarded. The check below then rebuilds the list from
			// the defaults instead of keeping a partial list.
			myFilters = null;
		}
		
		// This covers a missing file, a read failure and a file that yields no usable filters.
		// After this, myFilters is never null.
		if ((myFilters == null) || (myFilters.size() == 0)) {
			restoreDefaultFilterList();
		}
	}
	
	/**
	 * Gets the file where the filters are to be saved.
	 * 
	 * @return The {@link File} object which represents the default
	 * 	filter file.
	 */
	private File getSavedFilterFile() {
		File file = null;
		
		// A null state location yields a null file, which saveMementoToFile() reports as a failed
		// save.
		IPath path = CardLibraryPlugin.getInstance().getStateLocation();
		if (path != null) {
			path = path.append(DEFAULT_FILTER_FILENAME);
			file = path.toFile();
		}
		
		return file;
	}
	
	/**
	 * Saves the provided {@link XMLMemento} object to the given
	 * file.
	 * 
	 * @param memento The {@link XMLMemento} object to save.
	 * @param saveFile The file where the XML data is to be saved.
	 * @return <code>true</code> if the file was saved, <code>
	 * 	false</code> if not saved.
	 */
	private boolean saveMementoToFile(XMLMemento memento, File saveFile) {
		if (saveFile == null) {
			// We failed to save - null file
			return false;
		}
		
		boolean result = true;
		OutputStreamWriter writer = null;
		
		try {
			writer = new OutputStreamWriter(
				new FileOutputStream(saveFile),
				"utf-8"); //$NON-NLS-1$
			memento.save(writer);
		} catch (IOException e) {
			// Failed to write out the file, so just eat the exception
			// and delete the file instead
			saveFile.delete();
			result = false;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				// The file could not be closed, so the save is not
				// complete
				result = false;
			}
		}
		
		if (result == false) {
			// Post an error to the user
			MessageDialog.openError(
				null,
				Messages.getString("CardLibraryFilterManager.Error.Title"), //$NON-NLS-1$
				Messages.getString("CardLibraryFilterManager.Error.UnableToSave") //$NON-NLS-1$
			);
		}
		
		return result;
	}
	
	/**
	 * Clears out the list of filter objects.
	 */
	private void clearFilters() {
		// The list is created lazily here. The constructor path reaches this before myFilters has
		// ever been assigned.
		if (myFilters == null) {
			myFilters = new LinkedList<ISetSpecification>();
		} else {
			myFilters.clear();
		}
		
		// Every caller must choose a new default afterwards, because clearing always leaves the
		// default null.
		myDefaultFilter = null;
	}
	
	/**
	 * Fires a change event to all listeners.
	 */
	private void fireChangeEvent() {
		for (FilterManagerListener listener : getListeners()) {
			// Nulls cannot be added through addFilterManagerListener(), so this check guards only
			// against the Vector's contents changing in other ways.
			if (listener != null) {
				listener.filterListChanged(this);
			}
		}
	}
	
	/**
	 * @return Gets the list of change listeners.
	 */
	private Vector<FilterManagerListener> getListeners() {
		if (myListeners == null) {
			myListeners = new Vector<FilterManagerListener>();
		}
		
		return myListeners;
	}
}
