package com.alrolix.lcommon.util.xml;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Binds the prefix "html" to the XHTML namespace, the one HTML parsed into a DOM is put in.
 */
public class HTMLNamespaceContext implements NamespaceContext {

    public static final String PREFIX = "html";

    public static final String NAMESPACE = "http://www.w3.org/1999/xhtml";

    public String getNamespaceURI(String prefix) {
        return PREFIX.equals(prefix) ? NAMESPACE : XMLConstants.NULL_NS_URI;
    }

    public String getPrefix(String namespaceURI) {
        return NAMESPACE.equals(namespaceURI) ? PREFIX : null;
    }

    public Iterator<String> getPrefixes(String namespaceURI) {
        String prefix = getPrefix(namespaceURI);
        return prefix == null ? Collections.<String>emptyIterator() : Collections.singleton(prefix).iterator();
    }
}
