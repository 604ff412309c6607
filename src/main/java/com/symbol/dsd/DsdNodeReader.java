package com.symbol.dsd;

import org.w3c.dom.Node;

/**
 * Reads DSD nodes; DsdParam takes a parm's attributes through its parser.
 */
public class DsdNodeReader {

    final Parser parser = new Parser();

    /**
     * Reads the attributes of a parm node. A flag is set when its attribute is "true".
     */
    static class Parser {

        boolean isParm(Node nd) {
            return nd.getNodeType() == Node.ELEMENT_NODE && "parm".equals(nd.getNodeName());
        }

        String getName(Node nd) {
            return attribute(nd, "name");
        }

        String getValue(Node nd) {
            return attribute(nd, "value");
        }

        boolean isEncoded(Node nd) {
            return "true".equals(attribute(nd, "encoded"));
        }

        boolean isHashed(Node nd) {
            return "true".equals(attribute(nd, "hashed"));
        }

        boolean isRaw(Node nd) {
            return "true".equals(attribute(nd, "raw"));
        }

        // Null when the node has no such attribute
        private static String attribute(Node nd, String name) {
            Node attr = nd.getAttributes().getNamedItem(name);
            return attr == null ? null : attr.getNodeValue();
        }
    }
}
