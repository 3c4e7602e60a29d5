package com.alrolix.lcommon.plugin;

/**
 * Every option string is built from the bundle's symbolic name when this class is first loaded.
 * This class must not be touched before the plug-in instance exists.
 */
public class DebugOptions {

    /**
     * Base "debug" tracing option.
     */
    public static final String LCOMMON_DEBUG = LCommonPlugin.getID()
            + "/debug"; //$NON-NLS-1$

    /**
     * "Debug" tracing entry for document-centric activations.
     */
    public static final String LCOMMON_ACTIVATION = LCOMMON_DEBUG
            + "/docCentricActivation"; //$NON-NLS-1$

    /**
     * "Debug" tracing entry for document-centric saving.
     */
    public static final String LCOMMON_SAVING = LCOMMON_DEBUG
            + "/docCentricSaving"; //$NON-NLS-1$

    /**
     * "Debug" tracing entry for document-centric manager state.
     */
    public static final String LCOMMON_MANAGERSTATE = LCOMMON_DEBUG
            + "/docCentricManagerState"; //$NON-NLS-1$

    /**
     * "Debug" tracing entry for document actions.
     */
    public static final String LCOMMON_DOC_ACTIONS = LCOMMON_DEBUG
            + "/docCentricActions"; //$NON-NLS-1$

    /**
     * "Debug" tracing entry for document management.
     */
    public static final String LCOMMON_DOC_MANAGEMENT = LCOMMON_DEBUG
            + "/docCentricDocManagment"; //$NON-NLS-1$

    /**
     * Tracing entry for timing output, nested under the base debug option like the others.
     */
    public static final String LCOMMON_TIMING = LCOMMON_DEBUG + "/timing"; //$NON-NLS-1$
}
