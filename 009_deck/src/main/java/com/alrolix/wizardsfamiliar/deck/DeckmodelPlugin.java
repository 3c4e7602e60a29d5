/*
 * Plugin activator that keeps its single instance in a static field from construction until stop.
 * It supplies the bundle's symbolic name as the ID used in statuses and image lookups, and fills
 * the image registry with one descriptor per ModelImage constant.
 */
package com.alrolix.wizardsfamiliar.deck;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DeckmodelPlugin extends AbstractUIPlugin
{
   private static DeckmodelPlugin thePlugin;
   
   public DeckmodelPlugin()
   {
      super();
      thePlugin = this;
   }
   
   public static String getID()
   {
      // Reads the static instance, so a call before construction or after stop throws
      // NullPointerException.
      return thePlugin.getBundle().getSymbolicName();
   }
   
   public ImageDescriptor getImageDescriptor( ModelImage img )
   {
      return getImageRegistry().getDescriptor( img.getID() );
   }
   
   public void start(BundleContext context) throws Exception
   {
      super.start(context);
   }

   public void stop(BundleContext context) throws Exception
   {
      super.stop(context);
      thePlugin = null;
   }
   
   public static DeckmodelPlugin getInstance()
   {
      return thePlugin;
   }

   @Override
   protected void initializeImageRegistry( ImageRegistry reg )
   {
      for( ModelImage img : ModelImage.values() )
      {
         reg.put( img.getID(), imageDescriptorFromPlugin( getID(), img.getPath() ) );
      }
   }
}
