/*
 * Looks up localized strings in one resource bundle, which is loaded once when the class
 * initializes, and fills MessageFormat placeholders in patterns fetched by key.
 */
package com.alrolix.lcommon.plugin.documentcentricsupport;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "com.alrolix.lcommon.plugin.documentcentricsupport.messages"; //$NON-NLS-1$
  
  private static final ResourceBundle RESOURCE_BUNDLE =
    ResourceBundle.getBundle(BUNDLE_NAME);
  
  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      // A missing key yields the key wrapped in exclamation marks, such as !Foo.Text!, so the gap
      // shows up in the UI and no exception is thrown.
      return '!' + key + '!';
    }
  }
  
  public static String getFormattedString(String key, Object... arguments) {
    return MessageFormat.format(getString(key), arguments);
  }
  
  private Messages()
  {
  }
}
