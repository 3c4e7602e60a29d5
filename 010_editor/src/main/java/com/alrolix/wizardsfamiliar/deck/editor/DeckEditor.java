/*
 * Edits a deck file in a GEF graphical editor with a flyout palette, a zoomable viewer and a tree
 * outline page, and writes the deck back to the file on save. setInput runs during workbench init,
 * before the viewer exists. It either reuses the Deck and edit domain of an editor already open on
 * the same file or reads a new Deck from disk. configureGraphicalViewer and
 * initializeGraphicalViewer then build the viewer around that model, or around an error part if
 * loading failed. The editor registers itself as a property listener on the deck and on every
 * child. Through propertyChange it keeps those registrations current and recomputes a card-count
 * status line.
 */
package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.lcommon.gef.parts.ErrorMessageEditPart;
import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;
import com.alrolix.lcommon.plugin.LCommonPlugin;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditor;
import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditorInput;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.deck.editor.actions.CardNameMoreSuggestionAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.CardNameQuickSuggestionAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.CopyAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.CutAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.IncrementDecrementAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.PasteAction;
import com.alrolix.wizardsfamiliar.deck.editor.actions.ToggleCardInfoViewAction;
import com.alrolix.wizardsfamiliar.deck.editor.outline.DeckTreeEditPartFactory;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckEditPart;
import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckEditPartFactory;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.ModelElement;
import com.alrolix.wizardsfamiliar.deck.model.visitor.CardCountVisitor;
import com.alrolix.wizardsfamiliar.deck.persistence.DeckReader;
import com.alrolix.wizardsfamiliar.deck.persistence.DeckWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.xml.sax.SAXException;

public class DeckEditor extends GraphicalEditorWithFlyoutPalette implements IDocumentEditor, PropertyChangeListener
{
	/**
	 * Editor ID under which the workbench opens this editor.
	 */
	public static String ID = "com.alrolix.wizardsfamiliar.deck.editor.DeckEditor";
	
	/**
	 * The deck being edited; it may be the same instance another DeckEditor on the same file
	 * holds, and it is null after a failed load.
	 */
	private Deck myDeck;
	/**
	 * Last text put on the status line, kept so setFocus can put it back when this editor regains
	 * focus.
	 */
	private String myStatusMessage;
	/**
	 * Static, so one palette instance is shared by every DeckEditor; it is created on the first
	 * getPaletteRoot call.
	 */
	private static PaletteRoot thePalette;
	/**
	 * Created lazily by getAdapter and then handed out again on each later outline request.
	 */
	private DeckOutlinePage myOutlinePage;
	/**
	 * Key bindings shared by the graphical viewer's key handler as its parent; built once in
	 * getCommonKeyHandler.
	 */
	private KeyHandler mySharedKeyHandler;
	
	public DeckEditor()
	{
		super();
		// A fresh edit domain is made here, but setInput may replace it with the domain of another
		// editor open on the same file, so both editors then share one command stack.
		setEditDomain(new DefaultEditDomain(this));
		myStatusMessage = null;
	}
	
	@Override
	public void createPartControl(Composite parent)
	{
		// Attaches the deck editor's context help to the parent before the viewer controls are
		// created inside it.
		getSite().getPage().getWorkbenchWindow().getWorkbench().getHelpSystem().setHelp(parent, "com.alrolix.wizardsfamiliar.deck.editor.deck_editor");

		super.createPartControl( parent );
	}
	
	public Deck getModel()
	{
		return myDeck;
	}
	
	@SuppressWarnings({ "rawtypes" })
	@Override
	public Object getAdapter(Class type) {
		// The outline page is created only once, so repeated outline requests return the same page
		// and its viewer.
		if (type == IContentOutlinePage.class) {
			if (myOutlinePage == null) {
				myOutlinePage = new DeckOutlinePage(this, new TreeViewer());
			}
			return myOutlinePage;
		}
		// ScalableRootEditPart registers its ZoomManager on the viewer under this property key, so
		// this returns null until configureGraphicalViewer has installed the root.
		if (type == ZoomManager.class) return getGraphicalViewer().getProperty(ZoomManager.class.toString());
		return super.getAdapter(type);
	}

	@Override
	public void setFocus()
	{
		super.setFocus();
		getEditorSite().getActionBars().getStatusLineManager().setMessage(myStatusMessage);
	}
	
	public DeckEditPart getDeckEditPart()
	{
		// Returns null when the viewer shows something else, for example the ErrorMessageEditPart
		// set after a failed load.
		EditPart root = getGraphicalViewer().getContents();
		if (root instanceof DeckEditPart) return (DeckEditPart) root;
		else return null;
	}

	@Override
	protected void configureGraphicalViewer()
	{
		super.configureGraphicalViewer();
		
		GraphicalViewer viewer = getGraphicalViewer();

		viewer.setEditPartFactory( new DeckEditPartFactory() );
		
		ScalableRootEditPart root = new ScalableRootEditPart();
		ZoomManager manager = root.getZoomManager();
		// Nine fixed zoom steps from 50% to 400%; the zoom-in and zoom-out actions step through
		// them in order.
		double[] zoomLevels = new double[] { 0.50, 0.75, 1.0, 1.20, 1.50, 2.0, 2.50, 3.00, 4.00 };
		manager.setZoomLevels( zoomLevels ); 
		List<String> zoomContributions = new ArrayList<String>(3);
		// The three fit modes appear as extra zoom choices next to the numeric levels.
		zoomContributions.add(ZoomManager.FIT_ALL);
		zoomContributions.add(ZoomManager.FIT_WIDTH);
		zoomContributions.add(ZoomManager.FIT_HEIGHT);
		manager.setZoomLevelContributions(zoomContributions);
		IAction zoomIn = new ZoomInAction(manager);
		IAction zoomOut = new ZoomOutAction(manager);
		getActionRegistry().registerAction(zoomIn);
		getActionRegistry().registerAction(zoomOut);
		// Registering with the key binding service as well as the action registry lets the zoom
		// actions' key bindings fire while this editor is active.
		getSite().getKeyBindingService().registerAction(zoomIn);
		getSite().getKeyBindingService().registerAction(zoomOut);
		
		viewer.setRootEditPart( root );
		
		// Keys the deck key handler does not consume fall through to the shared handler from
		// getCommonKeyHandler.
		viewer.setKeyHandler( new DeckEditorKeyHandler( viewer )
				.setParent( getCommonKeyHandler() ) );

		DeckEditorContextMenuProvider provider = new DeckEditorContextMenuProvider( viewer, getActionRegistry() );
		viewer.setContextMenu( provider );
		getSite().registerContextMenu(provider, viewer);

		// The root was installed above, so this reads the manager of that same root; the zoom
		// saved in the model is restored only when a deck was loaded.
		ZoomManager zoomManager = (ZoomManager) getGraphicalViewer().getProperty(ZoomManager.class.toString());

		if ((zoomManager != null) && (getModel() != null))
		{
		    zoomManager.setZoom( getModel().getZoom() );
		}
		
		// Ctrl (Command on Mac) plus the mouse wheel zooms the viewer.
		getGraphicalViewer().setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1), MouseWheelZoomHandler.SINGLETON);
	}

	/**
	 * Looks the actions up in the action registry by ID, so it relies on createActions having
	 * registered them first; GEF runs createActions during init, before the viewer is configured.
	 */
	protected KeyHandler getCommonKeyHandler()
	{
		if (mySharedKeyHandler == null)
		{
			mySharedKeyHandler = new KeyHandler();
			
			mySharedKeyHandler.put(KeyStroke.getPressed(SWT.F2, 0),
					getActionRegistry().getAction(
							GEFActionConstants.DIRECT_EDIT));

			// Both the numeric keypad plus and Shift+= (the main-keyboard plus) map to increment,
			// and both minus keys map to decrement.
			mySharedKeyHandler.put(KeyStroke.getPressed('+', SWT.KEYPAD_ADD, 0),
					getActionRegistry().getAction(IncrementDecrementAction.INCREMENT_ID));
			mySharedKeyHandler.put(KeyStroke.getPressed('+', '=', SWT.SHIFT),
					getActionRegistry().getAction(IncrementDecrementAction.INCREMENT_ID));
			mySharedKeyHandler.put(KeyStroke.getPressed('-', SWT.KEYPAD_SUBTRACT, 0),
					getActionRegistry().getAction(IncrementDecrementAction.DECREMENT_ID));
			mySharedKeyHandler.put(KeyStroke.getPressed('-', '-', 0),
					getActionRegistry().getAction(IncrementDecrementAction.DECREMENT_ID));
		}
		return mySharedKeyHandler;
	}
	
	@Override
	protected void createActions()
	{
		super.createActions();

		ActionRegistry registry = getActionRegistry();
		// Each action added to the selection actions is updated on every selection change, so its
		// enabled state follows what is selected.
		IAction action = new IncrementDecrementAction(this, true);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		IncrementDecrementAction decrement = new IncrementDecrementAction(this, false);
		registry.registerAction(decrement);
		getSelectionActions().add(decrement.getId());
		// Increment and decrement are linked to each other in both directions, so each one can
		// refer to its counterpart.
		decrement.setPartnerAction((IncrementDecrementAction)action);
		((IncrementDecrementAction)action).setPartnerAction(decrement);

		action = new DirectEditAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new CutAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
		action = new CopyAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new PasteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
		action = new CardNameMoreSuggestionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
		// Five quick-suggestion actions, indexed 0 to 4, each registered under its own ID.
		action = new CardNameQuickSuggestionAction(this, 0);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new CardNameQuickSuggestionAction(this, 1);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new CardNameQuickSuggestionAction(this, 2);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new CardNameQuickSuggestionAction(this, 3);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new CardNameQuickSuggestionAction(this, 4);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// Card info view modes
		action = new ToggleCardInfoViewAction(this, 1);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ToggleCardInfoViewAction(this, 2);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ToggleCardInfoViewAction(this, 4);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ToggleCardInfoViewAction(this, 16);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ToggleCardInfoViewAction(this, 8);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ToggleCardInfoViewAction(this, 32);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
	}
	
	@Override
	public void commandStackChanged( EventObject event )
	{
		// Tells the workbench to query the dirty state again whenever a command is executed,
		// undone or redone.
		firePropertyChange( IEditorPart.PROP_DIRTY );
		super.commandStackChanged( event );
	}

	protected PaletteViewerProvider createPaletteViewerProvider()
	{
		// Adds a drag source to the palette viewer, so palette entries can be dragged onto the
		// deck; the drop side is created in createPaletteTransferDropTargetListener.
		return new PaletteViewerProvider( getEditDomain() )
		{

			@Override
			protected void configurePaletteViewer( PaletteViewer viewer )
			{
				super.configurePaletteViewer( viewer );
				viewer.addDragSourceListener( new TemplateTransferDragSourceListener( viewer ) );
			}
		};
	}
	
	protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences()
	{
		return DeckEditorPaletteFactory.createPalettePreferences();
	}
	
	protected PaletteRoot getPaletteRoot()
	{
		if (thePalette == null)
		{
			thePalette = DeckEditorPaletteFactory.createPalette();
		}
		return thePalette;
	}
	
	@Override
	public void doSave( IProgressMonitor monitor )
	{
		// Copies the current zoom into the model first, so the saved file carries it.
		saveProperties();
		File f = getDocumentEditorInput().getFile();
		// Returns without writing and without any message when there is no deck, no file, or a
		// read-only file.
		if ((myDeck == null) || (f == null)) return;
		if (!f.canWrite()) return;
		try
		{
			DeckWriter.saveToFile(myDeck, f, monitor);
			// The save location is marked later on the UI thread, so the command stack stays dirty
			// until that runnable runs.
			getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay().asyncExec(new Runnable()
			{
				public void run()
				{
					getEditDomain().getCommandStack().markSaveLocation();
				}
			});
		} catch (CoreException e)
		{
			EditorPlugin.getDefault().getLog().log(e.getStatus());
			// A cancelled monitor tells the caller that the save did not complete; the save
			// location is not marked in this case.
			monitor.setCanceled(true);
			e.printStackTrace();
		}
	}

	@Override
	public void doSaveAs()
	{
		// not allowed.
	}
	
	@Override
	public boolean isSaveAsAllowed()
	{
		// not allowed.
		return false;
	}
	
	/**
	 * Reports whether the command stack has changed since the last save location.
	 */
	public boolean isDocumentDirty()
	{
		return getEditDomain().getCommandStack().isDirty();
	}
	
	public IDocumentEditorInput getDocumentEditorInput()
	{
		return (IDocumentEditorInput) getEditorInput();
	}
	
	@Override
	public boolean isDirty()
	{
		// Nothing about our document our outline can change is "dirty".
		return false;
	}
	
	@Override
	protected void initializeGraphicalViewer()
	{
		super.initializeGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		IDocumentEditorInput input = getDocumentEditorInput();
		// For a good input the viewer shows the deck and accepts both palette templates and card
		// drops. Otherwise it shows the input's error status, which handleLoadException stored
		// during setInput.
		if (input.isOK())
		{
			viewer.setContents(getModel()); // set the contents of this editor
			viewer.addDropTargetListener(createPaletteTransferDropTargetListener());
			viewer.addDropTargetListener(createCardTransferDropTargetListener());
		} else
		{
			IStatus status = input.getStatus();
			viewer.setContents(new ErrorMessageEditPart(status.getMessage(), status));
		}
	}

	/**
	 * Rereads the file into the same Deck instance, so any other editor sharing that instance sees
	 * the new contents; does nothing when the input is in an error state.
	 */
	public void resyncToInput()
	{
		IDocumentEditorInput input = getDocumentEditorInput();
		if (!input.isOK()) return;
		File f = input.getFile();
		try
		{
			if (myDeck != null)
			{
				// Children are removed while the editor is still listening, so any ChildRemoved
				// events the deck fires reach propertyChange before the deck-level listener is
				// removed.
				myDeck.removeAllChildren();
				listenToDeckContents(false);
			}
			if (myDeck == null)
			{
				// Only reached when an earlier load left no deck; writability is taken from the
				// file at this moment.
				myDeck = new Deck(f.canWrite());
			}
			DeckReader.readFromFile(myDeck, f);
			listenToDeckContents(true);
			// The reread's slots were added while this editor was not listening to the deck.
			updateStatusLine();
			// Clears undo and redo history, so undo cannot reach back past the reload.
			getEditDomain().getCommandStack().flush();
		} catch (FileNotFoundException e)
		{
			// Each read failure maps to its own status, after which handleReloadException closes
			// the editor without saving.
			Status status = DeckEditorError.fileDoesNotExistStatus(f, e);
			handleReloadException(status);
		} catch (SAXException e)
		{
			Status status = DeckEditorError.fileReadExceptionStatus(f, e);
			handleReloadException(status);
		} catch (IOException e)
		{
			Status status = DeckEditorError.fileIOExceptionStatus(f, e);
			handleReloadException(status);
		} catch (ParserConfigurationException e)
		{
			Status status = DeckEditorError.configExceptionStatus(f, e);
			handleReloadException(status);
		}
	}
	
	public void updateTitle()
	{
		File file = getDocumentEditorInput().getFile();
		// Throws IllegalStateException when the input has no file.
		if (file == null) throw new IllegalStateException();
		setPartName(createTitle(file));
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		String prop = evt.getPropertyName();
		// A new child gets this editor as its listener, so its CardSlot events also arrive here. A
		// ChildAdded event therefore both attaches the listener and refreshes the status line.
		if ("Deck.ChildAdded".equals(prop))
		{
			Object value = evt.getNewValue();
			if (value instanceof ModelElement)
			{
				ModelElement element = (ModelElement) value;
				element.addPropertyChangeListener(this);
			}
		}
		if ("Deck.ChildRemoved".equals(prop))
		{
			Object value = evt.getOldValue();
			if (value instanceof ModelElement)
			{
				ModelElement element = (ModelElement) value;
				element.removePropertyChangeListener(this);
			}
		}
		// Any change to a slot's card or count, or to the deck's children, recomputes the whole
		// status line rather than adjusting it in place.
		if ("CardSlot.CardChanged".equals(prop) ||
				"CardSlot.CountChanged".equals(prop) ||
				"Deck.ChildAdded".equals(prop) ||
				"Deck.ChildRemoved".equals(prop))
		{
			updateStatusLine();
		}
	}
	
	private String createTitle(File file)
	{
		String title = file.getName();
		// Read-only files get a postfix appended to the tab title.
		if (!file.canWrite())
		{
			title = title + Messages.getString("DeckEditor.Title.ReadOnlyPostFix");
		}
		return title;
	}

	private void updateStatusLine()
	{
		if (myDeck == null)
		{
			myStatusMessage = null;
			getEditorSite().getActionBars().getStatusLineManager().setMessage(myStatusMessage);
		} else
		{
			try
			{
				// Walks the whole deck with a counting visitor on each call.
				CardCountVisitor visitor = new CardCountVisitor();
				myDeck.applyVisitor(visitor);
				
				int totalCards = visitor.getCardCount();
				// Artifact creatures are added both to the creature figure and to the artifact
				// figure. For example, 2 creatures, 3 artifacts and 1 artifact creature show as 3
				// creatures and 4 artifacts, while the total card count counts that card once.
				myStatusMessage = MessageFormat.format(Messages.getString("DeckEditor.StatusLineFormat"),
						totalCards, visitor.getLandCount(),
						visitor.getCreatureCount() + visitor.getArtifactCreatureCount(),
						visitor.getEnchantmentCount(), 
						visitor.getArtifactCount() + visitor.getArtifactCreatureCount(),
						visitor.getInstantCount(), 
						visitor.getSorceryCount());
				getEditorSite().getActionBars().getStatusLineManager().setMessage(myStatusMessage);
			} catch (CoreException e)
			{
				// On a visitor failure the error is logged and the previous status message stays
				// in place.
				EditorPlugin.getDefault().getLog().log(e.getStatus());
			}
		}
	}
	
	@Override
	protected void setInput( IEditorInput input )
	{
		super.setInput( input );
		IDocumentEditorInput docInput = (IDocumentEditorInput) input;
		// A bad input only clears the status line; initializeGraphicalViewer later shows the
		// input's error.
		if (!docInput.isOK())
		{
			// Could not open this file as a deck.
			updateStatusLine();
			return;
		}

		File f = docInput.getFile();
		try
		{
			// Sharing the deck and edit domain with an editor already open on the same file means
			// edits and undo in one editor show up in the other.
			Pair<Deck, DefaultEditDomain> environment = findOpenDeck(f);
			if (environment != null)
			{
				myDeck = environment.left;
				setEditDomain(environment.right);
			} else
			{
				myDeck = new Deck(f.canWrite());
				DeckReader.readFromFile(myDeck, f);
			}
			// The shared editor's model can be null if its own load failed, so listeners are only
			// attached when there is a deck.
			if (myDeck != null)
			{
				// And listen to changes in the model for important stuff,
				// like changes to the number of cards in a slot, etc.
				listenToDeckContents(true);
			}
			setPartName(createTitle(f));
			updateStatusLine();
		} catch (IOException e)
		{
			// Each failure records its status on the input and schedules the editor to close; see
			// handleLoadException.
			Status status = DeckEditorError.fileIOExceptionStatus(f, e);
			handleLoadException(status, docInput);
		} catch (SAXException e)
		{
			Status status = DeckEditorError.fileReadExceptionStatus(f, e);
			handleLoadException(status, docInput);
		} catch (ParserConfigurationException e)
		{
			Status status = DeckEditorError.configExceptionStatus(f, e);
			handleLoadException(status, docInput);
		}
	}
	
	private void listenToDeckContents(boolean add)
	{
		try
		{
			// The flag steers whether this listener is added to or removed from the deck itself
			// and, through the visitor, the deck's contents.
			if (add) myDeck.addPropertyChangeListener(this);
			else myDeck.removePropertyChangeListener(this);
			AddRemoveListenersVisitor visitor = new AddRemoveListenersVisitor(add, this);
			// A CoreException from the visitor is logged, and the listener changes already made
			// stay as they are.
			myDeck.applyVisitor(visitor);
		} catch (CoreException e)
		{
			EditorPlugin.getDefault().getLog().log(e.getStatus());
		}
	}

	private Pair<Deck, DefaultEditDomain> findOpenDeck( File deckFile )
	{
		// Searches every workbench window, page and editor reference, and returns the first
		// DeckEditor whose DeckInputFile names an equal file.
		IWorkbenchWindow windows[] = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++)
		{
			IWorkbenchPage pages[] = windows[i].getPages();
			for (int j = 0; j < pages.length; j++)
			{
				IWorkbenchPage page = pages[j];
				if (page == null)
					continue;
				IEditorReference editorRefs[] = page.getEditorReferences();
				for (int k = 0; k < editorRefs.length; k++)
				{
					IEditorReference editor = editorRefs[k];
					try
					{
						if (!(editor.getEditorInput() instanceof DeckInputFile)) continue;
						if (!deckFile.equals(((DeckInputFile) editor.getEditorInput()).getFile())) continue;
						// getEditor(false) does not restore editors that have not been created
						// yet, so only editors already instantiated are reused.
						IEditorPart editorPart = (IEditorPart) editor.getEditor(false);
						if ((editorPart == null) || !(editorPart instanceof DeckEditor)) continue;
						DeckEditor part = (DeckEditor) editorPart;
						return new Pair<Deck, DefaultEditDomain>(part.getModel(), part.getEditDomain());
					} catch (PartInitException e)
					{
						LCommonPlugin.getDefault().getLog()
								.log(e.getStatus());
					}
				}
			}
		}
		// Null means no open editor holds this file, so setInput reads the deck itself.
		return null;
	}
	
	@Override
	public void dispose()
	{
		// Detaches this editor from the deck and its children, since the deck may be shared and
		// outlive this editor.
		if (myDeck != null)
		{
			listenToDeckContents(false);
		}
		super.dispose();
	}
	
	protected void saveProperties()
	{
		ZoomManager manager = (ZoomManager) getGraphicalViewer().getProperty(
				ZoomManager.class.toString());
		// Skipped when no root has been installed yet or no deck is loaded.
		if ((manager != null) && (getModel() != null)) getModel().setZoom( manager.getZoom() );
	}
	
	private TransferDropTargetListener createPaletteTransferDropTargetListener()
	{
		return new TemplateTransferDropTargetListener(getGraphicalViewer())
		{
			// One direct-edit request is reused for every drop this listener handles.
			private Request myDirectEditRequest = new Request(
					RequestConstants.REQ_DIRECT_EDIT);

			protected CreationFactory getFactory(Object template)
			{
				// Palette templates are either factories already or classes, which are wrapped in
				// a SimpleFactory that instantiates that class.
				if (template instanceof CreationFactory)
					return (CreationFactory) template;
				return new SimpleFactory((Class) template);
			}

			@Override
			protected void handleDrop()
			{
				// The superclass creates the dropped object first, so the create request holds the
				// new model object when the rest of this method runs.
				super.handleDrop();

				GraphicalViewer viewer = DeckEditor.this.getGraphicalViewer();
				Object newObject = getCreateRequest().getNewObject();
				if (newObject == null) return;
				if (viewer == null) return;
			
				// The registry maps the new model object to its edit part; that part receives a
				// direct-edit request, so text can be typed into the dropped element right away.
				Object model = viewer.getEditPartRegistry().get(newObject);
				if (model instanceof EditPart)
				{
					((EditPart) model).performRequest(myDirectEditRequest);
				}
			}
		};
	}
	
	private TransferDropTargetListener createCardTransferDropTargetListener()
	{
		return new CardTransferDropTargetListener(getGraphicalViewer(), CardTransfer
				.getInstance());
	}
	
	private void handleLoadException(Status status, IDocumentEditorInput input)
	{
		// Storing the status on the input makes initializeGraphicalViewer show the error, and
		// clearing the deck makes updateStatusLine, getModel and dispose treat the editor as
		// empty.
		input.setStatus(status);
		myDeck = null;
		Shell parent = getEditorSite().getShell();
		ErrorDialog.openError(parent, parent.getText(), Messages.getString("DeckEditor.Error.UnableToLoad"), status);
		// Closed without saving, since nothing was loaded; once the editor is made, as the page
		// cannot close an editor it is still making.
		final IWorkbenchPage page = getEditorSite().getPage();
		parent.getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				page.closeEditor(DeckEditor.this, false);
			}
		});
	}
	
	private void handleReloadException(Status status)
	{
		Shell parent = getEditorSite().getShell();
		ErrorDialog.openError(parent, parent.getText(), Messages.getString("DeckEditor.Error.UnableToReload"), status);
		// The editor is closed right away without saving.
		getEditorSite().getWorkbenchWindow().getActivePage().closeEditor(this, false);
	}
	
	/**
	 * Outline view of the deck as a tree. It uses the editor's edit domain, so it shares the
	 * command stack, and it uses the editor's action registry and context menu actions.
	 */
	public static class DeckOutlinePage extends ContentOutlinePage
	{
		private static final String ID_OUTLINE_CONTEXTMENU = "com.alrolix.wizardsfamiliar.deck.outline.contextmenu";
		private DeckEditor myEditor;

		public DeckOutlinePage(DeckEditor editor, EditPartViewer viewer)
		{
			super(viewer);
			myEditor = editor;
		}

		@Override
		public void createControl(Composite parent)
		{
			// The tree viewer's control must exist before the edit domain, factory and menu are
			// attached to it.
			getViewer().createControl(parent);
			getViewer().setEditDomain(myEditor.getEditDomain());
			getViewer().setEditPartFactory(new DeckTreeEditPartFactory());
			DeckEditorContextMenuProvider provider = new DeckEditorContextMenuProvider(getViewer(),
					myEditor.getActionRegistry());
			getViewer().setContextMenu(provider);
			getSite().registerContextMenu(ID_OUTLINE_CONTEXTMENU,
					provider, getSite().getSelectionProvider());
			// Adding the tree viewer to the selection synchronizer keeps its selection in step
			// with the graphical viewer; dispose removes it again.
			myEditor.getSelectionSynchronizer().addViewer(getViewer());
			// After a failed load the outline stays empty.
			if (myEditor.getModel() != null)
			{
				getViewer().setContents(myEditor.getModel());
			}
		}
		
		@Override
		public Control getControl()
		{
			return ((EditPartViewer) getViewer()).getControl();
		}
		
		@Override
		public void dispose()
		{
			myEditor.getSelectionSynchronizer().removeViewer(getViewer());
			super.dispose();
		}
		
		@Override
		public void init(IPageSite pageSite)
		{
			super.init(pageSite);
			ActionRegistry registry = myEditor.getActionRegistry();
			IActionBars bars = pageSite.getActionBars();
			// Routes global undo, redo and delete, plus increment and decrement, to the editor's
			// actions, so they also work while the outline has focus.
			bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), registry.getAction(ActionFactory.UNDO.getId()));
			bars.setGlobalActionHandler(ActionFactory.REDO.getId(), registry.getAction(ActionFactory.REDO.getId()));
			bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), registry.getAction(ActionFactory.DELETE.getId()));
			bars.setGlobalActionHandler(IncrementDecrementAction.INCREMENT_ID, registry.getAction(IncrementDecrementAction.INCREMENT_ID));
			bars.setGlobalActionHandler(IncrementDecrementAction.DECREMENT_ID, registry.getAction(IncrementDecrementAction.DECREMENT_ID));
			bars.updateActionBars();
		}
	}
}
