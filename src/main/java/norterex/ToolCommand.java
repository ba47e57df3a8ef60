/*
 * Holds a tool's executable and argument string, stores them as two preference strings, and turns
 * them into a process command line. commandLine substitutes ${name} variables in the executable
 * and in each argument after splitting. resolve rejects any "${" left over, while getArgs leaves
 * unknown variables as written. launch and execute both check the executable first; launch starts
 * the process with its output discarded, and execute runs it through ProcessRunner and reads the
 * exit code. execute reports failures to the log and to the user instead of throwing them.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command line of an external tool: the executable and its arguments, both of which may hold
 * variables written as ${name}. The arguments are split at white space outside double quotes.
 */
public final class ToolCommand implements Persistable {
  /**
   * Also handed to FileUtil.describe when a process is launched.
   */
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tools");

  @Nullable
  private String executable;
  @Nullable
  private String arguments;

  public ToolCommand() {
  }

  @Nullable
  public String getExecutable() {
    return executable;
  }

  public void setExecutable(@Nullable String executable) {
    this.executable = executable;
  }

  @Nullable
  public String getArguments() {
    return arguments;
  }

  public void setArguments(@Nullable String arguments) {
    this.arguments = arguments;
  }

  /**
   * The file name of the executable, for messages.
   */
  @NotNull
  public String getName() {
    // A null executable is treated as "", which gives an empty name.
    final String path = executable != null ? executable : "";
    // Taking the later of either separator covers both kinds of path. For "C:\tools/bin\diff.exe",
    // '/' is at 8 and '\' at 12, so the result is "diff.exe". With no separator, -1 + 1 = 0 keeps
    // the whole string.
    final int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(slash + 1);
  }

  /**
   * The command line, executable first, with the variables replaced; a variable the resolver does
   * not know leaves the command unresolvable.
   */
  @NotNull
  public String[] resolve(@NotNull VariableResolver resolver) throws IOException {
    final String[] commandLine = commandLine(resolver);
    for (String part : commandLine) {
      // Any leftover "${" fails the whole command, whether it comes from an unknown variable, an
      // unclosed brace, or a resolved value that itself contains "${".
      if (part.contains("${")) {
        throw new IOException("Unknown variable in " + part);
      }
    }
    return commandLine;
  }

  @NotNull
  private String[] commandLine(@NotNull VariableResolver resolver) {
    final List<String> commandLine = new ArrayList<String>();
    // The executable is substituted but never split, so it may contain spaces without quotes. It
    // always comes first, even when empty.
    commandLine.add(substitute(executable != null ? executable : "", resolver));
    // Splitting happens before substitution, so a value with spaces stays one argument. For
    // example, "${file} -x" with file set to "a b.txt" gives ["a b.txt", "-x"].
    for (String argument : split(arguments != null ? arguments : "")) {
      commandLine.add(substitute(argument, resolver));
    }
    return commandLine.toArray(new String[0]);
  }

  /**
   * The command line with the variables replaced by their values in the map.
   */
  @NotNull
  public String[] getArgs(@NotNull Map variables) {
    // The map's get acts as the resolver. A missing key gives null, which leaves ${name} in the
    // text without any error.
    return commandLine(variables::get);
  }

  /**
   * Starts the tool in the directory, with the environment and, where given, the PATH setting of
   * envSpec added to it; waits for it to end where asked.
   */
  public void launch(@NotNull Map variables, @NotNull Map environment, boolean wait, @Nullable String envSpec,
                     @Nullable File directory, @NotNull Config2 config) throws IOException {
    // The executable is checked before the process is built, so a missing absolute path fails with
    // FileNotFoundException and nothing starts.
    final ProcessBuilder builder = new ProcessBuilder(checkExecutable(getArgs(variables)));
    // a file's tool starts in the file's directory
    builder.directory(directory != null && directory.isFile() ? directory.getParentFile() : directory);
    // The given entries are layered over the inherited environment, and envSpec is applied last.
    putEnvironment(builder.environment(), environment, envSpec);
    // Output and errors are never read by this code.
    builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
    FileUtil.describe(builder, LOG);
    final Process process = builder.start();
    if (wait) {
      try {
        process.waitFor();
      }
      catch (InterruptedException e) {
        // An interrupt restores the thread's flag and stops the wait, but the tool itself keeps
        // running.
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Runs the tool in the directory and tells whether it ended with exit code 0; in the background
   * it is only started. A tool that cannot be run is reported to the user and gives false. A merge
   * tool is handed its solver's title in place of a directory (FileRule.runExternalTool): it runs
   * where the program runs.
   */
  public boolean execute(@NotNull Map variables, boolean background, @Nullable String directory,
                         @Nullable OutputStream stdout, @Nullable OutputStream stderr,
                         @Nullable ActionContext context, @NotNull Config2 config) {
    // Any string that does not name an existing directory, null included, becomes null here.
    final File workingDirectory = directory != null && new File(directory).isDirectory() ? new File(directory) : null;
    try {
      if (background) {
        // A background start gets an empty environment map and no envSpec, so the tool sees only
        // the inherited environment. true means only that the process started.
        launch(variables, new HashMap(), false, null, workingDirectory, config);
        return true;
      }
      final List<String> command = Arrays.asList(checkExecutable(getArgs(variables)));
      // Missing streams are replaced by null streams, and stdin is empty, so the tool reads end of
      // input at once.
      final int exitCode = ProcessRunner.run(command, null, "tool", workingDirectory,
                                             stdout != null ? stdout : OutputStream.nullOutputStream(),
                                             stderr != null ? stderr : OutputStream.nullOutputStream(),
                                             new ByteArrayInputStream(new byte[0]), null, null, config);
      return exitCode == 0;
    }
    catch (IOException | TaskException e) {
      LOG.warn("'" + getName() + "' could not be invoked", e);
      final String details = e.getMessage();
      Dialogs.showError("External Tool", "'" + getName() + "' could not be invoked.", details, false, context);
      return false;
    }
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("executable", executable);
    writer.writeString("arguments", arguments);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Missing entries read back as null, the same state as a newly constructed command.
    executable = reader.readString("executable", null);
    arguments = reader.readString("arguments", null);
  }

  @NotNull
  String[] checkExecutable(@NotNull String[] commandLine) throws FileNotFoundException {
    final File file = new File(commandLine[0]);
    // An empty executable is always rejected. A relative name such as "diff" is not checked here.
    // An absolute path must name an existing file.
    if (commandLine[0].isEmpty() || file.isAbsolute() && !file.isFile()) {
      throw new FileNotFoundException("The executable '" + commandLine[0] + "' does not exist.");
    }
    return commandLine;
  }

  private static void putEnvironment(@NotNull Map<String, String> target, @NotNull Map environment,
                                     @Nullable String envSpec) {
    // Null keys and null values are skipped; everything else is stored as its toString, so the raw
    // map may hold objects other than strings.
    for (Object key : environment.keySet()) {
      final Object value = environment.get(key);
      if (key != null && value != null) {
        target.put(key.toString(), value.toString());
      }
    }
    if (envSpec != null) {
      // envSpec is parsed against a copy of the environment built so far, and the pair it yields
      // is set last, replacing any earlier value of that name.
      final Pair<String, String> entry = FileUtil.parseVariable(envSpec, new HashMap<String, String>(target));
      target.put(entry.getFirst(), entry.getSecond());
    }
  }

  @NotNull
  private static String substitute(@NotNull String text, @NotNull VariableResolver resolver) {
    final StringBuilder result = new StringBuilder();
    int i = 0;
    while (i < text.length()) {
      final int start = text.indexOf("${", i);
      // Braces do not nest. In "${a${b}}" the first "}" closes the variable, so the name is
      // "a${b".
      final int end = start < 0 ? -1 : text.indexOf('}', start + 2);
      // With no further complete variable, the rest of the text is copied unchanged. For
      // "a${x}b${y" with x=1 this gives "a1b${y".
      if (end < 0) {
        result.append(text, i, text.length());
        break;
      }
      // Resolved values are copied out and never scanned again, because i moves past the source
      // text. For "a${x}b${y}" with x=1 and no y, the result is "a1b${y}".
      final Object value = resolver.resolve(text.substring(start + 2, end));
      result.append(text, i, start);
      result.append(value != null ? value.toString() : text.substring(start, end + 1));
      i = end + 1;
    }
    return result.toString();
  }

  /**
   * Splits at white space; double quotes group words and are removed.
   */
  @NotNull
  private static List<String> split(@NotNull String text) {
    final List<String> words = new ArrayList<String>();
    final StringBuilder word = new StringBuilder();
    boolean quoted = false;
    boolean inWord = false;
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // A quote only toggles grouping and is never copied, yet it marks a word. So `-o "a b" ""`
      // gives ["-o", "a b", ""], and `ab"c d"` gives ["abc d"]. An unclosed quote makes the rest
      // of the text one word.
      if (c == '"') {
        quoted = !quoted;
        inWord = true;
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (inWord) {
          words.add(word.toString());
          word.setLength(0);
          inWord = false;
        }
      }
      else {
        word.append(c);
        inWord = true;
      }
    }
    if (inWord) {
      words.add(word.toString());
    }
    return words;
  }
}
