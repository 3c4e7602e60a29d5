/*
 * Serves an array of CreatureSet as combo content and remembers that array for name lookups.
 * getElements stores the input array as given and returns it, so getCreatureSetList and
 * getCreatureSetByName work on whatever the viewer last requested. inputChanged only checks the
 * viewer and input types and stores nothing.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CreatureChoiceProvider implements IStructuredContentProvider{
     /**
     * Returns the CreatureSet elements given as input.
     */
    public Object [] getElements(final Object pInputElement){
        if (pInputElement != null && !(pInputElement instanceof CreatureSet[]))
            throw new IllegalArgumentException("CreatureChoiceProvider only valid for arrays of CreatureSet elements");

        // setup the list of CreatureSet objects
        this.myCreatureSetList = (CreatureSet [])pInputElement;

        return this.myCreatureSetList;
    }

    public void dispose(){
        // no operation
    }

    public void inputChanged(final Viewer pViewer, final Object pOldInput, final Object pNewInput){
        if (!(pViewer instanceof ComboViewer))
            throw new IllegalArgumentException("CreatureChoiceProvider only valid for ComboViewers");
        if (pNewInput != null && !(pNewInput instanceof CreatureSet[]))
            throw new IllegalArgumentException("CreatureChoiceProvider only valid for arrays of CreatureSet elements");
    }

    public CreatureSet [] getCreatureSetList(){
        return this.myCreatureSetList;
    }

    /**
     * Matches with compareToIgnoreCase, so "goblins" finds a set named "Goblins". The first match
     * in array order wins, and null means no set has that name.
     */
    public CreatureSet getCreatureSetByName(final String pName){
        CreatureSet creatureSet = null;
        for (int i = 0; i < this.myCreatureSetList.length; i++) {
            CreatureSet element = this.myCreatureSetList[i];
            if (element.getName().compareToIgnoreCase(pName) == 0){
                creatureSet = element;
                break;
            }
        }
        return creatureSet;
    }

    /**
     * Assigned only inside getElements, so it stays null until the viewer has asked for elements.
     */
    private CreatureSet myCreatureSetList[];
}
