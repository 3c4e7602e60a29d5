package com.alrolix.wizardsfamiliar.dataaccess.cardimages;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * A source of card art, colours and symbols. A null (or false) result means this provider has no
 * answer, and CardImageProviderExtensionManager then asks the next provider in priority order.
 * getArtOffset, getArtDimension and rarityImageIncludesEdition go to the first provider whose
 * matching image call is non-null. An implementation must therefore answer them consistently with
 * its own provideCardImage and provideRarityImage for the same arguments. The image calls may be
 * made more than once per lookup.
 */
public interface ICardImageProvider
{
    /**
     * Provides a background colour for the given card.
     * 
     * @param card
     *            The card to find the background colour for
     * @return The background colour, or null if there is no special background
     *         colour
     */
    ColorDescriptor provideCardBackgroundColour(ICard card);

    /**
     * Provides an image to use as art for the given card version.
     * 
     * @param card
     *            The card to find the art for
     * @param cardVersion
     *            The card version to find the art for
     * @return The card art, or null if no art is provided
     */
    ImageDescriptor provideCardImage(ICard card, ICardVersion cardVersion);

    /**
     * Returns the offset from the centre of the card at which the given card's
     * image should be positioned. Only valid if {@link #provideCardImage
     * provideCardImage(ICard, ICardVersion)} doesn't return null.
     * 
     * @param card
     *            The card to find the offset for
     * @param cardVersion
     *            The card version to find the offset for
     * @return The offset of the image from the centre, possibly (0, 0)
     */
    Point getArtOffset(ICard card, ICardVersion cardVersion);

    /**
     * Returns the recommended size for the given card artwork. Only valid if
     * {@link #provideCardImage provideCardImage(ICard, ICardVersion)} doesn't
     * return null.
     * 
     * @param card
     *            The card to find the size for
     * @param cardVersion
     *            The card version to find the size for
     * @return The recommended size of the image
     */
    Point getArtDimension(ICard card, ICardVersion cardVersion);

    /**
     * Returns whether the rarity image provided by
     * {@link #provideRarityImage(ICardVersion)} includes the edition letter, or
     * whether this needs to be added separately. Only valid if
     * {@link #provideRarityImage provideRarityImage} doesn't return null.
     * 
     * @param cardVersion
     *            The card version to check
     * @return True if the rarity image also includes the edition letter,
     *         otherwise false
     */
    boolean rarityImageIncludesEdition(ICardVersion cardVersion);

    /**
     * Provides an image showing the rarity of the given card version.
     * 
     * @param cardVersion
     *            The card version to find the rarity for
     * @return The rarity image, or null if no rarity information is provided
     */
    ImageDescriptor provideRarityImage(ICardVersion cardVersion);

    /**
     * Provides an image for the given mana symbol.
     * 
     * @param manaSymbol
     *            The mana symbol found in the card casting cost
     * @return The mana image, or null if no mana symbol is known
     */
    ImageDescriptor provideManaImage(String manaSymbol);
}
