/*
 * Provides a workbench preference page where the user checks rulings categories in a tree, and the
 * choice is stored as one string preference. createContents builds the panel, and
 * createCategoryViewer fills the tree from the data-access object factory, caches the flattened
 * nodes in myAllTreeNodes and checks nodes from the saved filter map. performDefaults and
 * performOk read that cache and the viewer, so createContents must have run before either is
 * called. Loading and saving both pass through RulingsFilteringUtil and call
 * removeCategoriesFromTreeNodes against the cached nodes.
 */
package com.alrolix.wizardsfamiliar.cardrulings.preferences;

import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.cardrulings.Messages;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsCategoryLabelProvider;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsCategoryTreeChoiceProvider;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsFilteringUtil;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.dialogs.PropertyPage;

public class RulingsPreferencePage extends PropertyPage implements IWorkbenchPreferencePage {

    /**
     * Cached list of all the tree nodes for the categories.
     */
    private Vector<TreeNode> myAllTreeNodes;
    /**
     * The viewer used to display the tree of available rulings categories.
     */
    private ContainerCheckedTreeViewer myCategoryTreeView;

    /**
     * Constructor.
     */
    public RulingsPreferencePage() {
        // Pointing the inherited store at the plugin store means super.performOk and
        // super.performDefaults work on the same store this page writes to directly.
        setPreferenceStore(CardRulingsPlugin.getInstance().getPreferenceStore());
        setDescription(Messages.getString("RulingsPreferencePage.Prompt.RulingsFilter"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    @Override
    public void init(IWorkbench workbench) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        // Update the help system.
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(parent,
                        "com.alrolix.wizardsfamiliar.cardrulings.card_rulings_pref");

        // Create the main control.
        Composite myPanel = new Composite(parent, SWT.NULL);
        // A GridLayout has one column by default, so the label sits above the tree, and zero
        // margins keep both flush with the page edge.
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 5;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        myPanel.setLayout(layout);

        // Show the category list.
        createCategoryViewer(myPanel);

        return myPanel;
    }

    /**
     * Creates the contents of the category viewer.
     * @param parent The parent.
     */
    private void createCategoryViewer(Composite parent) {
        // Setup the label.
        Label label = new Label(parent, SWT.NULL);
        label.setText(Messages.getString("RulingsPreferencePage.Label.RulingsCategories"));
        label.setLayoutData(new GridData());

        // Create the tree.
        myCategoryTreeView = new ContainerCheckedTreeViewer(parent, SWT.BORDER | SWT.CHECK
                | SWT.SINGLE);
        // Grabbing space in both directions lets the tree take all spare room, so it grows when
        // the dialog is resized.
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        myCategoryTreeView.getTree().setLayoutData(gridData);

        // Assign the data providers.
        IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
        // The provider is kept in a local variable so the same instance can also list the
        // top-level elements that are flattened below.
        RulingsCategoryTreeChoiceProvider provider = new RulingsCategoryTreeChoiceProvider();
        myCategoryTreeView.setContentProvider(provider);
        myCategoryTreeView.setLabelProvider(new RulingsCategoryLabelProvider());
        // The factory is the viewer input, and the content provider builds the category tree from
        // it.
        myCategoryTreeView.setInput(factory);

        // Flatten the tree.
        Object[] elements = provider.getElements(factory);
        // myAllTreeNodes is built only here, and performDefaults and performOk reuse it without
        // rebuilding the tree.
        myAllTreeNodes = RulingsFilteringUtil.flattenTreeNodes(elements);

        // Load up the selected categories.
        AbstractMap categoryMap = RulingsFilteringUtil
                .getSavedRulingsCategoryFilterMap();
        // The saved map is not checked directly. removeCategoriesFromTreeNodes turns it into the
        // collection of nodes to check, and performOk uses the same call when saving, so the load
        // and save paths must stay paired.
        Collection categories = RulingsFilteringUtil.removeCategoriesFromTreeNodes(
                myAllTreeNodes, categoryMap);
        Object[] tierValue = categories.toArray(new Object[categories.size()]);
        // setCheckedElements unchecks every element not in the array, so this sets the whole check
        // state rather than adding to it.
        myCategoryTreeView.setCheckedElements(tierValue);

        // Open up all the items.
        myCategoryTreeView.expandToLevel(ContainerCheckedTreeViewer.ALL_LEVELS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        // The default string is read instead of the current value, so the tree shows the
        // initializer's default. Nothing is written to the store until performOk runs.
        super.performDefaults();

        // Load up the default categories.
        AbstractMap categoryMap = RulingsFilteringUtil
                .convertStringToMap(CardRulingsPlugin.getInstance().getPreferenceStore()
                        .getDefaultString(PreferenceConstants.P_FILTERED_CATEGORIES));
        Collection categories = RulingsFilteringUtil.removeCategoriesFromTreeNodes(
                myAllTreeNodes, categoryMap);
        Object[] tierValue = categories.toArray(new Object[categories.size()]);
        myCategoryTreeView.setCheckedElements(tierValue);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // If the superclass returns false, nothing is written.
        boolean retVal = super.performOk();

        if (!retVal) {
            return retVal;
        }

        // Save the selected categories.
        Object[] elements = myCategoryTreeView.getCheckedElements();
        // Each checked node's text goes to standard output; this does not change what is saved.
        for (int elementIndex = 0; elementIndex < elements.length; ++elementIndex) {
            Object element = elements[elementIndex];
            System.out.println(element.toString());
        }
        // The stored value is built from what removeCategoriesFromTreeNodes returns for the
        // checked nodes, not from the checked nodes themselves, which mirrors the conversion used
        // when loading.
        TreeMap hideCategories = RulingsFilteringUtil
                .createProviderCategoryMapFromTreeNodes(elements);
        Collection visibleCategories = RulingsFilteringUtil
                .removeCategoriesFromTreeNodes(myAllTreeNodes, hideCategories);
        AbstractMap categoryMap = RulingsFilteringUtil
                .createProviderCategoryMapFromTreeNodes(visibleCategories
                        .toArray(new Object[visibleCategories.size()]));
        // performDefaults parses this preference with convertStringToMap, so the string written
        // here must stay in the format that method reads.
        String categoryString = RulingsFilteringUtil.convertMapToString(categoryMap);
        CardRulingsPlugin.getInstance().getPreferenceStore()
                .setValue(PreferenceConstants.P_FILTERED_CATEGORIES, categoryString);

        // This is always true here, because the false case has already returned above.
        return retVal;
    }

}
