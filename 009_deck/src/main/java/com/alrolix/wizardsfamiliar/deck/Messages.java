/*
 * Looks up user-visible strings in the deck messages resource bundle, which is loaded once when
 * the class initializes, and formats them with MessageFormat arguments.
 */
package com.alrolix.wizardsfamiliar.deck;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
   private static final String BUNDLE_NAME = "com.alrolix.wizardsfamiliar.deck.messages"; //$NON-NLS-1$

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

   private Messages()
   {
      // Utility class.  Should NOT be instantiated
   }

   public static String getString( String key )
   {
      try
      {
         return RESOURCE_BUNDLE.getString( key );
      }
      catch ( MissingResourceException e )
      {
         // A missing key yields the key between exclamation marks, such as "!Deck.Foo!", so the
         // gap shows in the UI instead of throwing.
         return '!' + key + '!';
      }
   }
   
   public static String getFormattedString( String key, Object... args )
   {
      return MessageFormat.format( getString(key), args );
   }
}
