/*
 * Builds an SWT panel for editing a card-search filter and writes the user's choices back into the
 * ISetSpecification it was given. The constructor lays out groups for editions, colours, types
 * with sub-types and creature attributes, mechanics, a legends check box and a text-search area.
 * Each choice viewer is seeded from the specification and reports through one shared MessageLabel.
 * Three CompositeToggle subclasses swap the creature, sub-type and text-search areas between
 * simple and advanced forms, and each carries the current choices across a swap in its own field.
 * updateSearchSpecification first resets every part of the specification to include everything,
 * then copies each control's state in, branching on whether the advanced creature controls are
 * live.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering;

import com.alrolix.lcommon.plugin.widgets.HintLabel;
import com.alrolix.lcommon.plugin.widgets.MessageLabel;
import com.alrolix.lcommon.plugin.widgets.StateChangeListener;
import com.alrolix.lcommon.swtutil.widgets.CompositeToggle;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.colour.ColourChoiceLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.colour.ColourChoiceProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.colour.ColourChoiceViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureAbilityChoiceLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureAbilityChoiceProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureAbilityChoiceViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureChoiceLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureChoiceProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureChoiceViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreaturePowerToughnessViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureSet;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability.CreatureSetManager;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.edition.EditionChoiceLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.edition.EditionChoiceProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.edition.EditionChoiceViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.mechanics.MechanicsChoiceLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.mechanics.MechanicsChoiceProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.mechanics.MechanicsChoiceViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.type.SubTypeChoiceViewer;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.type.TypeChoiceLabelProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.type.TypeChoiceProvider;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.type.TypeChoiceViewer;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Several fields point at widgets that the togglers dispose and re-create, so a non-null field
 * does not by itself mean the widget is live.
 */
public class EditCardFilter extends Composite {

	/**
	 * Read at build time to seed every control and overwritten by updateSearchSpecification; the
	 * reference is kept, so edits land in the caller's own object.
	 */
	private ISetSpecification mySearchSpecification;

	/**
	 * One message area handed to every choice viewer through setMessageLabel; state listeners
	 * added to this composite are attached here.
	 */
	private MessageLabel myMessageLabel = null;

	private Group myEditionsComposite = null;
	private HintLabel myEditionErrorIndicator = null;
	private Combo myEditionChoiceCombo = null;
	private EditionChoiceViewer myEditionChoiceComboViewer;
	private Group myColourComposite = null;
	private HintLabel myColourErrorIndicator = null;
	private Combo myColourChoiceCombo = null;
	private ColourChoiceViewer myColourChoiceComboViewer;
	private Group myTypeComposite = null;
	private Combo myTypeChoiceCombo = null;
	private HintLabel myTypeChoiceHintsLabel = null;
	private TypeChoiceViewer myTypeChoiceComboViewer;
	private Button myEditSubTypesButton = null;
	private Text mySubtypeTextArea = null;
	private Composite myTypeComboComposite = null;
	private Composite myCreatureAbilityComposite = null;
	private Button myRestrictToSubTypesCheckBox = null;
	private Composite mySubTypeComposite = null;
	/**
	 * Created only when the sub-type toggle first builds its advanced panel, and not cleared when
	 * that panel is disposed; updateTypes and clearAll test it for null before use.
	 */
	private SubTypeChoiceViewer mySubTypeChoiceViewer;
	private Composite mySimpleCreatureComposite = null;
	private Spinner myUpperPowerSpinner = null;
	private Spinner myLowerPowerSpinner = null;
	private Spinner myUpperToughnessSpinner = null;
	private Spinner myLowerToughnessSpinner = null;
	private Composite myPowerToughComposite = null;
	private Group myMechanicsGroup = null;
	/**
	 * Parent whose child is either the simple creature-set panel or the advanced ability and
	 * power/toughness panel, swapped by CreatureAbilityToggle.
	 */
	private Composite mySwitchableComposite = null;
	private Combo myMechanicsChoiceCombo = null;
	private HintLabel myMechanicsHintLabel = null;
	private MechanicsChoiceViewer myMechanicsChoiceComboViewer;
	private CreatureChoiceViewer myCreatureChoiceComboViewer;
	private Combo myCreatureChoiceCombo;
	/**
	 * Built with the advanced creature panel; usingAdvancedCreatureControls treats this viewer's
	 * combo being present and undisposed as the sign that the advanced creature controls are
	 * showing.
	 */
	private CreatureAbilityChoiceViewer myCreatureAbilityChoiceComboViewer;
	private Combo myCreatureAbilityChoiceCombo;
	/**
	 * Wraps the four spinners and exists only once the advanced creature panel has been built.
	 */
	private CreaturePowerToughnessViewer myPowerToughnessViewer;
	private HintLabel myCreatureAbilityHintLabel;
	private Group myFullTextSearchGroup = null;
	private Text myFullTextSearchText = null;
	private Button myMatchCaseCheckBox = null;
	private Button mySearchNameCheckBox = null;
	private Button mySearchRulesCheckBox = null;
	private Button mySearchTypeCheckBox = null;
	/**
	 * Placeholder shown in the text-search slot while the full text-search group is hidden.
	 */
	private Composite mySimpleTextComposite = null;
	
	/**
	 * Disposed and rebuilt on each creature toggle; its disposal also disposes the ability combo
	 * and spinners inside it.
	 */
	private Composite myAdvancedCreatureComposite;
    
	/**
	 * Parent whose child is either the placeholder or the text-search group.
	 */
	private Composite mySwitchableTextSearchComposite = null;
	/**
	 * All three togglers are switched together by toggleAdvancedControls and share the one button
	 * from setAdvancedButton, which keeps the three areas in the same mode.
	 */
	private TextSearchToggle myTextSearchToggler;
	private CreatureAbilityToggle myCreatureAbilityToggler;
	private SubTypeSearchToggle mySubTypeSearchToggler;
	/**
	 * Parent whose child is either the one-pixel spacer panel or the advanced sub-type panel.
	 */
	private Composite mySwitchagleSubTypeComposite = null;
	private Composite mySimpleSubTypeComposite = null;
	private Button myMatchAnyRadioButton = null;
	private Button myMatchAllRadioButton = null;
	/**
	 * True once the text box holds, or has held, a search string since the last reset. While
	 * false, the first typed character makes the modify listener load default search options;
	 * TextSearchToggle snapshots settings only while it is true.
	 */
	private boolean myHasFullTextSearchString;
	/**
	 * Not swapped by any toggler, so it lives as long as this composite.
	 */
	private Button myShowOnlyLegendsCheckBox = null;

	/**
	 * Builds the whole widget tree at once, so source must be non-null and able to answer every
	 * getter the create methods call on it.
	 */
	public EditCardFilter(Composite aParent, ISetSpecification source) {

		super(aParent, SWT.NONE);
		mySearchSpecification = source;
		initialize();

	}

	public void updateSearchSpecification() throws CoreException {
		// A disposed panel has no widget state to read, so the method fails with a CoreException
		// carrying an error Status instead of touching dead widgets.
		if (isDisposed()) {
			IStatus errorStatus =
				new Status(
					IStatus.ERROR,
					CardLibraryPlugin.getID(),
					0,
					Messages.getString("EditCardFilter.Error.DialogDisposed"),
					null);
			throw new CoreException(errorStatus);
		}

		// Every filter is reset to include everything first. The update methods below only narrow
		// what their own controls select, so any filter they leave alone, such as sub-types when
		// restriction is off, ends up unrestricted rather than keeping a stale value.
		mySearchSpecification.includeAllEditions();
		mySearchSpecification.includeAllColours();
		mySearchSpecification.includeAllTypes();
		mySearchSpecification.includeAllSubTypes();
		mySearchSpecification.includeAllCreatureAbilities();
		mySearchSpecification.includeAllMechanics();
		mySearchSpecification.includeAllCreaturePowers();
		mySearchSpecification.includeAllCreatureToughnesses();

		// Each update reads the live controls. The creature updates branch on
		// usingAdvancedCreatureControls, and updateTextSearch adds nothing when the text box is
		// absent, disposed or empty.
		updateEditions();
		updateColours();
		updateTypes();
		updateCreatureAbilities();
		updateCreaturePowerToughnessRanges();
		updateShowLegends();
		updateCardMechanics();
		updateTextSearch();
	}
	
	/**
	 * Toggle between the simple and advanced views
	 *
	 */
	public void toggleAdvancedControls() {
		
		// All three areas switch in one call so they stay in the same mode; the creature toggler
		// also refreshes the help context IDs after its swap.
		myCreatureAbilityToggler.performToggle();
		mySubTypeSearchToggler.performToggle();
		myTextSearchToggler.performToggle();
		
	}
	
	/**
	 *  Determine whether the creature attribute part
	 *  of the advanced search is being used.
	 */
	public boolean usingAdvancedCreatureControls() {
		
		// The viewer field is not cleared when the advanced panel is disposed. Disposal of its
		// combo, which goes with its parent composite, is what marks simple mode; before the first
		// switch the field is still null.
		if ((myCreatureAbilityChoiceComboViewer != null) &&
			(myCreatureAbilityChoiceComboViewer.getCombo() != null) &&
			(myCreatureAbilityChoiceComboViewer.getCombo().isDisposed() == false)) {

			return true;
		}
		return false;

	}
	
	/**
	 * Assign the advanced/simple selection button created in the
	 * dialog that uses this control.
	 */
	public void setAdvancedButton(Button advButton) {

		// The same button is handed to all three togglers, so one click label and one action serve
		// every area.
		myCreatureAbilityToggler.setToggleButton(advButton);
		mySubTypeSearchToggler.setToggleButton(advButton);
		myTextSearchToggler.setToggleButton(advButton);
		
	}

	/**
	 * Resets the controls, not the specification, to their unrestricted state;
	 * updateSearchSpecification must still be called to copy that into the specification.
	 */
	public void clearAll() {

		try {
			// Sub-type, ability, power/toughness and text-search widgets are live only in advanced
			// mode, so they are reset only when the advanced creature controls are live; this
			// relies on the three areas being in the same mode.
			if ( usingAdvancedCreatureControls() ) {
				if ( mySubTypeChoiceViewer != null ) {
					mySubTypeChoiceViewer.selectAll();
				}
		
				if ( myCreatureAbilityChoiceComboViewer != null ) {
					myCreatureAbilityChoiceComboViewer.setSelection(CreatureSetManager.getAllSet());
				}
				
				if ( myPowerToughnessViewer != null ) {
					myPowerToughnessViewer.setSelection(CreatureSetManager.getAllSet());
				}
				
				// Emptying the text fires the modify listener while the flag is still true, so the
				// listener changes nothing; the flag is then cleared so the next typed character
				// loads the default options again.
				if ( myFullTextSearchText != null ) {
					myFullTextSearchText.setText(""); //$NON-NLS-1$
					myMatchCaseCheckBox.setSelection(false);
					myMatchAllRadioButton.setSelection(false);
					myMatchAnyRadioButton.setSelection(true);
					mySearchNameCheckBox.setSelection(false);
					mySearchRulesCheckBox.setSelection(false);
					mySearchTypeCheckBox.setSelection(false);
					myHasFullTextSearchString = false;
				}
				
			}
		
			// Edition, colour, type, legends, mechanics and creature-set controls are reset in
			// both modes.
			if ( myEditionChoiceComboViewer != null ) {
				myEditionChoiceComboViewer.selectAll();
			}
			
			if ( myColourChoiceComboViewer != null ) {
				myColourChoiceComboViewer.selectAll();
			}
				
			if ( myTypeChoiceComboViewer != null ) {
				myTypeChoiceComboViewer.selectAll();
			}		
			
			if ( myShowOnlyLegendsCheckBox != null ) {
				myShowOnlyLegendsCheckBox.setSelection(false);
			}	
			
			if ( myMechanicsChoiceComboViewer != null ) {
				myMechanicsChoiceComboViewer.selectAll();
			}
			
			if ( myCreatureChoiceComboViewer != null ) {
				myCreatureChoiceComboViewer.setSelection(CreatureSetManager.getAllSet());
			}
			
		} catch(CoreException e) {
			CardLibraryPlugin.getInstance().getLog().log(e.getStatus());
		}
		
	}
	
	/**
	 * Points the workbench help system at simple or advanced help topics for the five areas that
	 * do not swap; the creature panels and the text-search group get fixed IDs when they are
	 * created.
	 */
	public void updateHelpContextIDs(boolean advanced) {
	
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myEditionsComposite, advanced ?
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_edition_advanced" : //$NON-NLS-1$
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_edition_simple"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myColourComposite, advanced ?
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_colour_advanced" : //$NON-NLS-1$
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_colour_simple"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myTypeComposite, advanced ?
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_type_advanced" : //$NON-NLS-1$
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_type_simple"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myMechanicsGroup, advanced ?
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_mechanics_advanced" : //$NON-NLS-1$
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_mechanics_simple"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myShowOnlyLegendsCheckBox, advanced ?
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_legendary_advanced" : //$NON-NLS-1$
																"com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_legendary_simple"); //$NON-NLS-1$

	}

	/**
	 * Clears the specification's text search first, so hiding or emptying the text box leaves no
	 * search text behind.
	 */
	private void updateTextSearch() {

		mySearchSpecification.clearTextSearch();
		// In simple mode the text box is disposed, so simple mode never adds a text search.
		if ( (myFullTextSearchText == null) ||
			 (myFullTextSearchText.isDisposed()) ||
			 (myFullTextSearchText.getText() == null) ||
			 (myFullTextSearchText.getText().length() == 0 ) ) {

			return;  // leave default for text search
		}

		mySearchSpecification.setTextSearchText(myFullTextSearchText.getText());
		mySearchSpecification.setTextSearchMatchCase(myMatchCaseCheckBox.getSelection());
		mySearchSpecification.setTextSearchAllWords(myMatchAllRadioButton.getSelection());

		// field flags: 1 = card name, 2 = rules text, 4 = type
		int searchFields = 0;

		// Each ticked check box ORs its flag in; with none ticked the flags stay zero and zero is
		// still passed on.
		if ( mySearchNameCheckBox.getSelection() ) {
			searchFields = searchFields | ISetSpecification.FULLTEXTSEARCH_NAME;
		}
		if ( mySearchRulesCheckBox.getSelection() ) {
			searchFields = searchFields | ISetSpecification.FULLTEXTSEARCH_RULE;
		}
		if ( mySearchTypeCheckBox.getSelection() ) {
			searchFields = searchFields | ISetSpecification.FULLTEXTSEARCH_TYPE;
		}
		mySearchSpecification.setTextSearchFieldFlags(searchFields);
		
	}

	/**
	 * Copies the legends check box straight into the specification; the box is created once and
	 * never swapped.
	 */
	private void updateShowLegends() {
		
		boolean showLegends = false;

		if ( myShowOnlyLegendsCheckBox.getSelection() ) {
			showLegends = true;
		}
		
		mySearchSpecification.setShowOnlyLegends(showLegends);
		
	}
	
	/**
	 * A null selection from the mechanics viewer means no restriction and maps to including all
	 * mechanics.
	 */
	private void updateCardMechanics() throws CoreException {

		AbstractList mechanics = myMechanicsChoiceComboViewer.getSelectedMechanics();

		if (mechanics == null) {

			mySearchSpecification.includeAllMechanics();

		} else {

			mySearchSpecification.includeMechanics(mechanics);
		}

	}

	/**
	 *
	 * @throws CoreException
	 */
	private void updateCreaturePowerToughnessRanges() throws CoreException {
		
		// These defaults are overwritten in both branches; they match the spinners' span of 0 to
		// 20.
		int uPower = 20;
		int lPower = 0;
		int uTough = 20;
		int lTough = 0;
		
		// Advanced mode reads the four spinners through the viewer; simple mode takes the bounds
		// stored in the chosen predefined CreatureSet.
		if (usingAdvancedCreatureControls()) {
		
			uPower = myPowerToughnessViewer.getUpperPowerValue();
			lPower = myPowerToughnessViewer.getLowerPowerValue();
			uTough = myPowerToughnessViewer.getUpperToughnessValue();
			lTough = myPowerToughnessViewer.getLowerToughnessValue();
			
		} else {
			
			CreatureSet selectedCreatureSet = myCreatureChoiceComboViewer.getSelectedSet();
			uPower = selectedCreatureSet.getUpperPower();
			lPower = selectedCreatureSet.getLowerPower();
			uTough = selectedCreatureSet.getUpperToughness();
			lTough = selectedCreatureSet.getLowerToughness();
			
		}
			
		mySearchSpecification.setUpperPowerRange(uPower);
		mySearchSpecification.setLowerPowerRange(lPower);
		mySearchSpecification.setUpperToughnessRange(uTough);
		mySearchSpecification.setLowerToughnessRange(lTough);
		
	}


	/**
	 * Update the creature abilities for the current selection.
	 * 
	 * @throws CoreException
	 */
	private void updateCreatureAbilities() throws CoreException {
		
		// Abilities come from the advanced ability combo or from the chosen creature set; a null
		// result means no ability restriction.
		AbstractCollection creatureAbilities = null;

		if (usingAdvancedCreatureControls()) {
						
			creatureAbilities = myCreatureAbilityChoiceComboViewer.getSelectedAbilities();
			
		} else {
				
			creatureAbilities = myCreatureChoiceComboViewer.getSelectedSet().getAbilities();
		
		}
		
		if (creatureAbilities == null) {

			mySearchSpecification.includeAllCreatureAbilities();

		} else {

			mySearchSpecification.includeCreatureAbilities(creatureAbilities);
		}
		
	}

	/**
	 * Update the types for the current selection
	 * 
	 * @throws CoreException
	 */
	private void updateTypes() throws CoreException {
		
		// Null from the type viewer means every type is allowed.
		AbstractList types = myTypeChoiceComboViewer.getSelectedTypes();
		if (types == null) {
			mySearchSpecification.includeAllTypes();
		} else {
			mySearchSpecification.includeTypes(types);
		}
		
		// don't do following if advanced controls not being used
		if ((mySubTypeChoiceViewer == null) || (mySubTypeChoiceViewer.isRestrictToSubTypes() == false) ) {
			return;
		}
		
		// add sub type restrictions
		for (IBasicType type : mySubTypeChoiceViewer.getSelectedTypes()) {
			// Each type selected in the sub-type viewer is passed with its own sub-type names, so
			// the restriction applies type by type.
			AbstractCollection subTypes = mySubTypeChoiceViewer.getSubTypesFor(type);
			mySearchSpecification.includeSubTypes(type, subTypes);
		}

	}

	/**
	 * Update the colours for the current selection.
	 *
	 */
	private void updateColours() {

		// Null from the colour viewer means no colour restriction.
		AbstractList colours = myColourChoiceComboViewer.getSelectedColours();
		if (colours == null) {
			mySearchSpecification.includeAllColours();
		} else {
			mySearchSpecification.includeColours(colours);
		}

	}

	/**
	 * Update editions for the current selection.
	 *
	 * @throws CoreException
	 */
	private void updateEditions() throws CoreException {

		// A chosen tournament type defines the edition set on its own and individual edition
		// choices are not read; otherwise a null or empty edition list is treated as all editions.
		if (myEditionChoiceComboViewer.isTournamentTypeSelected()) {

			mySearchSpecification.includeEditionsFrom(
				myEditionChoiceComboViewer.getSelectedTournamentType());

		} else {

			AbstractCollection editions =
				myEditionChoiceComboViewer.getSelectedEditions();
			if ((editions == null) || (editions.isEmpty())) {
				mySearchSpecification.includeAllEditions();
			} else {
				mySearchSpecification.includeEditions(editions);
			}

		}

	}

	/**
	 * Add a listener for changes in the state of this composite.
	 * 
	 * @param listen listener to add
	 */
	public void addStateListener(StateChangeListener listen) {

		// Every viewer was given this label, so a listener added here receives the state changes
		// reported through it.
		myMessageLabel.addStateListener(listen);

	}

	/**
	 * Remove a listener for changes in the state of this composite.
	 * 
	 * @param listen listener to remove
	 */
	public void removeStateListener(StateChangeListener listen) {

		myMessageLabel.removeStateListener(listen);

	}

	/**
	 * Validate the settings of all controls.
	 * 
	 * @return true if validated, false if not validated
	 */
	public boolean validateControls() {

		// Only the edition viewer is validated; every other control's state is accepted as it is.
		if (!myEditionChoiceComboViewer.validate())
			return false;

		return true;

	}

	/**
	 * Builds children in the order they appear down the single-column grid: message, editions,
	 * colours, types, mechanics, legends box, text-search slot. The text-search and sub-type
	 * togglers are made last, after the slots they swap, while the creature toggler is made inside
	 * createCreatureAbilityComposite.
	 */
	private void initialize() {

		GridLayout gridLayout1 = new GridLayout();

		gridLayout1.horizontalSpacing = 8;
		gridLayout1.marginHeight = 8;
		gridLayout1.verticalSpacing = 8;
		gridLayout1.numColumns = 1;

		gridLayout1.marginWidth = 8;
		this.setLayout(gridLayout1);

		// Colours come from Display.getCurrent(), which is only set on the UI thread, so
		// construction must run there.
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		this.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			
		createMessageLabel();
		createEditionsComposite();
		createColourComposite();
		createTypeComposite();
		createMechanicsGroup();
		
		myShowOnlyLegendsCheckBox = new Button(this, SWT.CHECK);
		myShowOnlyLegendsCheckBox.setText(Messages.getString("EditCardFilter.CheckBox.ShowOnlyLegends")); //$NON-NLS-1$
		// The legends box starts from the specification's current setting.
		myShowOnlyLegendsCheckBox.setSelection(mySearchSpecification.getShowOnlyLegends());
		
		createSwitchableTextSearchComposite();		
		
		// Initial size of 344 by 634 pixels; the parent's layout may change it.
		this.setSize(new Point(344, 634));
		
		// Both togglers start with their simple form showing, since only the simple composites
		// have been built so far.
		myTextSearchToggler = new TextSearchToggle(this);
		mySubTypeSearchToggler = new SubTypeSearchToggle(myTypeComposite);
		
		// No advanced creature combo exists yet, so this picks the simple help topics.
		updateHelpContextIDs(usingAdvancedCreatureControls());
		
	}

	/**
	 * Creates the zero-margin slot that holds the text-search area and fills it with the
	 * placeholder, the simple form.
	 */
	private void createSwitchableTextSearchComposite() {
		GridData gridData15 = new org.eclipse.swt.layout.GridData();
		gridData15.horizontalAlignment = GridData.FILL;
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout16 = new GridLayout();
		gridLayout16.horizontalSpacing = 0;
		gridLayout16.marginWidth = 0;
		gridLayout16.marginHeight = 0;
		gridLayout16.verticalSpacing = 0;
		mySwitchableTextSearchComposite = new Composite(this, SWT.NONE);
		mySwitchableTextSearchComposite.setLayout(gridLayout16);
		mySwitchableTextSearchComposite.setLayoutData(gridData15);
		
		createSimpleTextComposite();
	}

	/**
	 * Two-column group: the hint label takes the first column and the combo the second, so the
	 * hint is created first.
	 */
	private void createEditionsComposite() {

		myEditionsComposite = new Group(this, SWT.NONE);
		myEditionsComposite.setText(Messages.getString("EditCardFilter.LabelEditions")); //$NON-NLS-1$
 		myEditionsComposite.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myEditionsComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.horizontalSpacing = 0;
		gridLayout2.marginWidth = 8;
		gridLayout2.marginHeight = 6;
		gridLayout2.numColumns = 2;
		gridLayout2.verticalSpacing = 4;
		myEditionsComposite.setLayout(gridLayout2);

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		myEditionsComposite.setLayoutData(gridData3);

		createEditionErrorIndicator();
		createEditionListCombo();

	}

	/**
	 * Wires the edition viewer to the shared message label and this group's hint label, loads
	 * choices from the data-access object factory and selects what the specification holds.
	 */
	private void createEditionListCombo() {
		
		myEditionChoiceCombo = new Combo(myEditionsComposite, SWT.NONE);

		myEditionChoiceCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myEditionChoiceCombo.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		myEditionChoiceCombo.setLayoutData(gridData1);

		myEditionChoiceComboViewer = new EditionChoiceViewer(myEditionChoiceCombo);
		myEditionChoiceComboViewer.setMessageLabel(myMessageLabel);
		myEditionChoiceComboViewer.setHintLabel(myEditionErrorIndicator);
		myEditionChoiceComboViewer.setContentProvider(new EditionChoiceProvider());
		myEditionChoiceComboViewer.setLabelProvider(new EditionChoiceLabelProvider());
		myEditionChoiceComboViewer.setInput(DataAccessPlugin.getInstance().getObjectFactory());
		
		// The drop-down shows up to 20 entries before it scrolls.
		myEditionChoiceComboViewer.getCombo().setVisibleItemCount(20);
		
		// A failing initial selection is logged rather than aborting construction, so the panel
		// still opens.
		try {
			myEditionChoiceComboViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}
	}

	/**
	 * Created first so it sits at the top of the grid and exists before any viewer is handed it.
	 */
	private void createMessageLabel() {
		myMessageLabel = new MessageLabel(this, SWT.NONE);
		myMessageLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myMessageLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myMessageLabel.setMessage(Messages.getString("EditCardFilter.LableFitlerInstructions"));
	}

	/**
	 * A zero width hint keeps the hint column from taking room of its own in the two-column row.
	 */
	private void createEditionErrorIndicator() {
		
		GridData gridData6 = new GridData();
		gridData6.widthHint = 0;
		myEditionErrorIndicator = new HintLabel(myEditionsComposite, SWT.NONE);
		myEditionErrorIndicator.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myEditionErrorIndicator.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myEditionErrorIndicator.setLayoutData(gridData6);

	}

	/**
	 * Same two-column pattern as the editions group: hint label first, combo second.
	 */
	private void createColourComposite() {
		
		myColourComposite = new Group(this, SWT.NONE);
		myColourComposite.setText(Messages.getString("EditCardFilter.LabelColours")); //$NON-NLS-1$
		myColourComposite.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myColourComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		myColourComposite.setLayoutData(gridData2);

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 8;
		gridLayout1.marginHeight = 8;
		gridLayout1.numColumns = 2;
		gridLayout1.verticalSpacing = 4;
		myColourComposite.setLayout(gridLayout1);

		// The order of these two calls fixes which column each control takes.
		createColourErrorIndicator();
		createColourChoiceCombo();

	}

	private void createColourErrorIndicator() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 0;
		myColourErrorIndicator = new HintLabel(myColourComposite, SWT.NONE);
		myColourErrorIndicator.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myColourErrorIndicator.setLayoutData(gridData7);
		myColourErrorIndicator.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

	}

	/**
	 * Colour combo in the second column of the colour group, wired to the shared message label and
	 * the colour hint label.
	 */
	private void createColourChoiceCombo() {
		
		myColourChoiceCombo = new Combo(myColourComposite, SWT.NONE);

		myColourChoiceCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myColourChoiceCombo.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		myColourChoiceCombo.setLayoutData(gridData4);

		// Set up ColourChoice combo viewer
		myColourChoiceComboViewer = new ColourChoiceViewer(myColourChoiceCombo);
		myColourChoiceComboViewer.setMessageLabel(myMessageLabel);
		myColourChoiceComboViewer.setHintLabel(myColourErrorIndicator);
		myColourChoiceComboViewer.setContentProvider(new ColourChoiceProvider());
		myColourChoiceComboViewer.setLabelProvider(new ColourChoiceLabelProvider());
		// The seven fixed colour choices, including gold and none, are the viewer's whole input;
		// colours are not read from the data-access layer.
		myColourChoiceComboViewer.setInput(new ICard.Colour[] {
														ICard.Colour.BLACK,
														ICard.Colour.BLUE,
														ICard.Colour.GREEN,
														ICard.Colour.RED,
														ICard.Colour.WHITE,
														ICard.Colour.GOLD,
														ICard.Colour.NONE });
		myColourChoiceComboViewer.getCombo().setVisibleItemCount(20);
																
		try {
			myColourChoiceComboViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}

	}

	/**
	 * Stacks four rows in a two-column grid: the type combo row, the sub-type slot, a separator
	 * and the creature attribute area, the first three spanning both columns. Creation order is
	 * row order, and the togglers swap children inside these slots without moving the rows.
	 */
	private void createTypeComposite() {
		
		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.horizontalSpan = 2;
		gridData9.horizontalAlignment = GridData.FILL;

		myTypeComposite = new Group(this, SWT.NONE);
		myTypeComposite.setText(Messages.getString("EditCardFilter.LabelTypes")); //$NON-NLS-1$
		myTypeComposite.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myTypeComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 2;
		gridLayout7.verticalSpacing = 8;
		gridLayout7.marginWidth = 8;
		gridLayout7.marginHeight = 8;
		gridLayout7.horizontalSpacing = 0;
		myTypeComposite.setLayout(gridLayout7);

		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.verticalAlignment = GridData.FILL;
		myTypeComposite.setLayoutData(gridData7);

		createTypeComboComposite();
		
		createSwitchableSubTypeComposite();

		// The separator spans both columns and divides the type choices from the creature
		// attributes.
		Label horizontalLine1 = new Label(myTypeComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		horizontalLine1.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		horizontalLine1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		horizontalLine1.setLayoutData(gridData9);

		createCreatureAbilityComposite();

	}

	/**
	 * The viewer is handed myTypeChoiceHintsLabel, so that label must exist already;
	 * createTypeComboComposite makes it first.
	 */
	private void createTypeChoiceCombo() {
		
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		myTypeChoiceCombo = new Combo(myTypeComboComposite, SWT.NONE);
		myTypeChoiceCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myTypeChoiceCombo.setLayoutData(gridData2);
		myTypeChoiceCombo.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));

		// Set up TypeChoice combo viewer
		myTypeChoiceComboViewer = new TypeChoiceViewer(myTypeChoiceCombo);
		myTypeChoiceComboViewer.setMessageLabel(myMessageLabel);
		myTypeChoiceComboViewer.setHintLabel(myTypeChoiceHintsLabel);
		myTypeChoiceComboViewer.setContentProvider(new TypeChoiceProvider());
		myTypeChoiceComboViewer.setLabelProvider(new TypeChoiceLabelProvider());
		myTypeChoiceComboViewer.setInput(DataAccessPlugin.getInstance().getObjectFactory());
		
		myTypeChoiceComboViewer.getCombo().setVisibleItemCount(20);
		
		try {
			myTypeChoiceComboViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}

	}

	/**
	 * Zero-width hint label in the first column of the type combo row.
	 */
	private void createTypeChoiceHintsLabel() {
		
		GridData gridData10 = new GridData();
		gridData10.widthHint = 0;
		myTypeChoiceHintsLabel = new HintLabel(myTypeComboComposite, SWT.NONE);
		myTypeChoiceHintsLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myTypeChoiceHintsLabel.setLayoutData(gridData10);
		myTypeChoiceHintsLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

	}

	/**
	 * This method initializes myCreatureAbilityHintLabel
	 * 
	 */
	private void createCreatureAbilityHintLabel() {
		
		// Created before the combo so it takes the first of the two columns, and before the viewer
		// so setHintLabel receives a live label.
		myCreatureAbilityHintLabel = new HintLabel(myAdvancedCreatureComposite, SWT.NONE);
		myCreatureAbilityHintLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myCreatureAbilityHintLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		GridData gridData12 = new GridData();
		gridData12.widthHint = 0;
		myCreatureAbilityHintLabel.setLayoutData(gridData12);

	}

	/**
	 * This method initializes myCreatureAbilityChoiceCombo
	 * 
	 */
	private void createCreatureAbilityChoiceCombo() {
		
		// Runs each time the advanced creature panel is built, so a fresh viewer replaces the
		// field; it is seeded from the specification here and then overridden by the toggler with
		// the set carried over from the simple panel.
		myCreatureAbilityChoiceCombo = new Combo(myAdvancedCreatureComposite, SWT.NONE);

		myCreatureAbilityChoiceCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myCreatureAbilityChoiceCombo.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		myCreatureAbilityChoiceCombo.setLayoutData(gridData2);

		// Set up CreatureAbilityChoice combo viewer
		myCreatureAbilityChoiceComboViewer = new CreatureAbilityChoiceViewer(myCreatureAbilityChoiceCombo);
		myCreatureAbilityChoiceComboViewer.setMessageLabel(myMessageLabel);
		myCreatureAbilityChoiceComboViewer.setHintLabel(myCreatureAbilityHintLabel);
		myCreatureAbilityChoiceComboViewer.setContentProvider(new CreatureAbilityChoiceProvider());
		myCreatureAbilityChoiceComboViewer.setLabelProvider(new CreatureAbilityChoiceLabelProvider());
		myCreatureAbilityChoiceComboViewer.setInput(DataAccessPlugin.getInstance().getObjectFactory());
		myCreatureAbilityChoiceComboViewer.getCombo().setVisibleItemCount(20);
		
		try {
			myCreatureAbilityChoiceComboViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}

	}
	
	/**
	 * This method initializes myCreatureChoiceCombo
	 * 
	 */
	private void createCreatureChoiceCombo() {

		// Read-only combo, so only predefined creature sets from the CreatureSetManager can be
		// chosen, and it gets no hint label. Like the advanced viewer, it is rebuilt each time the
		// simple panel is re-created.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		myCreatureChoiceCombo = new Combo(mySimpleCreatureComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		myCreatureChoiceCombo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myCreatureChoiceCombo.setLayoutData(gridData2);
		myCreatureChoiceCombo.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));

		// Set up CreatureChoice combo viewer
		myCreatureChoiceComboViewer = new CreatureChoiceViewer(myCreatureChoiceCombo);
		myCreatureChoiceComboViewer.setMessageLabel(myMessageLabel);
		myCreatureChoiceComboViewer.setContentProvider(new CreatureChoiceProvider());
		myCreatureChoiceComboViewer.setLabelProvider(new CreatureChoiceLabelProvider());
		myCreatureChoiceComboViewer.setInput(new CreatureSetManager());
		myCreatureChoiceComboViewer.getCombo().setVisibleItemCount(20);
		
		try {
			myCreatureChoiceComboViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}

	}

	/**
	 * Row spanning both columns of the type group, holding the hint label then the type combo.
	 */
	private void createTypeComboComposite() {
		
		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.horizontalSpan = 2;
		gridData14.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout18 = new GridLayout();
		gridLayout18.numColumns = 2;
		gridLayout18.verticalSpacing = 0;
		gridLayout18.marginWidth = 0;
		gridLayout18.marginHeight = 0;
		gridLayout18.horizontalSpacing = 0;

		myTypeComboComposite = new Composite(myTypeComposite, SWT.NONE);
		myTypeComboComposite.setLayout(gridLayout18);
		createTypeChoiceHintsLabel();

		myTypeComboComposite.setLayoutData(gridData14);
		createTypeChoiceCombo();

	}


	/**
	 * This method initializes mySubTypeComposite	
	 *
	 */
	private void createSubTypeComposite() {
		// Builds the advanced sub-type panel inside the sub-type slot: restrict check box and
		// separator line, a read-only wrapped text area and an edit button at the right. Each
		// build replaces mySubTypeChoiceViewer and seeds it from the specification.
		mySubTypeComposite = new Composite(mySwitchagleSubTypeComposite, SWT.NONE);		
		
		GridLayout gridLayout19 = new GridLayout();
		gridLayout19.numColumns = 2;
		gridLayout19.verticalSpacing = 4;
		gridLayout19.marginWidth = 0;
		gridLayout19.marginHeight = 0;
		gridLayout19.horizontalSpacing = 0;
		mySubTypeComposite.setLayout(gridLayout19);

		GridData gridData15 = new GridData();
		gridData15.verticalAlignment = GridData.FILL;
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.grabExcessVerticalSpace = true;
		gridData15.horizontalSpan = 2;
		gridData15.horizontalAlignment = GridData.FILL;
		mySubTypeComposite.setLayoutData(gridData15);

		GridData gridData16 = new GridData();
		gridData16.horizontalAlignment = GridData.END;
		gridData16.horizontalSpan = 2;
		gridData16.verticalAlignment = GridData.CENTER;

		// The check box and the separator line share the first row of the two-column grid.
		myRestrictToSubTypesCheckBox = new Button(mySubTypeComposite, SWT.CHECK);
		myRestrictToSubTypesCheckBox.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myRestrictToSubTypesCheckBox.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myRestrictToSubTypesCheckBox.setText(Messages.getString("EditCardFilter.CheckBoxRestrictToSelected")); //$NON-NLS-1$
		GridData gridData20 = new GridData();
		gridData20.horizontalAlignment = GridData.BEGINNING;
		gridData20.verticalAlignment = GridData.CENTER;
		myRestrictToSubTypesCheckBox.setLayoutData(gridData20);

		Label horizontalLine3 = new Label(mySubTypeComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		horizontalLine3.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

		GridData gridData17 = new GridData();
		gridData17.horizontalAlignment = GridData.FILL;
		gridData17.verticalAlignment = GridData.CENTER;
		gridData17.grabExcessHorizontalSpace = true;

		horizontalLine3.setLayoutData(gridData17);
		horizontalLine3.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// The text area is not editable, so sub-types change only through the edit button; it
		// spans both columns and grabs spare height.
		mySubtypeTextArea = new Text(mySubTypeComposite, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL );
		mySubtypeTextArea.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		mySubtypeTextArea.setEditable(false);
		mySubtypeTextArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		GridData gridData22 = new GridData();
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.verticalAlignment = GridData.FILL;
		gridData22.horizontalSpan = 2;
		gridData22.grabExcessVerticalSpace = true;
		gridData22.heightHint = 30;
		gridData22.grabExcessHorizontalSpace = true;

		mySubtypeTextArea.setLayoutData(gridData22);

		myEditSubTypesButton = new Button(mySubTypeComposite, SWT.NONE);
		myEditSubTypesButton.setText(Messages.getString("EditCardFilter.ButtonSelectSubTypes")); //$NON-NLS-1$
		myEditSubTypesButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myEditSubTypesButton.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

		myEditSubTypesButton.setLayoutData(gridData16);
		
		// The viewer ties together the text area, the edit button and the restrict check box.
		mySubTypeChoiceViewer = new SubTypeChoiceViewer(mySubtypeTextArea,
														myEditSubTypesButton,
														myRestrictToSubTypesCheckBox);
		try {
			mySubTypeChoiceViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}
	}

	/**
	 * Single-column area under the type group's separator: a caption, then the switchable slot
	 * that starts with the simple creature panel. The toggler is built here, after the slot it
	 * swaps exists.
	 */
	private void createCreatureAbilityComposite() {
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 1;
		gridLayout3.verticalSpacing = 4;
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 0;
		gridLayout3.horizontalSpacing = 0;
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.verticalAlignment = GridData.CENTER;
		myCreatureAbilityComposite = new Composite(myTypeComposite, SWT.NONE);
		myCreatureAbilityComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myCreatureAbilityComposite.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myCreatureAbilityComposite.setLayout(gridLayout3);
		myCreatureAbilityComposite.setLayoutData(gridData8);
			
		Label lbl = new Label(myCreatureAbilityComposite, SWT.NONE);
		lbl.setText(Messages.getString("EditCardFilter.LabelCreatureAttributes")); //$NON-NLS-1$
		lbl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		lbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	
		createSwitchableComposite();
			
		myCreatureAbilityToggler = new CreatureAbilityToggle(myCreatureAbilityComposite);

	}

	/**
	 * Builds the simple creature panel and its read-only combo; layout data and layout are set
	 * after the combo is created, which works because layout runs later.
	 */
	private void createSimpleCreatureComposite() {
		GridData gridData23 = new GridData();
		gridData23.horizontalAlignment = GridData.FILL;
		gridData23.grabExcessHorizontalSpace = true;
		gridData23.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout9 = new GridLayout();
		gridLayout9.verticalSpacing = 4;
		gridLayout9.marginWidth = 0;
		gridLayout9.marginHeight = 0;
		gridLayout9.numColumns = 1;
		gridLayout9.horizontalSpacing = 0;

		mySimpleCreatureComposite = new Composite(mySwitchableComposite, SWT.NONE);
		mySimpleCreatureComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		mySimpleCreatureComposite.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		// The simple creature panel carries its own fixed help topic, separate from
		// updateHelpContextIDs.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(mySimpleCreatureComposite, "com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_creature_simple"); //$NON-NLS-1$
		createCreatureChoiceCombo();
		mySimpleCreatureComposite.setLayoutData(gridData23);
		mySimpleCreatureComposite.setLayout(gridLayout9);
		
	}

	/**
	 * Two-column panel: hint label, ability combo, then the power/toughness block spanning both
	 * columns. The order of the three create calls fixes their grid positions.
	 */
	private void createAdvancedCreatureComposite() {
		
		myAdvancedCreatureComposite = new Composite(mySwitchableComposite, SWT.NONE);
		myAdvancedCreatureComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		myAdvancedCreatureComposite.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myAdvancedCreatureComposite.setEnabled(true);
		GridData gridData13 = new GridData();
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.grabExcessHorizontalSpace = true;
		gridData13.verticalAlignment = GridData.CENTER;
		myAdvancedCreatureComposite.setLayoutData(gridData13);
		GridLayout gridLayout13 = new GridLayout();
		gridLayout13.verticalSpacing = 8;
		gridLayout13.marginWidth = 0;
		gridLayout13.marginHeight = 0;
		gridLayout13.numColumns = 2;
		gridLayout13.horizontalSpacing = 0;
		myAdvancedCreatureComposite.setLayout(gridLayout13);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myAdvancedCreatureComposite, "com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_creature_advanced"); //$NON-NLS-1$

		createCreatureAbilityHintLabel();
		createCreatureAbilityChoiceCombo();
		createPowerToughComposite();
		
	}

	/**
	 * Create Power - Composite
	 *
	 */
	private void createPowerToughComposite() {
		
		// Each spacer label gets its own GridData, since SWT layout data objects are not meant to
		// be shared between controls; all four hold a 4-pixel width.
		GridData gridData = new GridData();
		gridData.widthHint = 4;
		
		GridData gridData11 = new GridData();
		gridData11.widthHint = 4;
		
		GridData gridData12 = new GridData();
		gridData12.widthHint = 4;
		
		GridData gridData13 = new GridData();
		gridData13.widthHint = 4;
		
		Label lPowerDash;
		Label dashLbl;
		Label andLbl;
		Label uTShLbl;
		Label bFTShLbl;
		
		myPowerToughComposite = new Composite(myAdvancedCreatureComposite, SWT.NONE);
			
		GridData layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		layoutData.verticalAlignment = GridData.CENTER;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		myPowerToughComposite.setLayoutData(layoutData);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.verticalSpacing = 8;
		layout.horizontalSpacing = 4;
		layout.marginHeight = 0;
		// Seven columns per row: caption, spacer, between label, lower spinner, spacer, and label,
		// upper spinner. The power row fills the first seven cells and the toughness row the next
		// seven.
		layout.numColumns = 7;		
		myPowerToughComposite.setLayout(layout);
		
		new Label(myPowerToughComposite, SWT.NONE).setText(Messages.getString("EditCardFilter.LabelPower"));  //$NON-NLS-1$
		lPowerDash = new Label(myPowerToughComposite, SWT.NONE);
		lPowerDash.setText(""); //$NON-NLS-1$
		lPowerDash.setLayoutData(gridData13);
		
		uTShLbl = new Label(myPowerToughComposite, SWT.NONE);
		uTShLbl.setText(Messages.getString("EditCardFilter.LabelBetween"));  //$NON-NLS-1$
		uTShLbl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		uTShLbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// Spinners run from SWT's default minimum of 0 up to 20, matching the 0 to 20 defaults
		// used elsewhere, and page up or down steps by 2.
		myLowerPowerSpinner = new Spinner(myPowerToughComposite, SWT.NONE);
		myLowerPowerSpinner.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myLowerPowerSpinner.setMaximum(20);
		myLowerPowerSpinner.setPageIncrement(2);
		myLowerPowerSpinner.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		
		dashLbl = new Label(myPowerToughComposite, SWT.NONE);
		dashLbl.setText("");    //$NON-NLS-1$
		dashLbl.setLayoutData(gridData12);
		
		andLbl = new Label(myPowerToughComposite, SWT.NONE);
		andLbl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		andLbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		andLbl.setText(Messages.getString("EditCardFilter.LabelAnd"));  //$NON-NLS-1$
		
		myUpperPowerSpinner = new Spinner(myPowerToughComposite, SWT.NONE);
		myUpperPowerSpinner.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myUpperPowerSpinner.setMaximum(20);		
		myUpperPowerSpinner.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		myUpperPowerSpinner.setPageIncrement(2);
		
		new Label(myPowerToughComposite, SWT.NONE).setText(Messages.getString("EditCardFilter.LabelToughness"));  //$NON-NLS-1$
		
		// Local variables are reused for the toughness row; each assignment still creates a new
		// label in the next cell.
		lPowerDash = new Label(myPowerToughComposite, SWT.NONE);
		lPowerDash.setText(""); //$NON-NLS-1$
		lPowerDash.setLayoutData(gridData11);
		
		bFTShLbl = new Label(myPowerToughComposite, SWT.NONE);
		bFTShLbl.setText(Messages.getString("EditCardFilter.LabelBetween")); //$NON-NLS-1$
		bFTShLbl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		bFTShLbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		myLowerToughnessSpinner = new Spinner(myPowerToughComposite, SWT.NONE);
		myLowerToughnessSpinner.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		myLowerToughnessSpinner.setMaximum(20);
		myLowerToughnessSpinner.setPageIncrement(2);
		myLowerToughnessSpinner.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		dashLbl = new Label(myPowerToughComposite, SWT.NONE);
		dashLbl.setText(""); //$NON-NLS-1$
		dashLbl.setLayoutData(gridData);
		
		andLbl = new Label(myPowerToughComposite, SWT.NONE);
		andLbl.setText(Messages.getString("EditCardFilter.LabelAnd"));  //$NON-NLS-1$
		andLbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		andLbl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		
		myUpperToughnessSpinner = new Spinner(myPowerToughComposite, SWT.NONE);
		myUpperToughnessSpinner.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		myUpperToughnessSpinner.setMaximum(20);
		myUpperToughnessSpinner.setPageIncrement(2);
		myUpperToughnessSpinner.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		
		// Spinners are passed as lower power, upper power, lower toughness, upper toughness; the
		// viewer's getters read them back in those roles.
		myPowerToughnessViewer = new CreaturePowerToughnessViewer(myLowerPowerSpinner,
																  myUpperPowerSpinner,
																  myLowerToughnessSpinner,
																  myUpperToughnessSpinner);
		try {
			myPowerToughnessViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}
		
	}

	/**
	 * Two-column mechanics group with the hint label first and the combo second; its background is
	 * set after the children are created.
	 */
	private void createMechanicsGroup() {
		
		GridData gridData15 = new GridData();
		gridData15.horizontalAlignment = GridData.FILL;
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout17 = new GridLayout();
		gridLayout17.verticalSpacing = 4;
		gridLayout17.marginHeight = 8;
		gridLayout17.horizontalSpacing = 0;
		gridLayout17.numColumns = 2;
		gridLayout17.marginWidth = 8;
		myMechanicsGroup = new Group(this, SWT.NONE);
		myMechanicsGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		myMechanicsGroup.setText(Messages.getString("EditCardFilter.LabelMechanics")); //$NON-NLS-1$
		myMechanicsGroup.setLayout(gridLayout17);
		myMechanicsGroup.setLayoutData(gridData15);
		createMechanicsHintLabel();
		createMechanicsChoiceCombo();
		myMechanicsGroup.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

	}

	/**
	 * Zero-margin, zero-spacing slot so whichever creature panel it holds lines up with the
	 * caption above.
	 */
	private void createSwitchableComposite() {
		
		GridData gridData17 = new GridData();
		gridData17.horizontalAlignment = GridData.FILL;
		gridData17.grabExcessHorizontalSpace = true;
		gridData17.verticalAlignment = GridData.CENTER;
		
		GridLayout gridLayout18 = new GridLayout();
		gridLayout18.horizontalSpacing = 0;
		gridLayout18.marginWidth = 0;
		gridLayout18.marginHeight = 0;
		gridLayout18.verticalSpacing = 0;
		mySwitchableComposite = new Composite(myCreatureAbilityComposite, SWT.NONE);
		mySwitchableComposite.setLayout(gridLayout18);
		mySwitchableComposite.setLayoutData(gridData17);

		createSimpleCreatureComposite();
	}

	/**
	 * Mechanics combo wired to the shared message label and mechanics hint label, with choices
	 * from the data-access object factory.
	 */
	private void createMechanicsChoiceCombo() {
		
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		myMechanicsChoiceCombo = new Combo(myMechanicsGroup, SWT.NONE);
		myMechanicsChoiceCombo.setLayoutData(gridData1);

		// Set up CardMechanics combo viewer
		myMechanicsChoiceComboViewer = new MechanicsChoiceViewer(myMechanicsChoiceCombo);
		myMechanicsChoiceComboViewer.setMessageLabel(myMessageLabel);
		myMechanicsChoiceComboViewer.setHintLabel(myMechanicsHintLabel);
		myMechanicsChoiceComboViewer.setContentProvider(new MechanicsChoiceProvider());
		myMechanicsChoiceComboViewer.setLabelProvider(new MechanicsChoiceLabelProvider());
		myMechanicsChoiceComboViewer.setInput(DataAccessPlugin.getInstance().getObjectFactory());
		myMechanicsChoiceComboViewer.getCombo().setVisibleItemCount(20);
		
		try {
			myMechanicsChoiceComboViewer.setSelection(mySearchSpecification);
		} catch (CoreException ce) {
			CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
		}

	}

	/**
	 * A zero width hint keeps the hint column collapsed next to the mechanics combo.
	 */
	private void createMechanicsHintLabel() {
		
		GridData gridData4 = new GridData();
		gridData4.widthHint = 0;
		myMechanicsHintLabel = new HintLabel(myMechanicsGroup, SWT.NONE);
		myMechanicsHintLabel.setLayoutData(gridData4);
			
	}

	/**
	 * Builds the advanced text-search group in the text-search slot: a text box spanning both
	 * columns, then two columns of options, what to search on the left and how to match on the
	 * right, paired by creation order.
	 */
	private void createFullTextSearchGroup() {
		
		GridData gridData20 = new GridData();
		gridData20.horizontalAlignment = GridData.FILL;
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.horizontalSpan = 2;
		gridData20.verticalAlignment = GridData.CENTER;
		
		GridData gridData18 = new GridData();
		gridData18.horizontalAlignment = GridData.FILL;
		gridData18.grabExcessHorizontalSpace = true;
		gridData18.verticalAlignment = GridData.CENTER;
		
		GridLayout gridLayout20 = new GridLayout();
		gridLayout20.horizontalSpacing = 40;
		gridLayout20.marginWidth = 8;
		gridLayout20.marginHeight = 8;
		gridLayout20.numColumns = 2;
		gridLayout20.makeColumnsEqualWidth = false;
		gridLayout20.verticalSpacing = 4;
		myFullTextSearchGroup = new Group(mySwitchableTextSearchComposite, SWT.NONE);
		myFullTextSearchGroup.setText(Messages.getString("EditCardFilter.Group.TextSearch")); //$NON-NLS-1$
		myFullTextSearchGroup.setLayoutData(gridData18);
		myFullTextSearchGroup.setLayout(gridLayout20);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(myFullTextSearchGroup, "com.alrolix.wizardsfamiliar.cardlibrary.edit_filter_textsearch"); //$NON-NLS-1$
		
		myFullTextSearchText = new Text(myFullTextSearchGroup, SWT.BORDER);
		myFullTextSearchText.setLayoutData(gridData20);
		// Fires on every text change, including setText calls. Only the change from no search
		// string to a non-empty one loads defaults: match all words, ignore case, search rules
		// text and type but not the name.
		myFullTextSearchText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			
				// If there was no search string entered before
				// and now there is, we need to assign some
				// default other controls for start
				if ( myHasFullTextSearchString == false ) {
					if ( (myFullTextSearchText.getText() != null) &&
						 (myFullTextSearchText.getText().length() > 0 ) ) {
						myHasFullTextSearchString = true;
						myMatchAllRadioButton.setSelection(true);
						myMatchAnyRadioButton.setSelection(false);
						myMatchCaseCheckBox.setSelection(false);
						mySearchNameCheckBox.setSelection(false);
						mySearchRulesCheckBox.setSelection(true);
						mySearchTypeCheckBox.setSelection(true);
					}
				}
			}
		});
		Label lab1 = new Label(myFullTextSearchGroup, SWT.NONE);
		lab1.setText(Messages.getString("EditCardFilter.Lable.SearchWhat")); //$NON-NLS-1$
		// Column headers: the first label heads the left column, the second the right.
		Label lab3 = new Label(myFullTextSearchGroup, SWT.NONE);
		
		lab3.setText(Messages.getString("EditCardFilter.Labe.lSearchHow")); //$NON-NLS-1$
		// Creation order alternates left and right columns: name with match case, rules with match
		// all, type with match any.
		mySearchNameCheckBox = new Button(myFullTextSearchGroup, SWT.CHECK);
		mySearchNameCheckBox.setText(Messages.getString("EditCardFilter.CheckBox.CardName")); //$NON-NLS-1$
		myMatchCaseCheckBox = new Button(myFullTextSearchGroup, SWT.CHECK);
		myMatchCaseCheckBox.setText(Messages.getString("EditCardFilter.CheckBox.MatchCase")); //$NON-NLS-1$
		mySearchRulesCheckBox = new Button(myFullTextSearchGroup, SWT.CHECK);
		mySearchRulesCheckBox.setText(Messages.getString("EditCardFilter.CheckBox.RuleText")); //$NON-NLS-1$
		// Both radio buttons share this group, so a user click picks one; code sets both
		// explicitly because setSelection on one radio button does not clear the other.
		myMatchAllRadioButton = new Button(myFullTextSearchGroup, SWT.RADIO);
		myMatchAllRadioButton.setText(Messages.getString("EditCardFilter.Radio.MatchAll")); //$NON-NLS-1$
		mySearchTypeCheckBox = new Button(myFullTextSearchGroup, SWT.CHECK);
		mySearchTypeCheckBox.setText(Messages.getString("EditCardFilter.CheckBox.Type")); //$NON-NLS-1$
		myMatchAnyRadioButton = new Button(myFullTextSearchGroup, SWT.RADIO);
		myMatchAnyRadioButton.setText(Messages.getString("EditCardFilter.Radio.matchOneOrMore")); //$NON-NLS-1$
		
		// Loads the specification's current options into the new controls.
		setFullTextSearchParameters(mySearchSpecification);
		
	}
	
	/**
	 * Set the controls in the search group to the parameters
	 * specified from the search specification in the given
	 * parameter
	 *   
	 * @param specification search specification to set search parameters from
	 */
	private void setFullTextSearchParameters(ISetSpecification specification) {

		// Each field flag is tested with a bitwise AND against its constant; for example, flags
		// holding only FULLTEXTSEARCH_RULE tick the rules box and clear the other two.
		if (specification.getTextSearchAllWords()) {
			myMatchAnyRadioButton.setSelection(false);
			myMatchAllRadioButton.setSelection(true);
		} else {
			myMatchAllRadioButton.setSelection(false);
			myMatchAnyRadioButton.setSelection(true);
		}
		
		if ( specification.getTextSearchMatchCase() ) {
			myMatchCaseCheckBox.setSelection(true);
		} else {
			myMatchCaseCheckBox.setSelection(false);
		}
		
		int searchFlags = specification.getTextSearchFieldFlags();
		
		if ( (searchFlags & ISetSpecification.FULLTEXTSEARCH_RULE) > 0 ) {
			mySearchRulesCheckBox.setSelection(true);
		} else {
			mySearchRulesCheckBox.setSelection(false);
		}
		
		if ( (searchFlags & ISetSpecification.FULLTEXTSEARCH_NAME) > 0 ) {
			mySearchNameCheckBox.setSelection(true);
		} else {
			mySearchNameCheckBox.setSelection(false);
		}
		
		if ( (searchFlags & ISetSpecification.FULLTEXTSEARCH_TYPE) > 0 ) {
			mySearchTypeCheckBox.setSelection(true);
		} else {
			mySearchTypeCheckBox.setSelection(false);
		}
		
		// The flag is set before setText so the modify listener fired by setText sees a string
		// already present and keeps the options just loaded instead of replacing them with its
		// defaults.
		String inpStr = specification.getTextSearchText();
		if ( (inpStr != null ) && (inpStr.length() > 0) ) {
			myHasFullTextSearchString = true;
			myFullTextSearchText.setText(inpStr);
		} else {
			myHasFullTextSearchString = false;
		}
	}

	/**
	 * Create simple text composite to take place of full text
	 * composite when it's not being shown
	 *
	 */
	private void createSimpleTextComposite() {
	
		// A 1 by 1 spacer that fills horizontally keeps the slot nearly zero-height while spanning
		// the width; the composite's -1 hints equal SWT.DEFAULT, so its own preferred size is
		// computed.
		GridData gridData = new GridData();
		gridData.heightHint = 1;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.widthHint = 1;
		gridData.grabExcessHorizontalSpace = true;

		GridData gridData2 = new GridData();
		gridData2.heightHint = -1;
		gridData2.widthHint = -1;

		GridLayout gridLayout14 = new GridLayout();
		gridLayout14.horizontalSpacing = 0;
		gridLayout14.marginWidth = 0;
		gridLayout14.marginHeight = 0;
		gridLayout14.verticalSpacing = 0;
		mySimpleTextComposite = new Composite(mySwitchableTextSearchComposite, SWT.NONE);
		mySimpleTextComposite.setLayout(gridLayout14);
		mySimpleTextComposite.setLayoutData(gridData2);

		Label spacer = new Label(mySimpleTextComposite, SWT.NONE);
		spacer.setLayoutData(gridData);
		
	}

	/**
	 * This method initializes mySwitchagleSubTypeComposite
	 * 
	 */
	private void createSwitchableSubTypeComposite() {
		
		// The slot spans both columns and grabs spare height so the advanced sub-type panel can
		// grow when it is shown.
		GridLayout gridLayout21 = new GridLayout();
		gridLayout21.horizontalSpacing = 0;
		gridLayout21.marginWidth = 0;
		gridLayout21.marginHeight = 0;
		gridLayout21.verticalSpacing = 0;
		GridData gridData19 = new GridData();
		gridData19.horizontalSpan = 2;
		gridData19.verticalAlignment = GridData.FILL;
		gridData19.grabExcessHorizontalSpace = true;
		gridData19.grabExcessVerticalSpace = true;
		gridData19.horizontalAlignment = GridData.FILL;
		mySwitchagleSubTypeComposite = new Composite(myTypeComposite, SWT.NONE);
		mySwitchagleSubTypeComposite.setLayoutData(gridData19);
		mySwitchagleSubTypeComposite.setLayout(gridLayout21);
		
		createSimpleSubTypeComposite();
	}

	/**
	 * This method initializes mySimpleSubTypeComposite	
	 *
	 */
	private void createSimpleSubTypeComposite() {
		
		// Placeholder for the sub-type slot in simple mode: a 1 by 1 spacer filling the width
		// without claiming extra height.
		GridData gridData26 = new GridData();
		gridData26.horizontalAlignment = GridData.FILL;
		gridData26.grabExcessHorizontalSpace = true;
		gridData26.grabExcessVerticalSpace = false;
		gridData26.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout25 = new GridLayout();
		gridLayout25.horizontalSpacing = 0;
		gridLayout25.marginWidth = 0;
		gridLayout25.marginHeight = 0;
		gridLayout25.verticalSpacing = 0;
		GridData gridData25 = new GridData();
		gridData25.heightHint = 1;
		gridData25.grabExcessHorizontalSpace = true;
		gridData25.horizontalAlignment = GridData.FILL;
		gridData25.verticalAlignment = GridData.CENTER;
		gridData25.widthHint = 1;
		
		mySimpleSubTypeComposite = new Composite(mySwitchagleSubTypeComposite, SWT.NONE);
		mySimpleSubTypeComposite.setLayout(gridLayout25);
		mySimpleSubTypeComposite.setLayoutData(gridData26);
		Label spacer = new Label(mySimpleSubTypeComposite, SWT.NONE);
		spacer.setLayoutData(gridData25);
		
	}
	
	/**
	 * Class to swap out creature ability section between the "simple"
	 * creature set choice and the "advanced" interface.
	 */
	private class CreatureAbilityToggle extends CompositeToggle {

		/**
		 * Creature choice captured when a panel is disposed and applied to the panel built next;
		 * only the two dispose hooks assign it.
		 */
		private CreatureSet mySelAtSwitch;
		
		public CreatureAbilityToggle(Composite composite) {
			
			super(composite);
		}
		
		public void performToggle() {
			
			// After super.performToggle has run, usingAdvancedCreatureControls reports the mode
			// now shown, which picks the help IDs.
			super.performToggle();

			updateHelpContextIDs(usingAdvancedCreatureControls());
			
		}
		
		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getLayoutComposite()
		 */
		public Composite getLayoutComposite() {
		
			// Returns the outer type group, not the creature area this toggle was built on.
			return myTypeComposite;
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#createAlternateComposite()
		 */
		public void createAlternateComposite() {
		
			// Building the panel seeds both advanced viewers from the specification; the
			// carried-over set then overrides that, so the choice made in the simple panel
			// survives the switch.
			createAdvancedCreatureComposite();
			try {
				myCreatureAbilityChoiceComboViewer.setSelection(mySelAtSwitch);
				myPowerToughnessViewer.setSelection(mySelAtSwitch);
			} catch(CoreException ce) {
				CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
			}
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#createMainComposite()
		 */
		public void createMainComposite() {
			
			// The rebuilt simple combo is seeded from the specification, then set to the set saved
			// from the advanced panel.
			createSimpleCreatureComposite();
			try {
				myCreatureChoiceComboViewer.setSelection(mySelAtSwitch);
			} catch(CoreException ce) {
				CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
			}
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#disposeAlternateComposite()
		 */
		public void disposeAlternateComposite() {
			
			// Snapshot is taken before disposal because the viewers read their spinners and combo,
			// which go away with the panel.
			mySelAtSwitch = createCreatureSetFromAdvancedControls(myCreatureAbilityChoiceComboViewer,
																  myPowerToughnessViewer);
			myAdvancedCreatureComposite.dispose();
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#disposeMainComposite()
		 */
		public void disposeMainComposite() {
			
			// A null selection is replaced by the all set so the advanced viewers receive a
			// non-null set.
			mySelAtSwitch = myCreatureChoiceComboViewer.getSelectedSet();
			if ( mySelAtSwitch == null ) {
				mySelAtSwitch = CreatureSetManager.getAllSet();
			}
			mySimpleCreatureComposite.dispose();
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getButtonLabelShowMainComposite()
		 */
		public String getButtonLabelShowMainComposite() {
			
			return Messages.getString("EditCardFilter.ButtonSimple"); //$NON-NLS-1$
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getButtonLableShowAlternateComposite()
		 */
		public String getButtonLableShowAlternateComposite() {

			return Messages.getString("EditCardFilter.ButtonAdvanced"); //$NON-NLS-1$
		}

		/**
		 * Initialize Creature Set with current selections in the
		 * advanced creature controls.
		 */
		private CreatureSet createCreatureSetFromAdvancedControls(
				CreatureAbilityChoiceViewer abilityViewer,
				CreaturePowerToughnessViewer powerToughnessViewer) {
				
			// Packs the advanced choices into a CreatureSet named by the SetNameAdvanced message;
			// for example abilities as chosen with power 2 to 5 and toughness 0 to 20 become one
			// set that the simple combo is given on the next swap.
			AbstractList abilities = abilityViewer.getSelectedAbilities();
			int lowPow = powerToughnessViewer.getLowerPowerValue();
			int uppPow = powerToughnessViewer.getUpperPowerValue();
			int lowTou = powerToughnessViewer.getLowerToughnessValue();
			int uppTou = powerToughnessViewer.getUpperToughnessValue();
			
			return new CreatureSet(Messages.getString("EditCardFilter.SetNameAdvanced"), 
									  abilities,
									  lowPow,
									  uppPow,
									  lowTou,
									  uppTou);
								
			}
		
	}
	
	/**
	 * Switches between simple and advanced controls for searching
	 * sub-types.
	 * 
	 */
	private class SubTypeSearchToggle extends CompositeToggle {

		/**
		 * Sub-type choices saved when the advanced panel is disposed while restriction is on; null
		 * when it was off, so the next build keeps the selection seeded from the specification.
		 */
		private SubTypeList mySubTypeListAtSwitch = null;
		
		public SubTypeSearchToggle(Composite parentComp) {
			super(parentComp);
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#createAlternateComposite()
		 */
		public void createAlternateComposite() {
			
			// Rebuilds the sub-type panel and a new viewer, then links the type combo and the
			// sub-type viewer both ways so a type change in either is passed to the other.
			createSubTypeComposite();
			
			// Add type selection listener to choice viewers in the advanced section
			// They need to update with given selections for simple controls
			myTypeChoiceComboViewer.addTypeSelectionChangeListener(mySubTypeChoiceViewer.getTypeSelectionListener());
			mySubTypeChoiceViewer.addTypeSelectionChangeListener(myTypeChoiceComboViewer.getTypeSelectionListener());
			
			// Saved choices, when present, replace the specification-seeded selection of the new
			// viewer.
			if ( mySubTypeListAtSwitch != null ) {
				
				mySubTypeChoiceViewer.setSelection(mySubTypeListAtSwitch.getSubTypes());
				
			}
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#createMainComposite()
		 */
		public void createMainComposite() {
			
			createSimpleSubTypeComposite();
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#disposeAlternateComposite()
		 */
		public void disposeAlternateComposite() {
			
			// Sub-types are read per selected type before the viewer is reset with selectAll and
			// before the panel is disposed.
			if ( myRestrictToSubTypesCheckBox.getSelection() ) {
				
				mySubTypeListAtSwitch = new SubTypeList();
				
				for (IBasicType type : mySubTypeChoiceViewer.getSelectedTypes()) {
					AbstractCollection subTypes = mySubTypeChoiceViewer.getSubTypesFor(type);
					mySubTypeListAtSwitch.addSubTypes(type, subTypes);
				}
				mySubTypeChoiceViewer.selectAll();										
				
			} else {
				
				mySubTypeListAtSwitch = null;
				
			}
			
			// Remove type selection listeners from advanced style
			// combos since they're going to be disposed of.
			myTypeChoiceComboViewer.removeTypeSelectionChangeListener(mySubTypeChoiceViewer.getTypeSelectionListener());
			mySubTypeChoiceViewer.removeTypeSelectionChangeListener(myTypeChoiceComboViewer.getTypeSelectionListener());
			// Disposal comes last, after the viewer has been read and unlinked from the type
			// combo.
			mySubTypeComposite.dispose();
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#disposeMainComposite()
		 */
		public void disposeMainComposite() {
		
			// Only the spacer panel is disposed; it holds no choices, so nothing is saved.
			mySimpleSubTypeComposite.dispose();
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getButtonLabelShowMainComposite()
		 */
		public String getButtonLabelShowMainComposite() {

			return Messages.getString("EditCardFilter.ButtonSimple"); //$NON-NLS-1$
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getButtonLableShowAlternateComposite()
		 */
		public String getButtonLableShowAlternateComposite() {

			return Messages.getString("EditCardFilter.ButtonAdvanced"); //$NON-NLS-1$
		}

		/**
		 * Maps each super type to the set of its chosen sub-type names.
		 */
		private class SubTypeList {
			
			private HashMap<IBasicType, HashSet<String>> mySubTypes = new HashMap<>();
		
			public SubTypeList() {
				
			}
			
			/**
			 * Add an alternate representation of the sub-types
			 * for the given super type to the list.  Representation
			 * is a hashset of strings (type names 'e'lf, 'g'oblin, etc.
			 * from card set specification.)
			 * 
			 * @param aType basic super type
			 * @param subTypes collection of strings of sub-type names
			 */
			public void addSubTypes(IBasicType aType, AbstractCollection<String> subTypes) {
				
				// A null type or collection is ignored and leaves any earlier entry in place.
				if ( (aType == null) || (subTypes == null)) {
					return;
				}
				
				// A fresh set per call, so adding the same type twice replaces the earlier entry,
				// and duplicate names in one call collapse; for example names a, a, b store two
				// names.
				HashSet<String> aFlags = new HashSet<>();
				
				for (String aSubType : subTypes) {
					aFlags.add(aSubType);
				}
				
				mySubTypes.put(aType, aFlags);
			}

			public HashMap<IBasicType, HashSet<String>> getSubTypes() {
				
				// Returns the map itself, not a copy.
				return mySubTypes;
				
			}
			
		}
		
	}

	/**
	 * Class to toggle between the full text search group and
	 * an empty placeholder composite.
	 */
	private class TextSearchToggle extends CompositeToggle {

		/**
		 * Text-search options saved when the group is disposed with a search string present; null
		 * otherwise, so a rebuilt group shows only what the specification holds.
		 */
		private FullTextSearchSettings mySettingsAtSwitch = null;
		
		public TextSearchToggle(Composite parent) {
			super(parent);
		}
		
		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#createAlternateComposite()
		 */
		public void createAlternateComposite() {
			
			// The rebuilt group is first loaded from the specification, then overridden by any
			// saved settings.
			createFullTextSearchGroup();
			
			if ( mySettingsAtSwitch != null ) {
				
				// Set before setText below so the modify listener does not replace the restored
				// options with its defaults.
				myHasFullTextSearchString = true;
				if ( mySettingsAtSwitch.myMatchAllWords ) {
					myMatchAnyRadioButton.setSelection(false);
					myMatchAllRadioButton.setSelection(true);
				} else {
					myMatchAllRadioButton.setSelection(false);
					myMatchAnyRadioButton.setSelection(true);
				}
				
				myMatchCaseCheckBox.setSelection(mySettingsAtSwitch.myMatchCase);
				
				// Bit 1 drives the name box, bit 2 the rules box and bit 4 the type box; for
				// example saved fields of 6 tick rules and type and clear name.
				if ( (mySettingsAtSwitch.mySearchFields & 1) > 0 ) {
					mySearchNameCheckBox.setSelection(true);
				} else {
					mySearchNameCheckBox.setSelection(false);
				}
				
				if ( (mySettingsAtSwitch.mySearchFields & 2) > 0 ) {
					mySearchRulesCheckBox.setSelection(true);
				} else {
					mySearchRulesCheckBox.setSelection(false);
				}
				
				if ( (mySettingsAtSwitch.mySearchFields & 4) > 0 ) {
					mySearchTypeCheckBox.setSelection(true);
				} else {
					mySearchTypeCheckBox.setSelection(false);
				}
				
				myFullTextSearchText.setText(mySettingsAtSwitch.mySearchString);
				
			}
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#createMainComposite()
		 */
		public void createMainComposite() {

			createSimpleTextComposite();
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#disposeAlternateComposite()
		 */
		public void disposeAlternateComposite() {

			// The flag stays true after the text is erased, so an empty string can be saved and
			// later restored.
			if ( myHasFullTextSearchString ) {
				
				mySettingsAtSwitch = new FullTextSearchSettings();
				mySettingsAtSwitch.myMatchAllWords = myMatchAllRadioButton.getSelection();
				mySettingsAtSwitch.myMatchCase = myMatchCaseCheckBox.getSelection();
				
				// Field flags are built the same way as in updateTextSearch, by ORing the flag of
				// each ticked box.
				int searchFields = 0;
				if ( mySearchNameCheckBox.getSelection() ) {
					searchFields = searchFields | ISetSpecification.FULLTEXTSEARCH_NAME; 
				}
				
				if ( mySearchRulesCheckBox.getSelection() ) {
					searchFields = searchFields | ISetSpecification.FULLTEXTSEARCH_RULE;
				}
			
				if ( mySearchTypeCheckBox.getSelection() ) {
					searchFields = searchFields | ISetSpecification.FULLTEXTSEARCH_TYPE;
				}
				
				mySettingsAtSwitch.mySearchFields = searchFields;
				mySettingsAtSwitch.mySearchString = myFullTextSearchText.getText();
				
			} else {
				
				mySettingsAtSwitch = null;
				
			}
			
			// Disposal comes last because the snapshot above reads the group's widgets.
			myFullTextSearchGroup.dispose();
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#disposeMainComposite()
		 */
		public void disposeMainComposite() {
	
			// Only the placeholder is disposed; it holds no settings to save.
			mySimpleTextComposite.dispose();
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getButtonLabelShowMainComposite()
		 */
		public String getButtonLabelShowMainComposite() {
			
			return Messages.getString("EditCardFilter.ButtonSimple"); //$NON-NLS-1$
			
		}

		/* (non-Javadoc)
		 * @see com.alrolix.lcommon.swtutil.widgets.CompositeToggle#getButtonLableShowAlternateComposite()
		 */
		public String getButtonLableShowAlternateComposite() {

			return Messages.getString("EditCardFilter.ButtonAdvanced"); //$NON-NLS-1$
			
		}
		
		/**
		 * Internal class used for transferring settings
		 * for full text search between control being displayed
		 * or not.
		 */
		private class FullTextSearchSettings {
			
			/**
			 * Plain holder filled by disposeAlternateComposite and read by
			 * createAlternateComposite; mySearchFields holds the same field flags as the
			 * specification.
			 */
			public int mySearchFields;
			public String mySearchString;
			public boolean myMatchCase;
			public boolean myMatchAllWords;
			
		}
		
	}

}
