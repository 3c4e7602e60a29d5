/*
 * Evaluates XPath expressions against a DOM node, creating a new XPath object for every query.
 * Each new object gets the static namespace context if one has been set, so setNamespaceContext
 * must run before any query that uses prefixes.
 */
package com.alrolix.lcommon.util.xml;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath queries on DOM nodes, with one namespace context for the prefixes they use.
 */
public class XPathHelper {

    /**
     * One static value for all callers; setting it changes every later query.
     */
    private static NamespaceContext theNamespaceContext;

    public static void setNamespaceContext(NamespaceContext context) {
        theNamespaceContext = context;
    }

    public static NodeList selectNodeList(Node context, String expression) throws XPathExpressionException {
        return (NodeList) createXPath().evaluate(expression, context, XPathConstants.NODESET);
    }

    /**
     * NODE yields the first match in document order, or null when nothing matches.
     */
    public static Node selectSingleNode(Node context, String expression) throws XPathExpressionException {
        return (Node) createXPath().evaluate(expression, context, XPathConstants.NODE);
    }

    /**
     * A fresh XPath per call means no XPath instance is shared between calls; XPath objects are
     * not thread-safe.
     */
    private static XPath createXPath() {
        XPath xpath = XPathFactory.newInstance().newXPath();
        if (theNamespaceContext != null)
            xpath.setNamespaceContext(theNamespaceContext);
        return xpath;
    }
}
