/*
 * Lets the user keep a list of file extensions in a preference. createList joins the items for
 * storage and parseString splits them again. getNewInputObject asks for one extension in an input
 * dialog, checks it while the user types and adds the leading dot before the list takes it.
 */
package com.alrolix.lcommon.jfaceutil.preference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a list of file extensions, each kept with its leading dot. The list is stored as one
 * string, the extensions separated by the platform's path separator.
 */
public class FileExtEditor extends ListEditor {

    private final String myNewTitle;

    private final String myPrompt;

    public FileExtEditor(String name, String labelText, String newTitle, String prompt, Composite parent) {
        myNewTitle = newTitle;
        myPrompt = prompt;
        init(name, labelText);
        createControl(parent);
    }

    @Override
    protected String createList(String[] items) {
        return String.join(File.pathSeparator, items);
    }

    @Override
    protected String getNewInputObject() {
        InputDialog dialog = new InputDialog(getShell(), myNewTitle, myPrompt, "", text -> {
            String extension = text.trim();
            // Empty text passes the check but adds nothing. Otherwise the text is at most one
            // leading dot and then no further dot, whitespace, separator or ';'; "tar.gz" fails
            // and the prompt is shown as the error.
            return extension.isEmpty() || extension.matches("\\.?[^.\\s" + File.pathSeparator + ";]+") ? null : myPrompt;
        });
        if (dialog.open() != Window.OK || dialog.getValue().trim().isEmpty())
            return null;
        String extension = dialog.getValue().trim();
        // "txt" becomes ".txt", and ".txt" stays as it is.
        return extension.startsWith(".") ? extension : "." + extension;
    }

    @Override
    protected String[] parseString(String stringList) {
        List<String> extensions = new ArrayList<String>();
        // ';' and line breaks also split, as well as the path separator. Empty tokens are skipped,
        // so "a;;b" gives two items and "" gives none.
        StringTokenizer tokenizer = new StringTokenizer(stringList, File.pathSeparator + ";\n\r");
        while (tokenizer.hasMoreTokens())
            extensions.add(tokenizer.nextToken());
        return extensions.toArray(new String[extensions.size()]);
    }
}
