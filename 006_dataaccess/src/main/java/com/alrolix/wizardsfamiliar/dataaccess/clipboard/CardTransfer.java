package com.alrolix.wizardsfamiliar.dataaccess.clipboard;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * SWT transfer for arrays of (position, card) pairs. Cards travel as name and ID and are looked up
 * again through the object factory on paste, so only cards the factory knows can be pasted.
 */
public class CardTransfer extends ByteArrayTransfer
{
    private static final String CARD_TYPE_NAME = "com.alrolix.icard.transfer.type";
    /**
     * Static fields initialise in declaration order, so this ID is registered before the singleton
     * below is created.
     */
    private static final int CARD_TYPE_ID = registerType(CARD_TYPE_NAME);
    private static CardTransfer theInstance = new CardTransfer();

    /**
     * Returns the instance of the CardTransfer class.
     * 
     * @return The instance
     */
    public static CardTransfer getInstance()
    {
        return theInstance;
    }

    /**
     * Creates an object containing the data from the supplied vector in a
     * format suitable for transfer via this class.
     * 
     * @param list
     *            The set of cards to be transferred
     * @return A data object for passing to a transfer system, for example
     *         Clipboard.setContents
     */
    @SuppressWarnings("unchecked")
    public static Object createDataObject(Vector<Pair<Integer, ICard>> list)
    {
        // Null rather than an empty array, since checkTransferObject rejects empty arrays.
        if (list == null || list.isEmpty())
            return null;

        return list.toArray(new Pair[list.size()]);
    }

    /**
     * Takes the data object given by createDataObject and converts it to a set
     * of pairs which may be traversed reliably.
     * 
     * @return A set of pairs describing the cards, or null if the supplied
     *         object has some error
     */
    @SuppressWarnings("unchecked")
    public static Pair<Integer, ICard>[] convertDataObject(Object untyped)
    {
        if (!(untyped instanceof Pair[]))
            return null;

        Pair<Integer, ICard>[] typed = (Pair<Integer, ICard>[])untyped;
        if (typed.length == 0)
            return null;

        Pair<Integer, ICard> pair = typed[0];
        // Only the first pair's types are checked; the rest are taken to match.
        if (!(pair.left instanceof Integer))
            return null;
        if (!(pair.right instanceof ICard))
            return null;

        return (Pair<Integer, ICard>[])untyped;
    }

    /**
     * {@inheritDoc}
     */
    protected int[] getTypeIds()
    {
        return new int[] { CARD_TYPE_ID };
    }

    /**
     * {@inheritDoc}
     */
    protected String[] getTypeNames()
    {
        return new String[] { CARD_TYPE_NAME };
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    protected void javaToNative(Object object, TransferData transferData)
    {
        // DND.error throws, so the code below runs only for valid data.
        if (!checkTransferObject(object) || !isSupportedType(transferData))
            DND.error(DND.ERROR_INVALID_DATA);

        Pair<Integer, ICard>[] cardsWithPos = (Pair<Integer, ICard>[])object;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // Each record is an int position, the name as an int byte length plus bytes (-1 for
            // null), and an int ID. A name "Ab" in a single-byte charset gives 4 + 4 + 2 + 4 = 14
            // bytes.
            int size = cardsWithPos.length;
            for (int i = 0; i < size; i++)
            {
                Pair<Integer, ICard> pair = cardsWithPos[i];
                ICard card = pair.right;
                Integer pos = pair.left;
                dos.writeInt(pos.intValue());
                writeString(dos, card.getName());
                dos.writeInt(card.getID());
            }
            // DataOutputStream writes straight through to the byte array stream, so the buffer is
            // already complete before close.
            byte[] buffer = bos.toByteArray();
            dos.close();
            super.javaToNative(buffer, transferData);
        }
        catch (IOException e)
        {
            IStatus status = new Status(IStatus.ERROR, DataAccessPlugin.getID(), 0,
                    "Error during clipboard operation", e);
            DataAccessPlugin.getInstance().getLog().log(status);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    protected Object nativeToJava(TransferData transferData)
    {
        if (!isSupportedType(transferData))
            return null;

        byte[] buffer = (byte[])super.nativeToJava(transferData);
        if (buffer == null)
            return null;

        Vector<Pair<Integer, ICard>> list = new Vector<Pair<Integer, ICard>>();
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bis);
            // A record needs more than 4 bytes, so a trailing 4 or fewer bytes end the loop
            // unread.
            while (dis.available() > 4)
            {
                int pos = dis.readInt();
                String cardName = readString(dis);
                int cardId = dis.readInt();
                ICard card = DataAccessPlugin.getInstance().getObjectFactory().getCardByName(cardName);
                // The same name with a different ID refers to another card. DND.error throws out
                // of this method instead of returning null.
                if (card.getID() != cardId)
                    DND.error(DND.ERROR_INVALID_DATA);
                Pair<Integer, ICard> pair = new Pair<Integer, ICard>(pos, card);
                list.add(pair);
            }
            dis.close();
        }
        catch (IOException ioe)
        {
            // A read or lookup failure discards every pair parsed so far.
            return null;
        }
        catch (CoreException ce)
        {
            return null;
        }

        return list.toArray(new Pair[list.size()]);
    }

    /**
     * {@inheritDoc}
     */
    protected boolean validate(Object object)
    {
        return checkTransferObject(object);
    }

    /**
     * Checks that the given object has the correct format and content to
     * represent a valid set of cards.
     * 
     * @param object
     *            The object to check. Should take the same form as the object
     *            supplied into javaToNative.
     * @return True if the object is a valid set of cards, false otherwise
     */
    @SuppressWarnings("unchecked")
    private boolean checkTransferObject(Object object)
    {
        if (object == null || !(object instanceof Pair[]))
            return false;

        Pair[] pairs = (Pair[])object;
        if (pairs.length == 0)
            return false;
        if (!(pairs[0].left instanceof Integer))
            return false;
        if (!(pairs[0].right instanceof ICard))
            return false;

        pairs = (Pair[])object;
        for (int i = 0; i < pairs.length; i++)
        {
            // Every pair must be fully populated; one missing part rejects the whole transfer.
            if (pairs[i] == null || pairs[i].left == null || pairs[i].right == null)
                return false;

            // Check data integrity of cards.
            ICard card = (ICard)pairs[i].right;
            if (card.getName() == null || card.getName().length() == 0)
                return false;
        }

        return true;
    }

    /**
     * Writes the given string to the supplied stream.
     * 
     * @param out
     *            The stream to write to
     * @param string
     *            The string to write; may be null
     * @throws IOException
     *             If there is an error writing to the stream
     */
    private void writeString(DataOutputStream out, String string) throws IOException
    {
        if (string == null)
        {
            // -1 marks null, which readString turns back into null. An empty string writes length
            // 0 and reads back as "".
            out.writeInt(-1);

        }
        else
        {
            // getBytes here and new String in readString both use the platform default charset, so
            // sender and receiver must share it for names to round-trip.
            byte[] buffer = string.getBytes();
            out.writeInt(buffer.length);
            out.write(buffer);
        }
    }

    /**
     * Reads a string from the supplied stream.
     * 
     * @param in
     *            The stream to read from
     * @return The string read; may be null
     * @throws IOException
     *             If there is an error reading from the stream
     */
    private String readString(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        if (length < 0)
        {
            return null;

        }
        else
        {
            byte[] buffer = new byte[length];
            in.read(buffer);
            return new String(buffer);
        }
    }
}
