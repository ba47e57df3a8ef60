/*
 * Adds a GitHub account from the clone wizard against a GitHubEnterpriseStub server, with
 * github.com routed to it by HostingProvidersTest.proxy. The steps are a wrong password first,
 * then the right one, a security code asked twice, and a repository taken from the second page of
 * the list and cloned. The server starts with an account and a security code, and the proxy's
 * options are passed to the program at start. At the end the program is exited so it writes its
 * hosting-provider accounts, which are then read from its home.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A github.com account, against stubs/GitHubEnterpriseStub.java at api.github.com's root, reached
 * through stubs/TlsProxy.java: added from the clone wizard, its repositories listed, one cloned.
 */
public class GitHubTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  @Test
  public void aGitHubAccountGetsItsTokenAfterAWrongPasswordIsNamedWithTheSecurityCodeListsAllPagesAndClonesOne() throws Exception {
    File dir = Files.createTempDirectory("github").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = Collections.synchronizedList(new ArrayList<>()), proxyPort = Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "GitHubEnterpriseStub", "0",
        HostingProvidersTest.repositories(dir, "admin/one", "admin/two", "team/three").getPath(), "admin:secret", "123456");
    // Uses the port that server() put first in the list before returning; the proxy maps
    // github.com to it.
    List<String> options = HostingProvidersTest.proxy(dir, proxyPort, "github.com=" + port.get(0));
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, options);
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(2000);
      HostingProvidersTest.chooseProvider(gui, 289); // GitHub
      gui.click(277, 295);           // Account
      gui.xdotool("type", "admin");
      gui.click(578, 440);           // Generate API Token
      gui.waitForWindow("Generate API Token", 20);
      gui.xdotool("type", "wrong");
      gui.key("Return", 1000);
      gui.waitForWindow("Server Fingerprint", 30);
      gui.click(449, 153);           // Accept (the stand-in's certificate)
      // The wrong password's rejection is seen only through the program's log, which must name the
      // server's answer.
      HostingProvidersTest.waitUntil(() -> Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("Bad credentials"));
      Thread.sleep(1500);
      assertTrue(!gui.shows("Internal Error"));  // the mistake is named in the password dialog alone
      gui.click(522, 496);           // Password, under the message that names the mistake
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "secret");
      gui.key("Return", 1000);
      // A one-element array, so the lambda below can store the window it found.
      String[] asked = {""};
      for (int i = 0; i < 2; i++) {  // the security code, for the token list and for the new token (another window)
        String previous = asked[0];
        // Waits for a visible security-code window whose xdotool id differs from the one answered
        // before, so the same window is never answered twice.
        HostingProvidersTest.waitUntil(() -> !(asked[0] = gui.xdotool("search", "--onlyvisible", "--name", "GitHub Security Code").trim()).isEmpty() && !asked[0].equals(previous));
        Thread.sleep(500);
        gui.xdotool("type", "123456");
        gui.key("Return", 1500);
      }
      HostingProvidersTest.waitUntil(() -> port.contains("POST /authorizations") && !gui.shows("GitHub Security Code"));
      gui.click(700, 817);           // Add
      // indexOf differing from lastIndexOf means the starred list was requested at least twice.
      HostingProvidersTest.waitUntil(() -> gui.shows("GitHub Projects") && port.indexOf("GET /user/starred?per_page=100") != port.lastIndexOf("GET /user/starred?per_page=100"));
      Thread.sleep(1500);            // the list, read for the account's check and for the dialog, is shown
      gui.click(360, 320);           // team/three, on the second page
      gui.click(543, 396);           // Select
      gui.click(692, 431);           // Next
      gui.click(692, 431);           // Next
      gui.click(160, 208);           // Path
      gui.xdotool("type", target.getPath());
      gui.click(779, 431);           // Finish
      HostingProvidersTest.waitUntil(() -> new File(target, "a.txt").isFile());
      assertEquals("http://127.0.0.1:" + port.get(0) + "/team/three.git", HostingProvidersTest.git(target, "remote", "get-url", "origin"));
      // With two repositories per page, team/three, the third, is on page 2.
      assertTrue(port.toString(), port.contains("GET /user/repos?per_page=2&page=2"));
      // Up to six tries of Alt+X, each waiting 15 s for the process to end.
      for (int i = 0; i < 6 && gui.program.isAlive(); i++) { // Exit writes the account
        gui.focus(MAIN_WINDOW);
        gui.key("alt+x", 500);
        gui.program.waitFor(15, TimeUnit.SECONDS);
      }
      String accounts = Files.readString(new File(home, ".norterex/7/hostingProviders.xml").toPath());
      // The account is stored by name, with no apiUrl entry.
      assertTrue(accounts, accounts.contains("<value name=\"account\">admin</value>") && !accounts.contains("apiUrl"));
    }
    finally {
      server.destroyForcibly();
    }
  }
}
