/*
 * Edits a preference holding two integers. doFillIntoGrid puts the label in the first column and a
 * composite of two label and text pairs across the rest. doLoad and doLoadDefault read the stored
 * string with parseString into the fields, and doStore joins the trimmed fields back. Every edit
 * runs refreshValidState, which shows or clears the error and sends IS_VALID only when validity
 * changes.
 */
package com.alrolix.lcommon.jfaceutil.preference;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a point (or a size) as two whole numbers. The value is stored as "x,y"; an empty value
 * means no point.
 */
public class PointFieldEditor extends FieldEditor {

    private final String myXLabel;

    private final String myYLabel;

    private Composite myFields;

    private Text myXText;

    private Text myYText;

    /**
     * Validity last reported, so a change event fires only on a real flip.
     */
    private boolean myValid = true;

    public PointFieldEditor(String name, String labelText, Composite parent) {
        this(name, labelText, "X", "Y", parent);
    }

    public PointFieldEditor(String name, String labelText, String xLabel, String yLabel, Composite parent) {
        myXLabel = xLabel;
        myYLabel = yLabel;
        init(name, labelText);
        createControl(parent);
    }

    /**
     * @return The point stored as "x,y", or null for an empty or unreadable value.
     */
    public static Point parseString(String value) {
        // "3, 4" gives (3,4). "3", "" and "3,4,5" give the wrong number of parts and so null; "3,"
        // also gives null, because split drops the trailing empty part.
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length != 2)
            return null;
        try {
            return new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * One column is left for the label.
     */
    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) myFields.getLayoutData()).horizontalSpan = numColumns - 1;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        getLabelControl(parent);
        myFields = new Composite(parent, SWT.NONE);
        // Four columns, for the X label, X field, Y label and Y field.
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        myFields.setLayout(layout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = numColumns - 1;
        myFields.setLayoutData(data);
        myXText = createNumberField(myXLabel);
        myYText = createNumberField(myYLabel);
    }

    private Text createNumberField(String label) {
        new Label(myFields, SWT.NONE).setText(label);
        Text text = new Text(myFields, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = convertHorizontalDLUsToPixels(text, 40);
        text.setLayoutData(data);
        text.addModifyListener(e -> refreshValidState());
        return text;
    }

    @Override
    protected void doLoad() {
        // A stored value that cannot be read shows as two empty fields.
        show(getPreferenceStore().getString(getPreferenceName()));
    }

    @Override
    protected void doLoadDefault() {
        show(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    private void show(String value) {
        Point point = parseString(value);
        myXText.setText(point == null ? "" : Integer.toString(point.x));
        myYText.setText(point == null ? "" : Integer.toString(point.y));
    }

    @Override
    protected void doStore() {
        String x = myXText.getText().trim();
        String y = myYText.getText().trim();
        // Both fields empty is stored as the empty "no point" value.
        getPreferenceStore().setValue(getPreferenceName(), x.isEmpty() && y.isEmpty() ? "" : x + "," + y);
    }

    @Override
    public int getNumberOfControls() {
        return 2;
    }

    @Override
    public boolean isValid() {
        // The controls do not exist yet before doFillIntoGrid, so the editor counts as valid.
        if (myXText == null)
            return true;
        String x = myXText.getText().trim();
        String y = myYText.getText().trim();
        // Joining the two fields reuses parseString. "12" and "-3" pass, but a comma in a field
        // makes three parts, so "1,2" and "3" fail.
        return (x.isEmpty() && y.isEmpty()) || parseString(x + "," + y) != null;
    }

    @Override
    protected void refreshValidState() {
        boolean valid = isValid();
        if (valid)
            clearErrorMessage();
        else
            showErrorMessage(JFaceResources.getString("IntegerFieldEditor.errorMessage"));
        if (valid != myValid)
            fireStateChanged(IS_VALID, myValid, valid);
        myValid = valid;
    }
}
