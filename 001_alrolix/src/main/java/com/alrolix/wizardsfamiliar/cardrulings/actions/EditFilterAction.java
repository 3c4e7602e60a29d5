/*
 * Push-button action that edits which rulings categories a CardRulingsView filters out. run builds
 * a checked tree of providers and their categories, and pre-checks every category that is not in
 * the view's current filter. On OK, the categories left unchecked become the new filter map, which
 * is handed back to the view. So the filter map holds excluded categories while the dialog's
 * checks mark the kept ones.
 */
package com.alrolix.wizardsfamiliar.cardrulings.actions;

import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsImage;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.cardrulings.Messages;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsCategoryLabelProvider;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsCategoryTreeChoiceProvider;
import com.alrolix.wizardsfamiliar.cardrulings.filtering.RulingsFilteringUtil;
import com.alrolix.wizardsfamiliar.cardrulings.views.CardRulingsView;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

public class EditFilterAction
	extends Action
{

	public static String ID = "com.alrolix.wizardsfamiliar.cardrulings.actions.EditRulingsFilter";
	
	private Shell myShell;
	private CardRulingsView myRulingsView;
	
	public EditFilterAction (Shell shell, CardRulingsView view)
	{
		super(Messages.getString("EditFilterAction.Title"), AS_PUSH_BUTTON);
		myShell = shell;
		myRulingsView = view;
		setImageDescriptor(CardRulingsPlugin.getInstance().getImageDescriptor(CardRulingsImage.COMMAND_BTN_EDIT_RULINGS_FILTER));

		setId(ID);
	}
	
	@Override
	public void run()
	{

		IObjectFactory objectFactory = DataAccessPlugin.getInstance().getObjectFactory();
		
		RulingsCategoryTreeChoiceProvider choiceProvider = new RulingsCategoryTreeChoiceProvider();
		CheckedTreeSelectionDialog treeDialog = new CheckedTreeSelectionDialog(
				myShell,
				new RulingsCategoryLabelProvider(),
				choiceProvider);
		treeDialog.setInput(objectFactory);
		treeDialog.setMessage(Messages.getString("EditFilterAction.Prompt.SelectRulings"));
		treeDialog.setContainerMode(true);
		treeDialog.setTitle(Messages.getString("EditFilterAction.Dialog.Title"));

		// This is the same choice provider the dialog uses, and getElements caches its tree. These
		// nodes are therefore the very objects the dialog shows, which lets the initial selections
		// match them.
		Object[] choices = choiceProvider.getElements(objectFactory);
		// The flat list mixes provider nodes and category nodes. removeCategoriesFromTreeNodes
		// drops the provider nodes, because their value is not a Pair.
		Vector<TreeNode> flatChoices = RulingsFilteringUtil.flattenTreeNodes(choices);
		
		AbstractMap<ICardRulingsProvider, AbstractSet<String>> currentFilter = myRulingsView.getFilteredCategories();
		// Checked categories are all category nodes minus the filtered ones. Example: provider P
		// with categories A, B and C and filter {P:{B}} leaves A and C checked.
		Collection<TreeNode> initialChecked = RulingsFilteringUtil.removeCategoriesFromTreeNodes(
				flatChoices,
				currentFilter);
		
		treeDialog.setInitialSelections(initialChecked.toArray(new Object[initialChecked.size()]));
		treeDialog.setExpandedElements(choices);
		
		if (treeDialog.open() == Dialog.OK)
		{
			
			Object[] result = treeDialog.getResult();
			// This inverts the dialog result. The checked category nodes become a map, and every
			// category node not in that map is kept, giving the unchecked ones. If nothing was
			// checked, the map is empty and every category comes back, so all are filtered. If
			// everything was checked, the new filter is empty.
			Collection<TreeNode> removingNodes =
					RulingsFilteringUtil.removeCategoriesFromTreeNodes(
							flatChoices,
							RulingsFilteringUtil.createProviderCategoryMapFromTreeNodes(result));
			Object[] removingNodesArray = removingNodes.toArray(new Object[removingNodes.size()]);
			
			TreeMap<ICardRulingsProvider, AbstractSet<String>> newFilter = 
					RulingsFilteringUtil.createProviderCategoryMapFromTreeNodes(removingNodesArray);
			
			myRulingsView.setFilteredCategories(newFilter);
			
		}

	}
	
}
