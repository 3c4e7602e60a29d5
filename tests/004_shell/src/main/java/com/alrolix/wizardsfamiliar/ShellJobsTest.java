/*
 * Drives the running workbench window through jobs a user starts from outside or from its menus:
 * an open request sent over a local socket, the Welcome links, help contexts, the table of
 * contents and help views, a cheat sheet, the update and extension actions, a new window,
 * Preferences and About. Most tests run a menu action or link through shellOpenedBy, which polls
 * for the window it opens, lets an inspector work its widgets, and then closes it. The update
 * tests write throwaway update sites with site and jar, and point the update policy preference at
 * them with updatePolicy. Waits pump events on the current display with readAndDispatch, so
 * dialogs and timers keep running while a test waits.
 */
package com.alrolix.wizardsfamiliar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.internal.base.BaseHelpSystem;
import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;
import org.eclipse.ui.intro.config.IntroURLFactory;
import org.jaylib.plugins.eclipsecall.Activator;
import org.junit.jupiter.api.Test;

import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.actions.cheatsheets.AddCardsToDeck;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.fileopen.OpenRequestPreferneces;

/** The jobs around the window: open requests, Welcome, help, updates and extensions, the platform's menu items. */
class ShellJobsTest {

    /**
     * Read once when the test instance is built; action casts it to the internal WorkbenchWindow
     * to reach its menu bar.
     */
    private final IWorkbenchWindow myWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    @Test
    void openRequestsFromOutsideOpenTheDeckOrReportWhyNot() throws Exception {
        // the test run sets eclipsecall.socket to 0 (any free port) so that it does not meet a running program
        int port = Activator.getDefault().getListeningPort();
        // A configured port of 0 allows any listening port; otherwise the listener must use the
        // configured one. For example, configured 0 with listener 53124 passes, but configured
        // 4000 with listener 53124 fails.
        int configured = new OpenRequestPreferneces().getPortNumber();
        assertTrue(port > 0 && (configured == 0 || configured == port));
        File deck = File.createTempFile("requested", ".deck");
        Files.writeString(deck.toPath(), "<deck><textslot>Requested</textslot></deck>");
        // The request is the file path and a newline; the editor then opens later, on the display
        // thread.
        request(port, deck.getPath());
        // Pumps events for up to 30 s until an editor appears, because the request is handled
        // asynchronously.
        long end = System.currentTimeMillis() + 30000;
        while (myWindow.getActivePage().getEditorReferences().length == 0 && System.currentTimeMillis() < end)
            Display.getCurrent().readAndDispatch();
        assertEquals(deck.getName(), myWindow.getActivePage().getActiveEditor().getEditorInput().getName());
        // false closes the editors without asking to save.
        myWindow.getActivePage().closeAllEditors(false);

        // The missing path must make a new window appear whose title starts with the main window's
        // title; that window is the report of why the deck could not open.
        assertNotNull(shellOpenedBy(() -> request(port, "/no/such/folder/missing.deck"), myWindow.getShell().getText(), null));
    }

    /**
     * Each call opens its own connection and closes it at the end of the try block. Failures are
     * rethrown unchecked so the method fits a Runnable.
     */
    private static void request(int port, String path) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.getOutputStream().write((path + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void welcomeShowsAndItsLinksRunTheNewDeckWizardAndTheUpdateCheck() throws Exception {
        // false asks for the full Welcome page rather than standby; a null intro part fails the
        // test.
        assertNotNull(PlatformUI.getWorkbench().getIntroManager().showIntro(myWindow, false));
        // toFileURL gives a file path even when the bundle is packed, so the raw XML can be read.
        String content = Files.readString(new File(FileLocator.toFileURL(
                FileLocator.find(AppPlugin.getInstance().getBundle(), new Path("intro/introContent.xml"))).getPath()).toPath());
        List<String> links = new ArrayList<String>();
        // Collects every url attribute in document order; &amp; is unescaped because the XML is
        // read as plain text, not parsed. The test expects exactly two: the new-deck link first
        // and the update check second.
        Matcher link = Pattern.compile("url=\"([^\"]*)\"").matcher(content);
        while (link.find())
            links.add(link.group(1).replace("&amp;", "&"));
        assertEquals(2, links.size());
        assertNotNull(shellOpenedBy(() -> IntroURLFactory.createIntroURL(links.get(0)).execute(), "New Deck", null));
        // Running the first link is expected to close the Welcome page.
        assertNull(PlatformUI.getWorkbench().getIntroManager().getIntro());
        // Shows Welcome again so the second link runs from it as well.
        PlatformUI.getWorkbench().getIntroManager().showIntro(myWindow, false);
        updatePolicy(""); // no update site for the program's feature
        assertNotNull(shellOpenedBy(() -> IntroURLFactory.createIntroURL(links.get(1)).execute(), "No updates", null));
    }

    @Test
    void theHelpContextIdsTheCodeSetsResolve() {
        // Each ID is used exactly as written here, and each must resolve to a context whose text
        // is not blank.
        for (String id : List.of("com.alrolix.wizardsfamilar.updates", "com.alrolix.wizardsfamilar.search.extensions",
                "com.alrolix.wizardsfamiliar.dataaccess.ui.name_suggestion_dialog",
                "com.alrolix.wizardsfamiliar.dataaccess.ui.card_images",
                "com.alrolix.wizardsfamiliar.deck.editor.deck_editor")) {
            // The ID is the failure message, so a failing entry names itself.
            assertNotNull(HelpSystem.getContext(id), id);
            assertFalse(HelpSystem.getContext(id).getText().isBlank(), id);
        }
    }

    @Test
    void helpCheatSheetsOpensTheBuildADeckCheatSheetWhoseActionAddsTheLands() throws Exception {
        // The Help menu must carry the cheat-sheets item; findMenuUsingPath returns null if there
        // is no "help" menu.
        IMenuManager help = ((WorkbenchWindow) myWindow).getMenuBarManager().findMenuUsingPath("help");
        assertNotNull(help.find("com.alrolix.wizardsfamiliar.cheatSheets"));
        IWorkbenchPage page = myWindow.getActivePage();
        new OpenCheatSheetAction("com.alrolix.wizardsfamiliar.deck.editor.cheatsheets.buildDeck").run();
        assertNotNull(page.findView("org.eclipse.ui.cheatsheets.views.CheatSheetView"));
        // The cheat sheet view is hidden again so it does not stay open in later tests.
        page.hideView(page.findView("org.eclipse.ui.cheatsheets.views.CheatSheetView"));

        File deck = File.createTempFile("lands", ".deck");
        Files.writeString(deck.toPath(), "<deck><textslot>Lands</textslot></deck>");
        // Opening through the document manager makes the deck editor the active one, which the
        // DeckEditor cast relies on.
        AppPlugin.getInstance().getDocumentManager().openDocument(page, deck);
        Deck model = ((DeckEditor) page.getActiveEditor()).getModel();
        int before = model.slotCount();
        // Two card lines are expected to add one slot each, whatever the deck held before: for
        // example, 1 slot becomes 3.
        new AddCardsToDeck().run(new String[] { "4 Island", "4 Forest" }, null);
        assertEquals(before + 2, model.slotCount());
        page.closeAllEditors(false);
    }

    @Test
    void helpContentsServesTheProgramsTableOfContentsFromTheHelpServer() throws Exception {
        assertTrue(Arrays.stream(HelpSystem.getTocs()).anyMatch(toc -> toc.getLabel().equals("Deck Builder")));
        // Starts the help server if needed; it returns true only when the server is running, and
        // host and port are read from it below.
        assertTrue(BaseHelpSystem.ensureWebappRunning());
        for (String path : List.of("/help/index.jsp", "/help/topic/com.alrolix.wizardsfamiliar/help/overview.html")) {
            HttpURLConnection page = (HttpURLConnection) new URL("http://" + WebappManager.getHost() + ":"
                    + WebappManager.getPort() + path).openConnection();
            // Each page must answer 200; the path is the failure message.
            assertEquals(200, page.getResponseCode(), path);
        }
    }

    @Test
    void helpSearchDynamicHelpAndTheCheatSheetViewOpenInTheWindow() throws Exception {
        IWorkbenchPage page = myWindow.getActivePage();
        // The help view is hidden before each action so the check sees the view that this action
        // opened, not one left from the previous pass.
        for (String id : List.of("helpSearch", "dynamicHelp")) {
            page.hideView(page.findView("org.eclipse.help.ui.HelpView"));
            activate();
            action("help", id).run();
            assertNotNull(page.findView("org.eclipse.help.ui.HelpView"), id);
        }
        page.hideView(page.findView("org.eclipse.help.ui.HelpView"));
        // Checks that the cheat sheet view can be shown, then hides it at once.
        page.hideView(page.showView("org.eclipse.ui.cheatsheets.views.CheatSheetView"));
    }

    @Test
    void theUpdateItemsRunThroughTheUpdateManager() throws Exception {
        // a newer version of the program's feature, on a local site that the update policy preference names
        File installed = new File(new URL(Platform.getInstallLocation().getURL(), "features").getPath());
        String feature = Files.readString(new File(installed, "com.alrolix.wizardsfamiliar_1.0.0/feature.xml").toPath());
        // (the Update Manager installs only features that come with a licence)
        File updates = site("com.alrolix.wizardsfamiliar_1.0.1", feature.replaceFirst("version=\"1.0.0\"", "version=\"1.0.1\"")
                .replace("</feature>", "<license>Free to use.</license></feature>"), null);
        // After this call, update lookups for the program's feature go to the 1.0.1 site.
        updatePolicy(updates.toURI().toString());
        List<String> found = new ArrayList<String>();
        // The inspector does not click Next; button only waits until Next is enabled, then the
        // tree of found updates is read.
        assertNotNull(shellOpenedBy(() -> action("help", "com.alrolix.wizardsfamiliar.actions.newUpdates").run(), "Updates", shell -> {
            button(shell, IDialogConstants.NEXT_LABEL); // the found update is checked and validated
            found.addAll(texts(find(shell, Tree.class).get(0).getItems()));
        }));
        assertTrue(found.stream().anyMatch(text -> text.contains("1.0.1")), found.toString());
        found.clear();
        // The configuration window must list the installed feature by label and version.
        assertNotNull(shellOpenedBy(() -> action("help", "com.alrolix.wizardsfamiliar.actions.manageExtensions").run(),
                "Product Configuration", shell -> found.addAll(texts(find(shell, Tree.class).get(0).getItems()))));
        assertTrue(found.contains("Deck Builder 1.0.0"), found.toString());

        // an extension, found on the site that wizardsfamiliar.homebase names, is installed into the program
        File site = site("sample_1.0.0", "<feature id=\"sample\" label=\"Sample\" version=\"1.0.0\"><license>Free to use.</license>"
                + "<plugin id=\"sample.bundle\" version=\"1.0.0\" unpack=\"false\"/></feature>", "sample.bundle");
        System.setProperty("wizardsfamiliar.homebase", site.toURI().toString());
        // The installed plug-in jar is expected here, next to the features folder.
        File bundle = new File(installed.getParentFile(), "plugins/sample.bundle_1.0.0.jar");
        // The finally block removes what the install wrote so the next run starts without it. The
        // feature folder is deleted after its file because File.delete removes only empty folders.
        try {
            assertNotNull(shellOpenedBy(() -> action("help", "com.alrolix.wizardsfamiliar.actions.addExtensions").run(), "Updates", shell -> {
                TreeItem item = find(shell, Tree.class).get(0).getItem(0);
                assertEquals(Messages.getString("AddExtensionAction.SearchSite.Searchextension"), item.getText());
                // setChecked fires no event, so a Selection event with detail CHECK is sent by
                // hand; it stands in for the user's click so the wizard's own listener sees the
                // check.
                item.setChecked(true);
                Event check = new Event();
                check.detail = SWT.CHECK;
                check.item = item;
                item.getParent().notifyListeners(SWT.Selection, check);
                // Order matters: Next, the licence radio button, Next again, then Finish; each
                // press first waits for its button to become enabled.
                press(shell, IDialogConstants.NEXT_LABEL);
                press(shell, "I &accept the terms in the license agreement");
                press(shell, IDialogConstants.NEXT_LABEL);
                press(shell, IDialogConstants.FINISH_LABEL);
            }));
            // The job is empty because the install is already running; this only waits for the
            // Verification window it opens.
            assertNotNull(shellOpenedBy(() -> { }, "Verification", shell -> press(shell, "Install &All")));
            assertNotNull(shellOpenedBy(() -> { }, "Install/Update", null)); // restart later
            // Both checks run after the install, while the finally block has not yet deleted the
            // files.
            assertTrue(bundle.isFile());
            assertTrue(new File(installed, "sample_1.0.0/feature.xml").isFile());
        } finally {
            bundle.delete();
            new File(installed, "sample_1.0.0/feature.xml").delete();
            new File(installed, "sample_1.0.0").delete();
        }
    }

    @Test
    void newWindowPreferencesWithEveryPageOfTheProgramAndAbout() {
        // The new window's shell has the same title. Closing it from shellOpenedBy closes that
        // workbench window, so one window remains.
        assertNotNull(shellOpenedBy(() -> action("window", "openNewWindow").run(), myWindow.getShell().getText(), null));
        assertEquals(1, PlatformUI.getWorkbench().getWorkbenchWindowCount());

        List<String> pages = new ArrayList<String>();
        shellOpenedBy(() -> action("window", "preferences").run(), "Preferences", shell -> {
            // A JFace dialog stores itself as its shell's data, which is how the preference
            // manager is reached. PRE_ORDER walks every node, including nested pages.
            PreferenceManager manager = ((PreferenceDialog) shell.getData()).getPreferenceManager();
            for (Object node : manager.getElements(PreferenceManager.PRE_ORDER))
                pages.add(((IPreferenceNode) node).getId());
        });
        // Every preference page contributed by a bundle whose name starts with "com." must appear
        // in the dialog.
        for (IConfigurationElement page : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages"))
            if (page.getContributor().getName().startsWith("com."))
                assertTrue(pages.contains(page.getAttribute("id")), page.getAttribute("id") + " not in " + pages);

        // shellOpenedBy returns the whole title, so this compares the exact About title, not just
        // its "About" prefix.
        assertEquals("About Deck Builder", shellOpenedBy(() -> action("help", "about").run(), "About", null));
        assertTrue(Platform.getProduct().getProperty("aboutText").startsWith("Deck Builder"));
    }

    private org.eclipse.jface.action.IAction action(String menu, String id) {
        IMenuManager menuBar = ((WorkbenchWindow) myWindow).getMenuBarManager();
        // A missing menu or item, or an item that is not an ActionContributionItem, fails with an
        // exception instead of returning null.
        return ((ActionContributionItem) menuBar.findMenuUsingPath(menu).find(id)).getAction();
    }

    /**
     * Runs the job and waits up to 30 s for it to open a window whose title starts with the given text; hands that
     * window to the inspector and closes it (a modal one from within its own event loop). Other windows, such as
     * progress dialogs, are left alone.
     *
     * @return the window's title, or null when none opened
     */
    private static String shellOpenedBy(Runnable job, String title, Consumer<Shell> inspector) {
        Display display = Display.getCurrent();
        // A snapshot of the windows that already exist, so only windows opened by the job can
        // match.
        List<Shell> before = Arrays.asList(display.getShells());
        // A one-element array, so the anonymous Runnable can write the result.
        String[] found = { null };
        // add returns true the first time a window is seen, so a window matches only on a later
        // tick, at least 500 ms after it first appears.
        java.util.Set<Shell> seen = new java.util.HashSet<Shell>();
        Runnable closer = new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (found[0] == null && !before.contains(shell) && shell.isVisible() && shell.getText().startsWith(title)
                            && !seen.add(shell)) { // seen once already: it has had a moment to fill in
                        found[0] = shell.getText();
                        // The timer fires inside whatever event loop is running, including a modal
                        // dialog's own loop, so inspecting and closing work even while job.run()
                        // is blocked.
                        if (inspector != null)
                            inspector.accept(shell);
                        // The inspector may already have closed the window, for example by
                        // pressing Finish.
                        if (!shell.isDisposed())
                            shell.close();
                    }
                }
                // Checks again every 500 ms until a match is found.
                if (found[0] == null)
                    display.timerExec(500, this);
            }
        };
        // Scheduled before the job runs, because a job that opens a modal dialog does not return
        // until that dialog is closed.
        display.timerExec(200, closer);
        activate();
        job.run();
        long end = System.currentTimeMillis() + 30000;
        // Sleeps when no event is waiting, and stops after 30 s or once a match is found.
        while (found[0] == null && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        // A negative delay cancels the pending check, so it cannot fire during later tests when
        // nothing matched.
        display.timerExec(-1, closer);
        return found[0];
    }

    /** Makes the program's window the active one, as a click in it does. */
    private static void activate() {
        activate(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
    }

    private static void activate(Shell shell) {
        // After forceActive, pending events are drained until none remain, so the activation is
        // handled before the caller goes on.
        shell.forceActive();
        while (shell.getDisplay().readAndDispatch()) {
            // the window becomes the active one
        }
    }

    /**
     * Points the Update Manager's update policy (Preferences, Install/Update, Policy URL) at a file that maps the
     * program's feature to the site.
     */
    private static void updatePolicy(String site) throws Exception {
        File policy = File.createTempFile("policy", ".xml");
        // The site goes into the url attribute as given; an empty string leaves the feature with
        // an empty update URL.
        Files.writeString(policy.toPath(), "<update-policy><url-map pattern=\"com.alrolix.wizardsfamiliar\" url=\"" + site + "\"/></update-policy>");
        // Stored under the updatePolicyURL key of the org.eclipse.update.core instance
        // preferences, as a file URI.
        InstanceScope.INSTANCE.getNode("org.eclipse.update.core").put("updatePolicyURL", policy.toURI().toString());
    }

    /** A local update site with one feature, and the plug-in when one is named. */
    private static File site(String featureJar, String featureXml, String plugin) throws Exception {
        File site = Files.createTempDirectory("site").toFile();
        new File(site, "features").mkdir();
        new File(site, "plugins").mkdir();
        // Splits the name at "_" into ID and version: for example, "sample_1.0.0" gives "sample"
        // and "1.0.0". This holds only for a name with one underscore.
        String[] id = featureJar.split("_");
        Files.writeString(new File(site, "site.xml").toPath(), "<site><feature url=\"features/" + featureJar + ".jar\" id=\"" + id[0]
                + "\" version=\"" + id[1] + "\"/></site>");
        jar(new File(site, "features/" + featureJar + ".jar"), "feature.xml", featureXml);
        if (plugin != null)
            jar(new File(site, "plugins/" + plugin + "_1.0.0.jar"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n"
                    + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: " + plugin + "\nBundle-Version: 1.0.0\n");
        return site;
    }

    private static void jar(File file, String entry, String text) throws Exception {
        // One entry per jar; the try block closes the stream, which finishes the archive.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            jar.putNextEntry(new ZipEntry(entry));
            jar.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The texts of the items and of all their children, as the items are expanded. */
    private static List<String> texts(TreeItem[] items) {
        // Items are listed depth-first, each before its children.
        List<String> texts = new ArrayList<String>();
        for (TreeItem item : items) {
            texts.add(item.getText());
            Event expand = new Event();
            expand.item = item;
            // An Expand event is sent before reading children, so a tree that creates its items on
            // expansion fills them in first.
            item.getParent().notifyListeners(SWT.Expand, expand);
            texts.addAll(texts(item.getItems()));
        }
        return texts;
    }

    /** Waits up to 30 s for the button with the label to be enabled, and returns it. */
    private static Button button(Shell shell, String label) {
        long end = System.currentTimeMillis() + 30000;
        // Matches the exact label, mnemonic ampersand included; orElseThrow fails if no such
        // button exists.
        Button button = find(shell, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().orElseThrow();
        while (!button.isEnabled() && System.currentTimeMillis() < end)
            if (!shell.getDisplay().readAndDispatch())
                shell.getDisplay().sleep();
        // After 30 s the button is returned even if it is still disabled.
        return button;
    }

    /** Clicks the button, which makes its window the active one first and selects a radio button. */
    private static void press(Shell shell, String label) {
        Button button = button(shell, label);
        // setSelection matters only for radio and check buttons, such as the licence choice.
        button.setSelection(true);
        activate(shell);
        // The Selection event stands in for a click; it reaches the listeners whether or not the
        // button is enabled.
        button.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Walks all descendants depth-first, in getChildren order, so nested composites are searched
     * too.
     */
    private static <T> List<T> find(org.eclipse.swt.widgets.Composite parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof org.eclipse.swt.widgets.Composite)
                found.addAll(find((org.eclipse.swt.widgets.Composite) child, type));
        }
        return found;
    }
}
