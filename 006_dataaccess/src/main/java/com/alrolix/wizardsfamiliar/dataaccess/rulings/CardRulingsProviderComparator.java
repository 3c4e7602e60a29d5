package com.alrolix.wizardsfamiliar.dataaccess.rulings;

import java.util.Comparator;

public class CardRulingsProviderComparator implements 
        Comparator<ICardRulingsProvider> {

    /**
     * Provides the sort order for card rulings providers.
     * @param source_
     * @param source1_
     * @return 
     */
    @Override
    public int compare(
            ICardRulingsProvider source_, 
            ICardRulingsProvider source1_) {

        // Null providers sort before all others. A non-null provider with a null name still throws
        // NullPointerException.
        if(source_ == null && source1_ == null)
            return 0;

        if(source_ == null)
            return -1;

        if(source1_ == null)
            return 1;

        return source_.getName().compareTo(source1_.getName());
    }

}
