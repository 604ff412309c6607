package com.symbol.dsd;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the characteristics of a provisioning document:
 * {@code <wap-provisioningdoc><characteristic type=".." version=".."><parm name=".." value=".."/>
 * <parm-query name=".."/></characteristic></wap-provisioningdoc>}. A type names the first
 * characteristic of that type, matched ignoring case.
 */
public final class DsdUtil {

    private DsdUtil() {
    }

    /** The types of the document's characteristics, in document order. */
    public static String[] getCharacteristicTypes(DsdDocument doc) {
        List<String> types = new ArrayList<>();
        for (Element characteristic : elements(doc.document.getElementsByTagName("characteristic"))) {
            types.add(characteristic.getAttribute("type"));
        }
        return types.toArray(new String[0]);
    }

    /** Each characteristic of the type, as XML text. */
    public static String[] getCharacteristics(DsdDocument doc, String type) {
        List<Element> found = characteristics(doc, type);
        String[] xml = new String[found.size()];
        for (int i = 0; i < xml.length; i++) xml[i] = DsdDocument.write(found.get(i), false);
        return xml;
    }

    public static String[] getParmNames(DsdDocument doc, String type) {
        return names(children(characteristic(doc, type), "parm"));
    }

    public static String[] getQueryParms(DsdDocument doc, String type) {
        return names(children(characteristic(doc, type), "parm-query"));
    }

    /** The value of the characteristic's parm of that name: "" when it has none, null with no such parm. */
    public static String getParmValue(DsdDocument doc, String type, String name) {
        return firstValue(children(characteristic(doc, type), "parm"), name);
    }

    /** The value of the document's first parm of that name, or null. */
    public static String findParmValue(DsdDocument doc, String name) {
        return firstValue(elements(doc.document.getElementsByTagName("parm")), name);
    }

    /** The characteristic's version, or null when it has none. */
    public static String getDsdVersion(DsdDocument doc, String type) {
        Element characteristic = characteristic(doc, type);
        return characteristic == null || !characteristic.hasAttribute("version")
                ? null : characteristic.getAttribute("version");
    }

    public static DsdDocument setDsdVersion(DsdDocument doc, String type, String version) {
        Element characteristic = characteristic(doc, type);
        if (characteristic != null) characteristic.setAttribute("version", version);
        return doc;
    }

    public static DsdDocument addParm(DsdDocument doc, String type, String name, String value) {
        characteristic(doc, type).appendChild(
                DsdDocument.element(doc.document, "parm", "name", name, "value", value));
        return doc;
    }

    /**
     * Turns each parm-query named names[i] into a parm of that name whose value is results[i]; a
     * null result leaves its query as it is.
     *
     * @return the document's XML text
     */
    public static String applyQueryResults(DsdDocument doc, String[] names, String[] results) {
        List<Element> queries = elements(doc.document.getElementsByTagName("parm-query"));
        for (int i = 0; i < names.length; i++) {
            for (Element query : queries) {
                if (results[i] != null && query.getAttribute("name").equals(names[i])) {
                    query.getParentNode().replaceChild(
                            DsdDocument.element(doc.document, "parm", "name", names[i], "value", results[i]), query);
                }
            }
        }
        return doc.toString();
    }

    /** Adds a characteristic-error to the document and returns it. */
    public static Element createErrorElement(DsdDocument doc, String type, String desc) {
        Element error = DsdDocument.element(doc.document, "characteristic-error", "type", type, "desc", desc);
        doc.document.getDocumentElement().appendChild(error);
        return error;
    }

    /**
     * Puts a parm-error in the characteristic-error.
     *
     * @return the XML text of the whole document that holds it
     */
    public static String formatError(Element error, String type, String name, String value, String desc) {
        addParmError(error, name, value, desc);
        return DsdDocument.write(error.getOwnerDocument(), false);
    }

    /**
     * The document, or a new one for null, with a characteristic-error and a parm-error for each
     * name.
     */
    public static DsdDocument buildErrorResponse(DsdDocument doc, String type, String desc,
                                                 String[] names, String[] values, String[] descs) {
        DsdDocument response = doc != null ? doc : new DsdDocument("<wap-provisioningdoc/>");
        Element error = createErrorElement(response, type, desc);
        for (int i = 0; i < names.length; i++) {
            addParmError(error, names[i], values[i], descs[i]);
        }
        return response;
    }

    /** The answer to a refused request: the characteristic of the type becomes a characteristic-error. */
    public static DsdDocument buildFailure(DsdDocument doc, String type, String desc) {
        Element characteristic = characteristic(doc, type);
        Element error = createErrorElement(doc, type, desc);
        if (characteristic != null) characteristic.getParentNode().replaceChild(error, characteristic);
        return doc;
    }

    private static void addParmError(Element error, String name, String value, String desc) {
        error.appendChild(DsdDocument.element(error.getOwnerDocument(), "parm-error",
                "name", name, "value", value, "desc", desc));
    }

    private static Element characteristic(DsdDocument doc, String type) {
        List<Element> found = characteristics(doc, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Element> characteristics(DsdDocument doc, String type) {
        List<Element> found = new ArrayList<>();
        for (Element characteristic : elements(doc.document.getElementsByTagName("characteristic"))) {
            if (characteristic.getAttribute("type").equalsIgnoreCase(type)) found.add(characteristic);
        }
        return found;
    }

    // The child elements of the characteristic with that tag; none for a missing characteristic
    private static List<Element> children(Element characteristic, String tag) {
        List<Element> found = new ArrayList<>();
        if (characteristic == null) return found;
        for (Element child : elements(characteristic.getChildNodes())) {
            if (child.getTagName().equals(tag)) found.add(child);
        }
        return found;
    }

    private static String firstValue(List<Element> parms, String name) {
        for (Element parm : parms) {
            if (parm.getAttribute("name").equals(name)) return parm.getAttribute("value");
        }
        return null;
    }

    private static String[] names(List<Element> parms) {
        String[] names = new String[parms.size()];
        for (int i = 0; i < names.length; i++) names[i] = parms.get(i).getAttribute("name");
        return names;
    }

    // The elements of a node list, copied so that the document can change while they are walked
    private static List<Element> elements(NodeList nodes) {
        List<Element> found = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) found.add((Element) nodes.item(i));
        }
        return found;
    }
}
