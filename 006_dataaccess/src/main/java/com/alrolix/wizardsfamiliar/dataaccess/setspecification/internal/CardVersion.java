/*
 * Holds one printing of a card: its edition, rarity, artist, flavour text and ordinal, all fixed
 * at construction, with equality based on the version ID alone.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;

/*
 *  ICardVersion implementation.
 */
public class CardVersion implements ICardVersion {
	// Related Entities
	private int myID;
	private IEdition myEdition;
	
	// Attributes
	private int myArtistID;
	private String myArtist;
	private String myFlavourText;
	/**
	 * Stored as given; nothing here checks its range or its uniqueness within the edition.
	 */
	private int myOrdinal;
	private Rarity myRarity;
	

	// Object Creation
	public CardVersion (  int id
						, Rarity rarity
						, IEdition edition
						, int artistID
						, String artist
						, String flavourText
						, int ordinal
				   	   ) {
		myID = id;
		myRarity = rarity;
		myEdition = edition;
		myArtistID = artistID;
		myArtist = artist;
		myFlavourText = flavourText;
		myOrdinal = ordinal;
	}

	// Utilities
	public boolean equals (Object obj) {
		// Equal when the IDs match, regardless of edition or artist; the other side may be any
		// ICardVersion. CardVersions relies on this through Vector.contains.
		if (obj == this) { return true; }
		if (!(obj instanceof ICardVersion)) { return false; }
		ICardVersion card = (ICardVersion)obj;
		if (myID == card.getID()) { return true; }
		return false;
	}
	
	public int hashCode () {
		int result = 3;
		// 3 * 63 = 189 plus the ID, so ID 10 hashes to 199.
		result = 63 * result + myID;
		return result;
	}

	// *********************************
	// *  ICardVersion methods/properties   *
	// *********************************
	// Core
	public Rarity getRarity() { return myRarity; }
	public String getArtist() { return myArtist; }
	public int getArtistID() { return myArtistID; }
	public IEdition getEdition() { return myEdition; }
	public int getOrdinal() { return myOrdinal; }
	public String getFlavourText() { return myFlavourText; }
	public int getID() { return myID; }
}// end class CardVersion
