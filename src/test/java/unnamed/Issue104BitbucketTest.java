package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Bitbucket (bitbucket.org, whose address the code fixes), against stubs/BitbucketStub.java reached through
 * stubs/TlsProxy.java: an account added from the clone wizard, its repositories listed, one cloned.
 */
public class Issue104BitbucketTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /**
   * The program on a prepared home, through the proxy to the stand-in of bitbucket.org; git, which the program
   * hands the proxy, trusts the proxy's certificate as the JVM does.
   */
  private static GuiHarness start(File dir, File home, List<String> port, List<String> proxyPort) throws Exception {
    GuiHarness gui = new GuiHarness();
    List<String> options = Issue104Test.proxy(dir, proxyPort, "bitbucket.org=" + port.get(0));
    File pem = new File(dir, "proxy.crt");
    Files.writeString(pem.toPath(), "-----BEGIN CERTIFICATE-----\n" + java.util.Base64.getMimeEncoder().encodeToString(
        Files.readAllBytes(new File(dir, "proxy.pem").toPath())) + "\n-----END CERTIFICATE-----\n");
    gui.environment.put("GIT_SSL_CAINFO", pem.getPath());
    gui.start(NorteRex.class, home, options);
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(2000);
    return gui;
  }

  @Test
  public void aBitbucketAccountListsItsRepositoriesAfterAWrongPasswordIsNamedAndOneIsCloned() throws Exception {
    File dir = Files.createTempDirectory("bitbucket").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    File log = new File(home, ".norterex/7/log.txt");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>()), proxyPort = new ArrayList<>();
    Process server = Issue104Test.server(port, "BitbucketStub", "0", Issue104Test.repositories(dir, "admin/alpha", "admin/beta", "team/gamma").getPath(), "admin:secret");
    try (GuiHarness gui = start(dir, home, port, proxyPort)) {
      gui.focus(MAIN_WINDOW);
      gui.key("shift+ctrl+o", 2000); // Repository > Clone
      gui.click(458, 236);         // Provider
      gui.click(520, 270);         // Add Hosting Provider
      Thread.sleep(1500);
      gui.click(490, 259);         // the providers
      gui.click(290, 347);         // Bitbucket
      gui.click(277, 295);         // Account
      gui.xdotool("type", "admin");
      gui.click(281, 330);         // Password
      gui.xdotool("type", "wrong");
      gui.click(700, 817);         // Add
      gui.waitForWindow("Server Fingerprint", 20);
      gui.click(449, 153);         // Accept the stand-in's certificate, as a first contact asks
      Issue104Test.waitUntil(() -> Files.readString(log.toPath()).contains("Could not connect to bitbucket: Unauthorized"));
      assertTrue(Files.readString(log.toPath()).contains("Could not connect to bitbucket: Unauthorized"));
      gui.key("Return", 1000);     // OK on the message that names it
      gui.click(281, 330);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "secret");
      gui.click(700, 817);         // Add
      Thread.sleep(3000);
      gui.click(360, 320);         // team/gamma, the third of the list
      gui.click(543, 396);         // Select
      gui.click(692, 431);         // Next
      Thread.sleep(2000);
      gui.click(399, 171);         // Git, for the address without .git
      gui.click(692, 431);         // Next
      gui.click(160, 208);         // Path
      gui.xdotool("type", target.getPath());
      gui.click(779, 431);         // Finish
      Issue104Test.waitUntil(() -> new File(target, "a.txt").isFile());
      assertEquals("https://admin@bitbucket.org/team/gamma", Issue104Test.git(target, "remote", "get-url", "origin"));
      assertTrue(port.toString(), port.contains("GET /team/gamma/info/refs?service=git-upload-pack"));
    }
    finally {
      server.destroyForcibly();
    }
  }
}
