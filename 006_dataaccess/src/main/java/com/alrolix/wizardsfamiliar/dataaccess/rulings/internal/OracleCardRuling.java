/*
 * Ruling value object filled once by its constructor with a database id, issue date, text and
 * card. The provider id and category come from OracleRulingsProvider constants, and the source is
 * always ORACLE_SOURCE.
 */
package com.alrolix.wizardsfamiliar.dataaccess.rulings.internal;

import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Date;

public class OracleCardRuling 
implements ICardRuling {

    /**
     * Source name that getSoruce reports for every instance.
     */
    public static final String ORACLE_SOURCE = "Oracle";
    
    private ICard myCard;
    private int myID;
    private Date myDate;
    private String myRuling;
    
    /**
     *
     * @param id_
     * @param date_
     * @param ruling_
     * @param card_
     */
    public OracleCardRuling(
            int id_, 
            Date date_,
            String ruling_, 
            ICard card_) {
        
        // Stores the arguments as given, including the Date instance itself and any null values.
        myID = id_;
        myDate = date_;
        myRuling = ruling_;
        myCard = card_;
    }

    /**
     * Retrieves the database id of the ruling.
     * @return
     */
    public int getID() {
        return myID;
    }
    
    @Override
    public String getProviderID() {
        return OracleRulingsProvider.theID;
    }
    
    @Override
    public String getCategory() {
        return OracleRulingsProvider.ORACLE_CATEGORY;
    }

    @Override
    public Date getDate() {
        return myDate;
    }

    @Override
    public String getRuleReference() {
        // No rule reference is kept for these rulings, so this is always null.
        return null;
    }

    @Override
    public String getRuling() {
        return myRuling;
    }

    @Override
    public String getSoruce() {
        return ORACLE_SOURCE;
    }

    @Override
    public ICard rulingFor() {
        return myCard;
    }

}
