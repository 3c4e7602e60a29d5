package com.alrolix.lcommon.plugin.trace;

import org.eclipse.core.runtime.Platform;

public class TraceUtil
{
	// Strings useful in debugging
	private static final String TRUE = "true";
	private static final String DEBUG = "/debug";

	/**
	 * Display the message sent if the option is selected.  In order to select
	 * the option the following should be placed in the Run->..->Tracing
	 * Options property of the launch configuration.
	 * 
	 * -debug -consolelog -debugoptions <plugin id>/<option string>=true
	 * 
	 * @param theOption
	 * @param theMsg
	 */
	public static void trace(String theOption, String theMsg)
	{
		// Prints to standard output only when the option is set to "true"; otherwise the message
		// is dropped.
		if(TraceUtil.isOptionEnabled(theOption))
		{
			System.out.println(theMsg);
		}
	}
	
	/**
	 * Display the message sent if both options are selected.  In order to select
	 * the option the following should be placed in the Run->..->Tracing
	 * Options property of the launch configuration.
	 * 
	 * -debug -consolelog -debugoptions <plugin id>/<option string>=true
	 * -debugoptions <plugin id>/<sub option string>=true
	 * 
	 * @param theOption
	 * @param theSubOption
	 * @param theMsg
	 */
	public static void trace(String theOption, String theSubOption, String theMsg)
	{
		// Both options must be set to "true"; the sub option is checked only if the first one is.
		if(TraceUtil.isOptionEnabled(theOption) && TraceUtil.isOptionEnabled(theSubOption))
		{
			System.out.println(theMsg);
		}
	}
	
	/**
	 * Returns true if the trace option <PLUGIN ID>/<THEOPTION> is set.
	 * @param theOption
	 * @return
	 */
	public static boolean isOptionEnabled(String theOption)
	{
		// Platform.getDebugOption returns null when the option is not set or the platform is not
		// in debug mode, so both cases give false.
		String option = Platform.getDebugOption(theOption);
		// The value is compared ignoring case, so "TRUE" and "True" also enable the option.
		if(null != option && option.equalsIgnoreCase(TRUE))
			return true;
		return false;
	}
	
	/**
	 * Returns true if the trace option <PLUGIN ID>/<THEOPTION>/debug is set.  Useful
	 * for debugging.
	 * 
	 * @param theOption
	 */
	public static boolean isDebug(String theOption)
	{
		// Appends "/debug" to the option, e.g. "myplugin/trace" becomes "myplugin/trace/debug".
		return isOptionEnabled(theOption + DEBUG);
	}
}
