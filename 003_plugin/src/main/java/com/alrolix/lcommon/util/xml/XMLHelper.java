package com.alrolix.lcommon.util.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX and DOM routines.
 */
public class XMLHelper {

    /**
     * Whether a SAX element is the tag, by local name or, from a parser that is not
     * namespace-aware, by qualified name.
     */
    public static boolean matchesSAXTag(String tag, String localName, String qName) {
        return tag.equals(localName) || tag.equals(qName);
    }

    /**
     * @return The attribute as an integer, or null when it is absent.
     * @throws SAXException when the attribute is not an integer.
     */
    public static Integer getSAXAttributeInteger(String name, Attributes attributes) throws SAXException {
        String value = attributes.getValue(name);
        if (value == null)
            return null;
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new SAXException(e);
        }
    }

    /**
     * @return The attribute's value, or null when the node has no such attribute or no attributes
     *         at all.
     */
    public static String getAttributeValue(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null)
            return null;
        Node attribute = attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
