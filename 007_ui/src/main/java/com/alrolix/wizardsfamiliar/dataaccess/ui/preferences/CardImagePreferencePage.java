package com.alrolix.wizardsfamiliar.dataaccess.ui.preferences;

import com.alrolix.lcommon.jfaceutil.preference.DirectoryFieldEditorFixedWidthBtn;
import com.alrolix.lcommon.jfaceutil.preference.FileExtEditor;
import com.alrolix.lcommon.jfaceutil.preference.PointFieldEditor;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.ui.Messages;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Manage preferences for storing images of cards on disk.
 * 
 */
public class CardImagePreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Constructs a preference page for storing where card images are on disk
	 */
	public CardImagePreferencePage() {
		// GRID style lays each field editor's label and controls across shared columns, so the
		// rows line up.
		super(FieldEditorPreferencePage.GRID);

		// Get IPreferenceStore
		IPreferenceStore thePrefStore = DataAccessUIPlugin.getInstance()
				.getPreferenceStore();
		// Field editors load and save through the page's store, so it has to be set before the
		// base class creates them.
		setPreferenceStore(thePrefStore);

		// Create a description
		setDescription(Messages.getString("CardImagePreferencePage.Description")); //$NON-NLS-1$		
	}

	/**
	 * The base page calls this while building its contents. Each editor added here is loaded from
	 * the store under its key and written back on OK. Rows appear in the order of the addField
	 * calls.
	 */
	@Override
	public void createFieldEditors() {
		// The directory where scanned images of cards are stored
		DirectoryFieldEditor imagePathPref = new DirectoryFieldEditorFixedWidthBtn(
				PreferenceConstants.PREF_SCANNED_IMAGE_PATH, Messages
						.getString("CardImagePreferencePage.ImageDir.Label"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(imagePathPref);

		// The file extensions for scanned card images
		FileExtEditor imageExtPref = new FileExtEditor(
				PreferenceConstants.PREF_IMAGE_FILE_EXT, Messages
						.getString("CardImagePreferencePage.ImageExt.Label"),
				Messages.getString("CardImagePreferencePage.ImageExt.New"),
				Messages.getString("CardImagePreferencePage.ImageExt.Prompt"), getFieldEditorParent());
		addField(imageExtPref);

		// The pixel offset in a card image where the art will be located
		PointFieldEditor artOffsetPref = new PointFieldEditor(
				PreferenceConstants.PREF_ART_OFFSET_XY, Messages
						.getString("CardImagePreferencePage.XOffset.label"),
				getFieldEditorParent());
		addField(artOffsetPref);

		// The pixel dimensions of a card's art content. Used when cropping a
		// card image to extract only the artwork
		PointFieldEditor artDimensionPref = new PointFieldEditor(
				PreferenceConstants.PREF_ART_DIMENSION, Messages
						.getString("CardImagePreferencePage.Dimension.label"),
				Messages.getString("CardImagePreferencePage.Width.Label"),
				Messages.getString("CardImagePreferencePage.Height.Label"),
				getFieldEditorParent());
		addField(artDimensionPref);

		// The directory where mana symbol images are stored
		DirectoryFieldEditor manaImagePathPref = new DirectoryFieldEditorFixedWidthBtn(
				PreferenceConstants.PREF_MANA_SYMBOLS_IMAGE_PATH, Messages
						.getString("CardImagePreferencePage.ManaDir.Label"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(manaImagePathPref);

		// The directory where expansion symbol images are stored
		DirectoryFieldEditor expansionImagePathPref = new DirectoryFieldEditorFixedWidthBtn(
				PreferenceConstants.PREF_EXPANSION_SYMBOLS_IMAGE_PATH, Messages
						.getString("CardImagePreferencePage.ExpansionDir.Label"), //$NON-NLS-1$
				getFieldEditorParent());
		addField(expansionImagePathPref);
	}

	@Override
	public void init(IWorkbench theWorkbench) {
		// Do nothing
	}

	/**
	 * Help is attached to the parent composite, so it covers every control the base class builds
	 * inside it.
	 */
	@Override
	protected Control createContents(Composite theWidgetParent) {
		// Hook in help
		final IWorkbenchHelpSystem theHelpSystem = PlatformUI.getWorkbench()
				.getHelpSystem();
		theHelpSystem.setHelp(theWidgetParent,
				"com.alrolix.wizardsfamiliar.dataaccess.ui.card_images"); //$NON-NLS-1$

		// The base call runs createFieldEditors and returns the composite that holds the editors.
		// The layout can only be adjusted after it returns.
		Control theContents = super.createContents(theWidgetParent);

		// Tighten up the controls
		if (theContents instanceof Composite) {
			// Spacing is changed only when the base returns a composite with a grid layout. Any
			// other control or layout is left as built.
			Composite theComposite = (Composite) theContents;
			Layout theLayout = theComposite.getLayout();
			if (theLayout instanceof GridLayout) {
				GridLayout theGridLayout = (GridLayout) theLayout;
				// Zero margins let the editors use the full page width, with 10 pixels between
				// rows and 5 between columns.
				theGridLayout.verticalSpacing = 10;
				theGridLayout.horizontalSpacing = 5;
				theGridLayout.marginHeight = 0;
				theGridLayout.marginWidth = 0;
			}
		}

		return theContents;
	}

}
