package com.alrolix.wizardsfamiliar;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DesignPerspectiveFactory implements IPerspectiveFactory {
	
	// Perspective ID
	public static final String PERSPECTIVE_ID = "com.alrolix.wizardsfamiliar.perspective.design"; //$NON-NLS-1$

	// Folder ID's for perspective layout
	private static final String BOTTOM_FOLDER = "bottom"; //$NON-NLS-1$
	private static final String LEFT_TOP_FOLDER = "left.top"; //$NON-NLS-1$
	private static final String LEFT_BOTTOM_FOLDER = "left.bottom"; //$NON-NLS-1$
	private static final String RIGHT_FOLDER = "right"; //$NON-NLS-1$

	// Standard IDs
	private static final String ID_HELP_VIEW = "org.eclipse.help.ui.HelpView"; //$NON-NLS-1$
	
	public void createInitialLayout(IPageLayout layout) {
		// Get display and screen attributes
		Display display = Display.getCurrent();
		Rectangle displayBounds = new Rectangle(0, 0, 1024, 768);
		if (display != null) {
			displayBounds = display.getBounds();
		}
		
		if (displayBounds.width < 700 || displayBounds.height < 500) {
			// Small screen
			createSmallScreenInitialLayout(layout);
		}
		else {
			// Default screen (with lots of pixels)
			createLargeScreenInitialLayout(layout);
		}
		
		// Set up shortcut tab buttons
		layout.addShowViewShortcut("com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.alrolix.wizardsfamiliar.cardrulings.views.CardRulingsView"); //$NON-NLS-1$
		layout.addShowViewShortcut("org.eclipse.ui.views.ContentOutline"); //$NON-NLS-1$
		layout.addShowViewShortcut("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		layout.addShowViewShortcut(ID_HELP_VIEW);
		layout.addPerspectiveShortcut(PERSPECTIVE_ID);
	}

	private void createSmallScreenInitialLayout(IPageLayout layout) {
		// Get editor area
		String editorArea = layout.getEditorArea();

		// Put the outline, cheat sheet and card info in a folder on the left
		IFolderLayout folder = layout.createFolder(LEFT_TOP_FOLDER, IPageLayout.LEFT, 0.265f, editorArea); //$NON-NLS-1$
		folder.addPlaceholder(IPageLayout.ID_OUTLINE);
		folder.addPlaceholder("org.eclipse.ui.cheatsheets.views.CheatSheetView"); //$NON-NLS-1$
		folder.addPlaceholder("com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo:*"); //$NON-NLS-1$
		folder.addView("com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo"); //$NON-NLS-1$

		// Put card library and rulings in a folder at the bottom
		folder = layout.createFolder(BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.75f, editorArea); //$NON-NLS-1$

		// Set up card library and rulings view 
		folder.addView("com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary"); //$NON-NLS-1$
		folder.addView("com.alrolix.wizardsfamiliar.cardrulings.views.CardRulingsView"); //$NON-NLS-1$
		folder.addView(IPageLayout.ID_PROP_SHEET);
		folder.addPlaceholder("*"); //$NON-NLS-1$
	}

	private void createLargeScreenInitialLayout(IPageLayout layout) {
		// Get editor area
		String editorArea = layout.getEditorArea();

		// Put the outline in a folder at the top left
		IFolderLayout folder = layout.createFolder(LEFT_TOP_FOLDER, IPageLayout.LEFT, 0.19f, editorArea); //$NON-NLS-1$
		folder.addView(IPageLayout.ID_OUTLINE);

		// Put the card info in a folder at the bottom left
		folder = layout.createFolder(LEFT_BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.24f, LEFT_TOP_FOLDER); //$NON-NLS-1$
		folder.addPlaceholder("com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo:*"); //$NON-NLS-1$
		folder.addView("com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo"); //$NON-NLS-1$

		// Put the cheat sheet in a placeholder folder on the right
		layout.createPlaceholderFolder(RIGHT_FOLDER, IPageLayout.RIGHT, 0.2f, editorArea) //$NON-NLS-1$
				.addPlaceholder("org.eclipse.ui.cheatsheets.views.CheatSheetView"); //$NON-NLS-1$

		// Set up card library and rulings view 
		folder = layout.createFolder(BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.64f, editorArea); //$NON-NLS-1$
		folder.addView("com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary"); //$NON-NLS-1$
		folder.addView("com.alrolix.wizardsfamiliar.cardrulings.views.CardRulingsView"); //$NON-NLS-1$
		folder.addView(IPageLayout.ID_PROP_SHEET);
		folder.addPlaceholder("*"); //$NON-NLS-1$
	}
}
