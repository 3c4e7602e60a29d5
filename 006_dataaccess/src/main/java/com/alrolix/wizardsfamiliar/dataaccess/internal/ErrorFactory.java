/*
 * Turns a data-access error code and an optional cause into an Eclipse IStatus that the plugin can
 * log or show. The public createStatusObject maps each code to a localized message, either a plain
 * lookup or one formatted with the caller's infoObjects, and takes the severity from the code. It
 * then passes these to the private overload, which builds the status. When a Throwable is given,
 * the cause becomes a child Status inside a MultiStatus; otherwise a single flat Status is
 * returned. All members are static and no state is kept between calls.
 */
package com.alrolix.wizardsfamiliar.dataaccess.internal;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessErrorCodes;
import com.alrolix.wizardsfamiliar.dataaccess.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * This factory creates IStatus objects for the plugin to use to indicate
 * various error conditions.
 */
public class ErrorFactory
{
	/**
	 * Creates an IStatus for the error code
	 * @param pluginId The ID of the plugin to report the error for
	 * @param error The exception that caused this error
	 * @param errorCode An error code indicating what caused the error
	 * @param infoObjects Optional array of objects to identify the error
	 * @return The status object
	 */
	public static IStatus createStatusObject(String pluginId, Throwable error, DataAccessErrorCodes errorCode, Object... infoObjects)
	{
	    // Every case, including default, assigns this variable, so the method never returns null
	    // for a non-null code.
	    IStatus statusObject = null;
		// Switching on an enum throws NullPointerException when errorCode is null, so a null code
		// fails here before any message lookup.
		switch(errorCode)
		{
			// Plain-message cases like this one ignore infoObjects entirely. The severity comes
			// from the code itself, so the "WARNING" prefix in the name decides nothing here;
			// getSeverity does.
			case WARNING_UNABLE_TO_CLOSE_STATEMENT:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Warning.UnableToCloseStatement"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			// Several codes reuse message keys under the DataAccessPlugin prefix rather than
			// ErrorFactory. The lookup depends only on the key string, so a key can be shared or
			// moved without touching this switch.
			case ERROR_UNABLE_TO_FIND_DATABASE:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("DataAccessPlugin.Error.UnableFindDatabase"), //$NON-NLS-1$
				        						  errorCode.getSeverity(),
				        						  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_START_DATABASE:
				statusObject = createStatusObject(pluginId,
        										  error,
        										  Messages.getString("DataAccessPlugin.Error.UnableToStartDerby"), //$NON-NLS-1$
        										  errorCode.getSeverity(),
        										  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_CONNECT_TO_DATABASE:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("DataAccessPlugin.Error.UnableToOpenConnection"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_ACCESS_EDITION_INFO:
				// Formatted cases pass infoObjects through to the message, so callers must supply
				// values that match that message's placeholders. For example, passing a single
				// object for ERROR_UNABLE_TO_FIND_EDITION makes it the first argument substituted
				// into the UnableToFindEdition text.
				statusObject = createStatusObject(pluginId, 
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToAccessEditionInfo", infoObjects), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_FIND_EDITION:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToFindEdition", infoObjects), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_ACCESS_EDITION_LIST_INFO:
				// The "access ... list info" codes and the matching "retrieve ... list" codes have
				// separate messages. Callers choose which code to raise, and this switch only
				// keeps the two wordings apart.
				statusObject = createStatusObject(pluginId,
												  error, 
												  Messages.getString("ErrorFactory.Error.InternalErrorWhileRetrievingEditionList"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_EDITION_LIST:
				statusObject = createStatusObject(pluginId,
												  error, 
												  Messages.getString("ErrorFactory.Error.UnableToRetrieveEditionList"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;

			// Returns a fixed message with no arguments. Any cause the caller passes is still
			// attached below as a child status.
			case ERROR_NOT_CONNECTED:
				statusObject = createStatusObject(pluginId, error,
												  Messages.getString("ErrorFactory.Error.NotConnected"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
				
			// Card lookups follow the edition pattern: both single-card codes take infoObjects for
			// the message, while the card-set codes that follow use fixed messages.
			case ERROR_UNABLE_TO_ACCESS_CARD_INFO:
				statusObject = createStatusObject(pluginId,
											      error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToAccessCardInfo", infoObjects),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_FIND_CARD:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToFindCard", infoObjects),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_ACCESS_CARD_SET_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.InernalErrorRetrievingCardList"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_CARD_SET:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.UnableToRetrieveCards"),
			 									  errorCode.getSeverity(),
			 									  errorCode.toInt());
				break;
			// Both card-version codes are formatted, so callers must pass the identifying values
			// in infoObjects even when the retrieval fails completely.
			case ERROR_UNABLE_TO_ACCESS_VERSION_LIST_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.InternalErrorRetrievingCardVersions", infoObjects),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_VERSION_LIST:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToFindCardVersion", infoObjects),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			
			// Tournament-type codes mix the two styles. The list codes use fixed text, and the
			// single-item codes are formatted with infoObjects.
			case ERROR_UNABLE_TO_ACCESS_TOURNAMENT_TYPE_LIST_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.InternalErrorWhileRetrievingTournamentList"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_TOURNAMENT_TYPE_LIST:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.UnableToRetrieveTournamentList"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_FIND_TOURNAMENT_TYPE:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToRetrieveTournament", infoObjects), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_ACCESS_TOURNAMENT_TYPE_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.InternalErrorWhileRetrievingTournament", infoObjects), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			
			// Among basic and sub types, only the sub-type messages take infoObjects. The
			// basic-type list messages are fixed.
			case ERROR_UNABLE_TO_ACCESS_BASIC_TYPE_LIST_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.InternalErrorWhileRetrievingBasicTypes"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_BASIC_TYPE_LIST:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.UnableToRetrieveBasicTypeList"), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_ACCESS_SUB_TYPE_LIST_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.InternalErrorWhileRetrievingSubTypes", infoObjects), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_SUB_TYPE_LIST:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToRetrieveSubTypeList", infoObjects), //$NON-NLS-1$
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
				
			// The mechanic and creature-ability codes below use fixed messages only, so any
			// infoObjects passed with them are dropped.
			case ERROR_UNABLE_TO_ACCESS_MECHANIC_LIST_INFO:
				statusObject = createStatusObject(pluginId,
										 		 error,
										 		 Messages.getString("ErrorFactory.Error.InternalErrorWhileRetrievingMechanics"),
										 		 errorCode.getSeverity(),
										 		 errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_MECHANIC_LIST:
				statusObject = createStatusObject(pluginId,
										 		 error,
										 		 Messages.getString("ErrorFactory.Error.UnableToRetrieveMechancis"),
										 		 errorCode.getSeverity(),
										 		 errorCode.toInt());
				break;
			
			case ERROR_UNABLE_TO_ACCESS_CREATURE_ABILITIES_LIST_INFO:
				statusObject = createStatusObject(pluginId,
								 		 		   error,
								 		 		   Messages.getString("ErrorFactory.Error.InternalErrorWhileRetrievingCreatureAbilities"),
								 		 		   errorCode.getSeverity(),
								 		 		   errorCode.toInt());
				break;
			
			case ERROR_UNABLE_TO_RETRIEVE_CREATURE_ABILITIES_LIST:
				statusObject = createStatusObject(pluginId,
								 		 		  error,
								 		 		  Messages.getString("ErrorFactory.Error.UnableToRetrieveCreatureAbilities"),
								 		 		  errorCode.getSeverity(),
								 		 		  errorCode.toInt());
				break;
				
			// The count, list and dictionary codes that follow carry no arguments, and their
			// severity is still read from the code.
			case ERROR_UNABLE_TO_RETRIEVE_CARD_COUNT:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.ProblemRetrievingCardCount"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_CREATE_CARD_LIST:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.UnableCreateCardList"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_CREATE_CARD_NAME_DICTIONARY:
				statusObject = createStatusObject(pluginId, 
												  error,
												  Messages.getString("ErrorFactory.Error.UnableToCreateCardDictionary"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			// Both preloading codes use fixed messages. As with every case, their severity is
			// whatever getSeverity returns, not something set here.
			case WARNING_PRELOADING_DELAY_INTERRUPTED:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Warning.PreloadDelayInterrupted"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case WARNING_PRELOADING_FAILED:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Warning.PreloadingTablesAndCardsFailed"),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
												  
			// Both rulings messages are formatted with infoObjects, matching the other single-item
			// lookups above.
			case ERROR_UNABLE_TO_ACCESS_RULINGS_INFO:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToAccessRulingsInfo", infoObjects),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			case ERROR_UNABLE_TO_RETRIEVE_RULINGS:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getFormattedString("ErrorFactory.Error.UnableToRetrieveRulings", infoObjects),
												  errorCode.getSeverity(),
												  errorCode.toInt());
				break;
			// Any code without its own case gets a generic message and is forced to IStatus.ERROR,
			// ignoring its own severity. Its numeric value is still passed on, so the real code
			// stays visible in the status.
			default:
				statusObject = createStatusObject(pluginId,
												  error,
												  Messages.getString("ErrorFactory.Error.UnknownError"), //$NON-NLS-1$
												  IStatus.ERROR,
												  errorCode.toInt());
				break;
		}
		
		// The status is returned without being logged or shown; what happens to it is up to the
		// caller.
		return statusObject;
	}
	
	/**
	 * Method to actually construct the status object
	 * @param pluginId The ID of the plugin we're reporting an error for
	 * @param error The exception, if any, that caused the error
	 * @param message The brief message to show to the user
	 * @param severityLevel The severity of the error.
	 * @param errorCode The error code for this error message
	 * @return The status object
	 */
	private static IStatus createStatusObject(String pluginId, Throwable error, String message, int severityLevel, int errorCode)
	{
		// First create a status object from the exception
		// If we have an exception, create a status object representing the
		// problem
		IStatus[] exceptionStatusList = null;
		// Stays null unless a Throwable was supplied. The later branches test it to choose between
		// a MultiStatus and a flat Status.
		Status exceptionStatusObject = null;
		IStatus status;
		
		// Example: ERROR_NOT_CONNECTED with an exception whose message is null gives a MultiStatus
		// whose message is the NotConnected text. Its one child has an empty message and holds the
		// exception.
		if (error != null)
		{
			// Convert the exception into a status
			// Some exceptions have no message, so fall back to the empty string
			String exceptionMessage = error.getLocalizedMessage();
			// getLocalizedMessage can return null, for example for an exception built without a
			// message. The empty string keeps the child status's message non-null.
			if (exceptionMessage == null)
			{
				// Set it to the empty string
				exceptionMessage = ""; //$NON-NLS-1$
			}
			
			// The child uses the same severity and code as the parent. Its message is the
			// exception's own text, while the caller's message goes on the parent. Attaching the
			// Throwable here keeps its stack trace reachable from the child.
			exceptionStatusObject = new Status(severityLevel,
											   pluginId,
											   errorCode,
											   exceptionMessage,
											   error);
		}

		// If we have an exception status, create an array. Otherwise
		// create the null reference.
		if (exceptionStatusObject != null)
		{
			// The array always holds exactly one element, since at most one cause is accepted.
			exceptionStatusList = new IStatus[] { exceptionStatusObject };
		}
		
		// Create the multi status object that contains our exception and our
		// message. This will be the status reported
		if (exceptionStatusList != null)
		{
			// A MultiStatus takes its severity from its children, the highest among them, so with
			// this single child it ends up at severityLevel. The exception argument is null
			// because the Throwable already lives on the child.
			status = new MultiStatus(pluginId,
									errorCode,
									exceptionStatusList,
									message,
									null);
		}
		else
		{
			// With no cause, a flat Status carries the message, severity and code directly and has
			// no children.
			status = new Status(severityLevel,
								pluginId,
								errorCode,
								message,
								null);
		}
		
		// The result is either a MultiStatus with one child or a childless Status. Callers that
		// read getChildren or getException must handle both shapes.
		return status;
	}
	
	/**
	 * Private constructor to prevent instantiation
	 */
	private ErrorFactory()
	{
		
	}
}
