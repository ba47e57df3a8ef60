/*
 * Drives a command-line program. openOption lets the subclass declare options through
 * configureOptions and then parses the arguments. On a parse error it prints the error and the
 * usage and exits; otherwise it passes the parsed set to run. Subclasses that override
 * configureOptions must call the base version, or helpOption and versionOption stay unset for
 * handleVersionOrHelp. Resources given to add are closed by a single shutdown hook when the JVM
 * ends.
 */
package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a command-line program: it declares the options, parses the arguments it was created
 * with and hands the result to {@link #run(OptionSet)}. Help and version options are common to
 * every program.
 */
public abstract class CliApplication {
  private final String name;
  private final String[] args;
  private final OptionParser parser = new OptionParser();
  private OptionSpec helpOption;
  private OptionSpec versionOption;
  private final List<Closeable> resources = new ArrayList<>();

  protected CliApplication(@NotNull String name, @NotNull String[] args) {
    this.name = name;
    this.args = args;
  }

  /**
   * Parses the command line and runs the program. Unknown or malformed options print the error and
   * the usage, then exit with -1.
   */
  public final void openOption() {
    // Options must be declared before parsing, because joptsimple rejects options it does not
    // know.
    configureOptions(parser);

    final OptionSet options;
    try {
      options = parser.parse(args);
    }
    catch (OptionException e) {
      System.err.println(name + ": " + e.getMessage());
      printUsage();
      System.exit(-1);
      // Never reached after System.exit, but the return lets the compiler see options as
      // definitely assigned below.
      return;
    }

    run(options);
  }

  protected void configureOptions(@NotNull OptionParser parser) {
    // forHelp lets --help through even when required options are missing.
    helpOption = parser.acceptsAll(Arrays.asList("help", "h", "?"), "show this help").forHelp();
    versionOption = parser.accepts("version", "print the version");
  }

  protected abstract void run(@NotNull OptionSet options);

  /**
   * Registers a resource, such as a log file, to be closed when the program ends.
   */
  protected final void add(@NotNull Closeable resource) {
    synchronized (resources) {
      // The hook is registered only with the first resource, so one thread closes all of them.
      if (resources.isEmpty()) {
        Runtime.getRuntime().addShutdownHook(new Thread(this::closeResources, "close-resources"));
      }
      resources.add(resource);
    }
  }

  private void closeResources() {
    synchronized (resources) {
      // Resources close in the order they were added. An IOException from one is printed, and the
      // loop goes on with the rest.
      for (Closeable resource : resources) {
        try {
          resource.close();
        }
        catch (IOException e) {
          System.err.println(e.getMessage());
        }
      }
    }
  }

  /**
   * Prints the version for --help and --version and tells whether one of them was given; the
   * caller then prints the usage and ends.
   */
  protected final boolean handleVersionOrHelp(@NotNull OptionSet options) {
    if (!options.has(helpOption) && !options.has(versionOption)) {
      return false;
    }

    System.out.println(AppInfo.getTitle() + " " + BuildInfo2.getInstance().getDetailedVersion());
    return true;
  }

  protected final void printUsage() {
    try {
      System.out.println("usage: " + name + " [options] [directory]");
      parser.printHelpOn(System.out);
    }
    catch (IOException e) {
      System.err.println(e.getMessage());
    }
  }

  /**
   * Ends the program with an error message when the running Java is older than the given version,
   * such as "1.7".
   */
  protected final void requireJavaVersion(@NotNull String minimum) {
    // A missing property falls back to "0", which compares lower than any real minimum, so the
    // program exits.
    final String actual = System.getProperty("java.specification.version", "0");
    if (compareVersions(actual, minimum) < 0) {
      System.err.println(AppInfo.getTitle() + " requires Java " + minimum + " or newer, but runs on " + actual + ".");
      System.exit(-1);
    }
  }

  /**
   * Compares dot-separated numbers field by field, treating missing fields as 0. For example,
   * "1.8" against "1.7" stops at the second field, where 8 > 7, and returns 1. "1.7" and "1.7.0"
   * compare equal.
   */
  private static int compareVersions(String a, String b) {
    final String[] as = a.split("\\.");
    final String[] bs = b.split("\\.");
    for (int i = 0; i < Math.max(as.length, bs.length); i++) {
      final int x = i < as.length ? parseNumber(as[i]) : 0;
      final int y = i < bs.length ? parseNumber(bs[i]) : 0;
      if (x != y) {
        return x < y ? -1 : 1;
      }
    }
    return 0;
  }

  private static int parseNumber(String s) {
    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      // Fields such as "0_45" or "ea" count as 0 instead of failing the comparison.
      return 0;
    }
  }
}
