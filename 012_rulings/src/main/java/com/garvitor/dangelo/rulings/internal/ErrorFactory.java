/*
 * Turns a DangeloRulingsErrorCodes value and an optional cause into an IStatus, used for
 * CoreException or the plugin log. The public method picks a localized message for each code,
 * formatting args only for ERROR_UNABLE_TO_FIND_RULINGS, then hands off to the private builder.
 * When a cause is given, the builder wraps it in a child Status under a MultiStatus.
 */
package com.garvitor.dangelo.rulings.internal;

import com.garvitor.dangelo.rulings.DangeloRulingsErrorCodes;
import com.garvitor.dangelo.rulings.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class ErrorFactory {
	public static IStatus createStatusObject(String pluginID, 
											 Throwable e, 
											 DangeloRulingsErrorCodes code,
											 Object ... args) {
		IStatus status;
		// Each current constant has its own case. The default uses the Unknown message and forces
		// IStatus.ERROR instead of the code's own severity.
		switch (code) {
		case WARNING_UNABLE_TO_CLOSE_STATEMENT:
			status = createStatusObject(pluginID, 
										e, 
					                    Messages.getString("ErrorFactory.Error.UnableToCloseStatement"), //$NON-NLS-1$
					                    code.getSeverity(),
					                    code.toInt());
			break;
		case ERROR_UNABLE_TO_FIND_DATABASE:
			status = createStatusObject(pluginID,
										e,
					                    Messages.getString("ErrorFactory.Error.UnableToFindCardDatabase"), //$NON-NLS-1$
					                    code.getSeverity(),
										code.toInt());
			break;
		case ERROR_UNABLE_TO_START_DATABASE:
			status = createStatusObject(pluginID,
										e,
					                    Messages.getString("ErrorFactory.Error.UnableToStartDatabase"), //$NON-NLS-1$
					                    code.getSeverity(),
										code.toInt());
			break;
		case ERROR_UNABLE_TO_CONNECT_TO_DATABASE:
			status = createStatusObject(pluginID,
										e,
					                    Messages.getString("ErrorFactory.Error.UnableToOpenConnection"), //$NON-NLS-1$
					                    code.getSeverity(),
										code.toInt());
			break;
		case ERROR_UNABLE_TO_ACCESS_CATEGORY_INFO:
			status = createStatusObject(pluginID,                                                                
										e,                                              
										Messages.getString("ErrorFactory.Error.WhileRetrievingCategoryList"), //$NON-NLS-1$
										code.getSeverity(),
										code.toInt());
			break;
		case ERROR_UNABLE_TO_FIND_RULINGS:
			status = createStatusObject(pluginID, 
										e, 
							            Messages.getFormattedString("ErrorFactory.Error.UnableToRetriveRulingFor", args), //$NON-NLS-1$
							            code.getSeverity(),
										code.toInt());
			break;
		default:
			status = createStatusObject(pluginID,
										e,
					                    Messages.getString("ErrorFactory.Error.Unknown"), //$NON-NLS-1$
					                    IStatus.ERROR, 
					                    code.toInt());
			break;
		}
		return status;
	}
	
	/**
	 * With a cause, returns a MultiStatus holding one child Status that carries the cause, the
	 * cause's localized message and the given severity; the MultiStatus takes its severity from
	 * that child. Without a cause, returns a plain Status with the given message and severity.
	 */
	private static IStatus createStatusObject(String pluginID, Throwable e, String message, int severity, int code) {
		IStatus status;
		Status rootStatus = null;
		if (e != null) {
			String exceptionMessage = e.getLocalizedMessage();
			// A cause with no localized message gives the child an empty message.
			if (exceptionMessage == null) {
				exceptionMessage = ""; //$NON-NLS-1$
			}
			rootStatus = new Status(severity, pluginID, code, exceptionMessage, e);
		}
		if (rootStatus != null) {
			status = new MultiStatus(pluginID, code, new IStatus[]{rootStatus}, message, null);
		} else {
			status = new Status(severity, pluginID, code, message, null);
		}
		return status;
	}
	
	private ErrorFactory() {}
}
