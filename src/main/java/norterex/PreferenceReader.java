/*
 * Reads named values back out of a DOM element in the form PreferenceWriter produces. Each lookup
 * scans the element's direct children for the first value element with a matching name attribute.
 * Strings, booleans and numbers come from that element's text. Objects are created through the
 * type-name factory and then fill themselves from a nested reader over their own element. All
 * nested readers share one id map, so a ref attribute anywhere in the tree resolves to the object
 * read earlier under that id. Objects must therefore be read in document order, which is the order
 * the writer produced.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the values of one stored object from a preference document. Each value is a child
 * element {@code <value name="KEY">}: its text for a string, boolean or number; an object
 * carries {@code type="NAME"} (the name its type is registered under) and {@code id="N"} and holds
 * its own values; a later mention of an object already written is {@code ref="N"}. A list holds
 * {@code <item>} elements of the same forms. A value that is absent reads as the default.
 */
public final class PreferenceReader {
  public static final String VALUE = "value";
  public static final String ITEM = "item";
  public static final String NAME = "name";
  public static final String TYPE = "type";
  public static final String ID = "id";
  public static final String REF = "ref";

  private final Element element;
  private final Function<String, Persistable> factory;
  /**
   * Shared by this reader and every nested reader it creates. It maps each id attribute to the
   * object created for it, so references resolve across the whole tree.
   */
  private final Map<String, Object> objectsById;

  /**
   * @param factory creates an empty object for a registered type name, or null for an unknown
   *                name.
   */
  public PreferenceReader(@NotNull Element element, @NotNull Function<String, Persistable> factory) {
    // A top-level reader starts with a fresh id map; only nested readers reuse an existing one.
    this(element, factory, new HashMap<String, Object>());
  }

  private PreferenceReader(@NotNull Element element, @NotNull Function<String, Persistable> factory,
                           @NotNull Map<String, Object> objectsById) {
    this.element = element;
    this.factory = factory;
    this.objectsById = objectsById;
  }

  @NotNull
  public Element getElement() {
    return element;
  }

  @Nullable
  private Element find(@NotNull String name) {
    // Only direct children are searched, not the values of nested objects. Where two values share
    // a name, the first in document order is returned.
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && VALUE.equals(node.getNodeName())
          && name.equals(((Element)node).getAttribute(NAME))) {
        return (Element)node;
      }
    }
    return null;
  }

  // Strings and numbers

  public String readString(@NotNull String name, @Nullable String defaultValue) {
    final Element value = find(name);
    // A value element that is present but empty reads as the empty string, not as the default.
    return value != null ? value.getTextContent() : defaultValue;
  }

  public String getString(@NotNull String name, @Nullable String defaultValue) {
    return readString(name, defaultValue);
  }

  public String read(@NotNull String name, @Nullable String defaultValue) {
    return readString(name, defaultValue);
  }

  public boolean readBoolean(@NotNull String name, boolean defaultValue) {
    final String value = readString(name, null);
    // Anything other than "true" in any letter case, after trimming, reads as false. A present but
    // malformed value therefore gives false rather than the default.
    return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
  }

  public boolean getBoolean(@NotNull String name, boolean defaultValue) {
    return readBoolean(name, defaultValue);
  }

  /**
   * A number that is absent or malformed reads as the default.
   */
  @Nullable
  private Long readNumber(@NotNull String name) {
    final String value = readString(name, null);
    try {
      // Whitespace around the digits is allowed. A value outside the long range, or one with a
      // fraction, fails to parse and returns null, just like an absent value.
      return value != null ? Long.valueOf(value.trim()) : null;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  public long getLong(@NotNull String name, long defaultValue) {
    final Long value = readNumber(name);
    return value != null ? value : defaultValue;
  }

  public Integer getInteger(@NotNull String name, @Nullable Integer defaultValue) {
    final Long value = readNumber(name);
    // The value must fit an int. For example, "3000000000" parses as a long, but its int cast is
    // -1294967296, which differs, so the default is returned.
    return value != null && value == value.intValue() ? Integer.valueOf(value.intValue()) : defaultValue;
  }

  public int readInt(@NotNull String name, int defaultValue) {
    // The int default is boxed on the way in, so the result from getInteger is never null when it
    // is unboxed.
    return getInteger(name, defaultValue);
  }

  public int getInt(@NotNull String name, int defaultValue) {
    return readInt(name, defaultValue);
  }

  // Objects

  /**
   * The object stored under the name, created by its registered type and filled from its values,
   * or the default where none is stored.
   */
  public Persistable readObject(@NotNull String name, @Nullable Persistable defaultValue) throws PreferenceException {
    final Element value = find(name);
    // The stored value must hold or refer to an object. Plain text would come back as a String and
    // fail the cast, and a ref to an id not yet read gives null.
    return value != null ? (Persistable)readValue(value) : defaultValue;
  }

  @SuppressWarnings("unchecked")
  public <T extends Persistable> T read(@NotNull String name, @Nullable T defaultValue) throws PreferenceException {
    // The cast is unchecked, so a wrong T only shows up where the caller uses the result.
    return (T)readObject(name, defaultValue);
  }

  public Persistable getObject(@NotNull String name, @Nullable Persistable defaultValue) throws PreferenceException {
    return readObject(name, defaultValue);
  }

  public Persistable readChild(@NotNull String name, @Nullable Persistable defaultValue) throws PreferenceException {
    return readObject(name, defaultValue);
  }

  public Persistable readPersistable(@NotNull String name, @Nullable Persistable defaultValue) throws PreferenceException {
    return readObject(name, defaultValue);
  }

  public Persistable getPersistable(@NotNull String name, @Nullable Persistable defaultValue) throws PreferenceException {
    return readObject(name, defaultValue);
  }

  // Lists

  /**
   * Adds the stored items, strings or objects, to the collection, and returns it. An absent list
   * leaves it as it is.
   */
  @SuppressWarnings("unchecked")
  public <C extends Collection> C readList(@NotNull String name, @NotNull C collection) throws PreferenceException {
    // Items are read in order and added with collection.add, so a set drops duplicates and a list
    // keeps their order. Plain items arrive as strings, objects as created by their registered
    // type.
    final Element list = find(name);
    if (list != null) {
      for (Node node = list.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element && ITEM.equals(node.getNodeName())) {
          collection.add(readValue((Element)node));
        }
      }
    }
    return collection;
  }

  public <C extends Collection> C readCollection(@NotNull String name, @NotNull C collection) throws PreferenceException {
    return readList(name, collection);
  }

  public <C extends Collection> C readObjectList(@NotNull String name, @NotNull C collection) throws PreferenceException {
    return readList(name, collection);
  }

  public <C extends Collection> C readObjects(@NotNull String name, @NotNull C collection) throws PreferenceException {
    return readList(name, collection);
  }

  /**
   * Adds the objects that the stored references point at; a reference to an object that was not
   * read adds null.
   */
  public <C extends Collection> C readReferences(@NotNull String name, @NotNull C collection) throws PreferenceException {
    // Uses the same traversal as readList: each item element with a ref resolves through the
    // shared id map.
    return readList(name, collection);
  }

  /**
   * A string for a plain element, else the object it holds or refers to.
   */
  @Nullable
  private Object readValue(@NotNull Element value) throws PreferenceException {
    // References are checked first. An element with a ref returns whatever the shared map holds
    // for that id, or null when no earlier element declared it; any type or id on the same element
    // is then ignored.
    if (value.hasAttribute(REF)) {
      return objectsById.get(value.getAttribute(REF));
    }
    // Without a type attribute the text is returned as a String, so numbers and booleans stored as
    // list items come back as strings.
    if (!value.hasAttribute(TYPE)) {
      return value.getTextContent();
    }
    final String type = value.getAttribute(TYPE);
    final Persistable object = factory.apply(type);
    // A name the factory doesn't know stops the whole read with a format exception.
    if (object == null) {
      throw new PreferenceFormatException("Unknown type '" + type + "'");
    }
    // The object is registered before it reads its own values. A ref inside those nested values
    // that points back to it therefore already resolves to this same instance.
    if (value.hasAttribute(ID)) {
      objectsById.put(value.getAttribute(ID), object);
    }
    // The nested reader works over this object's element and shares the factory and the id map.
    object.read(new PreferenceReader(value, factory, objectsById));
    return object;
  }
}
