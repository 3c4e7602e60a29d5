/*
 * Labels ISetSpecification elements by their name, and marks the one identical (==) to the
 * configured default filter with an appended default label and a bold font. The bold font is
 * derived lazily from the base font given at construction, is owned by this provider and is
 * released in dispose. Elements that are not specifications get null text and font, and also trip
 * the assertion when assertions are enabled.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering;

import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class FilterLabelProvider extends ColumnLabelProvider {

	// Members
	private ISetSpecification myDefaultFilter;
	private Font myBaseFont;
	private Font myBoldFont;
	
	public FilterLabelProvider(Font defaultFont) {
		super();
		myBaseFont = defaultFont;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		assert (element instanceof ISetSpecification) : "Invalid element passed to label provider."; //$NON-NLS-1$
		if (!(element instanceof ISetSpecification)) {
			return null;
		}
		ISetSpecification spec = (ISetSpecification)element;
		String name = spec.getName();
		// This is an identity comparison, so an equal but separate specification is not marked as
		// the default.
		if (spec == myDefaultFilter) {
			name = name + Messages.getString("FilterLabelProvider.Label.Default"); //$NON-NLS-1$
		}
		return name;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getFont(java.lang.Object)
	 */
	public Font getFont(Object element) {
		assert (element instanceof ISetSpecification) : "Invalid element passed to label provider."; //$NON-NLS-1$
		if (!(element instanceof ISetSpecification)) {
			return null;
		}
		ISetSpecification spec = (ISetSpecification)element;
		if (spec != myDefaultFilter) {
			// Null tells the viewer to use its default font.
			return null;
		}
		return getBoldFont();
	}

	/**
	 * @return the defaultFilter
	 */
	public ISetSpecification getDefaultFilter() {
		return myDefaultFilter;
	}

	/**
	 * @param defaultFilter the defaultFilter to set
	 */
	public void setDefaultFilter(ISetSpecification defaultFilter) {
		// No label-change event is fired, so viewer labels change only when the viewer is
		// refreshed.
		myDefaultFilter = defaultFilter;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.BaseLabelProvider#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Only the bold font is disposed; the base font belongs to the caller.
		if (myBoldFont != null) {
			myBoldFont.dispose();
			myBoldFont = null;
		}
	}
	
	private Font getBoldFont() {
		// If there is no base font, then return null.
		if (myBaseFont == null) {
			return null;
		}

		// Bold the font if not done already.
		if (myBoldFont == null) {
			// Only the first FontData entry is made bold. The font is created once with a null
			// device and reused until dispose; with no base font the default filter is not bolded.
			FontData[] boldData = myBaseFont.getFontData();
			int setBold = boldData[0].getStyle() | SWT.BOLD;
			boldData[0].setStyle(setBold);
			myBoldFont = new Font(null, boldData);
		}

		return myBoldFont;
	}
}
