package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The element names of a settings document: which {@link ComponentFactory} creates the object
 * stored under a name, under which name an object is written, and which names are skipped when
 * read. {@link PreferenceReader} and {@link PreferenceWriter} take {@link #create} and
 * {@link #getName} as their type naming.
 */
public interface Settings {
  /**
   * A new empty object for the element name, or null for a name that is not registered.
   */
  @Nullable
  Persistable create(@NotNull String name);

  /**
   * The name the object's class is registered under, or null for a class that is not.
   */
  @Nullable
  String getName(@NotNull Persistable object);

  /**
   * True for a name whose elements are dropped when read.
   */
  boolean isIgnored(@NotNull String name);

  /**
   * The name of the document's root element, or null for the default.
   */
  @Nullable
  String getRootName();
}
