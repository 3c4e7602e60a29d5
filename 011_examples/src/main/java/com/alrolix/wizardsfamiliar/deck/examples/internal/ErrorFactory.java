/*
 * Builds Eclipse IStatus objects for the ErrorCodes constants. The public method picks a localized
 * message key for each code and fills it with the caller's params. It then passes that text, the
 * code's severity and its number to the private overload. The overload returns a plain Status when
 * there is no throwable, or a MultiStatus that wraps it.
 */
package com.alrolix.wizardsfamiliar.deck.examples.internal;

import com.alrolix.wizardsfamiliar.deck.examples.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class ErrorFactory {

    /**
     * Internal, private, empty constructor to ensure that we don't accidentally
     * instantiate this class.
     */
    private ErrorFactory() {

    }

    /**
     * Each warning case reads params by position, so callers must pass at least two values, or
     * three for WARNING_DECK_WITH_INVALID_URL; fewer throw ArrayIndexOutOfBoundsException.
     * ERROR_COPY_FAILED reads no params.
     */
    public static IStatus createStatusObject(String pluginID, Throwable e,
            ErrorCodes code, Object... params) {
        IStatus status = null;
        switch (code) {

        case WARNING_DECK_HAS_NO_PARENT:
            status = createStatusObject(pluginID, e, Messages
                    .getFormattedString("ErrorFactory.NoDeckEntry",
                            params[0], params[1]), code.getSeverity(), code
                    .toInt());
            break;

        case WARNING_INVALID_CATEGORY_PATH:
            status = createStatusObject(pluginID, e, Messages
                    .getFormattedString("ErrorFactory.InvalidCategoryEntry",
                            params[0], params[1]), code.getSeverity(), code.toInt());
            break;

        case WARNING_DECK_WITH_INVALID_URL:
            status = createStatusObject(pluginID, e, Messages
                    .getFormattedString("ErrorFactory.InvalidDeckEntry",
                            params[0], params[1], params[2]), code.getSeverity(),
                            code.toInt());
            break;

        case WARNING_UNABLE_TO_READ_DECK_DESCRIPTION:
            status = createStatusObject(pluginID, e, Messages
                    .getFormattedString("ErrorFactory.UnableToReadDeckDesc",
                            params[0], params[1]), code.getSeverity(), code
                            .toInt());
            break;
            
        case WARNING_UNABLE_TO_CLOSE_DECK_FILE:
            status = createStatusObject(pluginID, e, Messages
                    .getFormattedString("ErrorFactory.UnableToCloseDeck",
                            params[0], params[1]), code.getSeverity(), code.toInt());
            break;

        case ERROR_COPY_FAILED:
            status = createStatusObject(pluginID, e,
                    Messages.getString("ErrorFactory.CopyFailed"), code
                            .getSeverity(), code.toInt());
            break;

        // Only a constant without its own case lands here, and it is reported with ERROR severity
        // whatever its own severity is.
        default:
            status = createStatusObject(pluginID, e, Messages
                    .getString("ErrorFactory.UnknownError"), IStatus.ERROR,
                    code.toInt());
            break;

        }
        return status;
    }

    /**
     * With a throwable, returns a MultiStatus whose single child holds the exception, its message
     * and the given severity; without one, returns a plain Status with the formatted message.
     */
    private static IStatus createStatusObject(String pluginID, Throwable e,
            String message, int severity, int errorCode) {
        Status e_status = null;
        IStatus status;
        if (e != null) {
            String exceptionMessage = e.getLocalizedMessage();
            if (exceptionMessage == null) {
                // Some throwables have no message, and the empty string keeps the child status
                // text non-null.
                exceptionMessage = "";
            }
            e_status = new Status(severity, pluginID, errorCode,
                    exceptionMessage, e);
        }
        if (e_status != null) {
            // The MultiStatus itself gets no exception, so the throwable is reachable only through
            // its child.
            status = new MultiStatus(pluginID, errorCode,
                    new IStatus[] { e_status }, message, null);
        } else {
            status = new Status(severity, pluginID, errorCode, message, null);
        }
        return status;
    }

}
