/*
 * Builds the preference document that PreferenceReader reads. Each write appends a new value
 * element to this writer's element, and objects are written by a nested writer over their own
 * element. One identity map is shared by all nested writers, so an object met a second time
 * anywhere in the tree is written as a ref to the id it was given the first time. Ids are handed
 * out in the order objects are first written, which is the order the reader meets them. Writing
 * the same name twice appends two elements, and the reader returns only the first.
 */
package norterex;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

/**
 * Writes the values of one stored object into a preference document, in the form that
 * {@link PreferenceReader} reads: each value is a child element {@code <value name="KEY">} with
 * the text of a string, boolean or number; an object carries {@code type="NAME"} (the name its
 * type is registered under) and {@code id="N"} and holds its own values; a later mention of an
 * object already written is {@code ref="N"}. A list holds {@code <item>} elements of the same
 * forms. A null value is not written, so that it reads back as the reader's default.
 */
public final class PreferenceWriter {
  private final Element element;
  private final Function<Persistable, String> typeNames;
  /**
   * Keyed by identity rather than equals, so two equal but distinct objects get separate ids and
   * are both written in full.
   */
  private final Map<Object, String> idsByObject;

  /**
   * @param typeNames gives the name that an object's type is registered under, or null for a type
   *                  that is not registered.
   */
  public PreferenceWriter(@NotNull Element element, @NotNull Function<Persistable, String> typeNames) {
    // A top-level writer starts with a fresh map, so its ids begin at 1.
    this(element, typeNames, new IdentityHashMap<Object, String>());
  }

  private PreferenceWriter(@NotNull Element element, @NotNull Function<Persistable, String> typeNames,
                           @NotNull Map<Object, String> idsByObject) {
    this.element = element;
    this.typeNames = typeNames;
    this.idsByObject = idsByObject;
  }

  @NotNull
  public Element getElement() {
    return element;
  }

  @NotNull
  private Element addValue(@NotNull String name) {
    // The new element goes after the existing ones, so values appear in call order; that order is
    // what lets references resolve on reading.
    final Element value = element.getOwnerDocument().createElement(PreferenceReader.VALUE);
    value.setAttribute(PreferenceReader.NAME, name);
    element.appendChild(value);
    return value;
  }

  // Strings and numbers

  public void writeString(@NotNull String name, @Nullable String value) {
    if (value != null) {
      // A null string writes nothing at all. An empty string writes an element with no text, which
      // reads back as empty rather than as the default.
      addValue(name).setTextContent(value);
    }
  }

  public void putString(@NotNull String name, @Nullable String value) {
    writeString(name, value);
  }

  public void setString(@NotNull String name, @Nullable String value) {
    writeString(name, value);
  }

  public void writeBoolean(@NotNull String name, boolean value) {
    writeString(name, String.valueOf(value));
  }

  public void putBoolean(@NotNull String name, boolean value) {
    writeBoolean(name, value);
  }

  public void writeLong(@NotNull String name, long value) {
    // Numbers are stored as decimal text, which the reader trims and parses back as a long.
    writeString(name, String.valueOf(value));
  }

  public void putLong(@NotNull String name, long value) {
    writeLong(name, value);
  }

  public void writeInt(@NotNull String name, int value) {
    // The int widens to long, so ints and longs are stored alike and can be read by either the int
    // or the long methods.
    writeLong(name, value);
  }

  public void putInt(@NotNull String name, int value) {
    writeInt(name, value);
  }

  public void putInteger(@NotNull String name, @Nullable Integer value) {
    // A null Integer writes nothing, so the reader's default applies.
    if (value != null) {
      writeInt(name, value);
    }
  }

  // Objects

  /**
   * Writes the object with its registered type name and its own values, or as a reference where it
   * was written before in this document.
   */
  public void writeObject(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    if (value != null) {
      // The element is appended here first, so an object's element comes before every element its
      // own write method adds.
      writeValue(addValue(name), value);
    }
  }

  public void write(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    writeObject(name, value);
  }

  public void writeChild(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    writeObject(name, value);
  }

  public void putChild(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    writeObject(name, value);
  }

  public void putObject(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    writeObject(name, value);
  }

  public void setObject(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    writeObject(name, value);
  }

  public void writePersistable(@NotNull String name, @Nullable Persistable value) throws PreferenceException {
    writeObject(name, value);
  }

  // Lists

  /**
   * Writes the items, strings or objects, as the list's {@code <item>} elements; a null item is
   * left out.
   */
  public void writeList(@NotNull String name, @NotNull Collection<?> items) throws PreferenceException {
    // The list element is written even for an empty collection, so an empty list reads back as
    // present but with no items.
    final Element list = addValue(name);
    for (Object item : items) {
      // Null items are skipped: a list of three with one null reads back with two items.
      if (item != null) {
        final Element itemElement = element.getOwnerDocument().createElement(PreferenceReader.ITEM);
        list.appendChild(itemElement);
        writeValue(itemElement, item);
      }
    }
  }

  public void writeCollection(@NotNull String name, @NotNull Collection<?> items) throws PreferenceException {
    writeList(name, items);
  }

  public void writeObjectList(@NotNull String name, @NotNull Collection<?> items) throws PreferenceException {
    writeList(name, items);
  }

  public void writeObjects(@NotNull String name, @NotNull Collection<?> items) throws PreferenceException {
    writeList(name, items);
  }

  /**
   * Writes the objects as references where they were written before; one that was not is written
   * in full here, so that the reader meets it first.
   */
  public void writeReferences(@NotNull String name, @NotNull Collection<?> items) throws PreferenceException {
    writeList(name, items);
  }

  /**
   * Fills the element with the text of a plain value, or with the object's type, id and values.
   */
  private void writeValue(@NotNull Element value, @NotNull Object object) throws PreferenceException {
    // Anything that isn't Persistable becomes its toString text, so a boolean or number in a list
    // reads back as a string.
    if (!(object instanceof Persistable)) {
      value.setTextContent(object.toString());
      return;
    }
    // An object already written anywhere in this document becomes a bare ref, with no type and no
    // values.
    final String id = idsByObject.get(object);
    if (id != null) {
      value.setAttribute(PreferenceReader.REF, id);
      return;
    }
    final Persistable persistable = (Persistable)object;
    final String type = typeNames.apply(persistable);
    if (type == null) {
      throw new PreferenceException("Unregistered type " + object.getClass().getName());
    }
    // Ids count objects in first-write order. The map holds one entry per object written so far,
    // so with two already written the next id is "3".
    final String newId = String.valueOf(idsByObject.size() + 1);
    // The object is recorded before it writes its values, so a nested reference back to it becomes
    // a ref instead of recursing without end.
    idsByObject.put(object, newId);
    value.setAttribute(PreferenceReader.TYPE, type);
    value.setAttribute(PreferenceReader.ID, newId);
    // The nested writer appends to this object's element and shares the type names and the id map.
    persistable.write(new PreferenceWriter(value, typeNames, idsByObject));
  }
}
