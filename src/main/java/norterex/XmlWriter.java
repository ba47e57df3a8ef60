/*
 * Serialises the DOM behind an XmlDocument by hand. write emits the declaration, recurses from the
 * root at level 0, ends with a line break and flushes. writeElement escapes attributes,
 * self-closes childless elements and otherwise writes text and child elements in order. newLine
 * adds the prefix and one indent per level only when line breaks are on. Comments, processing
 * instructions and other node kinds are dropped.
 */
package norterex;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes an {@link XmlDocument} as text: each element on its own line, preceded by the prefix and
 * one indent per level, where line breaks are on; else all on one line.
 */
public final class XmlWriter {
	private final Writer writer;
	private final String indent;
	private final boolean lineBreaks;
	private final String prefix;

	public XmlWriter(@NotNull Writer writer, @NotNull String indent, boolean lineBreaks, @NotNull String prefix) {
		this.writer = writer;
		this.indent = indent;
		this.lineBreaks = lineBreaks;
		this.prefix = prefix;
	}

	public void write(@NotNull XmlDocument document) throws IOException {
		writer.write("<?xml version=\"1.0\"?>");
		writeElement(document.getDocument().getDocumentElement(), 0);
		// Level -1 writes only the closing line break, with no prefix or indent; with line breaks
		// off it writes nothing.
		newLine(-1);
		writer.flush();
	}

	private void writeElement(@NotNull Element element, int level) throws IOException {
		// The line break comes before each tag, so the root starts on its own line after the
		// declaration.
		newLine(level);
		writer.write("<" + element.getTagName());
		final NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			final Node attribute = attributes.item(i);
			writer.write(" " + attribute.getNodeName() + "=\"" + escape(attribute.getNodeValue()) + "\"");
		}
		// A whitespace-only text child still counts as a child, so <a> </a> keeps open and close
		// tags and its space, because hasElements is false and the text isn't trimmed.
		if (!element.hasChildNodes()) {
			writer.write("/>");
			return;
		}
		writer.write(">");
		// Chosen once per element: with child elements, the surrounding text is trimmed and the
		// close tag gets its own line. For example, <a>, newline, two spaces, <b/>, newline, </a>
		// is written as <a>, then <b/> on a new line at level 1, then </a> on a new line at level
		// 0.
		final boolean hasElements = hasElements(element);
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				writeElement((Element)node, level + 1);
			}
			else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Between child elements only the line breaks and indents of this writer stand.
				final String text = hasElements ? node.getNodeValue().trim() : node.getNodeValue();
				writer.write(escape(text));
			}
		}
		if (hasElements) {
			newLine(level);
		}
		writer.write("</" + element.getTagName() + ">");
	}

	/**
	 * With line breaks off, nothing is written, so the whole document follows the declaration on
	 * one line.
	 */
	private void newLine(int level) throws IOException {
		if (!lineBreaks) {
			return;
		}
		writer.write("\n");
		if (level < 0) {
			return;
		}
		writer.write(prefix);
		for (int i = 0; i < level; i++) {
			writer.write(indent);
		}
	}

	private static boolean hasElements(@NotNull Element element) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return true;
			}
		}
		return false;
	}

	@NotNull
	private static String escape(@NotNull String text) {
		// & is replaced first so that the & of entities made by the later replacements isn't
		// escaped again; for example, a<b becomes a&lt;b.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
