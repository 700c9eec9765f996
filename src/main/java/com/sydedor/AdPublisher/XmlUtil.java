/*
 * Parses XML text into a DOM document and reads the text of the first node in a list. Parse
 * failures are logged and returned as null, so callers must check the document before querying it.
 */
package com.sydedor.AdPublisher;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class XmlUtil {

	// Returns the parsed document, or null when the text is missing or not XML.
	static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Logger.error("DTN.AdPublisher", "xml parse error:" + e.getMessage());
			return null;
		}
	}

	// Text of the first node, or null when there is none.
	static String getText(NodeList nodes) {
		// An empty list gives null, so item(0) is never read on an empty list.
		if (nodes.getLength() == 0) {
			return null;
		}
		// getTextContent joins the text of the node and all its descendants.
		return nodes.item(0).getTextContent();
	}
}
