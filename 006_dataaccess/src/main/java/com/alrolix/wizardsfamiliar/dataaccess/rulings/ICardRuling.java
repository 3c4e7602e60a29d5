package com.alrolix.wizardsfamiliar.dataaccess.rulings;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Date;

/**
 * A single ruling on one card, supplied by the provider whose id getProviderID returns.
 */
public interface ICardRuling {
    
    /**
     * Columns a ruling table can show, in display order. There is no column for the provider id.
     */
    public enum DisplayColumns {
        CARD_NAME,
        CATEGORY,
        SOURCE,
        DATE,
        RULE_REFERENCE,
        RULING
    }
    
    /**
     * Gets the card this ruling is for.
     * @return
     */
    public ICard rulingFor();
    
    /**
     * Returns the id of ruling provider that provided this ruling.
     * @return
     */
    public String getProviderID();
    
    /**
     * Gets the category for this ruling.
     * @return
     */
    public String getCategory();
    
    /**
     * Returns the name of the official source that issued this ruling.
     * @return
     */
    public String getSoruce();
    
    /**
     * Gets the date this card ruling was issued, if it is available.
     * @return
     */
    public Date getDate();
    
    /**
     * Gets the rule reference information for this card ruling, if it is 
     * available.
     * @return
     */
    public String getRuleReference();
    
    /**
     * Returns the full text of the ruling.
     * @return
     */
    public String getRuling();
    
}
