/*
 * Runs NorteRex's command-line entry in a child JVM and checks its exit code and printed text for
 * --help, an unknown option, --status and --list-index. The start helper fills the exitCode,
 * output and home fields, and each test reads them, so start must come before any assertion on
 * them. The repository helper drives git through run, which fails the test on a nonzero exit. It
 * leaves one modified, one untracked and one unchanged committed file. The listing tests compare
 * the program's output with what git itself reports.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the program's main as a user does, in a process of its own with a fresh home folder, for
 * the jobs that need no display.
 */
public class NorteRexTest {
  /**
   * Set by start from the child's exit value; JUnit builds a new instance per test, so no value
   * carries over between tests.
   */
  private int exitCode;
  /**
   * Everything the child wrote, with standard error merged in and decoded as UTF-8; it also serves
   * as the failure message.
   */
  private String output;
  /**
   * The temporary folder passed as user.home; the help test looks inside it for the settings
   * written at startup.
   */
  private File home;

  /**
   * Runs a command in dir and returns its merged output. readAllBytes blocks until the child
   * closes its output, so the child has in practice ended before the 120-second wait. Merging
   * standard error keeps an unread error pipe from stalling it. A nonzero exit fails the test with
   * the output as the message.
   */
  private static String run(File dir, List<String> command) throws Exception {
    ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
    Process process = builder.start();
    String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(process.waitFor(120, TimeUnit.SECONDS));
    assertEquals(text, 0, process.exitValue());
    return text;
  }

  /**
   * Builds the child's command line from this JVM's own java binary and class path, taking
   * surefire.test.class.path and falling back to java.class.path when that property is unset.
   */
  private void start(String... args) throws Exception {
    // A fresh home on each call, so settings left by one run do not reach the next.
    home = Files.createTempDirectory("home").toFile();
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
        NorteRex.class.getName()));
    // The test's arguments follow the main class name, so they reach NorteRex's main in order.
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // Read to the end before waiting, as in run. Unlike run, a nonzero exit is stored rather than
    // asserted, so a test can expect an error code such as 255.
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(process.waitFor(120, TimeUnit.SECONDS));
    exitCode = process.exitValue();
  }

  /** A repository with a.txt and d/b.txt committed, a.txt then changed and n.txt added untracked. */
  private static File repository() throws Exception {
    File dir = Files.createTempDirectory("repo").toFile();
    run(dir, List.of("git", "init", "-q"));
    Files.writeString(new File(dir, "a.txt").toPath(), "a\n");
    new File(dir, "d").mkdir();
    Files.writeString(new File(dir, "d/b.txt").toPath(), "b\n");
    run(dir, List.of("git", "add", "."));
    // User name and e-mail are passed with -c so the commit works without any git identity
    // configured on the machine.
    run(dir, List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "init"));
    // Rewritten after the commit, so a.txt differs from the index while d/b.txt stays clean.
    Files.writeString(new File(dir, "a.txt").toPath(), "a\nc\n");
    // Never added, so it stays untracked and out of the index.
    Files.writeString(new File(dir, "n.txt").toPath(), "new\n");
    return dir;
  }

  @Test
  public void helpPrintsTheOptionsAfterPreparingTheSettings() throws Exception {
    start("--help");
    assertEquals(output, 0, exitCode);
    assertTrue(output, output.contains("usage: norterex [options] [directory]"));
    assertTrue(output, output.contains("--open") && output.contains("--log") && output.contains("--blame"));
    // The settings file must exist even though --help only prints, so settings are prepared before
    // the options are handled.
    assertTrue(new File(home, ".norterex/7/norterex.properties").isFile());
  }

  @Test
  public void anUnknownOptionEndsWithTheUsageAndAnError() throws Exception {
    start("--no-such-option");
    // 255 is the code the test expects for an unknown option; the output must carry both an error
    // line with the program's prefix and the usage.
    assertEquals(output, 255, exitCode);
    assertTrue(output, output.contains("norterex: ") && output.contains("usage: norterex"));
  }

  @Test
  public void statusListsTheModifiedAndTheUntrackedFiles() throws Exception {
    File repository = repository();
    start("--status", repository.getPath());
    assertEquals(output, 0, exitCode);
    // (?s) lets the dot match newlines, so the whole output is searched for M, whitespace, then
    // a.txt.
    assertTrue(output, output.matches("(?s).*M\\s+a\\.txt.*"));
    // The question mark is escaped so it matches the literal ? that marks an untracked file.
    assertTrue(output, output.matches("(?s).*\\?\\s+n\\.txt.*"));
    // d/b.txt is unchanged, so it must not be listed at all.
    assertTrue(output, !output.contains("b.txt"));
  }

  @Test
  public void listIndexShowsEachIndexEntryWithItsBlob() throws Exception {
    File repository = repository();
    // rev-parse on a path with a leading colon gives the blob id of the staged entry, which is the
    // value the program's index listing must show.
    String blob = run(repository, List.of("git", "rev-parse", ":d/b.txt")).trim();
    start("--list-index", repository.getPath());
    assertEquals(output, 0, exitCode);
    // Mode 100644, the blob id and the path must appear in this order, separated by whitespace.
    assertTrue(output, output.matches("(?s).*100644\\s+" + blob + "\\s.*d/b\\.txt.*"));
    // n.txt was never added, so it is not in the index; a.txt, modified only in the working tree,
    // still is.
    assertTrue(output, output.contains("a.txt") && !output.contains("n.txt"));
  }
}
