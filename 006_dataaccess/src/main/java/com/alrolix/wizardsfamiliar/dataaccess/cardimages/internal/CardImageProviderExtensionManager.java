/*
 * Merges every card-image contribution registered under the cardImages extension point into one
 * provider, ordered by a priority attribute. The constructor creates each contributed class once
 * and sorts it into high, medium and low groups. Each query then asks the providers in that order
 * and returns the first non-null answer. Art size, art offset and the edition flag come from the
 * first provider whose matching image query is non-null, so those answers come from the same
 * provider that supplies the image.
 */
package com.alrolix.wizardsfamiliar.dataaccess.cardimages.internal;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

public class CardImageProviderExtensionManager implements ICardImageProvider
{
    /**
     * Contributors must register against exactly this ID, which is built from the plugin ID, or
     * the constructor will not find them.
     */
    public static final String CARD_IMAGES_EXTENSION_ID = DataAccessPlugin.getID() + ".cardImages";

    private static final String VALUE_MEDIUM = "MEDIUM";
    private static final String VALUE_HIGH = "HIGH";
    private static final String ATTRIB_PRIORITY = "priority";
    private static final String ATTRIB_CLASS = "class";
    /**
     * Providers in query order: all high, then medium, then low, with registry order kept within
     * each group. It is filled once in the constructor and not changed afterwards.
     */
    private Vector<ICardImageProvider> myOrderedProviders;

    @SuppressWarnings("unchecked")
    public CardImageProviderExtensionManager() throws CoreException
    {
        // The extension point must be declared, because its extensions are read straight from the
        // returned point without a check.
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = registry.getExtensionPoint(CARD_IMAGES_EXTENSION_ID);
        IExtension[] extensions = extensionPoint.getExtensions();

        Vector lowPriorityProviders = new Vector();
        Vector medPriorityProviders = new Vector();
        Vector highPriorityProviders = new Vector();

        for (int extCount = 0; extCount < extensions.length; extCount++)
        {
            IConfigurationElement[] elements = extensions[extCount].getConfigurationElements();
            for (int eleCount = 0; eleCount < elements.length; eleCount++)
            {
                Object extension = null;
                try
                {
                    // Creates an instance of the class named in the "class" attribute. A failure
                    // is logged and that element is skipped, so one broken contribution does not
                    // stop the rest from loading.
                    extension = elements[eleCount].createExecutableExtension(ATTRIB_CLASS);
                }
                catch (CoreException e)
                {
                    DataAccessPlugin.getInstance().getLog().log(e.getStatus());
                    e.printStackTrace();
                    continue;
                }

                // Created objects that do not implement the provider interface are dropped without
                // a log entry.
                if (extension instanceof ICardImageProvider)
                {
                    String priority = elements[eleCount].getAttribute(ATTRIB_PRIORITY);
                    // Matching ignores case, so priority="high" counts as HIGH. A missing
                    // attribute (null) or any other value such as "LOW" or "urgent" falls into the
                    // low group.
                    if (VALUE_HIGH.equalsIgnoreCase(priority))
                        highPriorityProviders.add((ICardImageProvider)extension);
                    else if (VALUE_MEDIUM.equalsIgnoreCase(priority))
                        medPriorityProviders.add((ICardImageProvider)extension);
                    else
                        lowPriorityProviders.add((ICardImageProvider)extension);
                }
            }
        }

        // Capacity is set to the combined size so the three addAll calls fill it without growing
        // it.
        myOrderedProviders = new Vector<ICardImageProvider>(highPriorityProviders
                .size()
                + medPriorityProviders.size()
                + lowPriorityProviders.size());

        myOrderedProviders.addAll(highPriorityProviders);
        myOrderedProviders.addAll(medPriorityProviders);
        myOrderedProviders.addAll(lowPriorityProviders);
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#provideCardBackgroundColour(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard)
     */
    public ColorDescriptor provideCardBackgroundColour(ICard card)
    {
        // Stays null when there are no providers or none gives a colour.
        ColorDescriptor colour = null;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            colour = provider.provideCardBackgroundColour(card);
            if (colour != null)
                break;
        }
        return colour;
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#provideCardImage(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard,
     *      com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion)
     */
    public ImageDescriptor provideCardImage(ICard card, ICardVersion cardVersion)
    {
        ImageDescriptor imageDesc = null;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            imageDesc = provider.provideCardImage(card, cardVersion);
            if (imageDesc != null)
                break;
        }
        return imageDesc;
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#getArtDimension(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard,
     *      com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion)
     */
    public Point getArtDimension(ICard card, ICardVersion cardVersion)
    {
        Point dim = null;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            // The interface defines the dimension only when that same provider's image is
            // non-null, so this checks the image instead of the dimension. If a high provider has
            // no image but a low one does, the low one's dimension is used. Once a provider is
            // chosen, its result is returned even if it is null, and later providers are not
            // asked.
            if (provider.provideCardImage(card, cardVersion) != null)
            {
                dim = provider.getArtDimension(card, cardVersion);
                break;
            }
        }
        return dim;
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#getArtOffset(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard,
     *      com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion)
     */
    public Point getArtOffset(ICard card, ICardVersion cardVersion)
    {
        Point offset = null;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            // Chooses the provider in the same way as getArtDimension, so the offset and size
            // always belong to the image that provideCardImage returns.
            if (provider.provideCardImage(card, cardVersion) != null)
            {
                offset = provider.getArtOffset(card, cardVersion);
                break;
            }
        }
        return offset;
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#provideManaImage(java.lang.String)
     */
    public ImageDescriptor provideManaImage(String manaSymbol)
    {
        ImageDescriptor imageDesc = null;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            // The mana symbol string is passed unchanged to each provider, and the first non-null
            // image wins.
            imageDesc = provider.provideManaImage(manaSymbol);
            if (imageDesc != null)
                break;
        }
        return imageDesc;
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#provideRarityImage(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion)
     */
    public ImageDescriptor provideRarityImage(ICardVersion cardVersion)
    {
        ImageDescriptor imageDesc = null;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            // Returns null when no provider has a rarity image for this version.
            imageDesc = provider.provideRarityImage(cardVersion);
            if (imageDesc != null)
                break;
        }
        return imageDesc;
    }

    /**
     * @see com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider#rarityImageIncludesEdition(com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion)
     */
    public boolean rarityImageIncludesEdition(ICardVersion cardVersion)
    {
        boolean includesEd = false;
        for (ICardImageProvider provider : myOrderedProviders)
        {
            // The edition flag is only meaningful for the provider that supplies the rarity image,
            // so it is taken from that provider. It is false when no provider has a rarity image.
            if (provider.provideRarityImage(cardVersion) != null)
            {
                includesEd = provider.rarityImageIncludesEdition(cardVersion);
                break;
            }
        }
        return includesEd;
    }
}
