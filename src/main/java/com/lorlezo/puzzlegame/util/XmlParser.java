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
     * Returns the first child element with that name, or null when there is none.
     */
    public static Element getChild(String name, Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                return (Element) node;
            }
        }
        return null;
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
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                values.add(node.getTextContent().trim());
            }
        }
        return values;
    }
}
