/*
 * Stores an executable and its argument string under the preference keys "executable" and
 * "arguments". read refills the one Command object held here, so getCommand always returns the
 * same instance, holding the latest values read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command that opens a directory, as the older file-open preferences stored it: an executable
 * and its arguments, in which {@link #DIRECTORY} stands for the directory to open. The tool
 * settings turn it into an "Open Directory" tool.
 */
public final class LaunchContext implements Persistable {

  /** The placeholder of the directory in the stored arguments. */
  public static final Placeholder DIRECTORY = new Placeholder("${dir}");

  private final Command command = new Command();

  @NotNull
  public Command getCommand() {
    return command;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("executable", command.executable);
    writer.writeString("arguments", command.arguments);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // A missing executable is read as null, and missing arguments as the empty string.
    command.executable = reader.readString("executable", (String)null);
    command.arguments = reader.readString("arguments", "");
  }

  /** An executable with its arguments. */
  public static final class Command {
    private String executable;
    private String arguments = "";

    public String getExecutable() {
      return executable;
    }

    @NotNull
    public String getArguments() {
      // Turns a null argument string into an empty one, so callers need no null check.
      return arguments != null ? arguments : "";
    }
  }

  /** A placeholder within the arguments. */
  public static final class Placeholder {
    private final String value;

    /**
     * The constructor is private, so DIRECTORY is the only placeholder.
     */
    private Placeholder(@NotNull String value) {
      this.value = value;
    }

    @NotNull
    public String value() {
      return value;
    }
  }
}
