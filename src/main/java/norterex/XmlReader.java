/*
 * Parses a stream into an XmlDocument with a fresh DOM parser on each call. The parser is set not
 * to expand entities, load external entities or DTDs, or follow XInclude. Parser and configuration
 * errors become XmlException, while IOException from the stream reaches the caller unchanged.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * Parses an XML document from a stream, such as a hosting provider's answer.
 */
public final class XmlReader {
	private final InputStream in;

	public XmlReader(@NotNull InputStream in) {
		this.in = in;
	}

	/**
	 * @throws XmlException where the stream holds no well-formed document.
	 */
	@NotNull
	public XmlDocument parse() throws XmlException, IOException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Together these settings keep the parser from fetching anything outside the stream
			// while it builds the document.
			factory.setExpandEntityReferences(false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A parser-specific feature; a factory that doesn't support it makes setFeature throw
			// ParserConfigurationException, which becomes an XmlException below.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			// The stream is not closed here; whoever opened it closes it.
			return new XmlDocument(builder.parse(in));
		}
		catch (SAXException | ParserConfigurationException e) {
			throw new XmlException("Can't parse the document: " + e.getMessage(), e);
		}
	}
}
