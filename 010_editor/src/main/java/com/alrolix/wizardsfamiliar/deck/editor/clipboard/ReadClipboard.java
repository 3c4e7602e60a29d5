package com.alrolix.wizardsfamiliar.deck.editor.clipboard;

import com.alrolix.lcommon.plugin.trace.TraceUtil;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.lcommon.util.StringUtil;
import com.alrolix.lcommon.util.xml.HTMLNamespaceContext;
import com.alrolix.lcommon.util.xml.XMLHelper;
import com.alrolix.lcommon.util.xml.XPathHelper;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.editor.DebugOptions;
import com.alrolix.wizardsfamiliar.deck.editor.DeckEditorError;
import com.alrolix.wizardsfamiliar.deck.editor.EditorPlugin;
import com.alrolix.wizardsfamiliar.deck.model.CardNameKey;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.DeckSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;
import com.alrolix.wizardsfamiliar.deck.model.clipboard.DeckSlotTransfer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xalan.xsltc.trax.SAX2DOM;
import org.ccil.cowan.tagsoup.Parser;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class to load contents from the system clipboard
 * as {@link DeckSlot} objects.
 */
public class ReadClipboard
{
	/**
	 * Slots from the current read, in read order. initalizeRead replaces the list, and a failed
	 * read sets it to null.
	 */
	private Vector<DeckSlot> mySlots;

	/**
	 * Matches any string that holds no \r or \n, including an empty one.
	 */
	private static final String PATTERN_TEXT_SLOT =
					"([\\S \\t\\x0B\\f]*)";
	/**
	 * Group 2 is the leading count, group 3 the separator (runs of x, X or -, whitespace, or both;
	 * the longest form is tried first) and group 4 the rest of the line. "4x Forest", "4 - Forest"
	 * and "4Forest" all give count 4 and, after trimming, the name Forest.
	 */
	private static final String PATTERN_CARD_SLOT =
					"(^(\\d+)(\\s+[xX-]*\\s+|[xX-]*\\s+|\\s+|[xX-]*)([\\S \\t\\x0B\\f]*))";

	/**
	 * The compiled version of the default RegEx pattern.
	 */
	private static Pattern theSlotPattern = null;

	private static final String ELEMENT_P = "p";
	private static final String ELEMENT_BR = "br";
	private static final String ELEMENT_TABLE = "table";

	private static final String VALUE_DECKTOTALS = "decktotals";
	private static final String VALUE_CARDCOUNT = "cardcount";

	private static final String ATTRIB_CLASS = "class";

	/**
	 * Automatic lets parseLine choose between a card slot and a text slot. Any other hint forces a
	 * TextSlot. determineHint maps the CSS classes to these values.
	 */
	protected enum SlotTypeHint
	{
		Automatic,
		DeckTotalCount,
		SectionCount,
		Text
	}

	/**
	 * Text gathered across sibling and nested nodes until the next flush. It is never null, and
	 * empty means nothing is pending.
	 */
	private String myCurLine;
	private SlotTypeHint myCurHint;

	public ReadClipboard()
	{
		resetCurrentLine();
	}


	/**
	 * Examines the contents of the clipboard to see if this
	 * class will be able to extract any data for further
	 * processing.
	 */
	static public boolean hasSupportedFormat()
	{
		// Display.getCurrent() is null off the UI thread, so call this only from that thread.
		return hasSupportedFomrat(Display.getCurrent());
	}

	/**
	 * Examines the contents of the clipboard to see if this
	 * class will be able to extract any data for further
	 * processing.
	 */
	static public boolean hasSupportedFomrat(Display aDisplay)
	{
		boolean hasSuppot = false;
		Clipboard clipboard = null;

		try
		{
			clipboard = new Clipboard(aDisplay);

			if (supportedTypeOnClipboard(clipboard, DeckSlotTransfer.getInstance()))
			{
				hasSuppot = true;
			}
			else if (supportedTypeOnClipboard(clipboard, CardTransfer.getInstance()))
			{
				hasSuppot = true;
			}
			else if (supportedTypeOnClipboard(clipboard, TextTransfer.getInstance()))
			{
				hasSuppot = true;
			}
        }
        finally
        {
        	if (clipboard != null)
        	{
        		// The Clipboard holds native resources, so it is disposed even when a check
        		// throws.
        		clipboard.dispose();
        	}
        }

        return hasSuppot;
	}

	/**
	 * Reads the data on the clipboard and creates the {@link DeckSlot}s
	 * specified by the data.
	 *
	 * @return	List of slots contained on the clipboard or null if nothing was read.
	 */
	public LinkedList<DeckSlot> readContents()
	{
		// Display.getCurrent() is null off the UI thread, so call this only from that thread.
		return readContents(Display.getCurrent());
	}

	/**
	 * Reads the data on the clipboard and creates the {@link DeckSlot}s
	 * specified by the data.
	 *
	 * @return	List of slots contained on the clipboard or null if nothing was read.
	 */
	public LinkedList<DeckSlot> readContents(Display aDisplay)
	{
		LinkedList<DeckSlot> createdSlots = null;
		Clipboard clipboard = null;

		try
		{
			clipboard = new Clipboard(aDisplay);
			// A fresh list per call lets one instance serve several reads.
			initalizeRead();

			// Formats are tried richest first and only the first one present is read. HTML is
			// preferred over plain text when both are offered.
			if (supportedTypeOnClipboard(clipboard, DeckSlotTransfer.getInstance()))
			{
				createSlotsFromDeckSlotTransfer(DeckSlotTransfer.convertDataObject(
					clipboard.getContents(DeckSlotTransfer.getInstance())));
			}
			else if (supportedTypeOnClipboard(clipboard, CardTransfer.getInstance()))
			{
				createSlotsFromCardTransfter(CardTransfer.convertDataObject(
					clipboard.getContents(CardTransfer.getInstance())));
			}
			else if (supportedTypeOnClipboard(clipboard, HTMLTransfer.getInstance()))
			{
				createSlotsFromHTMLTransfer((String) clipboard.getContents(HTMLTransfer.getInstance()));
			}
			else if (supportedTypeOnClipboard(clipboard, TextTransfer.getInstance()))
			{
				createSlotsFromTextTransfer((String) clipboard.getContents(TextTransfer.getInstance()));
			}
        }
        finally
        {
        	if (clipboard != null)
        	{
        		clipboard.dispose();
        	}
        }

        // Null is returned both when nothing was read and when the read failed. An empty list is
        // never returned.
        if ((mySlots != null) &&
        	(!mySlots.isEmpty()))
        {
        	if (TraceUtil.isOptionEnabled(DebugOptions.CLIPBOARD_READ))
        	{
	        	for (DeckSlot curSlot : mySlots)
	        	{
	        		String slotType = "";

	        		if (curSlot instanceof TextSlot)
	        		{
	        			slotType = "Text: ";
	        		}

	        		TraceUtil.trace(DebugOptions.CLIPBOARD_READ,
	        			slotType + curSlot.getShortDisplayText());
	        	}
        	}

        	// Sum the total of each card
        	createdSlots = new LinkedList<DeckSlot>();
        	// Duplicate cards merge into the first slot with the same CardNameKey, which keeps its
        	// position and is changed in place. For example "2 Forest", a text line, "3 Forest"
        	// gives Forest with 5, then the text.
        	Map<CardNameKey, CardSlot> slotMap =
        		new HashMap<CardNameKey, CardSlot>();

        	for (DeckSlot curSlot : mySlots)
        	{
        		if (curSlot instanceof CardSlot)
        		{
        			CardSlot cardSlot = (CardSlot) curSlot;
        			CardSlot existing =
        				slotMap.get(new CardNameKey(cardSlot));

        			if (existing != null)
        			{
        				existing.setCount(existing.getCount() +
        							cardSlot.getCount());
        			}
        			else
        			{
        				createdSlots.add(cardSlot);
        				slotMap.put(new CardNameKey(cardSlot), cardSlot);
        			}
        		}
        		else
        		{
    				createdSlots.add(curSlot);
        		}
        	}
        }

		return createdSlots;
	}

	/**
	 * Determines if the specified transfer type is supported
	 * based on the current clipboard contents.
	 */
	private static boolean supportedTypeOnClipboard(Clipboard aClipboard,
									  Transfer aTransferType)
	{
		boolean supported = false;
        TransferData[] types =
        	aClipboard.getAvailableTypes();

        for (int curType = 0; curType < types.length; curType++)
        {
        	if (aTransferType.isSupportedType(types[curType]))
        	{
        		supported = true;
        		break;
        	}
        }

        return supported;
	}

	/**
	 * Prepare for a read.  This is mostly about setting up
	 * the appropriate data structures/
	 */
	private void initalizeRead()
	{
		mySlots = new Vector<DeckSlot>();
	}

	/**
	 * Creates a {@link DeckSlot} for each entry in the specified list of slots.
	 *
	 * @param aSlotList	A valid list of {@link DeckSlot} object references.
	 */
	private void createSlotsFromDeckSlotTransfer(DeckSlot [] aSlotList)
	{
		for (int curSlot = 0; curSlot < aSlotList.length; curSlot++)
		{
			mySlots.add(aSlotList[curSlot]);
		}
	}

	/**
	 * Creates a {@link CardSlot} for each entry in the specified list of pairs.
	 *
	 * @param aSlotList	A valid list of card count and {@link ICard} pairs.
	 */
	@SuppressWarnings("unchecked")
	private void createSlotsFromCardTransfter(Pair<Integer, ICard> [] aSlotList)
	{
		for (int curSlot = 0; curSlot < aSlotList.length; curSlot++)
		{
			// The pair's left holds the count and its right holds the card.
			CardSlot newSlot = new CardSlot(aSlotList[curSlot].right, aSlotList[curSlot].left);
			mySlots.add(newSlot);
		}
	}

	/**
	 * Creates a {@link DeckSlot} for each line found in the specified HTML.
	 *
	 * @param aSlotList	The HTML text taken from the clipboard.
	 */
	private void createSlotsFromHTMLTransfer(String aSlotList)
	{
		StringReader reader = null;

		try
		{
			Parser parser = new Parser();
			// TagSoup turns arbitrary clipboard HTML into well-formed SAX events in the XHTML
			// namespace, which is why every XPath below uses the html: prefix.
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);

			// Handles the callbacks of the parser and creates a DOM
			// based on the response.
			SAX2DOM dom = new SAX2DOM();
			parser.setContentHandler(dom);

			// Attempts to parse out the content of the clipboard
			// as HTML.  There is no 'real' HTML validation just some
			// HTML cleanup and then a simple check to see that the
			// data matches the appropriate structure.
			reader = new StringReader(aSlotList);
			InputSource newInput = new InputSource(reader);
			newInput.setEncoding("UTF-8");
			parser.parse(newInput);

			Node domNode = dom.getDOM();

			if (TraceUtil.isOptionEnabled(DebugOptions.CLIPBOARD_SAVEXML))
			{
				try
				{
					// Dump the contents of the clipboard as XML
					// to make it easier to evolve this logic.
					DOMSource source = new DOMSource(domNode);
					File tmpFile = File.createTempFile("clipboard", ".xml");
					StreamResult result = new StreamResult(tmpFile);
					Transformer xformer = TransformerFactory.newInstance().newTransformer();
					xformer.transform(source, result);

					TraceUtil.trace(DebugOptions.CLIPBOARD_SAVEXML,
									"Clipboard contents saved to: " + tmpFile.getAbsolutePath());
				}
				catch (TransformerConfigurationException configErr)
				{
					TraceUtil.trace(DebugOptions.CLIPBOARD_SAVEXML,
									configErr.getMessageAndLocation());
				}
				catch (TransformerException xformErr)
				{
					TraceUtil.trace(DebugOptions.CLIPBOARD_SAVEXML,
									xformErr.getMessageAndLocation());
				}
			}

			// Define the namespace mapping for the HTML.
			// Easier to do it once and make sure all XPath or XPointer
			// statements use the pre-defined 'html' prefixed nodes.
			// If this is not done the select statements have to redefine
			// each name space.
			XPathHelper.setNamespaceContext(new HTMLNamespaceContext());

			// Initalize the current line tracking to start with
			// a blank line.
			resetCurrentLine();

			// Use XPath to find the body of the html node
			NodeList bodyNodeList = XPathHelper.selectNodeList(domNode,
								"/html:html/html:body");

			// Each of the body nodes should be processed
			for (int curItem = 0; curItem < bodyNodeList.getLength(); curItem++)
			{
				processContainingNode(bodyNodeList.item(curItem));
			}
		}
		catch (Exception saxErr)
		{
			EditorPlugin.getDefault().getLog().log(DeckEditorError.clipboardFormatError(saxErr));
			DND.error(DND.ERROR_INVALID_DATA);
			mySlots = null;
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
	}

	/**
	 * Initalize the member variables used by the line based processor.
	 */
	private void resetCurrentLine()
	{
		myCurLine = new String("");
		myCurHint = SlotTypeHint.Automatic;
	}

	/**
	 * Handles the processing of all of the children of the parent node.
	 * For each child node it often recursively calls this routine and in
	 * that respect it is recursive.
	 *
	 * @param aParent	The node whose children are processed.
	 * @throws XPathExpressionException
	 */
	private void processContainingNode(Node aParent)
	throws CoreException, XPathExpressionException
	{
		// A pending line is flushed before p, table and br, and again when each call finishes its
		// children. So "4 <b>Forest</b>" gives one line "4 Forest", while "<b>4</b> Forest" gives
		// "4" and "Forest".
		NodeList childNodeList = aParent.getChildNodes();

		// Loop through each of the child nodes under the parent
		// and progressively build up content on the 'current line'
		// buffer which represents the area on the page that the
		// content is being read from.
		for (int curItem = 0; curItem < childNodeList.getLength(); curItem++)
		{
			Node curNode = childNodeList.item(curItem);
			String curName = curNode.getLocalName();

			if ((curName != null) &&
				(curName.compareToIgnoreCase(ELEMENT_P) == 0))
			{
				// Found a paragraph definition - the current line is
				// complete - process the line.
				if (myCurLine.length() > 0)
				{
					DeckSlot newSlot = createSlotFromLine(myCurLine, myCurHint);
					resetCurrentLine();

					if (newSlot != null)
					{
						mySlots.add(newSlot);
					}
				}

				// The hint comes from the first classed node seen since the last flush. It sticks
				// until resetCurrentLine, so it covers all text gathered into that line.
				if (myCurHint == SlotTypeHint.Automatic)
				{
					myCurHint = determineHint(curNode);
				}

				processContainingNode(curNode);
			}
			else if ((curName != null) &&
					 (curName.compareToIgnoreCase(ELEMENT_TABLE) == 0))
			{
				if (myCurLine.length() > 0)
				{
					DeckSlot newSlot = createSlotFromLine(myCurLine, myCurHint);
					resetCurrentLine();

					if (newSlot != null)
					{
						mySlots.add(newSlot);
					}
				}

				// Need to handle the tables special... each cell
				// in the table is processed on its own - and of course there
				// could be nested tables.
				NodeList rowNodes = XPathHelper.selectNodeList(
                                           curNode, "html:tr/html:td|html:tbody/html:tr/html:td");

				for (int curRow = 0; curRow < rowNodes.getLength(); curRow++)
				{
					processContainingNode(rowNodes.item(curRow));
				}
			}
			else if ((curName != null) &&
					 (curName.compareToIgnoreCase(ELEMENT_BR) == 0))
			{
				if ((myCurLine != null) &&
					(myCurLine.length() > 0))
				{
					DeckSlot newSlot = createSlotFromLine(myCurLine, myCurHint);
					resetCurrentLine();

					if (newSlot != null)
					{
						mySlots.add(newSlot);
					}
				}
			}
			else if (curName != null)
			{
				if (myCurHint == SlotTypeHint.Automatic)
				{
					myCurHint = determineHint(curNode);
				}
				processContainingNode(curNode);
			}
			else
			{
				if (myCurHint == SlotTypeHint.Automatic)
				{
					myCurHint = determineHint(curNode);
				}

				// This is just text... so grab it.  There should be no complex
				// child entities.
				String fragment = curNode.getTextContent();

				if ((fragment != null) &&
					(fragment.length() > 0))
				{
					// There should be no tabs in the text - they are
					// artifacts of formatting.  The content needs to
					// literally just be a bunch of text that will be
					// separate each 'line' due to the <P> tags.
					fragment = cleanupTextFragment(fragment);

					// Text from separate nodes is joined with one space, so "4" and "Forest"
					// become "4 Forest".
					if ((myCurLine.length() > 0 ) &&
					    (fragment.length() > 0))
					{
						// Need to add a space to seperate each block of text.
						myCurLine += " ";
					}

					myCurLine += fragment;
				}
			}
		}

		// If there is anything leftover on the current line - process it
		// into a slot using the current hint.
		if (myCurLine.length() > 0)
		{
			DeckSlot newSlot = createSlotFromLine(myCurLine, myCurHint);
			resetCurrentLine();

			if (newSlot != null)
			{
				mySlots.add(newSlot);
			}
		}
	}


	/**
	 * This cleans up any thing that isn't supposed to be in line
	 * that breaks each of the lines into logical accumilation
	 * of word groups - which the slot parser deals with.
	 *
	 * @param aFragment	The fragment to clean-up
	 * @return			The cleaned up fragment
	 */
	private static String cleanupTextFragment(String aFragment)
	{
		// Cleanup the character codes... replace the Â with a
		// space and split on tabs, line breaks and the
		// non-breaking space.  These are just artifacts of
		// formatting from the browser that need to go away.
		aFragment = aFragment.replace('\u00c2', ' ');
		String[] parsedStrings =
				aFragment.split("[\t\n\r\u00a0]");

		String result = new String("");

		for (int curString = 0; curString < parsedStrings.length; curString++)
		{
			if (parsedStrings[curString].length() > 0)
			{
				if ((result.length() > 0) &&
					(result.charAt(result.length() - 1) != ' '))
				{
					result += " ";
				}
				result += parsedStrings[curString];
			}
		}

		return result.trim();
	}

	/**
	 * Looks at the specified node a decides what type of
	 * slot should be created based on the CSS class.
	 */
	private static SlotTypeHint determineHint(Node curNode)
	{
		SlotTypeHint result = SlotTypeHint.Automatic;

		String cssClass =
			XMLHelper.getAttributeValue(curNode, ATTRIB_CLASS);

		// Only an exact, case-insensitive class value matches. A multi-class attribute such as
		// "cardcount big" leaves the hint Automatic.
		if ((cssClass != null) &&
			(cssClass.compareToIgnoreCase(VALUE_CARDCOUNT) == 0))
		{
			result = SlotTypeHint.DeckTotalCount;
		}
		else if ((cssClass != null) &&
				 (cssClass.compareToIgnoreCase(VALUE_DECKTOTALS) == 0))
		{
			result = SlotTypeHint.SectionCount;
		}

		return result;
	}

	/**
	 * Creates a {@link DeckSlot} for each line in the specified text string.
	 *
	 * @param aSlotList	A valid list of text (separated by \n) in a String.
	 */
	private void createSlotsFromTextTransfer(String aSlotList)
	{
		StringReader strReader = new StringReader(aSlotList);
		BufferedReader reader = new BufferedReader(strReader);

		try
		{
			for (String curLine = reader.readLine(); curLine != null;
						curLine  = reader.readLine())
			{
				// Plain text always uses Automatic, so CSS hints apply only to HTML. A blank line
				// matches the text alternative and becomes an empty TextSlot.
				DeckSlot newSlot = createSlotFromLine(curLine, SlotTypeHint.Automatic);

				if (newSlot != null)
				{
					mySlots.add(newSlot);
				}
			}
		}
		catch (CoreException coreErr)
		{
			EditorPlugin.getDefault().getLog().log(DeckEditorError.clipboardFormatError(coreErr));
			DND.error(DND.ERROR_INVALID_DATA);
			mySlots = null;
		}
		catch (IOException ioErr)
		{
			EditorPlugin.getDefault().getLog().log(DeckEditorError.clipboardFormatError(ioErr));
			DND.error(DND.ERROR_INVALID_DATA);
			mySlots = null;
		}
	}

	/**
	 * The single place to call to create a slot from read data.
	 *
	 * @param aLine	The line of text read.
	 * @param aHint	The hint for the type of slot; anything but automatic gives a text slot.
	 * @return		The created slot or null if the line could not be parsed.
	 * @throws CoreException
	 */
	private static DeckSlot createSlotFromLine(String aLine, SlotTypeHint aHint)
	throws CoreException
	{
		DeckSlot newSlot = null;

		// A hinted line is kept verbatim as text, so "60 cards" inside a cardcount element stays a
		// TextSlot instead of a card slot with count 60.
		if (aHint == SlotTypeHint.Automatic)
		{
			newSlot = parseLine(aLine);
		}
		else
		{
			newSlot = new TextSlot(aLine);
		}

		return newSlot;
	}

	/**
	 * Creates a {@link DeckSlot} (a card one or a text one) for the specified
	 * text line.
	 *
	 * @param aSlotLine	The text line - to be parsed using the slot RegEx pattern.
	 */
	private static DeckSlot parseLine(String aSlotLine)
	throws CoreException
	{
		DeckSlot newSlot = null;
		Pattern slotPattern = getRegExPattern();
		aSlotLine = StringUtil.trimLeadingWhiteSpace(aSlotLine);
		aSlotLine = StringUtil.trimTrailingWhiteSpace(aSlotLine);
		Matcher matcher = slotPattern.matcher(aSlotLine);

		TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
						"Using Pattern: " + slotPattern);
		TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
						"On the intput: " + aSlotLine);

		// The text alternative accepts any string without \r or \n, so a line that is not a card
		// line still becomes a TextSlot.
		if (matcher.matches())
		{
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"Raw matches:");
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"  Matcher 0: " + matcher.group(0));
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"  Matcher 1: " + matcher.group(1));
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"  Matcher 2: " + matcher.group(2));
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"  Matcher 3: " + matcher.group(3));
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"  Matcher 4: " + matcher.group(4));




			// If the count of the cards has been found - it must be a card slot.
			if (matcher.group(2) != null)
			{
				// Found a card slot.
				int cardCount = Integer.valueOf(matcher.group(2));
				// The name is empty when the line is only a number, such as "4".
				String cardName = matcher.group(4).trim();
				ICard foundCard = DataAccessPlugin.getInstance().getObjectFactory().getCardByName(cardName);

				// Build a new CardSlot instance
				if (foundCard != null)
				{
					newSlot =
						new CardSlot(foundCard, cardCount);
				}
				else
				{
					// A name with no matching card still yields a CardSlot holding just the name.
					newSlot =
						new CardSlot(cardName, cardCount);
				}

				TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
								"Found a card slot with '" + cardCount + "' cards " +
								"and the name '" + cardName + "'");
			}
			else
			{
				// No card count - so assume text
				String textToUse = matcher.group(0).trim();

				newSlot = new TextSlot(textToUse);

				TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
								"Found a text slot with text '" + textToUse + "'");
			}
		}
		else
		{
			TraceUtil.trace(DebugOptions.CLIPBOARD_LINEPARSE,
							"No match");
		}

		return newSlot;
	}

	/**
	 * Get an instance of the {@link Pattern} for the slot
	 * parsing.
	 *
	 * @return	The compiled version of the known decomposition RegEx for the slot
	 * 			string buffer.
	 */
	private static Pattern getRegExPattern()
	{
		// A race here at worst compiles an equivalent Pattern twice. A compiled Pattern is
		// immutable and can be shared across threads.
		if (theSlotPattern == null)
		{
			// 1) Number of cards optional
			// 2) Number of card followed by optional x, X or -
			// 3) Card name or instructions
			String regExString =
				PATTERN_CARD_SLOT +"|" +
				PATTERN_TEXT_SLOT  ;

			// The card alternative comes first. Under matches(), any line starting with digits
			// fits it completely, so the catch-all text alternative is used only for other lines.
			theSlotPattern = Pattern.compile(regExString);
		}
		return theSlotPattern;
	}

}
