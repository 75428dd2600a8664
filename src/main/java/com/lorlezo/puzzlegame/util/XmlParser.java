package com.lorlezo.puzzlegame.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlParser {
    public static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Returns the child elements with that name, in document order.
     */
    private static List<Element> getChildren(String name, Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * Returns the first child element with that name, or null when there is none.
     */
    public static Element getChild(String name, Element parent) {
        List<Element> children = getChildren(name, parent);
        return children.isEmpty() ? null : children.get(0);
    }

    public static boolean getBoolean(String name, Element parent) {
        return Boolean.parseBoolean(getChild(name, parent).getTextContent().trim());
    }

    public static int getInt(String name, Element parent) {
        return Integer.parseInt(getChild(name, parent).getTextContent().trim());
    }

    /**
     * Returns the texts of all child elements with that name, in document order.
     */
    public static List<String> getValues(String name, Element parent) {
        List<String> values = new ArrayList<>();
        for (Element child : getChildren(name, parent)) {
            values.add(child.getTextContent().trim());
        }
        return values;
    }
}
