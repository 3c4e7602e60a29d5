/*
 * Names each tree icon of the deck model by a registry ID and a path inside the plugin;
 * DeckmodelPlugin registers every constant under its ID and looks descriptors up by it.
 */
package com.alrolix.wizardsfamiliar.deck;

public enum ModelImage
{
   PROMPT_SLOT( "prompt.slot.tree", "icons/promptslot.png" ), //$NON-NLS-1$ //$NON-NLS-2$
   TEXT_SLOT( "text.slot.tree", "icons/textslot.png" ), //$NON-NLS-1$ //$NON-NLS-2$
   CARD_SLOT( "card.slot.tree", "icons/cardslot.png" ); //$NON-NLS-1$ //$NON-NLS-2$
   
   private String myID;
   private String myPath;
   
   ModelImage( String id, String path )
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
