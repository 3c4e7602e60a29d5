package com.alrolix.lcommon.jfaceutil.viewers;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

/**
 * Opens a viewer's cell editor only when the program asks for it (editElement) or the user
 * traverses into the cell; a mouse click selects the row without starting an edit.
 */
public class DefaultEditorActivationStrategy extends ColumnViewerEditorActivationStrategy {

    public DefaultEditorActivationStrategy(ColumnViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC
                || event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL;
    }
}
