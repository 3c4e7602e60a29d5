/*
 * Supplies the entries of the creature ability combo box. getElements always builds the list in
 * one order: a customized entry, a separator, the shared "all" entry, then the factory's creature
 * abilities sorted with MechanicComparator. The "all" instance is created once per provider and
 * handed out through getAllElement, so a viewer can compare selections against that same object.
 * inputChanged only checks that the viewer is a ComboViewer and that the input is an
 * IObjectFactory or null.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.filtering.creatureability;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.MechanicComparator;

import java.util.AbstractList;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CreatureAbilityChoiceProvider implements IStructuredContentProvider {
    /**
     * Returns an array of the creture abilities in the data source, sorted in
     * alphabetical ascending order.
     */
    public Object[] getElements(final Object pInputElement) {
        if (pInputElement != null && !(pInputElement instanceof IObjectFactory))
            throw new IllegalArgumentException("CreatureAbilityChoiceProvider only valid for IObjectFactory objects");

        // the input is the factory that supplies the creature abilities
        IObjectFactory factory = (IObjectFactory) pInputElement;

        Vector<Object> retval = new Vector<Object>();

        // add the list "customized" element
        CustomizedListElement customized = new CustomizedListElement();
        retval.add(customized);

        // add the combo separator
        ComboSeparatorElement separator = new ComboSeparatorElement();
        retval.add(separator);

        // add the "all" element
        retval.add(this.myAllElement);
        // The separator is told to redirect to the "all" entry, so a selection listener that sees
        // the separator picked can select this element in its place.
        separator.setSelectInstead(this.myAllElement);

        AbstractList<IMechanic> abilities = null;

        try{
            abilities = factory.getCreatureAbilities();
        }catch(CoreException except){
            CardLibraryPlugin.getInstance().getLog().log(except.getStatus());
        }

        if(abilities != null){
            // alphabetically ascending ability name sort
            TreeSet<IMechanic> sortedAbilities = new TreeSet<IMechanic>(new MechanicComparator());
            sortedAbilities.addAll(abilities);

            // add the list to the vector of combo choices
            retval.addAll(sortedAbilities);
        }
        return retval.toArray();
    }

    public void dispose(){
        // no operation
    }

    public void inputChanged(final Viewer pViewer, final Object pOldInput, final Object pNewInput){
        if (!(pViewer instanceof ComboViewer))
            throw new IllegalArgumentException("TypeChoiceProvider only valid for ComboViewers");
        if (pNewInput != null && !(pNewInput instanceof IObjectFactory))
            throw new IllegalArgumentException("TypeChoiceProvider only valid for IObjectFactory objects");
    }

    /**
     * This instance is made with the provider and never replaced, so every getElements call
     * returns the identical object and callers may match it by identity.
     */
    private AllListElement myAllElement = new AllListElement();
    public AllListElement getAllElement(){
        return this.myAllElement;
    }
}
