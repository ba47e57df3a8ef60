/*
 * Adds accounts of four XML-API hosting providers from the clone wizard and clones one listed
 * repository of each. One stub server plays all four providers, reached through a proxy that maps
 * their host names to it. start launches both through HostingProvidersTest and returns the JVM
 * options for the program. The shared list port is handed to the server; tests read its first
 * entry as the server's address and look in it for request lines. Each account first fails once,
 * on an empty field or a wrong password, and is then added correctly. cloneListed picks a listed
 * repository, and exit reads the saved accounts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The hosting providers whose XML API has a fixed address (Assembla, Beanstalk, Codebase, Unfuddle), against
 * stubs/XmlHostingStub.java through stubs/TlsProxy.java: an account of each added from the clone wizard
 * (Provider > Add Hosting Provider) after an empty field and a wrong password are named, its repositories
 * listed, one cloned.
 */
public class XmlHostingProvidersTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /** The stand-in of the four providers, with acme/notes, acme/web and team/tools, and the proxy that reaches it. */
  private static List<String> start(File dir, List<String> port) throws Exception {
    // Creates the three named repositories under dir for the server. admin:secret is the only
    // accepted login.
    HostingProvidersTest.server(port, "XmlHostingStub", "0", HostingProvidersTest.repositories(dir, "acme/notes", "acme/web", "team/tools").getPath(), "admin:secret");
    // Once server returns, the list's first entry is the server's address.
    String local = port.get(0);
    // Every provider host resolves to the same server, so one server answers all four APIs.
    return HostingProvidersTest.proxy(dir, Collections.synchronizedList(new ArrayList<>()), "assembla.com=" + local, "beanstalkapp.com=" + local,
        "codebasehq.com=" + local, "unfuddle.com=" + local);
  }

  /** The clone wizard's Provider > Add Hosting Provider, with the provider at y chosen. */
  private static void addAccount(GuiHarness gui, int providerY) throws Exception {
    gui.focus(MAIN_WINDOW);
    // No pause here, because waitForWindow does the waiting.
    gui.key("shift+ctrl+o", 0);    // Repository > Clone; the wizard is wider once it shows a clone: Provider by its keys
    gui.waitForWindow("^Clone", 20);
    Thread.sleep(300);
    gui.key("Tab", 300);
    gui.key("Tab", 300);
    gui.key("space", 700);         // Provider
    gui.key("Up", 300);
    gui.key("Return", 0);          // Add Hosting Provider, the last
    gui.waitForWindow("Add Hosting Provider", 20);
    Thread.sleep(300);
    gui.click(490, 259);           // the providers
    gui.click(290, providerY);
  }

  /**
   * Adds the account once its request to the stand-in has failed with a wrong password, which the program names, and
   * waits for its list.
   */
  private static void addWithPassword(GuiHarness gui, File home, List<String> port, String request, int passwordY, String provider) throws Exception {
    press(gui, 700, 817);          // Add
    File log = new File(home, ".norterex/7/log.txt");
    // (?s) lets .* cross newlines, so the whole log matches when any line names the provider,
    // lowercased, with a 401.
    String named = "(?s).*Could not connect to " + provider.toLowerCase() + ": [^\n]*401.*";
    HostingProvidersTest.waitUntil(() -> Files.readString(log.toPath()).matches(named));
    // The request list is the message, so a failure shows what the program actually sent.
    assertTrue(port.toString(), port.contains(request) && Files.readString(log.toPath()).matches(named));
    Thread.sleep(300);
    gui.key("Return", 500);        // OK on the message that names it
    gui.click(335, passwordY);
    gui.key("ctrl+a", 300);
    gui.xdotool("type", "secret");
    press(gui, 700, 817);
    gui.waitForWindow(provider + " Projects", 20);
    // frequency counts exact matches only, so the same request line must have been logged at least
    // three times.
    HostingProvidersTest.waitUntil(() -> Collections.frequency(port, request) > 2); // the list loads once its window shows: its request follows the account's
    Thread.sleep(1000);
  }

  /** Clicks at x, y with no pause: what follows waits for its result. */
  private static void press(GuiHarness gui, int x, int y) throws Exception {
    // Moves and clicks in one xdotool call with no wait afterwards.
    gui.xdotool("mousemove", String.valueOf(x), String.valueOf(y), "click", "1");
  }

  /** Clicks into the field at x, y and types the text. */
  private static void type(GuiHarness gui, int x, int y, String text) throws Exception {
    press(gui, x, y);
    Thread.sleep(300);
    gui.xdotool("type", text);
  }

  /** Clones the listed repository at y into target, named as it is (the wizard's pages: options, directory); its origin. */
  private static String cloneListed(GuiHarness gui, List<String> port, int rowY, File target) throws Exception {
    gui.click(360, rowY);
    gui.click(543, 396);           // Select
    press(gui, 692, 431);          // Next, once the branches are read (git ls-remote)
    // Waits for git's smart HTTP discovery request for name.git, so the listed repository's name
    // must match target's folder name.
    HostingProvidersTest.waitUntil(() -> port.stream().anyMatch(line -> line.contains(target.getName() + ".git/info/refs")));
    Thread.sleep(500);
    gui.click(692, 431);           // Next
    gui.click(160, 208);           // Path
    gui.key("ctrl+a", 300);
    gui.xdotool("type", target.getPath());
    press(gui, 779, 431);          // Finish
    HostingProvidersTest.waitUntil(() -> new File(target, "a.txt").isFile());
    return HostingProvidersTest.git(target, "remote", "get-url", "origin");
  }

  /** Exits from the main window, which writes the accounts, and gives them. */
  private static String exit(GuiHarness gui, File home) throws Exception {
    // Tries up to four times, waiting 15 s each, and reads the file only after the exit, since the
    // exit writes it.
    for (int i = 0; i < 4 && gui.program.isAlive(); i++) {
      gui.focus(MAIN_WINDOW);
      gui.key("alt+x", 500);       // Repository > Exit
      gui.program.waitFor(15, java.util.concurrent.TimeUnit.SECONDS);
    }
    return Files.readString(new File(home, ".norterex/7/hostingProviders.xml").toPath());
  }

  @Test
  public void beanstalkAndAssemblaAccountsListTheirRepositoriesAfterAnEmptyDomainAndAWrongPasswordAndCloneOne() throws Exception {
    File dir = Files.createTempDirectory("xml").toFile(), home = GuiHarness.preparedHome();
    List<String> port = Collections.synchronizedList(new ArrayList<>());
    List<String> options = start(dir, port);
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, options);
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(2000);
      addAccount(gui, 405);        // Beanstalk
      type(gui, 340, 330, "admin"); // User Name
      type(gui, 335, 365, "wrong"); // Password
      // click rather than press, since no request follows and a message box is expected.
      gui.click(700, 817);         // Add, with no Domain
      Thread.sleep(1000);
      // No request reached the provider's host, so the empty Domain is rejected before any
      // connection.
      assertTrue(port.toString(), port.stream().noneMatch(line -> line.contains("beanstalkapp.com")));
      gui.key("Return", 700);      // OK on the message that names it
      type(gui, 277, 295, "acme"); // Domain
      addWithPassword(gui, home, port, "GET acme.beanstalkapp.com/api/repositories.xml", 365, "Beanstalk");
      // The origin keeps the provider's host name, not the server's address, because the proxy
      // does the mapping.
      assertEquals("http://acme.beanstalkapp.com/acme/web.git", cloneListed(gui, port, 297, new File(dir, "web")));
      addAccount(gui, 376);        // Assembla
      type(gui, 340, 295, "admin");
      type(gui, 335, 330, "wrong");
      addWithPassword(gui, home, port, "GET www.assembla.com/spaces/my_spaces", 330, "Assembla");
      assertEquals("http://www.assembla.com/team/tools.git", cloneListed(gui, port, 320, new File(dir, "tools"))); // the space team
    }
  }

  @Test
  public void codebaseAndUnfuddleAccountsListTheirRepositoriesAfterAWrongPasswordAndAnEmptyUserNameAndCloneOne() throws Exception {
    File dir = Files.createTempDirectory("xml").toFile(), home = GuiHarness.preparedHome();
    List<String> port = Collections.synchronizedList(new ArrayList<>());
    List<String> options = start(dir, port);
    try (GuiHarness gui = new GuiHarness()) {
      // Unfuddle's clone address is the program's own, git@acme.unfuddle.com:acme/NAME.git: with no SSH server here,
      // git's own setting takes it to the stand-in's http address through the proxy
      gui.environment.putAll(java.util.Map.of("GIT_CONFIG_COUNT", "1", "GIT_CONFIG_KEY_0", "url.http://acme.unfuddle.com/.insteadOf",
          "GIT_CONFIG_VALUE_0", "git@acme.unfuddle.com:"));
      gui.start(NorteRex.class, home, options);
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(2000);
      addAccount(gui, 434);        // Codebase
      type(gui, 277, 295, "acme"); // Domain
      type(gui, 340, 330, "admin"); // User Name
      type(gui, 335, 365, "wrong"); // Password
      addWithPassword(gui, home, port, "GET api3.codebasehq.com/projects", 365, "Codebase");
      assertEquals("http://api3.codebasehq.com/team/tools.git", cloneListed(gui, port, 320, new File(dir, "tools"))); // of the project team
      addAccount(gui, 492);        // Unfuddle
      type(gui, 277, 295, "acme");
      type(gui, 335, 365, "wrong");
      gui.click(700, 817);         // Add, with no User Name
      Thread.sleep(1000);
      // As with the empty Domain, the missing User Name is rejected before any request.
      assertTrue(port.toString(), port.stream().noneMatch(line -> line.contains("unfuddle.com")));
      gui.key("Return", 700);      // OK on the message that names it
      type(gui, 340, 330, "admin");
      addWithPassword(gui, home, port, "GET acme.unfuddle.com/api/v1/repositories", 365, "Unfuddle");
      // insteadOf applies only when git connects, so the stored origin keeps the program's
      // SSH-form address.
      assertEquals("git@acme.unfuddle.com:acme/web.git", cloneListed(gui, port, 297, new File(dir, "web")));
      String accounts = exit(gui, home);
      // Both accounts must be saved, with url values codebase and unfuddle.
      assertTrue(accounts, accounts.contains("<value name=\"url\">codebase</value>") && accounts.contains("<value name=\"url\">unfuddle</value>"));
    }
  }
}
