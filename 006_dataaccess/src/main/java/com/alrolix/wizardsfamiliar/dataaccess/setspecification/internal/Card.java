/*
 * Holds one card's attributes exactly as given to the constructor. Its printed versions are loaded
 * lazily from the plugin's object factory unless loadVersions supplied them first. Identity rests
 * on the numeric ID alone. For the Eclipse properties view, getAdapter hands out a single cached
 * CardPropertySource, which reads the card through its ICard getters.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersionList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;

/*
 *  ICard implementation.
 */
public class Card implements ICard,
							IAdaptable {
	// Core properties
	private String myName;
	private int myID;
	private ICard.Colour myColour;
	private String myType;
	private IBasicType myBasicType;
	private String mySubType;
	private boolean myLegendFlag;
	
	// Play-related properties
	private String myCastingCost;
	private int myConvertedManaCost;
	private int myColoursInCastingCost;
	private String myPowerToughnessString;
	/**
	 * Integer rather than int, so these two can be null, unlike the int cost fields.
	 */
	private Integer myPower;
	private Integer myToughness;
	private String myRulesText;
	
	// Related entities
	private ICardVersionList myVersions;
	
	// Property display
	private transient CardPropertySource myPropertySource = null;
	
	// Object Creation
	public Card (  String name
				 , int id
				 , ICard.Colour colour
				 , String type
				 , IBasicType basicType
				 , String subType
				 , boolean legendFlag
				 , String castingCost
				 , int convertedCost
				 , int coloursInCost
				 , String powerToughStr
				 , Integer powerVal
				 , Integer toughVal
				 , String rulesText
			   ) {
		// Nothing is validated or derived here; the converted cost and colour count are taken from
		// the caller rather than computed from the casting cost string.
		myName = name;
		myID = id;
		myColour = colour;
		myType = type;
		myBasicType = basicType;
		mySubType = subType;
		myLegendFlag = legendFlag;
		
		myCastingCost = castingCost;
		myConvertedManaCost = convertedCost;
		myColoursInCastingCost = coloursInCost;
		myPowerToughnessString = powerToughStr;
		myPower = powerVal;
		myToughness = toughVal;
		myRulesText = rulesText;
	}

	// Utilities
	public boolean equals (Object obj) {
		// Two cards are equal when their IDs match, whatever their names or other attributes; the
		// other side may be any ICard.
		if (obj == this) { return true; }
		if (!(obj instanceof ICard)) { return false; }
		ICard card = (ICard)obj;
		if (myID == card.getID()) { return true; }
		return false;
	}
	
	public int hashCode () {
		int result = 11;
		// 11 * 63 = 693 plus the ID, so ID 5 hashes to 698.
		result = 63 * result + myID;
		return result;
	}

	/**
	 * Adapts this object to a different class.
	 * @param adapter Class to adapt to.
	 * @return Instance of specified adapter.
	 */
	public Object getAdapter (Class adapter) {
		// The property source is built on the first request and reused afterwards.
		if (adapter == IPropertySource.class) {
			if (myPropertySource == null) {
				myPropertySource = new CardPropertySource(this);
			}
			return myPropertySource;
		}
		if (adapter == ICard.class) { return this; }
		// Any class other than IPropertySource and ICard gets null.
		return null;
	}
	
	// ******************************
	// * ICard methods/properties   *
	// ******************************
	// Core
	public String getName() { return myName; }
	public int getID() { return myID; }
	public ICard.Colour getColour() { return myColour; }
	public String getType() { return myType; }
	public IBasicType getBasicType() { return myBasicType; }
	public String getSubType() { return mySubType; }
	public boolean isLegend() { return myLegendFlag; }
	
	// Play-related
	public String getCastingCost() { return myCastingCost; }
	public int getConvertedManaCost() { return myConvertedManaCost; }
	public int getColoursInCastingCost() { return myColoursInCastingCost; }
	public String getPowerToughnessString() { return myPowerToughnessString; }
	public Integer getPower() { return myPower; }
	public Integer getToughness() { return myToughness; }
	public String getRulesText() { return myRulesText; }
	
	// Related Entities
	public ICardVersionList getVersions() {
		// If retrieval failed earlier, the field is still null, so each call retries the factory.
		if (myVersions == null) {
			myVersions = retrieveVersions();
		}
		return myVersions;
	}
	
	// ******************
	// *   Data Load    *
	// ******************
    public void loadVersions (ICardVersionList iVersions) {
    	// Null is ignored, so a list already held cannot be cleared this way.
    	if (iVersions == null) { return; }
    	myVersions = iVersions;
    }
    
	private ICardVersionList retrieveVersions () {
		// This local shadows the field; only getVersions stores the result.
		ICardVersionList myVersions = null;
		try {
			myVersions = DataAccessPlugin.getInstance().getObjectFactory().getCardVersions(this);
		} catch (CoreException cex) {
			// Put the exception in the error log
			DataAccessPlugin.getInstance().getLog().log(cex.getStatus());
			cex.printStackTrace();
		}
		// Null comes back when the factory threw a CoreException, after its status has been
		// logged.
		return myVersions;
	}
}// end Card class
