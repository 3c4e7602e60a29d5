/*
 * Toolbar action whose work is done by the CreateCopyOfViewAction base. This class passes it an
 * ID, a localized title, this plugin's create-view icon, the parent view and the plugin instance.
 */
package com.alrolix.wizardsfamiliar.cardrulings.actions;

import com.alrolix.lcommon.plugin.actions.CreateCopyOfViewAction;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsImage;
import com.alrolix.wizardsfamiliar.cardrulings.CardRulingsPlugin;
import com.alrolix.wizardsfamiliar.cardrulings.Messages;

import org.eclipse.ui.IViewPart;

public class CreateCopyOfRulingsView
	extends CreateCopyOfViewAction
{

	public static String ID = "com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CreateNewAction";
	
	public CreateCopyOfRulingsView (IViewPart parent)
	{
		// CardRulingsPlugin.getInstance() must be non-null here, so the action can only be built
		// while the plugin is started.
		super(
				ID,
				Messages.getString("CreateCopyOfRulingsView.Title"),
				CardRulingsPlugin.getInstance().getImageDescriptor(CardRulingsImage.COMMAND_CREATE_RULINGS_VIEW),
				parent,
				CardRulingsPlugin.getInstance());
		
		setToolTipText(Messages.getString("CreateCopyOfRulingsView.Tooltip"));
		
	}
	
}
