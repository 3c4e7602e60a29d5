package com.alrolix.wizardsfamiliar.deck.editor;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Concrete implementation that represents a Deck file.
 * <p>
 * This class defines a save state key for the file name as well as
 * provides a file serialization.
 */
public class DeckInputFile implements IDeckEditorInput, IPersistableElement
{        
    /*
     * The file.
     */
    private File myFile = null;
    
    /**
     * Deck file construction.
     * 
     * @param aDeckFile the deck file.
     */
    public DeckInputFile(/*@ MAYBE_NULL */File aDeckFile)
    {
        // myStatus is declared below, but field initializers run before the constructor body. So a
        // status set by setFile is not overwritten with Status.OK_STATUS.
        setFile(aDeckFile);
    }
    
    /*
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object theTarget)
    {
        // Identity is the fallback whenever either side has no file, so two inputs without files
        // are equal only if they are the same object.
        boolean result = super.equals(theTarget);  // The default algorithm.  Essentially, are they the same object?
        
        // Two separate inputs whose files share an absolute path are equal.
        if ((myFile != null) && (theTarget instanceof DeckInputFile)
                && (((DeckInputFile) theTarget).myFile != null))
        {
            /*
             * Test for equality based on the underlying file's absolute path.
             */
            result = myFile.getAbsolutePath().equals(((DeckInputFile) theTarget).myFile.getAbsolutePath());
        }
        
        return result;
    }
    
    /*
     * @see Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // This must agree with equals: the path hash when there is a file, the identity hash
        // otherwise. Inputs equal by path therefore hash alike.
        int hashCode = super.hashCode();
        if (myFile != null)
        {
            hashCode = myFile.getAbsolutePath().hashCode();
        }
        
        return hashCode;
    }
    
    /*
     * Obtain the deck file.
     */
    public File getFile()
    {
        return myFile;
    }
    
    /*
     * Set the deck file, updating the status if there is no file or it does not exist.
     */
    public void setFile(/*@ MAYBE_NULL */File aDeckFile)
    {
        // Only a null or missing file changes the status. An existing file leaves the status the
        // input already had.
        if (aDeckFile == null)
        {
            myStatus = DeckEditorError.noFileStatus();
        }
        else if (!aDeckFile.exists())
        {
            myStatus = DeckEditorError.fileDoesNotExistStatus(aDeckFile, null);
        }
        
        myFile = aDeckFile;
    }

    /*
     * The status of the editor input.
     */
    private IStatus myStatus = Status.OK_STATUS;
    
    /*
     * @see IDocumentEditorInput#getStatus()
     */
    public IStatus getStatus()
    {
        return myStatus;
    }

    /*
     * @see IDocumentEditorInput#isOK()
     */
    public boolean isOK()
    {
        return myStatus.isOK();
    }
    
    /*
     * @see IDocumentEditorInput#setStatus(IStatus)
     */
    public void setStatus(IStatus aStatus)
    {
        if (aStatus == null)
        {
            // A null status is refused, so isOK never meets a null from this setter.
            throw new IllegalArgumentException();
        }
        
        myStatus = aStatus;
    }
    
    /*
     * @see IEditorInput#exists()
     */
    public boolean exists()
    {
        boolean exists = false;
        if ((myFile != null) && myFile.exists())
        {
            exists = true;
        }
        
        return exists;
    }

    /*
     * @see IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor()
    {
        return ImageDescriptor.getMissingImageDescriptor();
    }

    /*
     * @see IEditorInput#getName()
     */
    public String getName()
    {
        // An input without a file has an empty name rather than null.
        String name = ""; //$NON-NLS-1$
        if (myFile != null)
        {
            name = myFile.getName();
        }
        
        return name;
    }

    /*
     * @see IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable()
    {
        return this;  // this object can persist as will describe below.
    }

    /*
     * @see IPersistableElement#getFactoryId()
     */
    public String getFactoryId()
    {
        return DeckInputFileFactory.ID;
    }

    /*
     * @see IPersistableElement#saveState(IMemento)
     */
    public void saveState(IMemento aMemento)
    {
        // With no file nothing is written, so createElement later finds no filename and returns
        // null.
        if (myFile != null)
        {
            aMemento.putString(KEY_FILENAME, myFile.getAbsolutePath());
        }
    }
    
    /*
     * The filename key to use to stored a deck file.
     */
    private static final String KEY_FILENAME = "filename"; //$NON-NLS-1$

    /**
     * Create an input element from a given memento.
     * 
     * @param aMemento the memento to use to create the element.
     * @return the created element.
     */
    public static IAdaptable createElement(IMemento aMemento) 
    {
        // A memento without a filename yields null. A filename whose file no longer exists still
        // yields an input, with the does-not-exist status set by setFile.
        String filename = aMemento.getString(KEY_FILENAME);
        if(filename != null)
        {
            return new DeckInputFile(new File(filename));
        }
        
        return null;
    }
    
    /*
     * @see IEditorInput#getToolTipText()
     */
    public String getToolTipText()
    {
        String toolTip = ""; //$NON-NLS-1$
        if (myFile != null)
        {
            toolTip = myFile.getAbsolutePath();
        }
        
        return toolTip;
    }

    /*
     * @see IDocumentEditorInput#getAdapter(Class)
     */
    public Object getAdapter(@SuppressWarnings("rawtypes") Class theAdapter)
    {
        Object adapter = null;
        // Only these two adapter types are answered; every other class yields null.
        if (theAdapter == DeckInputFile.class)
        {
            adapter = this;
        }
        else if (theAdapter == IPersistableElement.class)
        {
            adapter = getPersistable();
        }
        
        return adapter;
    }
    
}
