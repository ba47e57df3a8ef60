/*
 * Builds a SettingsDescriptor from three collections: factories by name, write names by class, and
 * skipped names. Every method keeps one rule: a name that has a factory is never in the ignored
 * set.
 */
package norterex;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the element names of a settings document: each name with the factory that creates its
 * object and, where written too, the class whose objects are written under it. A name registered
 * again replaces the earlier entry; a class registered under several names is written under the
 * first.
 */
public final class SettingsBuilder implements SettingsDescriptor {
  private final Map<String, ComponentFactory> factories = new LinkedHashMap<String, ComponentFactory>();
  private final Map<Class, String> names = new LinkedHashMap<Class, String>();
  private final Set<String> ignored = new HashSet<String>();
  private String rootName;

  /**
   * Objects of the class are written under the name, and read from it through the factory.
   */
  public void register(@NotNull String name, @NotNull Class type, @NotNull ComponentFactory factory) {
    register(name, factory);
    if (!names.containsKey(type)) {
      names.put(type, name);
    }
  }

  /**
   * Elements of the name are read through the factory; nothing is written under it (an alias or
   * an older name).
   */
  public void register(@NotNull String name, @NotNull ComponentFactory factory) {
    factories.put(name, factory);
    // A name that was ignored earlier stops being skipped once it is registered.
    ignored.remove(name);
  }

  /**
   * Elements of the name are skipped when read.
   */
  public void ignore(@NotNull String name) {
    // Ignoring a name that is already registered does nothing, so registration wins whichever call
    // comes first.
    if (!factories.containsKey(name)) {
      ignored.add(name);
    }
  }

  /**
   * Takes over the names of other settings; names already registered here are replaced.
   */
  public void include(@NotNull Settings settings) {
    if (!(settings instanceof SettingsBuilder)) {
      // Only another SettingsBuilder can be merged, because its maps are read directly; the root
      // name is not copied.
      throw new IllegalArgumentException("Unsupported settings: " + settings);
    }
    final SettingsBuilder other = (SettingsBuilder)settings;
    factories.putAll(other.factories);
    for (Map.Entry<Class, String> entry : other.names.entrySet()) {
      if (!names.containsKey(entry.getKey())) {
        names.put(entry.getKey(), entry.getValue());
      }
    }
    ignored.addAll(other.ignored);
    // Restores the rule that registered names are never ignored, now that both sets are merged.
    ignored.removeAll(factories.keySet());
  }

  /**
   * Takes over the names of default settings that are not registered here yet.
   */
  public void defaults(@NotNull Settings settings) {
    // Copies this builder, lets the defaults overwrite it, then merges the copy back so that this
    // builder's own entries win. Example: this builder has a→F1, and the defaults have a→F2 and
    // b→F3; afterwards "a" is read through F1 and "b" through F3.
    final SettingsBuilder own = new SettingsBuilder();
    own.include(this);
    include(settings);
    include(own);
  }

  public void setRootName(@Nullable String rootName) {
    this.rootName = rootName;
  }

  @Nullable
  @Override
  public Persistable create(@NotNull String name) {
    final ComponentFactory factory = factories.get(name);
    return factory != null ? factory.create() : null;
  }

  @Nullable
  @Override
  public String getName(@NotNull Persistable object) {
    // Walks up the superclass chain, so a subclass that is not registered is written under the
    // name of its nearest registered superclass; interfaces are not checked.
    for (Class type = object.getClass(); type != null; type = type.getSuperclass()) {
      final String name = names.get(type);
      if (name != null) {
        return name;
      }
    }
    return null;
  }

  @Override
  public boolean isIgnored(@NotNull String name) {
    return ignored.contains(name);
  }

  @Nullable
  @Override
  public String getRootName() {
    return rootName;
  }
}
