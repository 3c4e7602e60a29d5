package com.alrolix.wizardsfamiliar.deck.editor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Factory that creates and returns the {@link DeckInputFile}.
 * 
 */
public class DeckInputFileFactory implements IElementFactory
{
    /**
     * The factory ID.
     */
    public static String ID = "com.alrolix.wizardsfamiliar.deck.editor.DeckInputFileFactory"; //$NON-NLS-1$
    
    /*
     * @see IElementFactory#createElement(IMemento)
     */
    public IAdaptable createElement(IMemento aMemento)
    {
        // Restores inputs saved by DeckInputFile.saveState. DeckInputFile.getFactoryId returns
        // this factory's ID, so the two stay paired.
        return DeckInputFile.createElement(aMemento);
    }

}
