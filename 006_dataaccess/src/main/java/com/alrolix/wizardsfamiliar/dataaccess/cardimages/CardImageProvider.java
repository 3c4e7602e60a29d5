package com.alrolix.wizardsfamiliar.dataaccess.cardimages;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * Base provider whose every answer is "none". The extension manager treats a null or false result
 * as no answer and asks the next provider, so an instance of this class never changes what is
 * shown. Subclasses can override just the lookups they support.
 */
public class CardImageProvider implements ICardImageProvider
{
    /**
     * Does nothing. Returns null.
     * 
     * @see ICardImageProvider#provideCardBackgroundColour(ICard)
     */
    public ColorDescriptor provideCardBackgroundColour(ICard card)
    {
        return null;
    }

    /**
     * Does nothing. Returns null.
     * 
     * @see ICardImageProvider#provideCardImage(ICard, ICardVersion)
     */
    public ImageDescriptor provideCardImage(ICard card, ICardVersion cardVersion)
    {
        return null;
    }

    /**
     * Does nothing. Returns null.
     * 
     * @see ICardImageProvider#getArtDimension(ICard, ICardVersion)
     */
    public Point getArtDimension(ICard card, ICardVersion cardVersion)
    {
        // Never reached through the extension manager, which asks for a size only from a provider
        // whose provideCardImage is non-null.
        return null;
    }

    /**
     * Does nothing. Returns null.
     * 
     * @see ICardImageProvider#getArtOffset(ICard, ICardVersion)
     */
    public Point getArtOffset(ICard card, ICardVersion cardVersion)
    {
        return null;
    }

    /**
     * Does nothing. Returns null.
     * 
     * @see ICardImageProvider#provideManaImage(String)
     */
    public ImageDescriptor provideManaImage(String manaSymbol)
    {
        return null;
    }

    /**
     * Does nothing. Returns null.
     * 
     * @see ICardImageProvider#provideRarityImage(ICardVersion)
     */
    public ImageDescriptor provideRarityImage(ICardVersion cardVersion)
    {
        return null;
    }

    /**
     * Does nothing. Returns false.
     * 
     * @see ICardImageProvider#rarityImageIncludesEdition(ICardVersion)
     */
    public boolean rarityImageIncludesEdition(ICardVersion cardVersion)
    {
        return false;
    }
}
