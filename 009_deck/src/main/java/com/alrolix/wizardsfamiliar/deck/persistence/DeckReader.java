package com.alrolix.wizardsfamiliar.deck.persistence;

import com.alrolix.wizardsfamiliar.deck.model.Deck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reads a deck from an xml file.
 */
public class DeckReader {

	/**
	 * Reads a deck from the specified file.
	 * 
	 * @param deck the deck to initialize
	 * @param file the file to read the deck from
	 * @throws Exception when there's a problem reading the file
	 */
	public static void readFromFile(Deck deck, File file)
			throws  FileNotFoundException,
					SAXException,
					IOException,
					ParserConfigurationException {
		// A new factory and parser are made on each call, so nothing is shared between reads.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities from deck files
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		SAXParser parser = factory.newSAXParser();
		// The handler fills the deck passed in rather than creating a new one.
		DeckSAXHandler handler = new DeckSAXHandler(deck);
		FileInputStream fis = null;

		// The stream is closed even when parsing throws. A failure while closing surfaces as an
		// IOException.
		try {
			fis = new FileInputStream(file);
			parser.parse(fis, handler);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}
}
