package com.alrolix.wizardsfamiliar.cardrulings;

/**
 * Each constant names one icon. The plugin registers every constant on its own, so adding a
 * constant here is enough to make its image available.
 */
public enum CardRulingsImage
{

	COMMAND_BTN_PIN_IN ("pin.view.in.image", "icons/pin_in.png"),
	COMMAND_BTN_PIN_OUT ("pin.view.out.image", "icons/pin_out.png"),
	COMMAND_BTN_SHOW_RULE_REF ("show.rule.reference.image", "icons/showruleref.png"),
	COMMAND_BTN_SHOW_RULE_REF_DISABLED ("show.rule.reference.disabled.image", "icons/showruleref_disabled.png"),
	COMMAND_BTN_EDIT_RULINGS_FILTER ("create.edit.rulings.filter", "icons/editrulingsfilter.png"),
	COMMAND_CREATE_RULINGS_VIEW ("create.new.rulings.view", "icons/createnewcardrulings.png"),
		
	;
	
	/**
	 * This is the image registry key, so IDs must be unique across constants.
	 */
	private String myID;
	private String myPath;
	
	/**
	 * Used to create a new image for use in the library.
	 * 
	 * @param id The string ID value to use when referencing the image.
	 * @param path Path to image location relative to the plugin root directory. 
	 */
	private CardRulingsImage(String id, String path)
	{
		myID = id;
		myPath = path;
	}
	
	public String getID()
	{
		return myID;
	}
	
	public String getPath()
	{
		return myPath;
	}
	
}
