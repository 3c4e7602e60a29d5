/*
 * A cheat-sheet action that turns its string parameters into an ordered list of sort columns and
 * applies them to the card library view's search specification. A parameter that exactly matches a
 * SortColumn's toString() adds a sort with direction true. If the next parameter is exactly
 * "desc", the direction becomes false and that parameter is consumed. Null or unmatched parameters
 * are skipped. It reports false when the view is missing, when no parameter matches, or when
 * applying the specification throws; otherwise the old sort is replaced and true is reported.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.actions.cheatsheets;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractCollection;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;

public class SortAction extends Action implements ICheatSheetAction {
	/**
	 * Compared case-sensitively, and only when it directly follows a recognised column name.
	 */
	private static final String DESC = "desc";

	public SortAction() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.cheatsheets.ICheatSheetAction#run(java.lang.String[], org.eclipse.ui.cheatsheets.ICheatSheetManager)
	 */
	public void run(String[] params, ICheatSheetManager manager) {
		IViewPart libraryView = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary");
		if (libraryView == null || !(libraryView instanceof CardLibrary)) {
			Status status = new Status(IStatus.ERROR, CardLibraryPlugin.getID(), 0, Messages.getString("SortAction.Error.CannotFindCardLibrary"), null);
			CardLibraryPlugin.getInstance().getLog().log(status);
			Shell dialogParent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			ErrorDialog.openError(dialogParent, dialogParent.getText(), Messages.getString("SortAction.Error.CannotSortCardLibrary"), null);
			notifyResult(false);
			return;
		}
		CardLibrary cardLibrary = (CardLibrary)libraryView;
		// Holds Pair(column, direction) entries in parameter order.
		AbstractCollection sorts = new Vector();
		for (int i = 0; i < params.length; i++) {
			String sortName = params[i];
			// Map the string to a column.
			if (sortName == null) {
				continue;
			}
			ISetSpecification.SortColumn newColumn = mapParamToSortColumn(sortName);
			if (newColumn == null) {
				continue;
			}
			// Example: for params [X, "desc", Y], where X and Y match columns, the loop adds (X,
			// false) and then (Y, true). A "desc" that follows nothing recognised is mapped like
			// any other parameter.
			boolean direction = true;
			if ((i + 1) < params.length && params[i + 1] != null && params[i + 1].compareTo(SortAction.DESC) == 0) {
				direction = false;
				// Skips the consumed "desc" so it is not mapped as a column name.
				i++;
			}
			Pair newSort = new Pair(newColumn, direction);
			sorts.add(newSort);
		}
		// With no recognised sorts, the specification is left untouched and the step fails.
		if (sorts.size() > 0) {
			ISetSpecification searchSpecification = cardLibrary.getSearchSpecification();
			// The sort is cleared first so the requested sorts replace the existing ones rather
			// than being appended to them.
			searchSpecification.clearSort();
			searchSpecification.addSorts(sorts);
			try {
				// The changed specification is handed back to the view; on CoreException the
				// dialog shows the exception's status and false is reported.
				cardLibrary.setSearchSpecification(searchSpecification);
			} catch (CoreException e) {
				Shell dialogParent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				ErrorDialog.openError(dialogParent, dialogParent.getText(), Messages.getString("SortAction.Error.CannotSortCardLibrary"), e.getStatus());
				notifyResult(false);
				return;
			}
			notifyResult(true);
		} else {
			notifyResult(false);
		}
	}
	/**
	 * Returns the first SortColumn whose toString() equals the parameter exactly, or null for a
	 * null or unmatched value, which run() treats as a skip. A new column is only accepted once a
	 * branch is added here.
	 */
	private ISetSpecification.SortColumn mapParamToSortColumn(String paramValue) {
		if (paramValue == null) {
			return null;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.BASIC_TYPE.toString()) == 0) {
			return ISetSpecification.SortColumn.BASIC_TYPE;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.CASTING_COST.toString()) == 0) {
			return ISetSpecification.SortColumn.CASTING_COST;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.COLOUR.toString()) == 0) {
			return ISetSpecification.SortColumn.COLOUR;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.COLOURS_IN_CASTING_COST.toString()) == 0) {
			return ISetSpecification.SortColumn.COLOURS_IN_CASTING_COST;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.CONVERTED_CASTING_COST.toString()) == 0) {
			return ISetSpecification.SortColumn.CONVERTED_CASTING_COST;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.LEGEND.toString()) == 0) {
			return ISetSpecification.SortColumn.LEGEND;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.NAME.toString()) == 0) {
			return ISetSpecification.SortColumn.NAME;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.POWER.toString()) == 0) {
			return ISetSpecification.SortColumn.POWER;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.POWER_TOUGHNESS.toString()) == 0) {
			return ISetSpecification.SortColumn.POWER_TOUGHNESS;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.SUB_TYPE.toString()) == 0) {
			return ISetSpecification.SortColumn.SUB_TYPE;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.TOUGHNESS.toString()) == 0) {
			return ISetSpecification.SortColumn.TOUGHNESS;
		}
		if (paramValue.compareTo(ISetSpecification.SortColumn.TYPE.toString()) == 0) {
			return ISetSpecification.SortColumn.TYPE;
		}
		return null;
	}
}
