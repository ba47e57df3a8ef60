/*
 * Holds customized shortcuts by action, plus the shortcut scheme, and stores them through the
 * preference document I/O. load returns empty settings when reading fails and always records the
 * file it was given. write flattens the bindings into one string of "id=code" lines, and read
 * parses that string back, clearing the old bindings first. A zero code becomes an accelerator of
 * kind NONE. The three ResultHandler fields are only created and returned, never stored.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.AcceleratorKind;

import org.jetbrains.annotations.NotNull;

/**
 * The keyboard shortcuts the user has customized, by action, and the shortcut scheme in use; kept
 * in the accelerators file of the settings directory. An action bound to an empty accelerator has
 * its default shortcut removed.
 */
public final class AcceleratorSettings implements Persistable, LocationProvider {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.accelerators");

  /**
   * Insertion order is kept, so bindings are written in the order they were added.
   */
  private final Map<ActionKey, Accelerator> bindings = new LinkedHashMap<ActionKey, Accelerator>();
  @NotNull
  private ShortcutMode mode = ShortcutMode.DEFAULT_SCHEME;
  @NotNull
  private File file = new File("");
  // The result handles of the two compare sides and of the location, made with the settings and
  // not stored.
  private final ResultHandler leftHandler = new ResultHandler();
  private final ResultHandler rightHandler = new ResultHandler();
  private final ResultHandler locationHandler = new ResultHandler();

  /**
   * Reads the file; a file that fails to load is reported, added to failedFiles, and gives empty
   * settings.
   */
  @NotNull
  public static AcceleratorSettings load(@NotNull File file, @NotNull Set failedFiles) {
    // The default instance stands in if reading fails, so load never returns null.
    AcceleratorSettings settings = new AcceleratorSettings();
    try {
      settings = (AcceleratorSettings) DocumentIO.read(DocumentIO.open(file), createSettings(), StorageOptions.defaults());
    }
    catch (PreferenceException | StorageException e) {
      SettingsErrorReporter.report(e, file, LOG, failedFiles);
    }
    catch (FileNotFoundException e) {
      SettingsErrorReporter.report(e, file, LOG);
    }
    // Assigned even after a failure, so getFile still names the file that was meant to be used.
    settings.file = file;
    return settings;
  }

  @NotNull
  private static Settings createSettings() {
    final SettingsBuilder builder = new SettingsBuilder();
    // The name "Accelerators" matches the root name that save writes, so a saved file loads back
    // into this class.
    builder.register("Accelerators", AcceleratorSettings.class, AcceleratorSettings::new);
    return builder;
  }

  public void save(@NotNull File file) throws IOException {
    try {
      DocumentIO.write(DocumentIO.serialize(this, "Accelerators", createSettings()), file, "UTF-8");
    }
    catch (PreferenceException e) {
      // A PreferenceException from serializing is handed to Preconditions.propagate rather than
      // declared by save.
      Preconditions.propagate(e);
    }
  }

  @NotNull
  @Override
  public ResultHandler getLeftAction() {
    return leftHandler;
  }

  @NotNull
  @Override
  public ResultHandler getRightAction() {
    return rightHandler;
  }

  @NotNull
  @Override
  public ResultHandler getLocation() {
    return locationHandler;
  }

  /** The file the settings were loaded from. */
  @NotNull
  public File getFile() {
    return file;
  }

  /** The customized shortcuts; changes to the map are saved with the settings. */
  @NotNull
  public Map<ActionKey, Accelerator> getBindings() {
    return bindings;
  }

  @NotNull
  public ShortcutMode getMode() {
    return mode;
  }

  public void setMode(@NotNull ShortcutMode mode) {
    this.mode = mode;
  }

  /** Writes the bindings one a line, as the action id, '=' and the SWT accelerator code. */
  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("mode", mode.name());
    final StringBuilder text = new StringBuilder();
    for (Map.Entry<ActionKey, Accelerator> entry : bindings.entrySet()) {
      // Each line uses the ActionKey's string form as the id; read splits at the last '=', so an
      // id may itself contain '='.
      text.append(entry.getKey()).append('=').append(entry.getValue().getCode()).append('\n');
    }
    writer.writeString("bindings", text.toString());
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // A missing mode entry keeps the current mode, but an unknown name fails the whole read.
    final String modeName = reader.readString("mode", mode.name());
    try {
      mode = ShortcutMode.valueOf(modeName);
    }
    catch (IllegalArgumentException e) {
      throw new PreferenceFormatException("unknown shortcut mode " + modeName);
    }
    // Cleared before filling, so reading replaces the old bindings instead of merging with them.
    bindings.clear();
    for (String line : reader.readString("bindings", "").split("\n")) {
      // With the last '=', "a=b=5" gives id "a=b" and code 5. A separator at index 0 or none at
      // all skips the line, which also drops the single empty line that split returns for an empty
      // string.
      final int separator = line.lastIndexOf('=');
      if (separator <= 0) {
        continue;
      }
      try {
        final int code = Integer.parseInt(line.substring(separator + 1).trim());
        // Code 0 gives kind NONE, the empty accelerator that removes an action's default shortcut;
        // any other code gives kind KEY.
        bindings.put(ActionKey.of(line.substring(0, separator)), Accelerator.create(code, code == 0 ? AcceleratorKind.NONE : AcceleratorKind.KEY));
      }
      catch (NumberFormatException e) {
        // One line that is not a number fails the whole read instead of being skipped.
        throw new PreferenceFormatException("bad accelerator: " + line);
      }
    }
  }
}
