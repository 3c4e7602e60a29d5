/*
 * Serves as the plugin's activator and shared instance. The constructor publishes the instance in
 * a static field, and stop clears it. start builds the DocumentManager, which the application and
 * its actions then fetch through getDocumentManager. Document inputs come from a lazily created
 * factory that maps files to deck inputs and a deck editor. Icons listed in ApplicationImage are
 * loaded into the image registry on its first use and looked up by their ID.
 */
package com.alrolix.wizardsfamiliar;

import com.alrolix.lcommon.plugin.documentcentricsupport.DocumentManager;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditorInput;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentInputFactory;
import com.alrolix.wizardsfamiliar.deck.editor.DeckEditor;
import com.alrolix.wizardsfamiliar.deck.editor.DeckInputFile;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.jaylib.plugins.eclipsecall.Activator;
import org.osgi.framework.BundleContext;

public class AppPlugin extends AbstractUIPlugin {
    /**
     * Set by the constructor and cleared in stop; getInstance and getID read it, so getID works
     * only while the plugin is running.
     */
    private static AppPlugin thePlugin;
    private DocumentManager myDocumentManager;
    private IDocumentInputFactory myDocumentInputFactory;
    
    public AppPlugin() {
        thePlugin = this;
    }
    
    public ImageDescriptor getImageDescriptor(ApplicationImage informationImage) {
        return getImageRegistry().getDescriptor(informationImage.getID());
    }
    
    public IDocumentInputFactory getDocumentInputFactory() {
        // Created on the first call and reused after that; every file becomes a DeckInputFile, and
        // every input opens in the editor with DeckEditor.ID.
        if (myDocumentInputFactory == null) {
            myDocumentInputFactory = new IDocumentInputFactory() {
                @Override
                public IDocumentEditorInput createDocumentEditorInput(File file) {
                    return new DeckInputFile(file);
                }
                @Override
                public String getEditorID(IDocumentEditorInput input) {
                    return DeckEditor.ID;
                }
            };
        }
        return myDocumentInputFactory;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The filter names and filter patterns are parallel arrays matched by index: the first
        // name labels the deck-file pattern, the second the all-files pattern.
        myDocumentManager = new DocumentManager(getDocumentInputFactory(), 
                Messages.getString("AppPlugin.WF.Document.Type"), //$NON-NLS-1$
                new String[] { Messages.getString("AppPlugin.Document.FilterName.DeckFiles"), //$NON-NLS-1$
                                Messages.getString("AppPlugin.Document.FilterName.AllFiles") }, //$NON-NLS-1$
                new String[] { Messages.getString("AppPlugin.Document.FilterPattern.DeckFiles"), //$NON-NLS-1$
                                Messages.getString("AppPlugin.Document.FilterPattern.AllFiles") }); //$NON-NLS-1$
        // Make sure JayLib is started
        Activator.getDefault();
    }
    
    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        thePlugin = null;
    }
    
    public DocumentManager getDocumentManager() { 
        return myDocumentManager; 
    }
    
    public static AppPlugin getInstance() {
        return thePlugin;
    }
    
    /**
     * Image paths in initializeImageRegistry are resolved inside the bundle with this symbolic
     * name.
     */
    public static String getID() {
        return thePlugin.getBundle().getSymbolicName();
    }

    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        super.initializeImageRegistry(reg);
        // Each constant's path is resolved in this bundle and stored under the constant's ID, the
        // same key getImageDescriptor looks up.
        for (ApplicationImage image : ApplicationImage.values()) {
            reg.put(image.getID(), AbstractUIPlugin.imageDescriptorFromPlugin(getID(), image.getPath()));
        }
    }
}
