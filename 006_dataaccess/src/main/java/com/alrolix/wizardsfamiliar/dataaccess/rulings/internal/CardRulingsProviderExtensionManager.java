/*
 * Discovers card rulings providers contributed to the plug-in's cardRulings extension point and
 * merges their categories and rulings. The constructor instantiates each configuration element's
 * class attribute once and keeps the objects that implement ICardRulingsProvider. Later calls only
 * iterate that fixed list. getAllCategories and getRulingsFor concatenate provider results in
 * discovery order without removing duplicates and skip providers that return null. A CoreException
 * from any provider aborts the whole call.
 */
package com.alrolix.wizardsfamiliar.dataaccess.rulings.internal;

import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Manages the supply of card rulings providers.
 */
public class CardRulingsProviderExtensionManager {
    
    /**
     * The extension point id that card rulings providers register against.
     */
    public static final String CARD_IMAGES_EXTENSION_ID = 
            DataAccessPlugin.getID() + ".cardRulings";
    /**
     * Attribute of each configuration element that names the class to instantiate.
     */
    private static final String ATTRIB_CLASS = "class";
    
    /**
     * Providers in extension-registry order; filled once by the constructor and not changed
     * afterwards.
     */
    private Vector<ICardRulingsProvider> myProviders;

    /**
     * Creates a new instance.
     * @throws CoreException DataAccess
     */
    public CardRulingsProviderExtensionManager() 
    throws CoreException {
        
        // Looks up the point declared under the plug-in id plus ".cardRulings".
        IExtensionPoint extensionPoint = 
                Platform.getExtensionRegistry().getExtensionPoint(
                        CARD_IMAGES_EXTENSION_ID);

        IExtension[] extensions = extensionPoint.getExtensions();
        
        Vector<ICardRulingsProvider> providers = 
                new Vector<ICardRulingsProvider>();
        
        for(int index = 0; index < extensions.length; index++) {
            
            IConfigurationElement[] elements = 
                    extensions[index].getConfigurationElements();
            
            for(int inner = 0; inner < elements.length; inner++) {
                Object extension = null;
                
                // A provider class that fails to load is logged and skipped, so the remaining
                // contributions still register.
                try {
                    extension = elements[inner]
                                            .createExecutableExtension(
                                                    ATTRIB_CLASS);
                } catch (CoreException ce) {
                    DataAccessPlugin.getInstance().getLog().log(
                            ce.getStatus());
                    ce.printStackTrace();
                    continue;
                }
                
                // Objects that do not implement ICardRulingsProvider are dropped without any log
                // entry.
                if(extension instanceof ICardRulingsProvider) {
                    providers.add((ICardRulingsProvider)extension);
                }
            }
        }
        
        // Copies the collected providers into a Vector sized to the exact count.
        myProviders = new Vector<ICardRulingsProvider>(providers.size());
        myProviders.addAll(providers);
    }
    
    /**
     * Retrieves all rulings providers that are attached.
     * @return
     */
    public ICardRulingsProvider[] getRulingsProviders() {
        // Returns a new array on each call, so callers can reorder it without affecting the
        // manager, though the provider objects themselves are shared.
        return myProviders.toArray(
                new ICardRulingsProvider[myProviders.size()]);
    }
    
    /**
     * Returns all categories that the providers currently have registered.
     * @return
     */
    public String[] getAllCategories() throws CoreException {
        // Example: providers returning {"A"}, null and {"A", "B"} yield {"A", "A", "B"}.
        Vector<String> categories = new Vector<String>();
        String[] current = null;
        
        for(ICardRulingsProvider provider : myProviders) {
            current = provider.getCategories();
            if(current == null) {
                continue;
            }
            
            for(int index = 0; index < current.length; index++) {
                categories.add(current[index]);
            }
        }
        
        return categories.toArray(new String[categories.size()]);
    }
    
    /**
     * Retrieves all rulings from all the providers for the 
     * designated card. 
     * @param card_
     * @return
     */
    public ICardRuling[] getRulingsFor(
            ICard card_) 
    throws CoreException {
        
        Vector<ICardRuling> rulings = new Vector<ICardRuling>();
        ICardRuling[] allRulings = null;
        
        // If one provider throws CoreException, the rulings already gathered from earlier
        // providers are discarded along with the call.
        for(ICardRulingsProvider provider : myProviders) {
            allRulings = provider.getRulingsFor(card_);
            if(allRulings == null) {
                continue;
            }
            
            for(int index = 0; index < allRulings.length; index++) {
                rulings.add(allRulings[index]);
            }
        }
        
        return rulings.toArray(new ICardRuling[rulings.size()]);
    }
}
