/*
 * Carries a set of basic types from a type choice viewer to its listeners, with the viewer as
 * event source.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;

import java.util.EventObject;
import java.util.HashSet;

public class TypeSelectionEvent extends EventObject
{
   private static final long serialVersionUID = 4066647184452189793L;

   /**
    * Held by reference, so every listener of one event shares this same set.
    */
   private HashSet<IBasicType> myNewSelection;
   
   public TypeSelectionEvent(Object source, HashSet<IBasicType> myNewSelection)
   {
      super(source);

      this.myNewSelection = myNewSelection;
   }

   /**
    * Retrieve the types selected by the user
    * @return types selected by the user
    */
   public HashSet<IBasicType> getNewTypeSelection()
   {
      // Changing the returned set alters what later listeners of this event receive.
      return myNewSelection;
   }
}
