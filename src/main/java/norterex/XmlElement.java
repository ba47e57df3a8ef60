/*
 * Wraps a DOM Element so callers read its name, attributes, text and child elements without
 * touching DOM types. The wrapper holds no state beyond the element. getChildren builds a new list
 * on every call.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of an {@link XmlDocument}: its name, attributes, text and child elements.
 */
public final class XmlElement {
	private final Element element;

	XmlElement(@NotNull Element element) {
		this.element = element;
	}

	@NotNull
	String getName() {
		return element.getTagName();
	}

	/**
	 * The attribute's value, or null where the element has no such attribute.
	 */
	@Nullable
	public String getAttribute(@NotNull String name) {
		// hasAttribute is checked first because DOM getAttribute returns an empty string for a
		// missing attribute, so null here tells absent apart from empty.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The text that the element holds, with that of its descendants.
	 */
	@NotNull
	public String getText() {
		return element.getTextContent();
	}

	/**
	 * The child elements ({@link XmlElement}s) in document order; text between them is skipped.
	 */
	@NotNull
	public Iterator getChildren() {
		// Returns a raw Iterator whose items are XmlElement; XmlUtils casts each item back.
		final List<XmlElement> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Text, comment and other non-element nodes are skipped, so only direct child elements
			// are listed.
			if (node instanceof Element) {
				children.add(new XmlElement((Element)node));
			}
		}
		return children.iterator();
	}
}
