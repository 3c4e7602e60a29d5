package com.alrolix.wizardsfamiliar.deck.model.commands;

import org.eclipse.gef.requests.CreationFactory;

/**
 * A special extension of the typical creation factory.
 * 
 * <p>This is so that we can create multiple child slots within the same
 * edit part with single requests.</p>
 * 
 */
public interface MultipleCreationFactory extends CreationFactory {
   /**
    * Get a new object instance of the template as specified by the parameter.
    * 
    * @param indexToReturn - The index of the mulitpart child that is to be returned by this factory.
    * @return Some object to be created by containing edit part.
    */
   public Object getNewObject(int indexToReturn);
   
   /**
    * Get the total number of objects that this factory can return.
    * 
    * @return The upper limit for any of the indeces that can be sent to {@link #getNewObject(int)}.  This should always be non-negative.
    */
   public int getObjectCount();
}
