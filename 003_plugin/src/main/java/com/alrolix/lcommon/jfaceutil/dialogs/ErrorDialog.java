package com.alrolix.lcommon.jfaceutil.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * The JFace error dialog, which also takes an error without a status: it then shows the message
 * alone.
 */
public class ErrorDialog extends org.eclipse.jface.dialogs.ErrorDialog {

    public ErrorDialog(Shell parentShell, String dialogTitle, String message, IStatus status, int displayMask) {
        super(parentShell, dialogTitle, message, status, displayMask);
    }

    public static int openError(Shell parent, String title, String message, IStatus status) {
        if (status == null) {
            MessageDialog.openError(parent, title, message);
            return Window.OK;
        }
        return org.eclipse.jface.dialogs.ErrorDialog.openError(parent, title, message, status);
    }
}
