/*
 * Plugin activator that keeps the running instance in a static field from start until stop. It
 * also fills the JFace image registry with one descriptor per CardRulingsImage constant, keyed by
 * the constant's ID and loaded from its path in this bundle. Callers then fetch icons by enum
 * constant through getImageDescriptor.
 */
package com.alrolix.wizardsfamiliar.cardrulings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CardRulingsPlugin
	extends AbstractUIPlugin
{
	
	/**
	 * Set by start and cleared by stop, so getInstance returns null and getID throws
	 * NullPointerException outside that window.
	 */
	private static CardRulingsPlugin thePlugin;
	
	/**
	 * Retrieves the image descriptor for the requested {@link CardRulingsImage}.
	 * 
	 * @param image The particular image requested.
	 * @return The requested image's descriptor.
	 */
	public ImageDescriptor getImageDescriptor(CardRulingsImage image)
	{
		return getImageRegistry().getDescriptor(image.getID());
	}
	
	public static String getID()
	{
		return thePlugin.getBundle().getSymbolicName();
	}
	
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		thePlugin = this;
	}

	public void stop(BundleContext context)	throws Exception
	{
		thePlugin = null;
		super.stop(context);
	}
	
	public static CardRulingsPlugin getInstance()
	{
		return thePlugin;
	}
	
	
	protected void initializeImageRegistry (ImageRegistry registry)
	{
		super.initializeImageRegistry(registry);
		
		CardRulingsImage[] images = CardRulingsImage.values();
		for (CardRulingsImage image : images)
		{
			// getID reads thePlugin, so the registry must first be requested after start has set
			// it.
			registry.put(image.getID(), imageDescriptorFromPlugin(getID(), image.getPath()));
		}
		
	}
	
}
