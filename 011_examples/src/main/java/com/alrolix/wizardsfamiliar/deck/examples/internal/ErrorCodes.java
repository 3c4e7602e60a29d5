/*
 * Pairs each reported problem with a numeric code and an IStatus severity, which ErrorFactory
 * reads through toInt and getSeverity to build status objects. Warnings use codes 101 to 105, and
 * the only error uses 1002.
 */
package com.alrolix.wizardsfamiliar.deck.examples.internal;

import org.eclipse.core.runtime.IStatus;

public enum ErrorCodes {

    WARNING_DECK_HAS_NO_PARENT(101, IStatus.WARNING),
    WARNING_INVALID_CATEGORY_PATH(102, IStatus.WARNING),
    WARNING_DECK_WITH_INVALID_URL(103, IStatus.WARNING),
    
    WARNING_UNABLE_TO_READ_DECK_DESCRIPTION(104, IStatus.WARNING),
    WARNING_UNABLE_TO_CLOSE_DECK_FILE(105, IStatus.WARNING),
    

    ERROR_COPY_FAILED(1002, IStatus.ERROR);

    private final int myCode;
    private final int mySeverity;

    private ErrorCodes(int code, int severity) {
        myCode = code;
        mySeverity = severity;
    }

    public int toInt() {
        return myCode;
    }
    
    public int getSeverity() {
        return mySeverity;
    }

}
