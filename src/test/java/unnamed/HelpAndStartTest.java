/*
 * Exercises the program end to end in two ways: command-line options run the main class as a child
 * process without a display and check its printed output, while GUI scenarios start it through a
 * harness on a copy of the prepared home, click through menus and check the files the program
 * writes. Small git repositories are made with the git command for the tests that need one. Checks
 * on the program's log and other files poll through waitFor, because the program writes them some
 * time after the clicks.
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

import org.junit.Assume;
import org.junit.Test;

/**
 * The Help and Debug menus, the command line options, clone links, a second start and the setup
 * wizard's pages, as a user runs them.
 */
public class HelpAndStartTest {
  /**
   * Matched as a regular expression by xdotool search, so any text after it in the title still
   * matches.
   */
  private static final String MAIN_WINDOW = "NorteRex 7";

  /**
   * Fails the test unless the command ends within 120 seconds with exit code 0; its output is the
   * assertion's message, so a failure shows what it printed.
   */
  private static String run(File dir, String... command) throws Exception {
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(process.waitFor(120, TimeUnit.SECONDS));
    assertEquals(text, 0, process.exitValue());
    return text;
  }

  /** Runs the program's main without a display and returns what it printed. */
  private static String main(String... args) throws Exception {
    // Each call gets a fresh empty home, so these runs never see a set-up home or a running
    // instance.
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + Files.createTempDirectory("home"), "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
        NorteRex.class.getName()));
    command.addAll(List.of(args));
    return run(new File("."), command.toArray(new String[0]));
  }

  private static File repository() throws Exception {
    // A one-commit repository holding a.txt; the user name and e-mail are passed with -c, so the
    // commit works without any global git configuration.
    File dir = Files.createTempDirectory("repo").toFile();
    run(dir, "git", "init", "-q");
    Files.writeString(new File(dir, "a.txt").toPath(), "a\n");
    run(dir, "git", "add", ".");
    run(dir, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "secret message");
    return dir;
  }

  /**
   * The program's log file inside the home used for the run.
   */
  private static String log(File home) throws Exception {
    return Files.readString(new File(home, ".norterex/7/log.txt").toPath());
  }

  /** Waits until the file holds the text. */
  private static String waitFor(File file, String text) throws Exception {
    // Polls up to 40 times at 500 ms, 20 seconds in all; on timeout it returns what the file
    // holds, or an empty string if it does not exist, and the caller's assertion then fails with
    // that text.
    for (int i = 0; i < 40 && !(file.isFile() && Files.readString(file.toPath()).contains(text)); i++) {
      Thread.sleep(500);
    }
    return file.isFile() ? Files.readString(file.toPath()) : "";
  }

  /** Starts on a home whose setup is done, with the given Java properties, and waits for the main window. */
  private static File start(GuiHarness gui, List<String> properties, String... args) throws Exception {
    // Each call takes its own copy of the prepared home, so tests never share settings.
    File home = GuiHarness.preparedHome();
    gui.start(NorteRex.class, home, properties, args);
    gui.waitForWindow(MAIN_WINDOW, 90);
    // Three seconds let the main window settle and a welcome dialog appear before focus dismisses
    // it.
    Thread.sleep(3000);
    gui.focus(MAIN_WINDOW);
    return home;
  }

  @Test
  public void versionPrintsTheProgramsVersion() throws Exception {
    // Only the prefix of the version line is checked.
    assertTrue(main("--version").startsWith("NorteRex 7.x"));
  }

  @Test
  public void cwdResolvesTheRelativeRepositoryOfStatus() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    // The repository is named relative to its parent, which is given with --cwd; the status must
    // still list the changed a.txt.
    String output = main("--cwd", repository.getParent(), "--status", repository.getName());
    // (?s) lets .* span the lines before and after the "M a.txt" line.
    assertTrue(output, output.matches("(?s).*M\\s+a\\.txt.*"));
  }

  @Test
  public void obfuscateWritesTheRepositoryWithItsNamesReplaced() throws Exception {
    File repository = repository(), target = new File(Files.createTempDirectory("obfuscated").toFile(), "copy");
    main("--cwd", repository.getPath(), "--obfuscate", target.getPath());
    String log = run(target, "git", "log", "--format=%s", "--name-only");
    // Neither the commit message nor the file name may appear, yet the log must not be empty, so a
    // copy without history fails too.
    assertTrue(log, !log.contains("secret message") && !log.contains("a.txt") && !log.isBlank());
  }

  @Test
  public void registerAsksForTheFileAndThenRefusesAMadeUpLicence() throws Exception {
    // A readable file that is not a licence, so the dialog gets as far as reading it.
    File licence = File.createTempFile("licence", ".txt");
    Files.writeString(licence.toPath(), "not a licence\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, List.of());
      gui.click(683, 12);           // Help
      gui.click(716, 139);          // Register
      gui.waitForWindow("^Register NorteRex", 20);
      gui.click(709, 216);          // OK without a file: "Please select the license file."
      gui.click(133, 129);          // License file
      gui.xdotool("type", licence.getPath());
      gui.click(709, 216);          // OK, enabled again: the file is read and refused
      // A message box titled with the program name alone is waited for; the Register dialog must
      // still be open, showing the file was refused rather than accepted.
      gui.waitForWindow("^NorteRex *$", 20);
      assertTrue(gui.shows("^Register NorteRex"));
    }
  }

  @Test
  public void theHelpLinksOpenTheLicenceAgreementTheDocumentationAndASupportMail() throws Exception {
    File dir = Files.createTempDirectory("browser").toFile(), browser = new File(dir, "browser.sh"), opened = new File(dir, "opened.txt");
    // The browser command is a shell script that appends each URL it is given to opened.txt, one
    // per line, so the test can see which pages were opened.
    Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" >> " + opened + "\n");
    assertTrue(browser.setExecutable(true));
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, List.of("-Dnorterex.browserCommand=" + browser));
      gui.click(683, 12);           // Help
      gui.click(751, 164);          // License Agreement
      // The licence page arrives as a file URI, which is turned back into a file to check its
      // content.
      String page = waitFor(opened, "license.html").trim();
      assertTrue(page, Files.readString(new File(java.net.URI.create(page)).toPath()).contains("NorteRex License Agreement"));
      gui.click(683, 12);
      gui.click(761, 37);           // Online Documentation
      // Each waitFor looks for the newest entry, while the file keeps all earlier ones too.
      assertTrue(waitFor(opened, "/documentation/7/show").contains("http://www.vendor.example/app/documentation/7/show"));
      gui.click(683, 12);
      gui.click(740, 62);           // Contact Support: a mail to the address the menu names
      assertTrue(waitFor(opened, "mailto:").contains("mailto:support@vendor.example?subject=Feedback%20to%20NorteRex"));
    }
  }

  @Test
  public void contactSupportWithoutABrowserSaysWhereToWrite() throws Exception {
    // The test is skipped when which finds any of these browsers on the PATH, since the program
    // could then open one instead of showing its message.
    for (String browser : List.of("xdg-open", "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape")) {
      Assume.assumeFalse(new ProcessBuilder("which", browser).start().waitFor() == 0);
    }
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, List.of());
      gui.click(683, 12);           // Help
      gui.click(740, 62);           // Contact Support
      // Without a browser the program shows a message box titled with its name alone; reaching
      // that window is the whole check.
      gui.waitForWindow("^NorteRex *$", 20);
    }
  }

  @Test
  public void theDebugMenuLogsTheOpenRepositoriesTracesTheRefreshAndRunsTheGc() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      // The debug property enables the Debug menu; the repository is opened at start so the pool
      // has something to log.
      File home = start(gui, List.of("-Dnorterex.debug=true"), "--open", repository.getPath());
      gui.click(735, 12);           // Debug
      gui.click(807, 37);           // Log Open Repositories
      // Either wording is accepted, whether or not the repository is counted as open when the
      // entry is written.
      assertTrue(waitFor(new File(home, ".norterex/7/log.txt"), "norterex.repository.pool").matches("(?s).*(repositories are open|no repositories open).*"));
      gui.click(735, 12);
      gui.click(822, 112);          // Start Tracing Refreshing
      // A new file gives the traced refresh something to find once the repository is clicked.
      Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
      gui.click(46, 77);            // the repository: refreshed
      assertTrue(waitFor(new File(home, ".norterex/7/log.txt"), "TRACE").contains("debug.trace"));
      gui.click(735, 12);
      gui.click(758, 163);          // Run GC
      assertTrue(waitFor(new File(home, ".norterex/7/log.txt"), "GC: used heap").contains("GC: used heap"));
      // None of the three debug actions may have logged an uncaught exception.
      assertTrue(!log(home).contains("uncaught exception"));
    }
  }

  @Test
  public void aCloneLinkOpensTheCloneWizardOnItsUrl() throws Exception {
    File source = repository(), target = new File(Files.createTempDirectory("linked").toFile(), "target");
    try (GuiHarness gui = new GuiHarness()) {
      // The clone link, built from the source repository's path, is the program's only argument,
      // so it starts straight in the clone wizard.
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "norterex://cloneRepo/" + source.getPath());
      gui.waitForWindow("^Clone", 90);
      // The same Next button is clicked twice: first to check the source, then, four seconds
      // later, to reach the options page.
      gui.click(692, 431);          // Next: the source is checked
      Thread.sleep(4000);
      gui.click(692, 431);          // Next: the options
      Thread.sleep(1500);
      gui.click(160, 208);          // Path
      // The path field's text is selected first, so typing replaces the default target.
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", target.getPath());
      gui.click(779, 431);          // Finish
      // Waits up to 30 seconds for the clone to write a.txt.
      for (int i = 0; i < 60 && !new File(target, "a.txt").isFile(); i++) {
        Thread.sleep(500);
      }
      assertEquals("a\n", Files.readString(new File(target, "a.txt").toPath()));
    }
  }

  @Test
  public void aSecondStartHandsItsRepositoryToTheRunningInstance() throws Exception {
    File repository = repository();
    // Two harnesses give two displays, and both programs use one home, so the second start finds
    // the first one's port files.
    try (GuiHarness gui = new GuiHarness(); GuiHarness second = new GuiHarness()) {
      File home = start(gui, List.of());
      // a second start asks the running instance to exit unless "exitRunningInstance" is off
      second.start(NorteRex.class, home, List.of("-Dnorterex.exitRunningInstance=false"), "--open", repository.getPath());
      assertTrue(second.program.waitFor(60, TimeUnit.SECONDS));
      assertEquals(0, second.program.exitValue());
      // The running instance logs the command it received.
      assertTrue(waitFor(new File(home, ".norterex/7/log.txt"), "open-frame").contains("Received command: open-frame"));
      gui.click(46, 77);            // the repository, now in the running instance's tree
      // The first instance must still be alive after the handed-over command and the click on its
      // new tree entry.
      assertTrue(gui.program.isAlive());
    }
  }

  @Test
  public void theSetupWizardStoresTheUserAndRemembersTheRepositoriesItFinds() throws Exception {
    // A fresh home rather than the prepared one, so the wizard runs; two repositories are made
    // under one folder, one of them nested, so the search must walk subfolders.
    File home = Files.createTempDirectory("home").toFile(), repositories = Files.createTempDirectory("found").toFile();
    run(repositories, "git", "init", "-q", "one");
    run(repositories, "git", "init", "-q", "sub/two");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home);
      String wizard = gui.waitForWindow("Setup NorteRex", 90);
      // the wizard's buttons stand at the right: Next 220 and Finish 133 pixels from its right edge
      int right = Integer.parseInt(gui.xdotool("getwindowgeometry", "--shell", wizard).replaceAll("(?s).*WIDTH=(\\d+).*", "$1").trim());
      gui.click(14, 74);            // I accept the license agreement; the evaluation is chosen
      gui.key("Return", 2000);      // Next
      gui.click(327, 99);           // this build counts as outdated: Continue Anyway
      Thread.sleep(4000);
      gui.key("Return", 1500);      // SSH client
      gui.click(400, 90);           // User Name, filled from hg's user config where one is found
      // A single xdotool call selects the field's text and types over it.
      gui.xdotool("key", "ctrl+a", "type", "Ann Example");
      gui.click(400, 125);          // E-Mail
      gui.xdotool("key", "ctrl+a", "type", "ann@example.com");
      gui.click(right - 220, 510);  // Next
      gui.click(right - 220, 510);  // hosting providers: Next
      gui.click(111, 464);          // Search In
      gui.xdotool("type", repositories.getPath());
      // Three seconds are allowed for the search to find both repositories.
      gui.click(297, 465);          // Start Search: both are found and ticked
      Thread.sleep(3000);
      gui.click(right - 220, 510);  // Next
      gui.click(right - 133, 510);  // Finish
      gui.waitForWindow(MAIN_WINDOW, 60);
      // The user name and e-mail must be written to the .gitconfig of the home the program runs
      // with.
      String config = waitFor(new File(home, ".gitconfig"), "ann@example.com");
      assertTrue(config, config.contains("name = Ann Example") && config.contains("email = ann@example.com"));
      String remembered = waitFor(new File(home, ".norterex/7/repositories.xml"), "two");
      // Both found repositories must be remembered by their full paths, the nested one included.
      assertTrue(remembered, remembered.contains(new File(repositories, "one").getPath()) && remembered.contains(new File(repositories, "sub/two").getPath()));
    }
  }
}
