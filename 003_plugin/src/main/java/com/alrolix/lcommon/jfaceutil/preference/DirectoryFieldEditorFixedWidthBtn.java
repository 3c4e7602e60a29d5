package com.alrolix.lcommon.jfaceutil.preference;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A directory field editor whose browse button has the standard button width, whatever its label,
 * so the buttons of several editors line up.
 */
public class DirectoryFieldEditorFixedWidthBtn extends DirectoryFieldEditor {

    public DirectoryFieldEditorFixedWidthBtn(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        super.doFillIntoGrid(parent, numColumns);
        Button button = getChangeControl(parent);
        GridData data = (GridData) button.getLayoutData();
        data.widthHint = convertHorizontalDLUsToPixels(button, IDialogConstants.BUTTON_WIDTH);
    }
}
