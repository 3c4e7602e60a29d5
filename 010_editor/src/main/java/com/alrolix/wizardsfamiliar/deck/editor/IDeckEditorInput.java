package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.lcommon.plugin.documentcentricsupport.IDocumentEditorInput;

/**
 * The base editor input for the deck editor.
 * 
 */
public interface IDeckEditorInput extends IDocumentEditorInput
{    
    /**
     * The file extention to use for all deck files.
     */
	public static final String FILE_EXT = "deck"; //$NON-NLS-1$
}
