/*
 * A read-only view of one printing of a card: its rarity, edition, artist, printed ordinal,
 * flavour text and ID. The nested Rarity enum pairs each rarity with a single-letter code and a
 * display name fetched from Messages.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification;

import com.alrolix.wizardsfamiliar.dataaccess.Messages;

public interface ICardVersion
{
	public enum Rarity
	{
		LAND(Messages.getString("ICardVersion.Rarity.Land"), 'L'),
		COMMON(Messages.getString("ICardVersion.Rarity.Common"), 'C'),
		UNCOMMON(Messages.getString("ICardVersion.Rarity.Uncommon"), 'U'),
		RARE(Messages.getString("ICardVersion.Rarity.Rare"), 'R'),
		MYTHIC_RARE(Messages.getString("ICardVersion.Rarity.MythicRare"), 'M'),
		SPECIAL(Messages.getString("ICardVersion.Rarity.Special"), 'S');
	
		/**
		 * The display name is looked up once, when the enum constants are created, and then kept.
		 */
		private String myDisplayName;
		private char myLetterCode;
		
		private Rarity(String displayName, char letterCode)
		{
			myDisplayName = displayName;
			myLetterCode = letterCode;
		}
		
		public String getDisplayName()
		{
			return myDisplayName;
		}
		
		/**
		 * Each of the six constants has its own letter code; for example, MYTHIC_RARE gives 'M'.
		 */
		public char getLetterCode()
		{
			return myLetterCode;
		}
	}
	
	public Rarity getRarity();
	
	public IEdition getEdition();

	public String getArtist();

	public int getArtistID();
	
	/** 
	 * The ordinal is the number printed on the card, which together with the
	 * edition identifies this card version.
	 * 
	 * @return Card ordinal
	 */
	public int getOrdinal();

	public String getFlavourText();

	public int getID();
}
