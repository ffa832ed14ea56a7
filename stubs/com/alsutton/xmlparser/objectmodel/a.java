/*
 * Stand-in for the XML element class of the alsutton XML parser, which no package registry serves.
 * It offers only the members Glog calls, and hands the parsing itself to the JDK's XML parser.
 */
package com.alsutton.xmlparser.objectmodel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class a {

    private final String name;
    private final StringBuffer text = new StringBuffer();
    private final Hashtable attributes = new Hashtable();
    private final Vector children = new Vector();

    private a(Element element) {
        name = element.getTagName();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                children.addElement(new a((Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
    }

    /** Parses a whole document and returns its root element. */
    public static a parse(InputStream in) throws IOException {
        try {
            return new a(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad XML: " + e.getMessage());
        }
    }

    /** The element's own text, trimmed. */
    public String a() {
        return text.toString().trim();
    }

    /** The direct child elements of that name, matched ignoring case; empty when none. */
    public Vector b(String childName) {
        Vector found = new Vector();
        for (int i = 0; i < children.size(); i++) {
            a child = (a) children.elementAt(i);
            if (child.name.equalsIgnoreCase(childName)) {
                found.addElement(child);
            }
        }
        return found;
    }

    /** The value of an attribute, or null when the element has none of that name. */
    public String c(String attributeName) {
        return (String) attributes.get(attributeName);
    }

    /** All direct child elements, in document order. */
    public Vector d() {
        return children;
    }

    /** The element's tag name. */
    public String e() {
        return name;
    }
}
