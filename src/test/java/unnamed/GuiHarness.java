package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of the program's GUI mains on a display of its own (Xvfb) and drives it as a user does,
 * by xdotool: it waits for windows by their titles and types into the focused one.
 */
final class GuiHarness implements AutoCloseable {
  private final Process display;
  private final String name;
  Process program;
  final File output;
  /** Variables added to the program's environment (git's own settings, for example). */
  final java.util.Map<String, String> environment = new java.util.HashMap<>();

  GuiHarness() throws Exception {
    // a display of this fork's own (CI runs test classes in parallel forks); -Dgui.display picks one by hand
    name = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    display = startDisplay(name);
    output = File.createTempFile("gui", ".out");
    // a test's variables for programs that a shared helper starts: the system properties gui.env.NAME
    System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith("gui.env.")).forEach(key -> environment.put(key.substring(8), System.getProperty(key)));
  }

  /** Starts Xvfb on the display and waits until it answers; a display still held by a test before is waited for. */
  private static Process startDisplay(String name) throws Exception {
    for (int attempt = 0; ; attempt++) {
      Process display = new ProcessBuilder("Xvfb", name, "-screen", "0", "1600x1000x24").redirectErrorStream(true)
          .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      for (int i = 0; i < 50 && display.isAlive(); i++) {
        ProcessBuilder probe = new ProcessBuilder("xdotool", "getdisplaygeometry").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        probe.environment().put("DISPLAY", name);
        if (probe.start().waitFor() == 0) {
          return display;
        }
        Thread.sleep(200);
      }
      display.destroyForcibly().waitFor();
      if (attempt == 10) {
        throw new IllegalStateException("Xvfb didn't start on " + name);
      }
      Thread.sleep(1000);
    }
  }

  private static File template;

  /**
   * A home whose setup is done: the setup wizard is walked once in this test process (as a user does
   * on a first start, then Exit), and each call gives a fresh copy of that home, without the running
   * instance's port files.
   */
  static synchronized File preparedHome() throws Exception {
    if (template == null) {
      File home = Files.createTempDirectory("template").toFile();
      try (GuiHarness gui = new GuiHarness()) {
        gui.start(NorteRex.class, home);
        gui.waitForWindow("Setup NorteRex", 90);
        gui.click(14, 74);            // I accept the license agreement; the evaluation is chosen
        gui.key("Return", 2000);      // Next
        gui.click(327, 99);           // this build counts as outdated: Continue Anyway
        Thread.sleep(4000);           // the executables are searched
        for (int page = 0; page < 5; page++) {
          gui.key("Return", 1500);    // SSH client, user, hosting providers, existing repositories, Finish
        }
        gui.waitForWindow("NorteRex 7", 90);
        Thread.sleep(3000);           // the main window settles on a loaded machine, its welcome dialog shown
        gui.focus("NorteRex 7");
        gui.click(40, 12);            // Repository
        gui.click(40, 139);           // Exit NorteRex
        if (!gui.program.waitFor(60, TimeUnit.SECONDS)) {
          throw new AssertionError("no exit: " + Files.readString(gui.output.toPath()));
        }
      }
      template = home;
    }
    File copy = Files.createTempDirectory("home").toFile();
    try (var paths = Files.walk(template.toPath())) {
      for (var path : (Iterable<java.nio.file.Path>) paths::iterator) {
        var target = copy.toPath().resolve(template.toPath().relativize(path));
        if (Files.isDirectory(path)) {
          Files.createDirectories(target);
        }
        else if (!path.getFileName().toString().startsWith("port")) {
          Files.copy(path, target);
        }
      }
    }
    return copy;
  }

  void start(Class<?> main, File home, String... args) throws IOException {
    start(main, home, List.of(), args);
  }

  void start(Class<?> main, File home, List<String> properties, String... args) throws IOException {
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home));
    command.addAll(properties);
    command.addAll(List.of("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), main.getName()));
    command.addAll(List.of(args));
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output);
    builder.environment().put("DISPLAY", name);
    builder.environment().putAll(environment);
    program = builder.start();
  }

  /** The id of the first visible window whose title matches, waiting up to the given seconds. */
  String waitForWindow(String title, int seconds) throws Exception {
    for (int i = 0; i < seconds * 2; i++) {
      String id = xdotool("search", "--onlyvisible", "--name", title).trim();
      if (!id.isEmpty()) {
        return id.split("\n")[0];
      }
      Thread.sleep(500);
    }
    throw new AssertionError("no window '" + title + "' in " + seconds + " s; output:\n" + Files.readString(output.toPath()));
  }

  /** Whether a visible window's title matches now. */
  boolean shows(String title) throws Exception {
    return !xdotool("search", "--onlyvisible", "--name", title).trim().isEmpty();
  }

  /**
   * Gives the keyboard focus to the windows whose titles match, as a window manager would; the
   * welcome dialog that a start with no repository to reopen shows is cancelled first.
   */
  void focus(String title) throws Exception {
    Thread.sleep(500);              // the welcome dialog follows the main window
    for (String welcome : xdotool("search", "--onlyvisible", "--name", "^Welcome to").trim().split("\n")) {
      if (!welcome.isEmpty()) {
        xdotool("windowfocus", welcome);
        key("Escape", 700);
      }
    }
    for (String window : xdotool("search", "--onlyvisible", "--name", title).trim().split("\n")) {
      if (!window.isEmpty()) {
        xdotool("windowfocus", window);
      }
    }
  }

  /** Clicks at a screen position (windows open at the top left: the display has no window manager). */
  void click(int x, int y) throws Exception {
    xdotool("mousemove", String.valueOf(x), String.valueOf(y), "click", "1");
    Thread.sleep(700);
  }

  void key(String key, int pauseMillis) throws Exception {
    xdotool("key", key);
    Thread.sleep(pauseMillis);
  }

  String xdotool(String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("xdotool"));
    command.addAll(List.of(args));
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    builder.environment().put("DISPLAY", name);
    Process process = builder.start();
    String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    process.waitFor(30, TimeUnit.SECONDS);
    if (args[0].equals("search")) { // the ids alone: a window that closed during the search leaves an X error among them
      text = text.lines().filter(line -> line.matches("\\d+")).map(line -> line + "\n").collect(java.util.stream.Collectors.joining());
    }
    return text;
  }

  @Override
  public void close() {
    try {
      if (program != null) {
        program.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
      }
      display.destroy(); // Xvfb ends, freeing the display, before the next test takes it
      display.waitFor(10, TimeUnit.SECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
