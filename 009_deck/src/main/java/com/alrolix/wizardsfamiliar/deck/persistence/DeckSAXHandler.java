/*
 * Parses a deck XML document into a given Deck with SAX. startElement pushes a ParsedInfo for
 * every element and records which element it is. characters appends text to the top entry, and
 * endElement pops that entry and applies it to the deck: the deck's infomask, the author and
 * description, or a new card, text or prompt slot added as each element closes. startDocument
 * creates the stack, so it must run before any other callback. An unrecognized element aborts the
 * parse with a SAXException.
 */
package com.alrolix.wizardsfamiliar.deck.persistence;

import com.alrolix.lcommon.util.xml.XMLHelper;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import java.util.Stack;

import org.eclipse.core.runtime.CoreException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper class for reading deck information from xml.
 */
public class DeckSAXHandler extends DefaultHandler {

	/**
	 * One state for each recognized element. Any other element is rejected as a format error.
	 */
	public enum ParseState {
		DECK,
		CARDSLOT,
		TEXTSLOT,
		PROMPTSLOT,
		PROPERTIES,
		AUTHOR,
		DESCRIPTION
	}
	
	/**
	 * State kept on the stack while its element is open: the accumulated text, the count and
	 * infomask attributes when present, and which element it is.
	 */
	public static class ParsedInfo {
		public StringBuffer myTextData = new StringBuffer();
		public Integer myCurCardCount;
		public Integer myCardInfoViewMask;
		public ParseState myParsing;
	}
	
	private Deck myDeck;
	/**
	 * One entry per currently open element, so whitespace between child elements lands in the
	 * parent's entry rather than in a child's text.
	 */
	private Stack<ParsedInfo> myElementInfo;

	public DeckSAXHandler(Deck deck) {
		myDeck = deck;
	}
	
	public Deck getDeck() {
		return myDeck;
	}
	
	@Override
	public void startDocument() throws SAXException {
		myElementInfo = new Stack<DeckSAXHandler.ParsedInfo>();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		ParsedInfo curElementInfo = myElementInfo.peek();
		curElementInfo.myTextData.append(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Pushed before the tag is matched, so the open element has an entry that characters can
		// append to.
		myElementInfo.push(new ParsedInfo());
		
		if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_CARDSLOT, localName, qName)) {
			ParsedInfo curParsedInfo = myElementInfo.peek();
			curParsedInfo.myParsing = ParseState.CARDSLOT;
			// Stays null when the attribute is absent, and endElement then falls back to a count
			// of 1.
			curParsedInfo.myCurCardCount = XMLHelper.getSAXAttributeInteger(DeckXMLConstants.ATTR_COUNT, attributes);
		} else if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_TEXTSLOT, localName, qName)) {
			myElementInfo.peek().myParsing = ParseState.TEXTSLOT;
		} else if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_PROMPTSLOT, localName, qName)) {
			myElementInfo.peek().myParsing = ParseState.PROMPTSLOT;
		} else if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_DECK, localName, qName)) {
			ParsedInfo curParsedInfo = myElementInfo.peek();
			curParsedInfo.myParsing = ParseState.DECK;
			curParsedInfo.myCardInfoViewMask = XMLHelper.getSAXAttributeInteger(DeckXMLConstants.ATTR_CARDINFOMASK, attributes);
		} else if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_PROPERTIES, localName, qName)) {
			myElementInfo.peek().myParsing = ParseState.PROPERTIES;
		} else if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_AUTHOR, localName, qName)) {
			myElementInfo.peek().myParsing = ParseState.AUTHOR;
		} else if (XMLHelper.matchesSAXTag(DeckXMLConstants.ELEMENT_DESCRIPTION, localName, qName)) {
			myElementInfo.peek().myParsing = ParseState.DESCRIPTION;
		} else {
			// Any element outside the recognized names stops parsing, with the raw qualified name
			// as the exception message.
			throw new SAXException(qName);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		ParsedInfo curElementInfo = myElementInfo.pop();
		
		switch (curElementInfo.myParsing) {
		case DECK:
			// mask used when the deck element has no infomask attribute
			int infoMask = 7;
			if (curElementInfo.myCardInfoViewMask != null) {
				infoMask = curElementInfo.myCardInfoViewMask;
			}
			myDeck.setCardInfoDisplayMask(infoMask);
			break;
				
		case CARDSLOT:
			// Example: a cardslot element with no count attribute yields a slot holding one copy.
			int count = 1;
			if (curElementInfo.myCurCardCount != null) {
				count = curElementInfo.myCurCardCount;
			}
			
			// The text is used as-is without trimming, so whitespace inside the element becomes
			// part of the looked-up name.
			String cardName = curElementInfo.myTextData.toString();
			ICard card = null;
			try {
				card = DataAccessPlugin.getInstance().getObjectFactory().getCardByName(cardName);
			} catch (CoreException ex) {
				// A lookup failure is treated like an unknown card rather than aborting the parse.
				card = null;
			}

			CardSlot deckSlot = null;
			if (card != null) {
				deckSlot = new CardSlot(card, count);
			} else {
				// An unresolved name is still kept as a slot carrying the name and count, so
				// unknown cards are not dropped from the deck.
				deckSlot = new CardSlot(cardName, count);
			}
			myDeck.addChild(-1, deckSlot);
			break;
			
		case TEXTSLOT:
			TextSlot textSlot = new TextSlot();
			textSlot.setText(curElementInfo.myTextData.toString());
			myDeck.addChild(-1, textSlot);
			break;
			
		case PROMPTSLOT:
			TempPromptSlot promptSlot = new TempPromptSlot();
			myDeck.addChild(-1, promptSlot);
			break;
			
		case AUTHOR:
			// An empty author or description element leaves the deck's current value untouched.
			if (curElementInfo.myTextData != null && curElementInfo.myTextData.length() > 0) {
				myDeck.setAuthorName(curElementInfo.myTextData.toString());
			}
			break;
			
		case DESCRIPTION:
			if (curElementInfo.myTextData != null && curElementInfo.myTextData.length() > 0) {
				myDeck.setDescription(curElementInfo.myTextData.toString());
			}
			break;
			
		// PROPERTIES needs no action of its own, because its author and description children are
		// applied as they close.
		default:
			break;
		}
	}
}
