/*
 * Orders rulings in a viewer by a list of columns, each with a direction. compare tries the
 * columns in order and returns the first non-zero result from compareColumn, which compares one
 * field of two rulings. The column list is set through the constructor or setSortOrder and must be
 * non-empty, so compare always has at least one column to try.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui.rulings;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling.DisplayColumns;

import java.util.Arrays;
import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Ensures rulings are presented to the user in the proper sort order.
 * 
 */
public class RulingsViewSorter extends ViewerSorter {

	/**
	 * Pairs a column to sort by (left) with its direction (right).
	 */
	public static class ColumnSort extends Pair<ICardRuling.DisplayColumns, SortDirection> {
		public ColumnSort(ICardRuling.DisplayColumns theColumnToSort, SortDirection theDirection) {
			super(theColumnToSort, theDirection);
		}
	}

	public enum SortDirection {
		ASSCENDING,
		DESCENDING
	}

	/**
	 * Private copy made by setSortOrder, so later changes to the caller's array do not change this
	 * sorter's order.
	 */
	private ColumnSort[] mySortColumns;

	public RulingsViewSorter(ColumnSort[] theSortColumns) {
		setSortOrder(theSortColumns);
	}

	@Override
	public int compare(Viewer theViewer, Object theFirstObject, Object theSecondObject) {
		ICardRuling theFirstRuling = null;
		if (theFirstObject instanceof ICardRuling) {
			theFirstRuling = (ICardRuling) theFirstObject;
		}

		ICardRuling theSecondRuling = null;
		if (theSecondObject instanceof ICardRuling) {
			theSecondRuling = (ICardRuling) theSecondObject;
		}

		// Objects that are not rulings sort before rulings and equal to each other, so
		// compareColumn only ever receives two rulings.
		if (theFirstRuling == null && theSecondRuling == null) {
			return 0;
		} else if (theFirstRuling == null && theSecondRuling != null) {
			return -1;
		} else if (theFirstRuling != null && theSecondRuling == null) {
			return 1;
		}

		// For each column in the sort order, see whether we can find a non-zero
		// result for determining card sort
		for (int theCurSortCol = 0; theCurSortCol < mySortColumns.length; 
				theCurSortCol++) {
			final int theSortDelta = compareColumn(mySortColumns[theCurSortCol],
					theFirstRuling, theSecondRuling);
			if (theSortDelta != 0) {
				return theSortDelta;
			}
		}

		// If we made it this far, then all columns for both rules matched
		return 0;
	}

	public ColumnSort[] getSortOrder() {
		return mySortColumns;
	}

	public void setSortOrder(ColumnSort[] theSortColumns) {
		// Null or empty input throws and leaves the previous order in place.
		if ((theSortColumns == null) || (theSortColumns.length == 0)) {
			throw new IllegalArgumentException("The sorter must have an array of sort columns."); //$NON-NLS-1$
		}

		// Save off the sort columns.
		mySortColumns = Arrays.copyOf(theSortColumns, theSortColumns.length);
	}

	private int compareColumn(ColumnSort theColumnForSort, 
			ICardRuling theFirstRuling, ICardRuling theSecondRuling) {
		if ((theFirstRuling == null) || 
				(theSecondRuling == null)) {
			throw new IllegalArgumentException("Invalid ruling passed for comparism"); //$NON-NLS-1$
		}

		int theSortDelta = 0;
		// The field comparison is done first; the direction on the pair's right side is applied to
		// its result afterwards.
		DisplayColumns theColumn = theColumnForSort.left;
		switch(theColumn) {
		case CARD_NAME:
			String theFirstName = null;
			if (theFirstRuling.rulingFor() != null) {
				theFirstName = theFirstRuling.rulingFor().getName();
			}
			String theSecondName = null;
			if (theSecondRuling.rulingFor() != null) {
				theSecondName = theSecondRuling.rulingFor().getName();
			}

			// A missing card or name sorts before any present name, the same rule used below for
			// dates and rule references; category, source and ruling text are compared directly.
			if (theFirstName == null && theSecondName == null) {
				theSortDelta = 0;
			}
			else if (theFirstName == null) {
				theSortDelta = -1;
			} else if (theSecondName == null) {
				theSortDelta = 1;
			} else {
				theSortDelta = theFirstName.compareTo(theSecondName);
			}
			break;

		case CATEGORY:
			theSortDelta = theFirstRuling.getCategory().compareTo(
					theSecondRuling.getCategory());
			break;

		case SOURCE:
			theSortDelta = theFirstRuling.getSoruce().compareTo(
					theSecondRuling.getSoruce());
			break;

		case DATE:
			final Date theFirstDate =  theFirstRuling.getDate();
			final Date theSecondDate =  theSecondRuling.getDate();

			if (theFirstDate == null && theSecondDate == null) {
				theSortDelta = 0;
			} else if (theFirstDate == null) {
				theSortDelta = -1;
			} else if (theSecondDate == null) {
				theSortDelta = 1;
			} else {
				// Dates compare chronologically, so an earlier first date gives a negative delta
				// before the direction is applied.
				theSortDelta = theFirstDate.compareTo(theSecondDate);
			}
			break;

		case RULE_REFERENCE:
			final String theFirstRuleRef = theFirstRuling.getRuleReference();
			final String theSecondRuleRef = theSecondRuling.getRuleReference();

			if (theFirstRuleRef == null && theSecondRuleRef == null) {
				theSortDelta = 0;
			}
			else if (theFirstRuleRef == null) {
				theSortDelta = -1;
			} else if (theSecondRuleRef == null) {
				theSortDelta = 1;
			} else {
				// Rule references compare as plain strings, so for example 10 sorts before 9.
				theSortDelta = theFirstRuleRef.compareTo(theSecondRuleRef);
			}
			break;

		case RULING:
			theSortDelta = theFirstRuling.getRuling().compareTo(
					theSecondRuling.getRuling());
			break;
		}

		/* Flip the result when the sort column is marked ASSCENDING */
		if (theColumnForSort.right == SortDirection.ASSCENDING) {
			theSortDelta = theSortDelta * -1;
		}

		return theSortDelta;
	}

}
