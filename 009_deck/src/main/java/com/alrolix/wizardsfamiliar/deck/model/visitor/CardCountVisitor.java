/*
 * Tallies the cards in a deck by basic type as a visitor over its slots. The constructor fetches
 * seven IBasicType instances from the data-access object factory once. Each visitCardSlot call
 * then adds the slot's count to the running total and to at most one type counter, chosen by
 * equality with those instances. Text and prompt slots add nothing. Counters only grow, so each
 * tally needs a fresh instance, and the getters are read after the walk.
 */
package com.alrolix.wizardsfamiliar.deck.model.visitor;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import org.eclipse.core.runtime.CoreException;

public class CardCountVisitor implements DeckSlotVisitor {

	/**
	 * Sum of every card slot's count, including slots whose card is null or whose type matches
	 * none of the seven counters.
	 */
	private int myTotalCardCount = 0;
	private int myLandCount;
	private int myArtifactCount;
	private int myArtifactCreatureCount;
	private int myCreatureCount;
	private int myEnchantmentCount;
	private int myInstantCount;
	private int mySorceryCount;

	private IBasicType landBasicType;
	private IBasicType artifactBasicType;
	private IBasicType artifactCreatureBasicType;
	private IBasicType creatureBasicType;
	private IBasicType enchantmentBasicType;
	private IBasicType instantBasicType;
	private IBasicType sorceryBasicType;

	/**
	 * Declares CoreException, so callers must handle a failure while obtaining the factory or the
	 * seven types.
	 */
	public CardCountVisitor() throws CoreException {
		IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
		landBasicType = factory.getBasicTypeByName("Land"); //$NON-NLS-1$
		artifactBasicType = factory.getBasicTypeByName("Artifact"); //$NON-NLS-1$
		artifactCreatureBasicType = factory.getBasicTypeByName("Artifact Creature"); //$NON-NLS-1$
		creatureBasicType = factory.getBasicTypeByName("Creature"); //$NON-NLS-1$
		enchantmentBasicType = factory.getBasicTypeByName("Enchantment"); //$NON-NLS-1$
		instantBasicType = factory.getBasicTypeByName("Instant"); //$NON-NLS-1$
		sorceryBasicType = factory.getBasicTypeByName("Sorcery"); //$NON-NLS-1$
	}
	
	/**
	 * @return the total number of cards in the deck
	 */
	public int getCardCount() {
		return myTotalCardCount;
	}

	public int getArtifactCount() {
		return myArtifactCount;
	}

	public int getArtifactCreatureCount() {
		return myArtifactCreatureCount;
	}

	public int getCreatureCount() {
		return myCreatureCount;
	}

	public int getEnchantmentCount() {
		return myEnchantmentCount;
	}

	public int getInstantCount() {
		return myInstantCount;
	}

	public int getSorceryCount() {
		return mySorceryCount;
	}

	public int getLandCount() {
		return myLandCount;
	}

	public void visitCardSlot(CardSlot slot) throws CoreException {
		if (slot == null) {
			return;
		}

		int slotCount = slot.getCount();
		// The total is updated before the null check on the card, so a slot without a resolved
		// card still counts toward getCardCount but toward no type.
		myTotalCardCount += slotCount;

		ICard card = slot.getCard();
		if (card != null) {
			IBasicType type = card.getBasicType();

			// The branches are exclusive. An "Artifact Creature" card goes only to its own
			// counter, not also to the artifact or creature counters, and a type outside the seven
			// is counted only in the total. Example: a slot of 4 Instants adds 4 to the total and
			// 4 to myInstantCount.
			if (landBasicType.equals(type)) {
				myLandCount += slotCount;
			} else if (artifactBasicType.equals(type)) {
				myArtifactCount += slotCount;
			} else if (artifactCreatureBasicType.equals(type)) {
				myArtifactCreatureCount += slotCount;
			} else if (creatureBasicType.equals(type)) {
				myCreatureCount += slotCount;
			} else if (enchantmentBasicType.equals(type)) {
				myEnchantmentCount += slotCount;
			} else if (instantBasicType.equals(type)) {
				myInstantCount += slotCount;
			} else if (sorceryBasicType.equals(type)) {
				mySorceryCount += slotCount;
			}
		}
	}

	/**
	 * Text and prompt slots hold no cards, so they leave every counter unchanged.
	 */
	public void visitTextSlot(TextSlot slot) throws CoreException {
	}

	public void visitPromptSlot(TempPromptSlot slot) throws CoreException {
	}

}
