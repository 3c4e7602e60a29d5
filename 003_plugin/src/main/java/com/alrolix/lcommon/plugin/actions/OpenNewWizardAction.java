/*
 * Opens a registered new-resource wizard by its ID, either as a menu or toolbar action through
 * run() or from an intro page through IIntroAction. Both paths end in doRun, which looks the
 * wizard up in the workbench's new-wizard registry, closes the intro and runs the workbench
 * shortcut action for it. The wizard ID is kept in a field, so the intro path must store its
 * parameter there before calling doRun. The no-argument constructor leaves that field null.
 * Failures are written to the common plug-in's log with status codes 1 to 3 and are not thrown.
 */
package com.alrolix.lcommon.plugin.actions;

import com.alrolix.lcommon.plugin.LCommonPlugin;
import com.alrolix.lcommon.plugin.Messages;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.actions.NewWizardShortcutAction;
import org.eclipse.ui.internal.intro.impl.IntroPlugin;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.eclipse.ui.wizards.IWizardRegistry;

/**
 * Custom action that opens up a particular new wizard based on the provided
 * configuration parameters.
 * 
 */
public class OpenNewWizardAction extends Action implements IAction, IIntroAction {

    /**
     * Key under which intro pages pass the wizard ID in the params given to run(IIntroSite,
     * Properties).
     */
    public static final String PARAM_NEWWIZARDID = "newwizardid";
    public static final String ID = "com.alrolix.lcommon.plugin.actions.openNewWizard";

    private IWorkbenchWindow myWindow;
    private String myNewWizardID;

    public OpenNewWizardAction(IWorkbenchWindow window, String newWizardID) {
        super(Messages.getString("OpenNewWizardAction.Action.Title"));

        myWindow = window;
        myNewWizardID = newWizardID;
        setId(ID);
    }

    public OpenNewWizardAction() {
        // Binds to the window that is active when the action is built, not when it runs.
        this(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null);
    }

    public void run() {
        // Wrapping the call in showWhile will cause the cursor to change while
        // the wizard is coming up
        BusyIndicator.showWhile(myWindow.getShell().getDisplay(),
                new Runnable() {
                    public void run() {
                        doRun();
                    }
                });
    }

    public void run(IIntroSite site, Properties params) {
        // Validate that we have the parameter to run the action ...
        Object value = params.get(PARAM_NEWWIZARDID);

        // Invalid id - we need it
        if (value == null) {
            // A missing parameter is logged with code 1 and the action stops, leaving any earlier
            // wizard ID in place.
            LCommonPlugin.getDefault().getLog().log(
                    new Status(
                            IStatus.ERROR,
                            LCommonPlugin.getID(),
                            1,
                            Messages.getString("OpenNewWizardAction.Error.MissingWizardID"),//$NON-NLS-1$
                            null));

            return;
        }

        // Properties.get returns Object, so a value that is not a String is logged with code 2 and
        // ignored.
        if (value instanceof String == false) {
            // Something is wrong ...
            LCommonPlugin
                    .getDefault()
                    .getLog()
                    .log(
                            new Status(
                                    IStatus.ERROR,
                                    LCommonPlugin.getID(),
                                    2,
                                    Messages
                                            .getString("OpenNewWizardAction.Error.InvalidWizardID"), //$NON-NLS-1$
                                    null));

            return;
        }

        // Cache and run
        myNewWizardID = (String) value;
        // This path calls doRun directly, without the busy cursor that run() shows.
        doRun();
    }

    private void doRun() {
        IWizardRegistry registry = WorkbenchPlugin.getDefault()
                .getNewWizardRegistry();

        // An ID with no registered wizard gives null; that case is logged with code 3, and the ID
        // is placed in the message.
        IWizardDescriptor descriptor = registry.findWizard(myNewWizardID);

        if (descriptor == null) {
            LCommonPlugin
                    .getDefault()
                    .getLog()
                    .log(
                            new Status(
                                    IStatus.ERROR,
                                    LCommonPlugin.getID(),
                                    3,
                                    Messages.getFormattedString(
                                            "OpenNewWizardAction.Error.UnableToFindWizard", myNewWizardID),
                                    null));

            return;
        }

        // The shortcut action opens the wizard in the window held by this action.
        NewWizardShortcutAction action = new NewWizardShortcutAction(myWindow,
                descriptor);

        // The intro is closed before the wizard opens on both paths, including when the action is
        // run from a menu.
        IntroPlugin.closeIntro();

        action.run();
    }
}
