/*
 * Looks up direct child elements by tag name. getChildren filters them in document order, and
 * getChild takes the first and throws XmlException when there is none. This lets readers demand
 * the elements they need.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up the child elements of an {@link XmlElement} by name.
 */
public final class XmlUtils {
	private XmlUtils() {
	}

	/**
	 * The first child element of that name.
	 *
	 * @throws XmlException where the element has none.
	 */
	@NotNull
	public static XmlElement getChild(@NotNull XmlElement element, @NotNull String name) throws XmlException {
		final List<XmlElement> children = getChildren(element, name);
		// Both cases end here: no child of that name, or no child elements at all.
		if (children.isEmpty()) {
			throw new XmlException("Element '" + element.getName() + "' has no child '" + name + "'");
		}
		return children.get(0);
	}

	/**
	 * The child elements of that name, in document order.
	 */
	@NotNull
	public static List<XmlElement> getChildren(@NotNull XmlElement element, @NotNull String name) {
		final List<XmlElement> result = new ArrayList<>();
		// Only direct children are searched, not deeper descendants; the cast is needed because
		// XmlElement.getChildren returns a raw Iterator.
		for (Iterator it = element.getChildren(); it.hasNext(); ) {
			final XmlElement child = (XmlElement)it.next();
			if (name.equals(child.getName())) {
				result.add(child);
			}
		}
		return result;
	}
}
