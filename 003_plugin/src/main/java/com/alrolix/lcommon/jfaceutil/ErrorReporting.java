package com.alrolix.lcommon.jfaceutil;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows errors to the user.
 */
public class ErrorReporting {

    /**
     * Shows the status in an error dialog, its message as the dialog's message.
     */
    public static void openErrorDialog(Shell shell, IStatus status) {
        ErrorDialog.openError(shell, null, null, status);
    }
}
