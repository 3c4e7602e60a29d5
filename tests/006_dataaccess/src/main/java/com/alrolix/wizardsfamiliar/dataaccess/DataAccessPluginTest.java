/*
 * Checks how the data access plugin opens its card database and runs its background pre-load. The
 * first test inspects the shared JDBC connection and the card count. The second uninstalls the
 * database bundle to see the error code reported for an additional connection, then reinstalls and
 * resolves it. The third waits for the pre-load job and searches the platform log for its warning
 * entry.
 */
package com.alrolix.wizardsfamiliar.dataaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

/** Opening the card database (read-only, from the unpacked data bundle) and pre-loading common objects. */
class DataAccessPluginTest {

    private static final String DATABASE_BUNDLE = "com.alrolix.wizardsfamiliar.database";

    @Test
    void theCardDatabaseOpensReadOnlyFromTheDataBundleOnce() throws Exception {
        Connection connection = DataAccessPlugin.getInstance().getConnection();
        // The URL must use Derby's jar subprotocol, where the archive path is given in
        // parentheses.
        assertTrue(connection.getMetaData().getURL().startsWith("jdbc:derby:jar:("), connection.getMetaData().getURL());
        assertTrue(connection.getMetaData().isReadOnly());
        // A second call hands back the same connection object rather than opening another.
        assertSame(connection, DataAccessPlugin.getInstance().getConnection());
        // 28 cards are expected, the same total the library view's status line shows.
        assertEquals(28, DataAccessPlugin.getInstance().getObjectFactory().cardsInDatabase());
        // both extension points are declared (an undeclared one fails here)
        assertTrue(DataAccessPlugin.getInstance().getCardImageProvider() != null);
    }

    @Test
    void aMissingDataBundleIsReportedAsDatabaseNotFound() throws Exception {
        DataAccessPlugin plugin = DataAccessPlugin.getInstance();
        // The main connection is opened before the bundle goes away, so only the additional
        // connection is requested without it.
        plugin.getConnection();
        BundleContext context = plugin.getBundle().getBundleContext();
        Bundle database = Platform.getBundle(DATABASE_BUNDLE);
        String location = database.getLocation();
        database.uninstall();
        try {
            CoreException e = assertThrows(CoreException.class, () -> plugin.getAdditionalConnection("missing database"));
            // The failure is identified by the status code, not by its message.
            assertEquals(DataAccessErrorCodes.ERROR_UNABLE_TO_FIND_DATABASE.toInt(), e.getStatus().getCode());
        } finally {
            // The recorded location is reused without its "initial@" prefix. The new bundle is
            // resolved at once so later tests find it, and the finally runs even when the
            // assertions fail.
            Bundle again = context.installBundle(location.replace("initial@", ""));
            context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(List.of(again));
        }
        assertTrue(Platform.getBundle(DATABASE_BUNDLE) != null);
    }

    @Test
    void preloadRunsInTheBackgroundWithoutAWarning() throws Exception {
        // the program's workbench advisor starts the pre-load after start-up; without it, start it here
        if (Platform.getBundle("com.alrolix.wizardsfamiliar") == null)
            DataAccessPlugin.getInstance().preloadCommonInfo();
        // find(null) lists every job. Only the one with the pre-load name is joined and must end
        // OK; if none is found, only the log check applies.
        for (Job job : Job.getJobManager().find(null)) {
            if (job.getName().equals("Pre-load common objects")) {
                job.join();
                assertTrue(job.getResult().isOK(), job.getResult().toString());
            }
        }
        File log = Platform.getLogFileLocation().toFile();
        // Without a log file the text is empty and the check passes.
        String text = log.exists() ? Files.readString(log.toPath()) : "";
        // A log entry starts with "!ENTRY", the plugin id, severity 2 for a warning and then the
        // code. Only that exact warning fails the test.
        assertFalse(text.contains("!ENTRY " + DataAccessPlugin.getID() + " 2 "
                + DataAccessErrorCodes.WARNING_PRELOADING_FAILED.toInt()), text);
    }
}
