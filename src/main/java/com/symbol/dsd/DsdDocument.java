package com.symbol.dsd;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * An XML document of the framework (a provisioning document or a DSD), held as a DOM. DsdUtil reads
 * and changes it; toString gives its XML text back.
 */
public class DsdDocument {

    final Document document;

    /**
     * Parses the XML text.
     *
     * @throws IllegalArgumentException if the text is not an XML document
     */
    public DsdDocument(String xml) {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception ex) {
            throw new IllegalArgumentException("Not an XML document: " + xml, ex);
        }
    }

    /**
     * @param declaration true to start the text with an XML declaration
     * @return the document's XML text
     */
    public String toXmlString(boolean declaration) {
        return write(document, declaration);
    }

    @Override
    public String toString() {
        return toXmlString(false);
    }

    public static String makeParm(String name, String value) {
        return parm("name", name, "value", value);
    }

    public static String makeRawParm(String name) {
        return parm("name", name, "raw", "true");
    }

    public static String makeEncodedParm(String name, String value, String desc) {
        return parm("name", name, "value", value, "encoded", "true", "desc", desc);
    }

    public static String makeHashedParm(String name, String desc) {
        return parm("name", name, "hashed", "true", "desc", desc);
    }

    private static String parm(String... attributes) {
        try {
            return write(element(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(),
                    "parm", attributes), false);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    // A new element of the document from attribute name and value pairs; a null value leaves its
    // attribute out
    static Element element(Document doc, String tag, String... attributes) {
        Element element = doc.createElement(tag);
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) element.setAttribute(attributes[i], attributes[i + 1]);
        }
        return element;
    }

    static String write(Node node, boolean declaration) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
