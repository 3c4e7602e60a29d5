/*
 * Carries a GEF request to create several objects at one drop point. A MultipleCreationFactory
 * supplies the count, type and objects, while the request holds location and size and hands out a
 * staggered position for each new object. setFactory and setLocation must be called before the
 * methods that use them.
 */
package com.alrolix.wizardsfamiliar.deck.editor.requests;

import com.alrolix.wizardsfamiliar.deck.model.commands.MultipleCreationFactory;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.DropRequest;

public class CreateMultipleRequest extends Request implements DropRequest
{
    public static final String REQ_CREATE_MULTIPLE = "create multiple";

    private MultipleCreationFactory myCreationFactory;

    private Object[] myNewObjects;
    private Dimension mySize;
    private Point myLocation;

    private static final int XOFFSET = 10;
    private static final int YOFFSET = 10;
    private Point myCreateLocation;

    public CreateMultipleRequest()
    {
        super(REQ_CREATE_MULTIPLE);
    }

    public CreateMultipleRequest(Object type)
    {
        super(type);
    }

    protected MultipleCreationFactory getFactory()
    {
        return myCreationFactory;
    }

    public Point getLocation()
    {
        return myLocation;
    }

    /**
     * Returns the current position and moves it on by 10,10. After setLocation(100,50), successive
     * calls give 100,50, then 110,60, then 120,70; calling setLocation again restarts the
     * sequence.
     */
    public Point getCreateLocation()
    {
        Point old = myCreateLocation;
        myCreateLocation = myCreateLocation.getTranslated(XOFFSET, YOFFSET);
        return old;
    }

    public int getObjectCount()
    {
        return getFactory().getObjectCount();
    }

    /**
     * Objects are made lazily and cached, so repeated calls with the same idx return the same
     * instance. The array is sized from the factory count on first use, and idx must stay below
     * that count.
     */
    public Object getNewObject(int idx)
    {
        if (myNewObjects == null)
            myNewObjects = new Object [getFactory().getObjectCount()];
        if (myNewObjects[idx] == null)
            myNewObjects[idx] = getFactory().getNewObject(idx);
        return myNewObjects[idx];
    }

    public Object getNewObjectType()
    {
        return getFactory().getObjectType();
    }

    public Dimension getSize()
    {
        return mySize;
    }

    public void setFactory(MultipleCreationFactory factory)
    {
        myCreationFactory = factory;
    }

    public void setLocation(Point p)
    {
        myLocation = p;
        myCreateLocation = myLocation;
    }

    public void setSize(Dimension size)
    {
        mySize = size;
    }
}
