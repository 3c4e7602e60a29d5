/*
 * Toolbar action that opens the help page for the rule reference of the selected ruling.
 * rulingChanged stores the ruling and enables the action only when it has a rule reference. run
 * appends that reference to a fixed help path and shows the page through the workbench help
 * system.
 */
package com.alrolix.wizardsfamiliar.cardrulings.actions;

import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsImage;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.cardrulings.Messages;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.part.ViewPart;

public class ShowRuleReferenceAction
	extends Action
{

	public static String ID = "com.alrolix.wizardsfamiliar.cardrulings.actions.ShowRulReferenceAction";
	
	/**
	 * The rule reference is appended after the '#', so a reference R opens this page at anchor R.
	 */
	private static final String RULE_HELP_HREF_BASE =
			"/com.garvitor.dangelo.rulings.help/html/rule-general.html#";
	
	private ViewPart myParent;
	private ICardRuling mySelectedRuling;
	
	
	public ShowRuleReferenceAction (ViewPart parent)
	{
		super(Messages.getString("ShowRuleReferenceAction.Name"), AS_PUSH_BUTTON);
		setImageDescriptor(
				CardRulingsPlugin.getInstance().getImageDescriptor(CardRulingsImage.COMMAND_BTN_SHOW_RULE_REF));
		setDisabledImageDescriptor(
				CardRulingsPlugin.getInstance().getImageDescriptor(CardRulingsImage.COMMAND_BTN_SHOW_RULE_REF_DISABLED));
		
		myParent = parent;
		setId(ID);
		setToolTipText(Messages.getString("ShowRuleReferenceAction.Tooltip"));
		// The action stays disabled until rulingChanged receives a ruling that has a rule
		// reference.
		setEnabled(false);
	}
	
	@Override
	public void run()
	{
		super.run();
		
		// run re-checks both conditions, so it does nothing when no ruling with a reference is
		// stored.
		if (mySelectedRuling == null)
		{
			return;
		}
		
		String rule = mySelectedRuling.getRuleReference();
		if (rule == null)
		{
			return;
		}
		
		String helpHref = RULE_HELP_HREF_BASE + rule;
		IWorkbench workbench = myParent.getSite().getWorkbenchWindow().getWorkbench();
		workbench.getHelpSystem().displayHelpResource(helpHref);
		
	}
	
	public void rulingChanged (ICardRuling ruling)
	{
		
		boolean enabled = false;
		
		mySelectedRuling = null;
		if (ruling != null && ruling.getRuleReference() != null)
		{
			enabled = true;
			mySelectedRuling = ruling;
		}
		
		setEnabled(enabled);
		
	}
	
}
