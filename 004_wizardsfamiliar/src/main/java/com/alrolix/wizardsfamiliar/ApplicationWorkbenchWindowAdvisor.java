/*
 * Prepares each workbench window before it opens. It creates the action bar advisor and picks an
 * initial size from the screen bounds, then turns on the cool bar, status line, perspective bar,
 * menu bar and progress indicator and sets the localized title.
 */
package com.alrolix.wizardsfamiliar;

import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentCentricWorkbenchWindowAdvisor;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class ApplicationWorkbenchWindowAdvisor extends DocumentCentricWorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(DocumentManager fileService, IWorkbenchWindowConfigurer configurer) {
		super(fileService, configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		super.preWindowOpen();

		// Get display and screen attributes
		Display display = Display.getCurrent();
		// The 1024x768 fallback is used when Display.getCurrent returns null, which happens when
		// this runs off the UI thread.
		Rectangle displayBounds = new Rectangle(0, 0, 1024, 768);
		if (display != null) {
			displayBounds = display.getBounds();
		}
		Point windowSize = new Point(1200, 840);
		// Screens narrower than 1000 pixels start from 700x480 instead; for example, an 800x600
		// screen gives 700x480, and a 1920x1080 screen keeps 1200x840.
		if (displayBounds.width < 1000) {
			windowSize = new Point(700, 480);
		}

		// Keep the application window within the screen
		if (windowSize.x > displayBounds.width) {
			// Each dimension is clamped on its own, so the 1024x768 fallback turns 1200x840 into
			// 1024x768, and a 640x400 screen turns 700x480 into 640x400.
			windowSize.x = displayBounds.width;
		}
		if (windowSize.y > displayBounds.height) {
			windowSize.y = displayBounds.height;
		}

		// Set our intial window size
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(windowSize);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(true);
		configurer.setShowMenuBar(true);
		configurer.setShowProgressIndicator(true);
		configurer.setTitle(Messages.getString("ApplicationWorkbenchWindowAdvisor.ApplicationName")); //$NON-NLS-1$
	}
}
