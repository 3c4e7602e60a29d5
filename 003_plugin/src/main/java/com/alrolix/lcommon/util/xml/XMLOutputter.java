/*
 * Writes XML text to a file from SAX-like start, characters and end calls, tracking the nesting
 * depth and whether a start tag still lacks its bracket. Each start tag goes on a new line,
 * indented by depth times the indent setting. Its '>' is held back until content follows, so an
 * element ended with no content becomes "<x/>". Text is written inline, and a closing tag that
 * follows text stays on the same line, so no whitespace is added to text content. Calls need
 * startDocument first, properly nested starts and ends, and endDocument last, which is what closes
 * the file.
 */
package com.alrolix.lcommon.util.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Writes an XML file from SAX-style calls. Nested elements are indented; text is written as
 * given, escaped, with no whitespace added around it.
 */
public class XMLOutputter {

    private final Writer myWriter;

    private final String myEncoding;

    /**
     * Spaces per nesting level; it starts at 0, which gives line breaks with no indentation.
     */
    private int myIndent;

    private int myDepth;

    /** The last start tag still lacks its closing bracket. */
    private boolean myTagOpen;

    /** The last thing written inside the current element was text. */
    private boolean myAfterText;

    /**
     * The same encoding names the writer's charset and the one written in the XML declaration, so
     * the two agree.
     */
    public XMLOutputter(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        myWriter = new OutputStreamWriter(new FileOutputStream(file), encoding);
        myEncoding = encoding;
    }

    public void setIndent(int indent) {
        myIndent = indent;
    }

    public void startDocument() throws SAXException {
        write("<?xml version=\"1.0\" encoding=\"" + myEncoding + "\"?>");
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Finishes the parent's start tag with '>' now that it has content.
        closeTag(">");
        newLine();
        StringBuilder tag = new StringBuilder("<").append(qName);
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                tag.append(' ').append(attributes.getQName(i)).append("=\"").append(escape(attributes.getValue(i)))
                        .append('"');
            }
        }
        write(tag.toString());
        myTagOpen = true;
        myAfterText = false;
        // Raised after the newline, so a start tag is indented at its parent's depth: the root
        // gets 0 spaces, and its children get one indent.
        myDepth++;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        closeTag(">");
        write(escape(new String(ch, start, length)));
        myAfterText = true;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Lowered first, so a closing tag on its own line lines up with its start tag.
        myDepth--;
        if (myTagOpen) {
            closeTag("/>");
        } else {
            // A closing tag directly after text is not moved to a new line, which keeps the text
            // exactly as given.
            if (!myAfterText)
                newLine();
            write("</" + qName + ">");
        }
        myAfterText = false;
    }

    public void startEndElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        startElement(uri, localName, qName, attributes);
        endElement(uri, localName, qName);
    }

    /**
     * Ends the file: flushes and closes it.
     */
    public void endDocument() throws SAXException {
        try {
            // The inner finally closes the writer even when writing the last line break fails;
            // both failures reach the caller as a SAXException.
            try {
                myWriter.write(System.lineSeparator());
            } finally {
                myWriter.close();
            }
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private void closeTag(String bracket) throws SAXException {
        if (myTagOpen) {
            write(bracket);
            myTagOpen = false;
        }
    }

    private void newLine() throws SAXException {
        StringBuilder line = new StringBuilder(System.lineSeparator());
        // With depth 2 and indent 4, this appends 8 spaces after the line break.
        for (int i = 0; i < myDepth * myIndent; i++)
            line.append(' ');
        write(line.toString());
    }

    private void write(String text) throws SAXException {
        try {
            myWriter.write(text);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private static String escape(String text) {
        // '&' is replaced first; otherwise the '&' in "&lt;" and the other entities would be
        // escaped again, giving "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
