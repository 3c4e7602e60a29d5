/*
 * Holds one ruling row built by RulingsProvider and returns the card, mapped category, raw source
 * name, rule reference, date and text through the ICardRuling getters. The Date is stored and
 * returned without copying.
 */
package com.garvitor.dangelo.rulings.internal;

import com.garvitor.dangelo.rulings.RulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Date;

public class DACardRuling implements ICardRuling {
	private ICard myCard;
	private String myCategory;
	private String mySource;
	private String myRuleRef;
	private Date myDate;
	private String myRuling;

	public DACardRuling(ICard card, String category, String source, String ruleRef,
			Date date, String ruling) {
		myCard = card;
		myCategory = category;
		mySource = source;
		myRuleRef = ruleRef;
		myDate = date;
		myRuling = ruling;
	}
	
	@Override
	public String getProviderID() {
		// Every instance reports the provider's fixed ID, whatever was passed to the constructor.
		return RulingsProvider.theID;
	}

	@Override
	public String getCategory() {
		return myCategory;
	}

	@Override
	public Date getDate() {
		return myDate;
	}

	@Override
	public String getRuleReference() {
		return myRuleRef;
	}

	@Override
	public String getRuling() {
		return myRuling;
	}

	@Override
	public String getSoruce() {
		return mySource;
	}

	@Override
	public ICard rulingFor() {
		return myCard;
	}

}
