/*
 * Sets the defaults for the filter-list and default-filter preferences from the filter manager. It
 * resets the manager to its default filter list, joins the filter names with commas, takes the
 * default filter's name, and stores both as defaults in the plugin's preference store.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.preferences;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryFilterManager;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractSequentialList;
import java.util.Iterator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class LibraryFilterPreferenceInitializer extends
        AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
     * ()
     */
    public void initializeDefaultPreferences() {
        CardLibraryFilterManager filterMgr = CardLibraryPlugin.getInstance()
                .getFilterManager();
        // The reset comes before getFilters so the names written below are those of the default
        // list; it also changes the manager's current list.
        filterMgr.restoreDefaultFilterList();
        AbstractSequentialList<ISetSpecification> filters = filterMgr
                .getFilters();

        StringBuffer buf = new StringBuffer();
        for (Iterator<ISetSpecification> itr = filters.iterator(); itr
                .hasNext(); ) {
            ISetSpecification spec = (ISetSpecification) itr.next();
            buf.append(spec.getName());
            // The comma goes only between names: filters A, B, C give "A,B,C" with no trailing
            // comma, and an empty list gives an empty string.
            if (itr.hasNext()) {
                buf.append(',');
            }
        }

        ISetSpecification defaultFilter = filterMgr.getDefaultFilter();
        // When the manager reports no default filter, the default-filter preference gets this
        // empty name.
        String defaultFilterName = ""; //$NON-NLS-1$
        if (defaultFilter != null) {
            defaultFilterName = defaultFilter.getName();
        }

        IPreferenceStore store = CardLibraryPlugin.getInstance()
                .getPreferenceStore();
        store.setDefault(PreferenceConstants.PREF_FILTER_LIST, buf.toString());
        store.setDefault(PreferenceConstants.PREF_DEFAULT_FILTER,
                defaultFilterName);
    }
}
