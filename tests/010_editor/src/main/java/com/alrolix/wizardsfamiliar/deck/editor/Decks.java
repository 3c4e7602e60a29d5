package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.wizardsfamiliar.AppPlugin;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySheetEntry;

/** Decks for the tests: written as files, opened as the program opens them, and their editors' parts. */
public class Decks {

    public static File write(Path dir, String name, String slots) throws Exception {
        return Files.writeString(dir.resolve(name), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<deck infomask=\"7\"><properties><author>Tester</author></properties>" + slots + "</deck>\n").toFile();
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Opens the file through the document manager, as File > Open does, and returns its editor. */
    public static DeckEditor open(File file) throws Exception {
        AppPlugin.getInstance().getDocumentManager().openDocument(page(), file);
        flush();
        return (DeckEditor) page().getActiveEditor();
    }

    public static void flush() {
        while (Display.getCurrent().readAndDispatch()) {
            // run what is pending
        }
    }

    public static GraphicalViewer viewer(DeckEditor editor) {
        return (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
    }

    public static CommandStack stack(DeckEditor editor) {
        return (CommandStack) editor.getAdapter(CommandStack.class);
    }

    public static EditPart part(DeckEditor editor, DeckSlot slot) {
        return (EditPart) viewer(editor).getEditPartRegistry().get(slot);
    }

    /** Selects the slots' parts in the editor, as clicks do. */
    public static void select(DeckEditor editor, DeckSlot... slots) {
        List<EditPart> parts = new ArrayList<EditPart>();
        for (DeckSlot slot : slots)
            parts.add(part(editor, slot));
        viewer(editor).setSelection(new StructuredSelection(parts));
    }

    /** The editor's action with its enablement brought up to date. */
    public static IAction action(DeckEditor editor, String id) {
        IAction action = ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(id);
        if (action instanceof UpdateAction)
            ((UpdateAction) action).update();
        return action;
    }

    /** Types the value into the part's property with the name in the Properties view, as the editor's page does. */
    public static void setProperty(DeckEditor editor, EditPart part, String name, String value) {
        UndoablePropertySheetEntry properties = new UndoablePropertySheetEntry(stack(editor));
        properties.setValues(new Object[] { part });
        IPropertySheetEntry entry = Arrays.stream(properties.getChildEntries())
                .filter(e -> e.getDisplayName().equals(name)).findFirst().orElseThrow();
        ((TextCellEditor) entry.getEditor((Composite) viewer(editor).getControl())).setValue(value);
        entry.applyEditorValue();
        properties.dispose();
    }

    public static DeckSlot slot(DeckEditor editor, int index) {
        return editor.getModel().getChildAt(index);
    }
}
