/*
 * Wraps a DOM Document; only package code creates one or reaches the Document, while public
 * callers get a fresh XmlElement for the root on each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;

/**
 * A parsed XML document, as {@link XmlReader} reads it and {@link XmlWriter} writes it.
 */
public final class XmlDocument {
	private final Document document;

	XmlDocument(@NotNull Document document) {
		this.document = document;
	}

	@NotNull
	public XmlElement getRoot() {
		return new XmlElement(document.getDocumentElement());
	}

	@NotNull
	Document getDocument() {
		return document;
	}
}
