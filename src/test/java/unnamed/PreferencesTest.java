/*
 * Drives the program's main window and dialogs in the GUI harness with keys and clicks at fixed
 * positions. Each result is checked in the files under the prepared home, in git's own view of the
 * repository, or in lines written by small shell scripts the program is made to run. Helpers build
 * throwaway repositories, a loopback proxy that records credentials, and tools.xml entries.
 * Another helper exits through the Repository menu where settings are written only then. The
 * file's own main runs in a child JVM on the test's display to sample screen pixels, so the zoom
 * and redraw tests compare a hash or a count of dark pixels before and after an action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Preferences, Customize, zoom and the Tools menu, run from the main window as a user does.
 */
public class PreferencesTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /** Starts on a prepared home with the repository open and focuses the main window. */
  private static File openMainWindow(GuiHarness gui, File repository) throws Exception {
    File home = GuiHarness.preparedHome();
    gui.start(NorteRex.class, home, "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(5000);             // the repository is scanned
    // Focus makes later key presses go to the main window.
    gui.focus("NorteRex 7");
    return home;
  }

  private static File repository() throws Exception {
    File repository = Files.createTempDirectory("repo93").toFile();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    // init, add and commit run in order, and each must exit 0. The identity is given with -c so no
    // git configuration is needed.
    for (String[] command : new String[][] {{"git", "init", "-q"}, {"git", "add", "."},
        {"git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "first"}}) {
      assertEquals(0, new ProcessBuilder(command).directory(repository).start().waitFor());
    }
    return repository;
  }

  /** Exits by the Repository menu, which writes the settings. */
  private static void exit(GuiHarness gui) throws Exception {
    // Opens the Repository menu, clicks its Exit entry, then waits up to 60 s for the process to
    // end. Unlike PreferencePanelsTest's exit, this tries only once.
    gui.focus("NorteRex 7");
    gui.click(40, 12);              // Repository
    gui.click(40, 139);             // Exit NorteRex
    assertTrue(gui.program.waitFor(60, TimeUnit.SECONDS));
  }

  /** Answers each request as a proxy asking for credentials, and hands on the credentials that come. */
  private static java.net.ServerSocket proxy(java.util.concurrent.BlockingQueue<String> credentials) throws Exception {
    // Port 0 for a free port, a backlog of 5, loopback only. The caller's try-with-resources
    // closes the socket, which ends the loop.
    java.net.ServerSocket server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
    Thread thread = new Thread(() -> {
      while (!server.isClosed()) {
        try (java.net.Socket socket = server.accept()) {
          java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
          String authorization = null;
          // Headers up to the blank line; the last Proxy-Authorization line wins.
          for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            authorization = line.toLowerCase().startsWith("proxy-authorization:") ? line : authorization;
          }
          // Only requests carrying credentials are queued, so the test's first poll gets the
          // header line itself.
          if (authorization != null) {
            credentials.add(authorization);
          }
          // A 407 with a Basic challenge lets the client repeat the request with credentials. The
          // request that carries them gets 502, since nothing is forwarded.
          socket.getOutputStream().write(("HTTP/1.1 " + (authorization == null ? "407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"p\"" : "502 Bad Gateway")
              + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
        }
        catch (Exception e) {
          // the server is closed at the test's end
        }
      }
    });
    // A daemon thread, so a blocked accept cannot keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
    return server;
  }

  @Test
  public void preferencesKeepTheProxyWithItsPasswordUnderTheMasterPasswordAndTheCrashReportingChoice() throws Exception {
    File repository = repository();
    // A remote on a host in the reserved .invalid domain, which does not resolve, so a fetch can
    // only be seen through the proxy.
    assertEquals(0, new ProcessBuilder("git", "remote", "add", "origin", "http://example.invalid/r.git").directory(repository).start().waitFor());
    java.util.concurrent.BlockingQueue<String> credentials = new java.util.concurrent.LinkedBlockingQueue<>();
    try (GuiHarness gui = new GuiHarness(); java.net.ServerSocket proxy = proxy(credentials)) {
      File home = openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.xdotool("mousemove", "800", "500");
      for (int i = 0; i < 20; i++) {
        gui.xdotool("click", "7");    // scrolls right to the authentication
      }
      gui.click(1406, 549);         // Change Master Password...
      gui.waitForWindow("^Master Password", 30);
      gui.click(20, 79);            // Use the following master password
      gui.click(430, 107);
      gui.xdotool("type", "master1");
      gui.click(430, 142);          // Retype Again
      gui.xdotool("type", "master1");
      gui.key("Return", 0);         // OK
      // Waits up to 10 s for the master password dialog to close.
      for (int i = 0; i < 20 && gui.shows("^Master Password"); i++) {
        Thread.sleep(500);
      }
      gui.xdotool("mousemove", "800", "500");
      // Twenty clicks of button 6 scroll back left, undoing the twenty to the right, so the proxy
      // fields sit where the clicks below expect them.
      for (int i = 0; i < 20; i++) {
        gui.xdotool("click", "6");
      }
      for (int i = 0; i < 15; i++) {
        gui.xdotool("click", "5");    // scrolls down to the proxy
      }
      gui.click(30, 532);           // Use an HTTP proxy
      gui.click(500, 560);          // Host
      gui.xdotool("type", "127.0.0.1");
      gui.click(500, 595);          // Port
      // Ctrl+A selects the port field's current value so the typed port replaces it.
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", String.valueOf(proxy.getLocalPort()));
      gui.click(500, 630);          // User name
      gui.xdotool("type", "puser");
      gui.click(500, 664);          // Password
      gui.xdotool("type", "psecret");
      // This click switches the option off; the saved value checked after exit is false.
      gui.click(30, 805);           // Send crash footprints
      gui.click(1460, 948);         // OK
      // proxy.properties is written on OK; the loop waits up to 10 s for it.
      File proxySettings = new File(home, ".norterex/7/proxy.properties");
      for (int i = 0; i < 20 && !proxySettings.isFile(); i++) {
        Thread.sleep(500);
      }
      String kept = Files.readString(proxySettings.toPath());
      // The host, port and user are stored as readable text; the password is checked separately
      // below.
      assertTrue(kept, kept.contains("host=127.0.0.1") && kept.contains("port=" + proxy.getLocalPort()) && kept.contains("user=puser"));
      gui.focus("NorteRex 7");
      gui.key("alt+x", 0);          // Repository > Exit
      assertTrue(gui.program.waitFor(60, TimeUnit.SECONDS));
      // settings.xml is read after exit, when it is written.
      String settings = Files.readString(new File(home, ".norterex/7/settings.xml").toPath());
      assertTrue(settings.contains("<value name=\"sendCrashFootprints\">false</value>"));
      // Extracts the digits of the proxyPassword value. For example, a value of 3 must name an
      // entry.3= line in the passwords file. Without a match, replaceAll returns the whole text
      // and the check below fails.
      String id = settings.replaceAll("(?s).*<value name=\"proxyPassword\">(\\d+)</value>.*", "$1");
      String passwords = Files.readString(new File(home, ".norterex/7/passwords").toPath());
      // check= and the entry must exist, while the typed psecret must not appear anywhere in the
      // file.
      assertTrue(passwords, passwords.contains("check=") && passwords.contains("entry." + id + "=") && !passwords.contains("psecret"));
      // A second start on the same home must load the saved proxy and its stored password.
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(5000);
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      gui.key("ctrl+p", 3000);      // Remote > Fetch
      gui.click(606, 412);          // Configure (how to pull)
      gui.click(712, 429);          // Fetch Only: the proxy password is asked of the store
      gui.waitForWindow("^Passwords", 30);
      // The master password unlocks the store so the proxy password can be read from it.
      gui.xdotool("type", "master1");
      gui.key("Return", 0);         // git goes through the proxy with its user and password
      // Within 30 s the first credentialed request must carry exactly puser:psecret in Base64; a
      // null poll fails the comparison.
      assertEquals("Proxy-Authorization: Basic " + java.util.Base64.getEncoder().encodeToString("puser:psecret".getBytes()), credentials.poll(30, TimeUnit.SECONDS));
    }
  }

  @Test
  public void customizeSetsAndRemovesShortcutsOfTheMainWindow() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository());
      gui.click(105, 12);           // Edit
      gui.key("Up", 300);           // Preferences, the last entry
      gui.key("Up", 300);           // Customize...
      gui.key("Return", 0);
      gui.waitForWindow("^Customize", 30);
      Thread.sleep(1000);           // the command list is filled
      gui.click(260, 805);          // Clone, Ctrl+Shift+O
      gui.click(750, 897);          // Remove
      gui.click(260, 230);          // Preferences, Ctrl+,
      gui.click(500, 897);          // the shortcut field
      // The key press, with a 500 ms pause, is recorded in the focused shortcut field as the new
      // accelerator.
      gui.key("ctrl+shift+y", 500);
      gui.click(660, 948);          // OK
      File accelerators = new File(home, ".norterex/7/accelerators.xml");
      String kept = "";
      // Rereads accelerators.xml every 500 ms, up to 10 s, until the removed shortcut shows as
      // repositoryClone=0.
      for (int i = 0; i < 20 && !kept.contains("repositoryClone=0"); i++) {
        Thread.sleep(500);
        kept = Files.readString(accelerators.toPath());
      }
      // The expected value is 0x40000 | 0x20000 | 'Y', that is 262144 + 131072 + 89 = 393305, so
      // the file must hold preferences=393305.
      assertTrue(kept, kept.contains("preferences=" + (0x40000 | 0x20000 | 'Y')) && kept.contains("repositoryClone=0"));
      gui.focus("NorteRex 7");
      // Pressing the new shortcut in the main window must open Preferences.
      gui.key("ctrl+shift+y", 0);
      gui.waitForWindow("^Preferences", 30);
    }
  }

  @Test
  public void customizeAddsAButtonToTheMainToolBar() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository());
      gui.click(105, 12);           // Edit
      gui.key("Up", 300);           // Preferences, the last entry
      gui.key("Up", 300);           // Customize...
      gui.key("Return", 0);
      gui.waitForWindow("^Customize", 30);
      gui.click(327, 45);           // Tool Bar
      gui.click(224, 772);          // Clone
      gui.click(660, 948);          // OK
      // The window waitForWindow finds is resized by xdotool to 1600 by 625, so the tool bar's end
      // with the new button is on screen.
      gui.xdotool("windowsize", gui.waitForWindow(MAIN_WINDOW, 5), "1600", "625");   // the whole tool bar shows
      Thread.sleep(1000);
      gui.click(1387, 39);          // Clone, the new button at the tool bar's end
      gui.waitForWindow("^Clone", 30);
      // Escape closes the Clone dialog so the exit clicks reach the main window.
      gui.key("Escape", 1000);
      exit(gui);
      // ui-config.xml, written on exit, must name the added action.
      assertTrue(Files.readString(new File(home, ".norterex/7/ui-config.xml").toPath()).contains("action:repositoryClone"));
    }
  }

  /**
   * Prints a hash of the pixels of the screen's menu and tool bar, or the number of dark (text) pixels in the
   * area x y width height given (run on the test's display by {@link #screen}).
   */
  public static void main(String[] args) throws Exception {
    // Four arguments are x, y, width and height; any other count samples the default 1000 by 60
    // strip at the top left.
    java.awt.Rectangle area = args.length == 4 ? new java.awt.Rectangle(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
        Integer.parseInt(args[2]), Integer.parseInt(args[3])) : new java.awt.Rectangle(0, 0, 1000, 60);
    // With the area's width as the scan size, getRGB returns all pixels row by row as packed ARGB
    // ints.
    int[] pixels = new java.awt.Robot().createScreenCapture(area).getRGB(0, 0, area.width, area.height, null, 0, area.width);
    // (pixel & 0xff) is the blue byte, and a value below 100 counts as dark. For example,
    // 0xFF202020 gives 32 and counts, while white 0xFFFFFFFF gives 255 and does not. The number is
    // printed without a newline, so screen returns it bare.
    System.out.print(args.length == 4 ? Arrays.stream(pixels).filter(pixel -> (pixel & 0xff) < 100).count() : Arrays.hashCode(pixels));
  }

  /**
   * Runs this class's main in a child JVM and returns what it printed; a nonzero exit fails the
   * test.
   */
  private static String screen(String... area) throws Exception {
    List<String> command = new java.util.ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), PreferencesTest.class.getName()));
    command.addAll(List.of(area));
    // The child gets a DISPLAY value: gui.display when set, otherwise 90 plus gui.fork or, failing
    // that, this pid modulo 9. For example, pid 1234 gives 1234 % 9 = 1 and display :91.
    ProcessBuilder builder = new ProcessBuilder(command);
    // the display GuiHarness picks
    builder.environment().put("DISPLAY", System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9)))));
    Process process = builder.redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes());
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  @Test
  public void zoomKeysEnlargeAndResetTheFonts() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository());
      // The hash of the top strip before any zoom.
      String plain = screen();
      gui.key("ctrl+alt+equal", 1500);  // Zoom In
      // Zoom In must change at least one pixel of the menu and tool bar.
      assertNotEquals(plain, screen());
      gui.key("ctrl+alt+0", 1500);      // Reset Zoom
      // Reset must restore exactly the same pixels, so the hashes are equal again.
      assertEquals(plain, screen());
    }
  }

  /** Whether the tree's rows, the branches and the selected repository's files are drawn (GTK left them blank after a zoom). */
  private static void assertRowsFilesAndBranchesShown() throws Exception {
    // Each area, given as x, y, width and height, must hold more than 20 dark pixels; the area is
    // joined into the failure message.
    for (String[] area : new String[][] {{"12", "68", "150", "240"}, {"12", "330", "150", "150"}, {"180", "137", "790", "90"}}) {
      assertTrue(String.join(" ", area), Long.parseLong(screen(area)) > 20);
    }
  }

  @Test
  public void zoomInOutAndResetKeepTheRowsFilesAndBranchesOfTwoRepositories() throws Exception {
    // Both repositories get a.txt changed, so each has a file to list.
    File first = repository(), second = repository();
    for (File repository : List.of(first, second)) {
      Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    }
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, first);
      gui.key("ctrl+o", 1500);      // Add or Create: the second repository
      gui.waitForWindow("^Add or Create", 10);
      gui.xdotool("type", second.getPath());
      // Return, with a 4 s pause, adds the typed path.
      gui.key("Return", 4000);
      gui.click(46, 77);            // the upper repository: its changed file and its branches
      Thread.sleep(2000);
      // After each step, 2 s after its key, all three areas must still be drawn. The second Out
      // takes the fonts below their starting size.
      for (String key : List.of("ctrl+alt+equal", "ctrl+alt+minus", "ctrl+alt+minus", "ctrl+alt+0")) {   // In, Out (back), Out, Reset
        gui.key(key, 2000);
        assertRowsFilesAndBranchesShown();
      }
    }
  }

  @Test
  public void aFileChangedInASubmoduleKeepsTheRepositorysRowExpanded() throws Exception {
    File repository = repository(), submodule = repository();
    // protocol.file.allow=always lets git add a submodule from a local path, which its default
    // rule refuses; the commit then records the submodule in the superproject.
    for (String[] command : new String[][] {{"git", "-c", "protocol.file.allow=always", "submodule", "-q", "add", submodule.getPath(), "sub"},
        {"git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "sub"}}) {
      assertEquals(0, new ProcessBuilder(command).directory(repository).start().waitFor());
    }
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(46, 77);            // the superproject
      gui.click(19, 77);            // its expander: sub below it
      Thread.sleep(1000);
      // The area at x 30, y 90, 130 by 20 holds the row under the superproject, where sub shows
      // once expanded. More than 5 dark pixels means text is drawn there.
      String[] secondRow = {"30", "90", "130", "20"};
      assertTrue(Long.parseLong(screen(secondRow)) > 5);
      // Changing a file inside the submodule starts the refresh under test.
      Files.writeString(new File(repository, "sub/a.txt").toPath(), "changed\n");
      // Waits up to 20 s, 40 tries of 500 ms, until the file list area has at least 20 dark
      // pixels.
      for (int i = 0; i < 40 && Long.parseLong(screen("180", "137", "790", "90")) < 20; i++) {   // until the changed file is listed
        Thread.sleep(500);
      }
      // One more second lets the tree redraw after the list.
      Thread.sleep(1000);
      // The sub row must still be drawn, so the superproject stayed expanded.
      assertTrue(Long.parseLong(screen(secondRow)) > 5);
    }
  }

  @Test
  public void twoSubmodulesStayExpandedAndListedAfterAChangeInOneAndInTheSuperproject() throws Exception {
    File repository = repository();
    for (String name : List.of("sub", "sub2")) {
      // Each submodule is a fresh repository with dir/s.txt committed, so its row can be expanded
      // to show dir.
      File submodule = repository();
      assertTrue(new File(submodule, "dir").mkdir());
      Files.writeString(new File(submodule, "dir/s.txt").toPath(), "s\n");
      for (String[] command : new String[][] {{"git", "add", "."}, {"git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "dir"}}) {
        assertEquals(0, new ProcessBuilder(command).directory(submodule).start().waitFor());
      }
      assertEquals(0, new ProcessBuilder("git", "-c", "protocol.file.allow=always", "submodule", "-q", "add", submodule.getPath(), name).directory(repository).start().waitFor());
    }
    // One superproject commit records both submodules.
    assertEquals(0, new ProcessBuilder("git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "subs").directory(repository).start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(46, 77);            // the superproject
      gui.click(19, 77);            // its expander: sub and sub2 below it
      gui.click(37, 123);           // sub2's expander, then sub's: the rows super, sub, dir, sub2, dir
      gui.click(37, 100);
      gui.click(46, 77);
      // y 159 is the fifth row, sub2's dir, in the order super, sub, dir, sub2, dir.
      String[] fifthRow = {"30", "159", "130", "20"};
      assertTrue(Long.parseLong(screen(fifthRow)) > 5);
      for (String file : List.of("sub/dir/s.txt", "a.txt")) {   // in a submodule, then in the superproject: the files listed one a row
        Files.writeString(new File(repository, file).toPath(), "changed\n");
        // The submodule's change is expected in the file list's first row at y 137. a.txt, changed
        // second, is expected in the next row at y 158.
        String y = file.equals("a.txt") ? "158" : "137";
        // Waits up to 20 s until that row has at least 5 dark pixels.
        for (int i = 0; i < 40 && Long.parseLong(screen("180", y, "790", "20")) < 5; i++) {
          Thread.sleep(500);
        }
        Thread.sleep(1000);
        // Both the fifth tree row and the file row must be drawn, so the expansion and the listing
        // survived each change.
        assertTrue(file, Long.parseLong(screen(fifthRow)) > 5 && Long.parseLong(screen("180", y, "790", "20")) > 5);
      }
    }
  }

  /** A tool entry of tools.xml running the script on the arguments; it needs a selection where it takes a file. */
  private static String tool(String label, File script, String arguments) {
    // requiresSelection is the text true or false, taken from whether the arguments mention file:
    // ${filePath} gives true and ${branch} gives false.
    return "<item type=\"Tool\"><value name=\"label\">" + label + "</value><value name=\"command\" type=\"ToolCommand\">"
        + "<value name=\"executable\">" + script + "</value><value name=\"arguments\">" + arguments + "</value></value>"
        + "<value name=\"enabled\">true</value><value name=\"requiresSelection\">" + arguments.contains("file") + "</value></item>";
  }

  @Test
  public void externalToolsRunOnTheRepositoryItsBranchAndTheSelectedFile() throws Exception {
    File repository = repository(), out = new File(repository.getParentFile(), repository.getName() + ".out");
    File script = new File(repository.getParentFile(), repository.getName() + ".sh");
    // The script appends its working folder and its arguments, as one line, to the .out file next
    // to the repository.
    Files.writeString(script.toPath(), "#!/bin/sh\necho \"$(pwd) $*\" >> " + out + "\n");
    assertTrue(script.setExecutable(true));
    // a.txt is modified so it appears in the file list for Show File.
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      File home = GuiHarness.preparedHome();
      File tools = new File(home, ".norterex/7/tools.xml");
      // The two tools are inserted before the fixedGitBashVbs value of the prepared tools.xml.
      // replace needs that exact text, newline and two spaces included; otherwise the file stays
      // unchanged and no tools appear.
      Files.writeString(tools.toPath(), Files.readString(tools.toPath()).replace("</value>\n  <value name=\"fixedGitBashVbs\">",
          tool("Show Branch", script, "${branch}") + tool("Show File", script, "${filePath}") + "</value><value name=\"fixedGitBashVbs\">"));
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(5000);
      gui.focus("NorteRex 7");
      // The same two runs happen twice, the second time after Preferences' OK, so the tools must
      // survive the settings being applied.
      for (int pass = 0; pass < 2; pass++) {
        gui.click(46, 77);          // the repository: its current branch master shows selected
        gui.click(503, 12);         // Tools
        gui.click(550, 37);         // Show Branch
        gui.click(196, 145);        // a.txt, modified
        gui.click(503, 12);         // Tools
        gui.click(540, 62);         // Show File
        if (pass == 0) {
          gui.key("ctrl+comma", 0); // the tools run again after Preferences' OK
          gui.waitForWindow("^Preferences", 30);
          gui.click(1460, 948);     // OK
          for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
            Thread.sleep(500);
          }
          gui.focus("NorteRex 7");
        }
      }
      gui.click(46, 77);            // the repository
      gui.key("ctrl+l", 0);         // Query > Log: its log window, whose Tools menu lists all tools
      gui.waitForWindow(" - Log", 30);
      gui.focus(" - Log");
      gui.click(64, 118);           // the branch master, then
      gui.click(400, 102);          // its commit
      gui.click(503, 12);           // Tools
      gui.click(550, 112);          // Show Branch
      // Waits up to 10 s for five lines: two from each pass and one from the log window.
      for (int i = 0; i < 20 && (!out.isFile() || Files.readAllLines(out.toPath()).size() < 5); i++) {
        Thread.sleep(500);
      }
      List<String> lines = Files.readAllLines(out.toPath());
      // Each run's working folder is the repository; Show Branch passes master and Show File
      // passes the absolute path of a.txt.
      List<String> ran = List.of(repository + " master", repository + " " + new File(repository, "a.txt"));
      // The first two lines and the next two must each equal that pair, in order.
      assertEquals(List.of(ran, ran), List.of(lines.subList(0, 2), lines.subList(2, 4)));
      // For the log window's run only the working folder is checked, followed by a space.
      assertTrue(lines.get(4), lines.get(4).startsWith(repository + " "));
    }
  }

  /** Fills the open tool dialog's name, command, arguments and file pattern, and presses OK. */
  private static void fillTool(GuiHarness gui, String... fields) throws Exception {
    for (int i = 0; i < fields.length; i++) {
      // Field i sits at y 80 + 35 i, that is 80, 115, 150 and 185 for name, command, arguments and
      // pattern. Fields not passed are left untouched.
      gui.click(440, 80 + 35 * i);
      // Ctrl+A selects any existing text, so the Edit dialog's values are replaced.
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", fields[i]);
    }
    gui.click(711, 228);            // OK
  }

  @Test
  public void preferencesAddEditAndRemoveAToolThatQueryOpenRunsOnEachFile() throws Exception {
    File repository = repository(), out = new File(repository.getParentFile(), repository.getName() + ".out");
    File script = new File(repository.getParentFile(), repository.getName() + ".sh");
    // Only the arguments are logged, so each line is the file path the tool received.
    Files.writeString(script.toPath(), "#!/bin/sh\necho \"$*\" >> " + out + "\n");
    assertTrue(script.setExecutable(true));
    // Commits b.txt, then appends x to a.txt and b.txt so both are modified.
    assertEquals(0, new ProcessBuilder("sh", "-c", "echo b > b.txt && git add b.txt && git -c user.name=t -c user.email=t@example.com commit -q -m b && "
        + "echo x >> a.txt && echo x >> b.txt").directory(repository).start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository), tools = new File(home, ".norterex/7/tools.xml");
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.xdotool("mousemove", "800", "500");
      for (int i = 0; i < 10; i++) {
        gui.xdotool("click", "5");    // scrolls down to the tools
      }
      gui.click(41, 441);           // Add...
      gui.waitForWindow("^Add Tool", 30);
      gui.click(711, 228);          // OK with no name: "Name must not be empty." and the dialog stays
      assertTrue(gui.shows("^Add Tool"));
      // First saved with the pattern *.md, which the later edit replaces.
      fillTool(gui, "Opener", script.getPath(), "${filePath}", "*.md");
      gui.click(41, 441);           // Add...
      gui.waitForWindow("^Add Tool", 30);
      // Only two fields: name and command.
      fillTool(gui, "Scratch", script.getPath());
      gui.click(150, 442);          // Remove: Scratch, and Opener is selected
      gui.click(92, 441);           // Edit...
      gui.waitForWindow("^Edit Tool", 30);
      // Same name and command with the pattern changed to *.txt, so both files match.
      fillTool(gui, "Opener", script.getPath(), "${filePath}", "*.txt");
      gui.click(1460, 948);         // OK: the tools are written
      // Waits up to 10 s for tools.xml to contain Opener.
      for (int i = 0; i < 20 && !Files.readString(tools.toPath()).contains("Opener"); i++) {
        Thread.sleep(500);
      }
      String kept = Files.readString(tools.toPath());
      assertTrue(kept, kept.contains("<value name=\"filePattern\">*.txt</value>") && !kept.contains("Scratch"));
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      for (int y : new int[] {145, 168}) {
        gui.click(196, y);          // a.txt, then b.txt
        gui.click(380, 12);         // Query
        gui.click(398, 37);         // Open: the tool for *.txt
      }
      for (int i = 0; i < 20 && (!out.isFile() || Files.readAllLines(out.toPath()).size() < 2); i++) {
        Thread.sleep(500);
      }
      // Both absolute paths, in the order the files were opened.
      assertEquals(List.of(new File(repository, "a.txt").getPath(), new File(repository, "b.txt").getPath()), Files.readAllLines(out.toPath()));
    }
  }

  @Test
  public void preferencesSetAnExternalCompareToolThatShowChangesRuns() throws Exception {
    File repository = repository(), out = new File(repository.getParentFile(), repository.getName() + ".out");
    File script = new File(repository.getParentFile(), repository.getName() + ".sh");
    Files.writeString(script.toPath(), "#!/bin/sh\necho \"$*\" >> " + out + "\n");
    assertTrue(script.setExecutable(true));
    // a.txt is changed so Show Changes has a difference to pass on.
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      gui.xdotool("mousemove", "800", "500");
      for (int i = 0; i < 10; i++) {
        gui.xdotool("click", "5");    // scrolls down to the compare tools
      }
      gui.click(1445, 267);         // Add...
      gui.waitForWindow("^Add Conflict Solver", 30);
      gui.click(125, 80);           // File Pattern
      gui.xdotool("type", "*.txt");
      gui.click(14, 160);           // External Merge Tool
      gui.click(430, 194);          // Command
      gui.xdotool("type", script.getPath());
      gui.click(440, 235);          // Arguments
      gui.xdotool("type", "${leftFile} ${rightFile}");
      gui.click(723, 318);          // OK
      gui.click(1460, 948);         // OK
      gui.click(46, 77);            // the repository
      gui.click(196, 145);          // a.txt, modified
      gui.key("F4", 0);             // Query > Show Changes
      // Waits up to 10 s for the script's first line.
      for (int i = 0; i < 20 && (!out.isFile() || Files.readAllLines(out.toPath()).isEmpty()); i++) {
        Thread.sleep(500);
      }
      String line = Files.readString(out.toPath()).trim();
      // The right-hand argument must be a.txt in the working tree, and the left one a file whose
      // name ends in _a.txt.
      assertTrue(line, line.endsWith("_a.txt " + new File(repository, "a.txt")));
    }
  }

  @Test
  public void preferencesRefuseANonGitExecutableAndRunTheGitChosen() throws Exception {
    File repository = repository(), log = new File(repository.getParentFile(), repository.getName() + ".log");
    File git = new File(repository.getParentFile(), repository.getName() + ".git.sh");
    File notGit = new File(repository.getParentFile(), repository.getName() + ".true.sh");
    // The wrapper logs each argument list and then hands it to the real git, so the program's
    // commands still work.
    Files.writeString(git.toPath(), "#!/bin/sh\necho \"$*\" >> " + log + "\nexec git \"$@\"\n");
    // A script that prints nothing and exits 0, which the program must refuse.
    Files.writeString(notGit.toPath(), "#!/bin/sh\n");
    assertTrue(git.setExecutable(true) && notGit.setExecutable(true));
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      gui.click(1250, 130);         // Git Executable
      gui.key("ctrl+a", 0);
      gui.xdotool("type", notGit.getPath());
      gui.click(1460, 948);         // OK: the executable is verified
      // The refusal comes in a window titled exactly NorteRex.
      gui.waitForWindow("^NorteRex$", 30);
      gui.key("Return", 1000);      // "... seems to be no valid Git executable"
      gui.click(1250, 130);
      gui.key("ctrl+a", 0);
      gui.xdotool("type", git.getPath());
      gui.click(1460, 948);         // OK
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      gui.click(196, 145);          // a.txt, modified
      gui.key("ctrl+t", 2000);      // Local > Stage
      gui.click(360, 358);          // Stage
      // Waits up to 10 s for a logged add.
      for (int i = 0; i < 20 && !Files.readString(log.toPath()).contains("add"); i++) {
        Thread.sleep(500);
      }
      // The chosen executable is the one that ran: the log holds the stage command with its
      // arguments.
      assertTrue(Files.readString(log.toPath()), Files.readString(log.toPath()).contains("add --force -- a.txt"));
      Process status = new ProcessBuilder("git", "status", "--porcelain").directory(repository).start();
      // In porcelain output, M in the first column followed by a space means a.txt is staged and
      // the working tree matches the index.
      assertEquals("M  a.txt", new String(status.getInputStream().readAllBytes()).trim());
    }
  }

  @Test
  public void preferencesAutoStashLetsCheckOutCarryTheLocalChanges() throws Exception {
    File repository = repository(), file = new File(repository, "a.txt");
    String commit = "git -c user.name=t -c user.email=t@example.com commit -q -am";
    assertEquals(0, new ProcessBuilder("sh", "-c", "printf '1\\n2\\n3\\n4\\n5\\n' > a.txt && " + commit + " five && git checkout -q -b other && "
        + "printf 'x\\n2\\n3\\n4\\n5\\n' > a.txt && " + commit + " other && git checkout -q master").directory(repository).start().waitFor());
    Files.writeString(file.toPath(), "1\n2\n3\n4\ny\n");   // a local change that Check Out would overwrite
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      gui.click(26, 544);           // Automatically save stash, if Pull, Checkout ... fail because of local changes
      gui.click(1460, 948);         // OK
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      gui.click(68, 407);           // its branch other
      gui.click(322, 12);           // Branch
      gui.click(406, 62);           // Check Out/Update...
      gui.click(376, 87);           // Checkout: the local change is stashed, other checked out and the stash applied
      // Waits up to 15 s for a.txt to hold other's x together with the local y, the result of
      // stash, checkout and reapply.
      for (int i = 0; i < 30 && !Files.readString(file.toPath()).equals("x\n2\n3\n4\ny\n"); i++) {
        Thread.sleep(500);
      }
      assertEquals("x\n2\n3\n4\ny\n", Files.readString(file.toPath()));
      Process branch = new ProcessBuilder("git", "branch", "--show-current").directory(repository).start();
      // The checkout itself must also have happened.
      assertEquals("other", new String(branch.getInputStream().readAllBytes()).trim());
    }
  }

  @Test
  public void preferencesSetAnExternalConflictSolverThatSolvesAConflict() throws Exception {
    File repository = repository(), file = new File(repository, "a.txt");
    File script = new File(repository.getParentFile(), repository.getName() + ".sh");
    // The script writes merged into its third argument, which is ${mergedFile} in the argument
    // order below.
    Files.writeString(script.toPath(), "#!/bin/sh\necho merged > \"$3\"\n");
    assertTrue(script.setExecutable(true));
    String commit = "git -c user.name=t -c user.email=t@example.com commit -q -am";
    // Both branches change the single line of a.txt differently, so the merge stops with a
    // conflict. Its exit code is not checked because it is expected to fail.
    new ProcessBuilder("sh", "-c", "git checkout -q -b other && echo x > a.txt && " + commit + " other && git checkout -q master && echo y > a.txt && "
        + commit + " mine && git merge -q other").directory(repository).start().waitFor();
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.xdotool("mousemove", "800", "500");
      for (int i = 0; i < 15; i++) {
        gui.xdotool("click", "5");    // scrolls down
      }
      for (int i = 0; i < 20; i++) {
        gui.xdotool("click", "7");    // and right to the conflict solvers
      }
      gui.click(1534, 267);         // Add...
      gui.waitForWindow("^Add Conflict Solver", 30);
      gui.click(125, 80);           // File Pattern
      gui.xdotool("type", "*.txt");
      gui.click(14, 160);           // External Merge Tool
      gui.click(430, 194);          // Command
      gui.xdotool("type", script.getPath());
      gui.click(440, 235);          // Arguments
      // ${mergedFile} comes third, matching the script's $3.
      gui.xdotool("type", "${leftFile} ${rightFile} ${mergedFile} ${baseFile} ${encoding}");
      gui.click(723, 333);          // OK
      gui.click(1460, 948);         // OK
      gui.click(46, 77);            // the repository
      gui.click(196, 145);          // a.txt, conflicted
      gui.click(380, 12);           // Query
      gui.click(428, 87);           // Conflict Solver: the script writes the merged file
      gui.click(400, 117);          // Stage (the file for commit now)
      Process status = null;
      // Polls git status every 500 ms, up to 20 times, until it prints exactly M  a.txt. The first
      // pass has no process yet, so status is started inside the loop.
      for (int i = 0; i < 20 && (status == null || !new String(status.getInputStream().readAllBytes()).trim().equals("M  a.txt")); i++) {
        Thread.sleep(500);
        status = new ProcessBuilder("git", "status", "--porcelain").directory(repository).start();
      }
      // The file holds the script's output, so the solver ran on the merged file.
      assertEquals("merged\n", Files.readString(file.toPath()));
      status = new ProcessBuilder("git", "status", "--porcelain").directory(repository).start();
      // Staged, with the conflict gone.
      assertEquals("M  a.txt", new String(status.getInputStream().readAllBytes()).trim());
    }
  }

  /** An HTTP password the store knows for the remote, kept in the password file's entry. */
  private static String askedPassword(String remote, String user, int entry) {
    // The password value is an entry number that points to the passwords file's entry.N= line.
    return "<item type=\"SgAskedPassword\"><value name=\"remoteId\">" + remote + "</value><value name=\"username\">" + user
        + "</value><value name=\"password\">" + entry + "</value></item>";
  }

  @Test
  public void preferencesRemoveAKnownCredentialWithItsPassword() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File home = GuiHarness.preparedHome(), credentials = new File(home, ".norterex/7/credentials.xml"), passwords = new File(home, ".norterex/7/passwords");
      // Two known credentials, with entries 5 and 6, replace the empty askedPasswords value of the
      // prepared credentials.xml.
      Files.writeString(credentials.toPath(), Files.readString(credentials.toPath()).replace("<value name=\"askedPasswords\"/>", "<value name=\"askedPasswords\">"
          + askedPassword("http://example.invalid/x.git", "u", 5) + askedPassword("http://example.invalid/y.git", "v", 6) + "</value>"));
      // The matching pw5 and pw6 lines are appended to the passwords file.
      Files.writeString(passwords.toPath(), Files.readString(passwords.toPath()) + "entry.5=pw5\nentry.6=pw6\n");
      gui.start(NorteRex.class, home, "--open", repository().getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(5000);
      gui.focus("NorteRex 7");
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.xdotool("mousemove", "800", "500");
      for (int i = 0; i < 20; i++) {
        gui.xdotool("click", "7");    // scrolls right to the authentication
      }
      gui.click(1100, 472);         // Known credentials: x.git, user u
      gui.click(1104, 549);         // Remove
      gui.click(1460, 948);         // OK
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.key("alt+x", 0);          // Repository > Exit
      assertTrue(gui.program.waitFor(60, TimeUnit.SECONDS));
      String kept = Files.readString(credentials.toPath());
      // Only the selected x.git credential is gone.
      assertTrue(kept, !kept.contains("x.git") && kept.contains("y.git"));
      kept = Files.readString(passwords.toPath());
      // Its password line went with it, while entry 6 stays.
      assertTrue(kept, !kept.contains("pw5") && kept.contains("entry.6=pw6"));
    }
  }

  @Test
  public void preferencesSignedOffByOptionSignsTheCommit() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      gui.click(26, 274);           // Show 'Signed-off-by' option
      gui.click(1460, 948);         // OK
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      gui.key("ctrl+k", 3000);      // Local > Commit
      gui.click(300, 320);          // the message
      gui.xdotool("type", "signed");
      gui.click(45, 452);           // Add 'Signed-off-by' signature
      gui.click(372, 498);          // Commit
      String message = "";
      for (int i = 0; i < 20 && !message.contains("signed"); i++) {
        Thread.sleep(500);
        message = new String(new ProcessBuilder("git", "log", "-1", "--format=%B").directory(repository).start().getInputStream().readAllBytes());
      }
      // git log -1 --format=%B prints the message, and the trailer follows one blank line.
      assertTrue(message, message.startsWith("signed\n\nSigned-off-by: "));
    }
  }

  @Test
  public void preferencesPushAllTagsPushesTheTagsWithTheBranch() throws Exception {
    File repository = repository(), remote = new File(repository.getParentFile(), repository.getName() + ".git");
    // A bare remote is made and set as origin, and master is pushed. v1 is tagged on that first
    // commit, then a second local commit is made and not yet pushed.
    assertEquals(0, new ProcessBuilder("sh", "-c", "git init -q --bare " + remote + " && git remote add origin " + remote + " && git push -q origin master && git tag v1 && "
        + "echo b > a.txt && git -c user.name=t -c user.email=t@example.com commit -q -am second").directory(repository).start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      gui.click(26, 352);           // Push all tags
      gui.click(1460, 948);         // OK
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      gui.key("shift+ctrl+u", 3000);  // Remote > Push To
      gui.click(519, 386);          // Push
      String tags = "";
      // Polls the remote's tag list for up to 10 s.
      for (int i = 0; i < 20 && tags.isEmpty(); i++) {
        Thread.sleep(500);
        tags = new String(new ProcessBuilder("git", "tag").directory(remote).start().getInputStream().readAllBytes()).trim();
      }
      // v1 reached the remote together with the branch.
      assertEquals("v1", tags);
      // diff --quiet exits 0 when master and origin/master do not differ, so the second commit was
      // pushed too.
      assertEquals(0, new ProcessBuilder("git", "diff", "--quiet", "master", "origin/master").directory(repository).start().waitFor());
    }
  }

  @Test
  public void preferencesSortBranchesByCommitTime() throws Exception {
    File repository = repository();   // its first commit is older than the branch master's second one
    // aaa stays at the first commit, while master's second commit gets a far-future committer
    // date, so master is the newer one by commit time.
    assertEquals(0, new ProcessBuilder("sh", "-c", "git branch aaa && echo b > a.txt && GIT_COMMITTER_DATE=2099-01-01T00:00:00 GIT_AUTHOR_DATE=2099-01-01T00:00:00 "
        + "git -c user.name=t -c user.email=t@example.com commit -q -am second").directory(repository).start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      gui.click(269, 725);          // Sort Tags and Branches By: Commit Time
      gui.click(1460, 948);         // OK
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository
      gui.click(68, 407);           // the second local branch: aaa, by its older commit (by name it is master)
      gui.click(322, 12);           // Branch
      gui.click(406, 62);           // Check Out/Update...
      gui.click(376, 87);           // Checkout
      String branch = "";
      for (int i = 0; i < 20 && !branch.equals("aaa"); i++) {
        Thread.sleep(500);
        branch = new String(new ProcessBuilder("git", "branch", "--show-current").directory(repository).start().getInputStream().readAllBytes()).trim();
      }
      // Checking out aaa from the second row shows the list was ordered by commit time, newest
      // first; by name that row would be master.
      assertEquals("aaa", branch);
    }
  }
}
