/*
 * Handles a browse button's press. It opens a directory dialog that starts at the text field's
 * path, or at the stored directory when the field is empty. A chosen directory goes into the field
 * and into the settings store under the key.
 */
package com.alrolix.lcommon.swtutil.widgets;

import com.alrolix.lcommon.util.preferences.ISettingsStore;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * For a browse button: lets the user choose a directory, puts it into the text field and keeps it
 * in the settings store under the key.
 */
public class BrowseDirectoryListener extends SelectionAdapter {

    private final Shell myShell;

    private final Text myTarget;

    private final String myPrompt;

    private final String myTitle;

    private final ISettingsStore myStore;

    private final String myKey;

    public BrowseDirectoryListener(Shell shell, Text target, String prompt, String title, ISettingsStore store,
            String key) {
        myShell = shell;
        myTarget = target;
        myPrompt = prompt;
        myTitle = title;
        myStore = store;
        myKey = key;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        DirectoryDialog dialog = new DirectoryDialog(myShell);
        dialog.setText(myTitle);
        dialog.setMessage(myPrompt);
        String current = myTarget.getText();
        // An empty field falls back to the directory last chosen under this key.
        dialog.setFilterPath(current.length() > 0 ? current : myStore.getStringProperty(myKey));
        String chosen = dialog.open();
        // Cancelling gives null and leaves both the field and the store unchanged.
        if (chosen != null) {
            myTarget.setText(chosen);
            myStore.setStringProperty(myKey, chosen);
        }
    }
}
