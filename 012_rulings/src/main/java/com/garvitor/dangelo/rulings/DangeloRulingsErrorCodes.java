/*
 * Lists the plugin's failure cases, each paired with a numeric code and an IStatus severity.
 * ErrorFactory switches on these constants to choose a message, and copies the code and severity
 * into the status it builds.
 */
package com.garvitor.dangelo.rulings;

import org.eclipse.core.runtime.IStatus;

public enum DangeloRulingsErrorCodes {
	/**
	 * Codes in the hundreds are warnings, and codes from 1001 up are errors.
	 */
	WARNING_UNABLE_TO_CLOSE_STATEMENT(101, IStatus.WARNING),
	ERROR_UNABLE_TO_FIND_DATABASE(1001, IStatus.ERROR),
	ERROR_UNABLE_TO_START_DATABASE(1002, IStatus.ERROR),
	ERROR_UNABLE_TO_CONNECT_TO_DATABASE(1003, IStatus.ERROR),
	ERROR_UNABLE_TO_ACCESS_CATEGORY_INFO(1004, IStatus.ERROR),
	ERROR_UNABLE_TO_FIND_RULINGS(1005, IStatus.ERROR);
	
	private final int myCode;
	private final int mySeverity;
	
	DangeloRulingsErrorCodes(int code, int severity) {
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
