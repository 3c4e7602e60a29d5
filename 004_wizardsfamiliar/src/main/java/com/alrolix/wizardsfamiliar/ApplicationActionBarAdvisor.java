package com.alrolix.wizardsfamiliar;

import com.alrolix.lcommon.plugin.actions.NewWizardMenu;
import com.alrolix.lcommon.plugin.actions.QuickMenuAction;
import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentActionFactory;
import com.alrolix.wizardsfamiliar.actions.AddExtensionAction;
import com.alrolix.wizardsfamiliar.actions.ManageExtensionsAction;
import com.alrolix.wizardsfamiliar.actions.UpdateAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
    /**
     * Captured in the constructor because createNewSubMenu builds its NewWizardMenu from it, not
     * from the makeActions argument.
     */
    private IWorkbenchWindow myWindow;
    /**
     * Null until makeActions runs. The New submenu label checks for that before asking for a
     * shortcut.
     */
    private QuickMenuAction newQuickMenu;
    private NewWizardMenu myNewWizardMenu;
    /**
     * Makes dispose idempotent, so newQuickMenu and the superclass are disposed only once.
     */
    private boolean myIsDisposed;
    
    /*
     * Below is the list of actions that we use in our menus and tool bars.
     * The purpose of defining these actions here is to show what actions we
     * use.
     */
    
    /**
     * The action for bringing up the introduction "Welcome" screen
     */
    private IWorkbenchAction myIntroAction;

    /**
     * The action for closing the window (exiting the application)
     */
    private IWorkbenchAction myExitAction;

    /**
     * The Undo action
     */
    private IWorkbenchAction myUndoAction;

    /**
     * The Redo action
     */
    private IWorkbenchAction myRedoAction;

    /**
     * The Cut action
     */
    private IWorkbenchAction myCutAction;

    /**
     * The Copy action
     */
    private IWorkbenchAction myCopyAction;

    /**
     * the Paste action
     */
    private IWorkbenchAction myPasteAction;

    /**
     * The delete action
     */
    private IWorkbenchAction myDeleteAction;

    /**
     * The Select All action
     */
    private IWorkbenchAction mySelectAllAction;

    /**
     * The New Window action
     */
    private IWorkbenchAction myNewWindowAction;

    /**
     * The Preferences action for bringing up the Preferences dialog
     */
    private IWorkbenchAction myPreferencesAction;

    /**
     * The Help Contents action
     */
    private IWorkbenchAction myHelpContentsAction;

    /**
     * The About action for bringing the About dialog
     */
    private IWorkbenchAction myAboutAction;

    /**
     * A contribution item for the "Open Windows" menu item
     */
    private IContributionItem myOpenWindowsContribution;

    /**
     * A contribution item for the "show views" sub menu
     */
    private IContributionItem  myViewListContribution; 
    
    /**
     * A contribution item for the "show perspective" sub menu
     */
    private IContributionItem  myPerspectiveListContribution; 
    
    /**
     * The Dynamic Help action
     * 
     */
    private IWorkbenchAction myDynamicHelpAction;
    
    /**
     * The Search Help action (bring up the active View's help search)
     */
    private IWorkbenchAction mySearchHelpAction;
    
    /**
     * The Close action
     */
    private IWorkbenchAction myCloseAction;
    
    /**
     * The action for creating a new item.
     */
    private IWorkbenchAction myNewDropDownAction;
    
    /**
     * The action for opening the new wizard
     */
    private IWorkbenchAction myNewWizardAction;
    
    /**
     * The "check for updates" action.
     */
    private UpdateAction myUpdateAction;
    
    /**
     * The "add software extensions" action.
     */
    private AddExtensionAction myAddExtensionAction;
    
    /**
     * The "manage extensions" action.
     */
    private ManageExtensionsAction myManageExtensionAction;
    
    /**
     * The Quick Show View menu item
     */
    private IWorkbenchAction myShowViewAction;
    
    /**
     * The Part menu action
     */
    private IWorkbenchAction myShowPartPaneMenu;
    
    /**
     * The maximize part action
     */
    private IWorkbenchAction myMaximizePart;
    
    /**
     * The minimize part action
     */
    private IWorkbenchAction myMinimizePart;
    
    /**
     * The activate editor action
     */
    private IWorkbenchAction myActivateEditor;
    
    /**
     * The next editor action
     */
    private IWorkbenchAction myNextEditor;
    
    /**
     * The previous editor action
     */
    private IWorkbenchAction myPrevEditor;
    
    /**
     * The show editor action
     */
    private IWorkbenchAction mySwitchToEditor;
    
    /**
     * The next view action
     */
    private IWorkbenchAction myNextView;
    
    /**
     * The previous view action
     */
    private IWorkbenchAction myPrevView;
    
    /**
     * The next perspective action
     */
    private IWorkbenchAction myNextPerspective;
    
    /**
     * The previous perspective action
     */
    private IWorkbenchAction myPrevPerspective;
    
    /**
     * The open document action
     */
    private IWorkbenchAction myOpenAction;
    
    /**
     * The "abandon changes to document" action.
     */
    private IWorkbenchAction myDocumentAbandonChangesAction;
    
    /**
     * The "manually save document" action.
     */
    private IWorkbenchAction myDocumentManualSaveAction;
    
    /**
     * The "make copy of document" action.
     */
    private IWorkbenchAction myDocumentMakeCopyAction;
    
    /**
     * The "move/rename document" action.
     */
    private IWorkbenchAction myDocumentRenameMoveAction;
    
    /**
     * The "print document" action.
     */
    private IWorkbenchAction myPrintAction;
    
    /**
     * Constructs a new action bar advisor.
     * 
     * @param configurer the action bar configurer
     */
    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
        // The window comes from the configurer because fill methods get no window parameter.
        myWindow = configurer.getWindowConfigurer().getWindow();
    }

    // constants
    private static final String M_PERSPECTIVE = "showPerspective"; //$NON-NLS-1$ system menu id
    /**
     * Group ID in the Help menu where tutorial contributions can be inserted.
     */
    private static final String GROUP_TUTORIALS = "group.tutorials"; //$NON-NLS-1$

    /**
     * Creates the actions and registers them. Registering is needed to ensure
     * that key bindings work. The corresponding commands keybindings are
     * defined in the plugin.xml file. Registering also provides automatic
     * disposal of the actions when the window is closed.
     * 
     * @param window the window
     */
    protected void makeActions(final IWorkbenchWindow window) {
        // Creates the actions and registers them.
        // Registering is needed to ensure that key bindings work.
        // The corresponding commands keybindings are defined in the plugin.xml file.
        // Registering also provides automatic disposal of the actions when
        // the window is closed.

        myIntroAction = ActionFactory.INTRO.create(window);
        register(myIntroAction);
        // All document actions share the one DocumentManager built in AppPlugin.start, so the
        // plugin must be started before actions are made.
        myOpenAction = DocumentActionFactory.OPEN_DOCUMENT.create(AppPlugin.getInstance().getDocumentManager(), window);
        register(myOpenAction);

        myUpdateAction = new UpdateAction(window);
        register(myUpdateAction);

        myAddExtensionAction = new AddExtensionAction(window);
        register(myAddExtensionAction);
        
        myManageExtensionAction = new ManageExtensionsAction(window);
        register(myManageExtensionAction);

        myCloseAction = ActionFactory.CLOSE.create(window);
        // The workbench icons for Close are replaced with application images. The hover image is
        // cleared so only those two images are used.
        myCloseAction.setDisabledImageDescriptor(AppPlugin.getInstance().getImageDescriptor(ApplicationImage.COMMAND_CLOSE_DISABLED));
        myCloseAction.setHoverImageDescriptor(null);
        myCloseAction.setImageDescriptor(AppPlugin.getInstance().getImageDescriptor(ApplicationImage.COMMAND_CLOSE));
        register(myCloseAction);
        
        myNewDropDownAction = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window);
        register(myNewDropDownAction);
        
        myNewWizardAction = ActionFactory.NEW.create(window);
        register(myNewWizardAction);
        
        // The string is the workbench command ID for the quick New menu. Each fill adds a fresh
        // NewWizardMenu for this window.
        newQuickMenu = new QuickMenuAction("org.eclipse.ui.file.newQuickMenu") { //$NON-NLS-1$
            @Override
            protected void fillMenu(IMenuManager manager) {
                manager.add(new NewWizardMenu(window));
            }
        };
        // Registered for key bindings, but still disposed explicitly in dispose.
        register(newQuickMenu);
        
        myDocumentAbandonChangesAction = DocumentActionFactory.ABANDON_CHANGES.create(AppPlugin.getInstance().getDocumentManager(), window);
        register(myDocumentAbandonChangesAction);

        myDocumentManualSaveAction = DocumentActionFactory.MANUAL_SAVE_CHANGES.create(AppPlugin.getInstance().getDocumentManager(), window);
        register(myDocumentManualSaveAction);

        myDocumentMakeCopyAction = DocumentActionFactory.COPY_DOCUMENT.create(AppPlugin.getInstance().getDocumentManager(), window);
        register(myDocumentMakeCopyAction);

        myDocumentRenameMoveAction = DocumentActionFactory.RENAME_MOVE_DOCUMENT.create(AppPlugin.getInstance().getDocumentManager(), window);
        register(myDocumentRenameMoveAction);

        myExitAction = ActionFactory.QUIT.create(window);
        register(myExitAction);
        
        myPrintAction = ActionFactory.PRINT.create(window);
        register(myPrintAction);
        

        myUndoAction = ActionFactory.UNDO.create(window);
        register(myUndoAction);
        
        myRedoAction = ActionFactory.REDO.create(window);
        register(myRedoAction);

        myCutAction = ActionFactory.CUT.create(window);
        register(myCutAction);
        
        myCopyAction = ActionFactory.COPY.create(window);
        register(myCopyAction);
        
        myPasteAction = ActionFactory.PASTE.create(window);
        register(myPasteAction);
        
        myDeleteAction = ActionFactory.DELETE.create(window);
        register(myDeleteAction);
        
        mySelectAllAction = ActionFactory.SELECT_ALL.create(window);
        register(mySelectAllAction);
        
        myNewWindowAction = ActionFactory.OPEN_NEW_WINDOW.create(window);
        register(myNewWindowAction);
        
        myPreferencesAction = ActionFactory.PREFERENCES.create(window);
        register(myPreferencesAction);
        
        myHelpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
        register(myHelpContentsAction);
        
        myAboutAction = ActionFactory.ABOUT.create(window);
        register(myAboutAction);
        
        myDynamicHelpAction = ActionFactory.DYNAMIC_HELP.create(window);
        register(myDynamicHelpAction);
        
        mySearchHelpAction = ActionFactory.HELP_SEARCH.create(window);
        register(mySearchHelpAction);
        
        // Contribution items are not actions and cannot be registered. They take no key bindings
        // and are only placed in menus.
        myOpenWindowsContribution = ContributionItemFactory.OPEN_WINDOWS.create(window);
        
        myViewListContribution = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
        myPerspectiveListContribution = ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window);
        
        myShowPartPaneMenu = ActionFactory.SHOW_PART_PANE_MENU.create(window);
        register(myShowPartPaneMenu);
        myShowViewAction = ActionFactory.SHOW_VIEW_MENU.create(window);
        register(myShowViewAction);
        
        myMaximizePart = ActionFactory.MAXIMIZE.create(window);
        register(myMaximizePart);
        myMinimizePart = ActionFactory.MINIMIZE.create(window);
        register(myMinimizePart);

        myActivateEditor = ActionFactory.ACTIVATE_EDITOR.create(window);
        register(myActivateEditor);
        
        myNextEditor = ActionFactory.NEXT_EDITOR.create(window);
        register(myNextEditor);
        myPrevEditor = ActionFactory.PREVIOUS_EDITOR.create(window);
        register(myPrevEditor);
        mySwitchToEditor = ActionFactory.SHOW_WORKBOOK_EDITORS.create(window);
        register(mySwitchToEditor);
        
        myNextView = ActionFactory.NEXT_PART.create(window);
        register(myNextView);
        myPrevView = ActionFactory.PREVIOUS_PART.create(window);
        register(myPrevView);

        myNextPerspective = ActionFactory.NEXT_PERSPECTIVE.create(window);
        register(myNextPerspective);
        myPrevPerspective = ActionFactory.PREVIOUS_PERSPECTIVE.create(window);
        register(myPrevPerspective);
    }

    @Override
    public void dispose() {
        // Returns early on a second call, so newQuickMenu.dispose is never repeated.
        if (myIsDisposed)
            return;
        myIsDisposed = true;
        // Disposed before super.dispose, while the registered actions still exist.
        newQuickMenu.dispose();
        super.dispose();
    }
    
    /**
     * Fills the coolbar with the workbench actions.
     * 
     * @param coolBar the coolbar manager
     */
    @Override
    protected void fillCoolBar(ICoolBarManager coolBar) {
        // Workbench contributions come first, then the File, Edit and Help tool bars in that
        // order.
        super.fillCoolBar(coolBar);
        coolBar.add(new ToolBarContributionItem(createFileToolBar(), IWorkbenchActionConstants.M_FILE));
        coolBar.add(new ToolBarContributionItem(createEditToolBar(), IWorkbenchActionConstants.M_EDIT));
        coolBar.add(new ToolBarContributionItem(createHelpToolBar(), IWorkbenchActionConstants.M_HELP));
     }
        

    /**
     * Fills the menu bar with the workbench actions.
     * 
     * @param menuBar the menu bar manager
     */
    @Override
    protected void fillMenuBar(IMenuManager menuBar) {
        // Order here is menu bar order. The two additions markers between Edit and View are where
        // contributed top-level menus appear.
        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        // Insert additions markers here e.g. new GroupMarker("additions")
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuBar.add(new GroupMarker("additionsEnd")); //$NON-NLS-1$
        menuBar.add(createViewMenu());
        menuBar.add(createWindowMenu());
        menuBar.add(createHelpMenu());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void fillStatusLine(IStatusLineManager statusLine) {
        super.fillStatusLine(statusLine);
    }
   
    /////////////////////////////////////////////////////////////////////
    //                             MENUS
    // The file, new, etc. is just the key used identifying groups and
    // does not necessarily indicate where or even if the menus will
    // be placed into the menu bar
    /////////////////////////////
    
    /**
     * File menu creation
     */
    private MenuManager createFileMenu() {
        // The group markers ("fileStart", "new.ext", "fileEnd") and the additions separator are
        // IDs that contributions can target. Renaming them moves or drops contributed items.
        MenuManager menu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.Menu.File"), //$NON-NLS-1$
                IWorkbenchActionConstants.M_FILE);
        menu.add(new GroupMarker("fileStart"));  // start
        menu.add(createNewSubMenu());
        menu.add(new GroupMarker("new.ext"));
        menu.add(new Separator());  // new
        menu.add(myOpenAction); // open
        menu.add(myCloseAction); // close
        menu.add(new Separator()); // close
        menu.add(myDocumentMakeCopyAction);
        menu.add(myDocumentRenameMoveAction);
        menu.add(new Separator());
        menu.add(myDocumentManualSaveAction);
        menu.add(new Separator());
        menu.add(myDocumentAbandonChangesAction);
        menu.add(new Separator());
        menu.add(myPrintAction);
        // Contributed File items land in this group, above Quit.
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        menu.add(myExitAction);  // Quit
        menu.add(new GroupMarker("fileEnd"));  // end
        return menu;
    }
    
    /**
     * The submenu ID equals the NEW action ID. The first separator reuses that ID as a named
     * group.
     */
    private MenuManager createNewSubMenu() {
        String id = ActionFactory.NEW.getId();
        MenuManager menu = new MenuManager(
                Messages.getString("ApplicationActionBarAdvisor.Menu.File.New"), id) { //$NON-NLS-1$
            @Override
            public String getMenuText() {
                // Appends the quick menu shortcut after a tab, which SWT shows as the accelerator
                // column. For example, a label "New" and shortcut "Alt+Shift+N" give
                // "New\tAlt+Shift+N".
                String result = super.getMenuText();
                // Makes no change before makeActions has created the quick menu.
                if (newQuickMenu == null) {
                    return result;
                }
                String hotkey = newQuickMenu.getShortCutString();
                // Also returns the plain label when no key is bound.
                if (hotkey == null) {
                    return result;
                }
                return result + '\t' + hotkey;
            }
        };
        menu.add(new Separator(id));
        // Kept in a field while also being added to the submenu.
        myNewWizardMenu = new NewWizardMenu(myWindow);
        menu.add(myNewWizardMenu);
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        return menu;
    }
    
    /**
     * Edit menu created
     * 
     * @return the menu
     */
    private MenuManager createEditMenu() {
        // Uses the same group marker IDs as the Edit tool bar, so one contribution path can target
        // either. Only this menu has Select All.
        MenuManager menu = new MenuManager(
                Messages.getString("ApplicationActionBarAdvisor.Menu.Edit"), //$NON-NLS-1$
                IWorkbenchActionConstants.M_EDIT);
        menu.add(new GroupMarker("editStart"));
        menu.add(myUndoAction);
        menu.add(myRedoAction);
        menu.add(new GroupMarker("undo.ext"));
        menu.add(new Separator());
        menu.add(myCutAction);
        menu.add(myCopyAction);
        menu.add(myPasteAction);
        menu.add(new GroupMarker("cut.ext"));
        menu.add(new Separator());
        menu.add(myDeleteAction);
        menu.add(mySelectAllAction);
        menu.add(new Separator());
        menu.add(new GroupMarker("add.ext"));
        menu.add(new GroupMarker("editEnd"));
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        return menu;
    }
    
    /**
     * The View menu holds the view shortlist, an additions group and an Open Perspective submenu.
     */
    private MenuManager createViewMenu() {
        MenuManager menu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.Menu.View"), //$NON-NLS-1$
                IWorkbenchActionConstants.M_VIEW);
        menu.add(myViewListContribution);
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        
        // The submenu ID is M_PERSPECTIVE, so contributions can reach the perspective list by that
        // ID.
        MenuManager perspectiveMenu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.Menu.OpenPerspective"), M_PERSPECTIVE); //$NON-NLS-1$
        perspectiveMenu.add(myPerspectiveListContribution);
        menu.add(perspectiveMenu);
        
        return menu;
    }
    
    /**
     * Contributions go after New Window and before the Navigation submenu, Preferences and the
     * open-windows list.
     */
    private MenuManager createWindowMenu() {
        MenuManager menu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.Menu.Window"), //$NON-NLS-1$
                IWorkbenchActionConstants.M_WINDOW);
        menu.add(myNewWindowAction);
        menu.add(new Separator());
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        menu.add(createNavigationMenu());
        menu.add(new Separator());
        menu.add(myPreferencesAction);
        menu.add(myOpenWindowsContribution);
        return menu;
    }
    /**
     * Built as a submenu of Window, not of the menu bar. Its additions group is last.
     */
    private MenuManager createNavigationMenu() {
        MenuManager menu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.Menu.Navigation"), //$NON-NLS-1$
                IWorkbenchActionConstants.M_NAVIGATE);
        menu.add(myShowPartPaneMenu);
        menu.add(myShowViewAction);
        menu.add(new Separator());
        menu.add(myMaximizePart);
        menu.add(myMinimizePart);
        menu.add(new Separator());
        menu.add(myActivateEditor);
        menu.add(myNextEditor);
        menu.add(myPrevEditor);
        menu.add(mySwitchToEditor);
        menu.add(new Separator());
        menu.add(myNextView);
        menu.add(myPrevView);
        menu.add(new Separator());
        menu.add(myNextPerspective);
        menu.add(myPrevPerspective);
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        
        return menu;
    }
    
    /**
     * Help menu creation
     * @return the menu
     */
    private MenuManager createHelpMenu() {
        // The tutorials group sits between the help actions and "helpEnd". The update and
        // extension actions come after the additions marker.
        MenuManager menu = new MenuManager(Messages.getString("ApplicationActionBarAdvisor.HelpMenu"), IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
         menu.add(new GroupMarker("helpStart")); //$NON-NLS-1$
         menu.add(myIntroAction);
         menu.add(new Separator());
         menu.add(myHelpContentsAction);
         menu.add(mySearchHelpAction);
         menu.add(myDynamicHelpAction);
         menu.add(new GroupMarker(GROUP_TUTORIALS));
         menu.add(new GroupMarker("helpEnd"));
         menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
         menu.add(new Separator());
         menu.add(myUpdateAction);
         menu.add(myAddExtensionAction);
         menu.add(myManageExtensionAction);
         menu.add(new Separator());
         menu.add(myAboutAction);
         return menu;
    }
        
    /////////////////////////////
    //
    // TOOL BAR CREATION
    //
    /////////////////////////////
    
    private IToolBarManager createFileToolBar() {
        // Each tool bar starts and ends with group markers so contributions can place items within
        // it.
        IToolBarManager menu = new ToolBarManager(SWT.FLAT | SWT.CENTER);
        menu.add(new GroupMarker("fileStart"));
        menu.add(myNewDropDownAction);
        menu.add(myOpenAction);
        menu.add(myPrintAction);
        menu.add(new GroupMarker("fileEnd"));
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        return menu;
    }
    
    /**
     * @return the Edit tool bar
     */
    private IToolBarManager createEditToolBar() {
        // Mirrors the Edit menu groups but leaves out Select All.
        IToolBarManager menu = new ToolBarManager(SWT.FLAT | SWT.CENTER);
        menu.add(new GroupMarker("editStart"));
        menu.add(myUndoAction);
        menu.add(myRedoAction);
        menu.add(new GroupMarker("undo.ext"));
        menu.add(new Separator());
        menu.add(myCutAction);
        menu.add(myCopyAction);
        menu.add(myPasteAction);
        menu.add(new GroupMarker("cut.ext"));
        menu.add(new Separator());
        menu.add(myDeleteAction);
        menu.add(new Separator());
        menu.add(new GroupMarker("add.ext"));
        menu.add(new GroupMarker("editEnd"));
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        return menu;
    }

    /**
     * @return the Help tool bar
     */
    private IToolBarManager createHelpToolBar() {
        // Only help contents and help search are on this bar. Dynamic help stays in the menu.
        IToolBarManager menu = new ToolBarManager(SWT.FLAT | SWT.CENTER);
        menu.add(new GroupMarker("helpStart"));
        menu.add(myHelpContentsAction);
        menu.add(mySearchHelpAction);
        menu.add(new GroupMarker("helpEnd"));
        menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        return menu;
    }
}
