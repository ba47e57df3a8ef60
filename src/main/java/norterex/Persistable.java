/*
 * read must accept what write produced, and either may fail with PreferenceException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An object that keeps its state in the preferences: it writes its values through a
 * {@link PreferenceWriter} and is filled again, after its registered factory created it empty,
 * through a {@link PreferenceReader}.
 */
public interface Persistable {
  void write(@NotNull PreferenceWriter writer) throws PreferenceException;

  void read(@NotNull PreferenceReader reader) throws PreferenceException;
}
