/*
 * Abstract base for card rulings providers that defines ordering, equality, hashing and text form
 * from a provider's name and category list. Subclasses supply getName and getID, and override
 * getCategories and getRulingsFor, whose defaults return null. equals, hashCode and toString all
 * call getCategories and absorb its CoreException: a failed lookup makes equals return false, and
 * leaves the categories out of the hash and the text.
 */
package com.alrolix.wizardsfamiliar.dataaccess.rulings;

import com.alrolix.lcommon.util.collections.CompareUtil;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.util.Util;

public abstract class CardRulingsProvider 
implements ICardRulingsProvider, Comparable<ICardRulingsProvider> {

    
    /**
     * Seed and multiplier for hashCode; with these values the name's hash is offset by 21 (7 * 3)
     * before the categories' hash is folded in by multiplying by 3.
     */
    private static final int HASH_INITIAL = 7;
    private static final int HASH_FACTOR = 3;

    /**
     * Provides the sort order for card rulings providers.
     * @param source_
     * @return 
     */
    public int compareTo(
            ICardRulingsProvider source_) {

        // Orders by plain String.compareTo on the names, so ordering is case-sensitive; for
        // example "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97.
        String name = this.getName();
        String otherName = source_.getName();
        
        if(name == null || otherName == null) {
            throw new NullPointerException("Provider name cannot be null");
        }
        
        return name.compareTo(otherName);
    }
    
    @Override
    public boolean equals(
            Object source_) {

        if(source_ == this) {
            return true;
        }
        
        if(!(source_ instanceof CardRulingsProvider)) {
            return false;
        }
        
        CardRulingsProvider std = (CardRulingsProvider)source_;
        
        // A null name on this side skips the name check, so such a provider equals any other
        // provider whose categories match.
        if(this.getName() != null && !this.getName().equals(std.getName())) {
            return false;
        }
        
        try {
            String[] categories = getCategories();
            String[] otherCategories = std.getCategories();
            // Null categories only equal null categories; one null and one non-null array gives
            // false.
            if(categories == null || otherCategories == null) {
                return categories == otherCategories;
            }
            if(CompareUtil.equalContents(
                    new Vector<>(Arrays.asList(categories)),
                    new Vector<>(Arrays.asList(otherCategories)))) {
                return true;
            }
        } catch (CoreException e) {
            return false;
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        
        // Util.hashCode accepts a null name or a null category array, so a provider without
        // categories still hashes.
        int result = HASH_INITIAL * HASH_FACTOR + Util.hashCode(this.getName());
        
        try {
            // When getCategories throws, the result keeps only the seed and name part.
            result = result * HASH_FACTOR + Util.hashCode(this.getCategories());
        } catch (CoreException e) {
            ; // Ignored.
        }
        
        return result;
    }
    
    /**
     * Retrieves the display name of this ruling provider.
     * @return String name
     */
    @Override
    public abstract String getName();
    
    @Override
    public abstract String getID();
    
    @Override
    public String[] getCategories() throws CoreException {
        // Default for providers without categories; equals, hashCode, toString and the extension
        // manager's getAllCategories all accept a null here.
        return null;
    }

    @Override
    public ICardRuling[] getRulingsFor(
            ICard card_) throws CoreException {
        // Default of no rulings; the extension manager skips a null result from a provider.
        return null;
    }

    @Override
    public String toString() {
        // Produces text such as "Name: [A, B]"; a null name appends "null", and a failing category
        // lookup leaves just "Name: ".
        StringBuffer result = new StringBuffer();
        result.append(this.getName());
        result.append(": ");
        
        try {
            result.append(Arrays.toString(this.getCategories()));
        } catch (CoreException e) {
            ; // Ignored.
        }
        
        return result.toString();
    }

}
