/*
 * Builds DsdParam objects from single parm elements and checks the XML text each kind gives back:
 * a plain parm, and parms made by DsdDocument's raw, hashed and encoded factories. Each is parsed
 * by DsdDocument, and its root element is handed to DsdParam with one shared DsdNodeReader. The
 * expected strings list attributes in alphabetical order, not in the order the factories pass
 * them.
 */
package com.symbol.dsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Node;

public class DsdParamTest {

    private final DsdNodeReader reader = new DsdNodeReader();

    /**
     * The parsed root element is the parm itself; text that is not XML fails here with
     * DsdDocument's IllegalArgumentException.
     */
    private DsdParam read(String parmXml) {
        Node node = new DsdDocument(parmXml).document.getDocumentElement();
        return new DsdParam(reader, node);
    }

    @Test
    public void parmNodesGiveTheirXmlForms() {
        DsdParam plain = read("<parm name=\"SafeMode\" value=\"1\"/>");
        assertEquals("<parm name=\"SafeMode\" value=\"1\"/>", plain.resolveStored());
        assertEquals("Parm: name=SafeMode, value=1", plain.toString());
        // Asked with another name, resolve gives the stored form back; with the parm's own name,
        // it gives a parm that carries the new value and desc and is marked encoded.
        assertEquals("<parm name=\"SafeMode\" value=\"1\"/>", plain.resolve("Other", "x", "d"));
        assertEquals("<parm desc=\"d\" encoded=\"true\" name=\"SafeMode\" value=\"x\"/>",
                plain.resolve("SafeMode", "x", "d"));

        // A raw parm has no value attribute, and its stored form is just the factory's text.
        DsdParam raw = read(DsdDocument.makeRawParm("Pin"));
        assertTrue(raw.isRaw());
        assertEquals("<parm name=\"Pin\" raw=\"true\"/>", raw.resolveStored());
        assertEquals("<parm name=\"Pin\" raw=\"true\"/>", raw.resolve("Other", "x", "d"));

        DsdParam hashed = read(DsdDocument.makeHashedParm("Key", "salt"));
        assertTrue(hashed.isHashed());
        assertEquals("<parm desc=\"salt\" hashed=\"true\" name=\"Key\"/>", hashed.resolveStored());
        // For a hashed parm, decryptDesc and resolve with its own name and desc both give the
        // stored form, so neither adds a value.
        assertEquals(hashed.resolveStored(), hashed.decryptDesc());
        assertEquals(hashed.resolveStored(), hashed.resolve("Key", "x", "salt"));

        DsdParam encoded = read(DsdDocument.makeEncodedParm("Secret", "v", "base"));
        assertTrue(encoded.isEncoded());
        // encryptValue keeps the encoded flag and desc, while resolveStored drops both and keeps
        // only name and value.
        assertEquals("<parm desc=\"base\" encoded=\"true\" name=\"Secret\" value=\"v\"/>", encoded.encryptValue());
        assertEquals("<parm name=\"Secret\" value=\"v\"/>", encoded.resolveStored());
    }
}
