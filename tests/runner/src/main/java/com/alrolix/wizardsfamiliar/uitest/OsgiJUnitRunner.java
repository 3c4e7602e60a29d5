/*
 * Collects test classes from bundles flagged in their manifest, runs them through a JUnit Platform
 * launcher fitted with only the Jupiter engine, and turns the outcome into an exit code. run()
 * calls findTestClasses() first, then for the length of the launch records ERROR log entries and
 * swaps the thread context class loader, undoing both in its finally block. ConsoleListener prints
 * a line per test beside the summary listener and, when a report directory is set, the XML report
 * listener.
 */
package com.alrolix.wizardsfamiliar.uitest;

import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.junit.platform.reporting.legacy.xml.LegacyXmlReportGeneratingListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.HostNamespace;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Runs JUnit 5 (Jupiter) tests inside OSGi with the JUnit Platform Launcher API, on the calling (UI) thread.
 * Test classes: every "*Test.class" entry (no inner classes) of each bundle or fragment whose manifest says
 * "X-UITest: true"; fragments' classes are loaded through their host. Classpath scanning
 * (selectPackage) does not work on bundleresource: URLs, so classes are selected one by one (selectClass).
 * System properties: uitest.include=&lt;regex on class name&gt;, uitest.reports=&lt;dir for TEST-*.xml&gt;.
 */
public class OsgiJUnitRunner {

    /**
     * Returns 4 when no class is found, 0 when nothing failed and at least one test passed,
     * otherwise 1; exceptions from the launch propagate after the log listener and class loader
     * are restored.
     */
    public int run() throws Exception {
        List<Class<?>> classes = findTestClasses();
        System.out.println("UITEST: " + classes.size() + " test classes: "
                + classes.stream().map(Class::getSimpleName).toList());
        if (classes.isEmpty()) {
            System.out.println("0 passed, 0 failed (no test classes found)");
            return 4;
        }
        List<IStatus> errorLog = new ArrayList<>();
        // Log listeners can be called from other threads, so every access to the list locks it.
        ILogListener logListener = (status, plugin) -> {
            if (status.matches(IStatus.ERROR)) synchronized (errorLog) { errorLog.add(status); }
        };
        Platform.addLogListener(logListener);
        Thread thread = Thread.currentThread();
        ClassLoader oldTccl = thread.getContextClassLoader();
        // JUnit looks up junit-platform.properties and (if enabled) ServiceLoader services via the TCCL
        thread.setContextClassLoader(OsgiJUnitRunner.class.getClassLoader());
        long t0 = System.nanoTime();
        try {
            // With auto-registration off, the Jupiter engine added here is the only engine the
            // launcher knows.
            LauncherConfig config = LauncherConfig.builder()
                    .enableTestEngineAutoRegistration(false)          // no ServiceLoader lookups in OSGi
                    .enableTestExecutionListenerAutoRegistration(false)
                    .enableLauncherSessionListenerAutoRegistration(false)
                    .enableLauncherDiscoveryListenerAutoRegistration(false)
                    .enablePostDiscoveryFilterAutoRegistration(false)
                    .addTestEngines(new JupiterTestEngine())
                    .build();
            Launcher launcher = LauncherFactory.create(config);
            // One selector per found class, in the sorted order findTestClasses() returns.
            LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request()
                    .selectors(classes.stream().map(DiscoverySelectors::selectClass).toList())
                    .build();
            SummaryGeneratingListener summary = new SummaryGeneratingListener();
            List<TestExecutionListener> listeners = new ArrayList<>(List.of(summary, new ConsoleListener()));
            String reports = System.getProperty("uitest.reports");
            // TEST-*.xml files go to the given directory, and the PrintWriter sends the
            // generator's own messages to standard output.
            if (reports != null && !reports.isBlank())
                listeners.add(new LegacyXmlReportGeneratingListener(Paths.get(reports), new PrintWriter(System.out, true)));
            launcher.execute(request, listeners.toArray(new TestExecutionListener[0]));

            TestExecutionSummary s = summary.getSummary();
            long passed = s.getTestsSucceededCount();
            // Container failures count too: a failure in class-level setup can fail a class
            // without any test counted as failed, so 2 failed tests plus 1 failed class give 3.
            long failed = s.getTestsFailedCount() + s.getContainersFailedCount();
            // Aborted tests, such as failed assumptions, count as skipped and never fail the run.
            long skipped = s.getTestsSkippedCount() + s.getTestsAbortedCount();
            synchronized (errorLog) {
                if (!errorLog.isEmpty()) {
                    System.out.println("UITEST: " + errorLog.size() + " ERROR entries were logged during the test run:");
                    errorLog.forEach(st -> System.out.println("  " + st));
                }
            }
            System.out.println("UITEST: tests took " + (System.nanoTime() - t0) / 1_000_000 + " ms");
            System.out.println(passed + " passed, " + failed + " failed, " + skipped + " skipped");
            System.out.flush();
            // A run where every test was skipped gives passed 0 and failed 0, and so exit code 1.
            return failed == 0 && passed > 0 ? 0 : 1;
        } finally {
            // Restored even when the launch throws, so the caller's thread and the platform log
            // are left as before.
            thread.setContextClassLoader(oldTccl);
            Platform.removeLogListener(logListener);
        }
    }

    static List<Class<?>> findTestClasses() throws ClassNotFoundException {
        // find() searches within the fully qualified name, so uitest.include=Rulings selects every
        // class whose name contains that text; the default matches all.
        Pattern include = Pattern.compile(System.getProperty("uitest.include", ".*"));
        BundleContext ctx = FrameworkUtil.getBundle(OsgiJUnitRunner.class).getBundleContext();
        List<Class<?>> result = new ArrayList<>();
        for (Bundle b : ctx.getBundles()) {
            // An empty locale makes getHeaders return the raw manifest values, and the header is
            // compared ignoring case.
            if (!"true".equalsIgnoreCase(b.getHeaders("").get("X-UITest"))) continue;
            Bundle loader = b;
            if (b.getHeaders("").get(Constants.FRAGMENT_HOST) != null) {   // fragments cannot load classes: use host
                BundleWiring w = b.adapt(BundleWiring.class);
                if (w == null) throw new IllegalStateException("test fragment not resolved: " + b);
                // The first wire in the host namespace gives the fragment's host bundle, which
                // loads the fragment's classes.
                loader = w.getRequiredWires(HostNamespace.HOST_NAMESPACE).get(0).getProvider().getBundle();
            }
            // Searched recursively from the root of the bundle's entries; findEntries returns null
            // when nothing matches, hence the null check.
            Enumeration<URL> e = b.findEntries("/", "*Test.class", true);
            while (e != null && e.hasMoreElements()) {
                String path = e.nextElement().getPath();
                // Nested and anonymous class files contain '$' and are left to their outer class.
                if (path.contains("$")) continue;
                // Drops the leading slash and the suffix, e.g. /com/x/FooTest.class becomes
                // com.x.FooTest, so the package path must start at the bundle root.
                String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
                if (include.matcher(name).find()) result.add(loader.loadClass(name));
            }
        }
        // Sorting by name gives a stable run and report order whatever the order of bundles and
        // entries.
        result.sort(Comparator.comparing(Class::getName));
        return result;
    }

    /** One line per test, stack trace for failures. */
    static class ConsoleListener implements TestExecutionListener {
        @Override
        public void executionSkipped(TestIdentifier id, String reason) {
            System.out.println("[SKIP] " + name(id) + " : " + reason);
        }

        @Override
        public void executionFinished(TestIdentifier id, TestExecutionResult r) {
            // Successful containers stay silent, while failed or aborted containers are printed
            // like tests.
            if (!id.isTest() && r.getStatus() == TestExecutionResult.Status.SUCCESSFUL) return;
            String tag = switch (r.getStatus()) {
                case SUCCESSFUL -> "[ OK ]";
                case ABORTED -> "[ABORTED]";
                case FAILED -> "[FAIL]";
            };
            System.out.println(tag + " " + name(id));
            Optional<Throwable> t = r.getThrowable();
            if (r.getStatus() == TestExecutionResult.Status.FAILED && t.isPresent()) {
                StackTraceElement[] st = t.get().getStackTrace();
                System.out.println("       " + t.get());
                // Prints the exception and at most its first eight stack frames.
                for (int i = 0; i < Math.min(st.length, 8); i++) System.out.println("         at " + st[i]);
            }
        }

        /**
         * Methods show as SimpleClass.method(); other identifiers, such as class containers, fall
         * back to the display name.
         */
        private static String name(TestIdentifier id) {
            return id.getSource().filter(MethodSource.class::isInstance).map(MethodSource.class::cast)
                    .map(m -> m.getJavaClass().getSimpleName() + "." + m.getMethodName() + "()")
                    .orElse(id.getDisplayName());
        }
    }
}
