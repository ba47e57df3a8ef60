package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.HostingProvidersTest.git;
import static unnamed.HostingProvidersTest.waitUntil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/** A GitHub Enterprise log (the stand-in of stubs/): a pull request rejected, a commit opened in the browser. */
public class GitHubEnterpriseTest {

  /** A request to the stand-in's API, as admin; its answer's text. */
  private static String request(List<String> port, String method, String path, String body) throws Exception {
    HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:" + port.get(0) + "/api/v3/repos/admin/one/" + path).openConnection();
    request.setRequestMethod(method);
    request.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes()));
    if (body != null) {
      request.setDoOutput(true);
      request.getOutputStream().write(body.getBytes());
    }
    return request.getResponseCode() + " " + new String(request.getInputStream().readAllBytes());
  }

  @Test
  public void aPullRequestIsRejectedWithACommentFromItsMenuInTheLog() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "GitHubEnterpriseStub", "0", HostingProvidersTest.repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = HostingProvidersTest.gitHubEnterpriseLog(home, port, target)) {
      assertTrue(request(port, "POST", "pulls", "{\"title\":\"Add b\",\"head\":\"admin:feature\",\"base\":\"main\"}").startsWith("201"));
      gui.key("shift+F5", 1000);   // Review > Sync: the pull requests again
      waitUntil(() -> port.lastIndexOf("GET /api/v3/repos/admin/one/pulls?per_page=100") > port.indexOf("POST /api/v3/repos/admin/one/pulls"));
      HostingProvidersTest.pullRequestEntry(gui, "Reject Pull Request", 287);
      gui.click(528, 402);         // the comment to its author
      gui.xdotool("type", "Not needed");
      gui.click(657, 439);         // Reject
      waitUntil(() -> request(port, "GET", "issues/1/comments", null).contains("\"body\":\"Not needed\""));
      assertTrue(request(port, "GET", "pulls/1", null).contains("\"state\":\"closed\""));
      assertTrue(request(port, "GET", "issues/1/comments", null).contains("\"body\":\"Not needed\""));
    }
    finally {
      server.destroyForcibly();
    }
  }

  /** A line comment on a pull request's file, made on the server: the locally merged pull request's commit shows the file, marked, with no Internal Error. */
  @Test
  public void theCommitOfAPullRequestWithALineCommentShowsItsFile() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "GitHubEnterpriseStub", "0", HostingProvidersTest.repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = HostingProvidersTest.gitHubEnterpriseLog(home, port, target)) {
      assertTrue(request(port, "POST", "pulls", "{\"title\":\"Add b\",\"head\":\"admin:feature\",\"base\":\"main\"}").startsWith("201"));
      assertTrue(request(port, "POST", "pulls/1/comments", "{\"body\":\"Why b?\",\"path\":\"b.txt\",\"position\":1,\"commit_id\":\""
          + git(target, "rev-parse", "origin/feature") + "\"}").startsWith("201"));
      gui.key("shift+F5", 1000);   // Review > Sync
      waitUntil(() -> port.lastIndexOf("GET /api/v3/repos/admin/one/pulls?per_page=100") > port.indexOf("POST /api/v3/repos/admin/one/pulls"));
      HostingProvidersTest.pullRequestEntry(gui, "Merge Pull Request", 261);
      gui.click(657, 571);         // Merge (to Local Repository)
      waitUntil(() -> git(target, "for-each-ref").contains("refs/pulls/main/1"));
      gui.key("shift+F5", 1000);   // Review > Sync: the merged pull request's comments
      waitUntil(() -> port.contains("GET /api/v3/repos/admin/one/pulls/1/comments?per_page=100"));
      assertTrue(port.toString(), port.contains("GET /api/v3/repos/admin/one/pulls/1/comments?per_page=100")); // found by its number, not its id
      Thread.sleep(3000);
      gui.click(49, 118);          // the check box of pulls/main/1: "Pull Request #1" joins the graph
      Thread.sleep(3000);
      gui.click(400, 125);         // Pull Request #1, its file b.txt with the comment
      Thread.sleep(3000);
      assertFalse(gui.shows("^Internal Error"));
      assertFalse(Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("uncaught exception"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  /**
   * Where the commit details' "(open)" link is: the second underline from the top (a dark run of 20 pixels at
   * least; the SHA's link is the first, the author's is shorter) in the details at the log window's top right,
   * read from the screen with ImageMagick's import; null while the details aren't shown. The link moves where
   * the text wraps otherwise.
   */
  private static int[] openLink(GuiHarness gui) throws Exception {
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    Process shot = new ProcessBuilder("import", "-window", gui.waitForWindow("clone - Log", 10), "-display", display, "png:-").start();
    BufferedImage window = ImageIO.read(new ByteArrayInputStream(shot.getInputStream().readAllBytes()));
    int left = window.getWidth() - 200;
    BufferedImage image = window.getSubimage(left, 60, 200, 110);
    int links = 0;
    for (int y = 0; y < image.getHeight(); y++) {
      int found = 0;
      for (int x = 0, run = 0; x < image.getWidth(); x++) {
        int rgb = image.getRGB(x, y);
        run = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 110 ? run + 1 : 0;
        if (run == 20 && links + ++found == 2) {
          return new int[] {left + x - 8, 60 + y - 5}; // the window is at the screen's top left
        }
      }
      links += found;
      y += found > 0 ? 2 : 0;      // the underline's next rows
    }
    return null;
  }

  /** The commit's "(open)" link in its details opens its address on the server in the browser (xdg-open, first on the program's PATH). */
  @Test
  public void aCommitOpensInTheBrowserFromTheOpenLinkOfItsDetails() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    File bin = new File(dir, "bin"), opened = new File(dir, "opened.txt"), browser = new File(bin, "xdg-open");
    assertTrue(bin.mkdirs());
    Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" >> " + opened.getPath() + "\n");
    assertTrue(browser.setExecutable(true));
    List<String> port = Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "GitHubEnterpriseStub", "0", HostingProvidersTest.repositories(dir, "admin/one").getPath(), "admin:secret");
    System.setProperty("gui.env.PATH", bin.getPath() + File.pathSeparator + System.getenv("PATH"));
    try (GuiHarness gui = HostingProvidersTest.gitHubEnterpriseLog(home, port, target)) {
      gui.click(500, 102);         // the commit
      int[] link = null;
      for (int i = 0; i < 20 && link == null; i++) {
        Thread.sleep(500);
        link = openLink(gui);
      }
      assertTrue("no (open) link in the details", link != null);
      gui.click(link[0], link[1]);
      waitUntil(() -> opened.length() > 0);
      assertEquals("http://127.0.0.1:" + port.get(0) + "/admin/one/commit/" + git(target, "rev-parse", "main"), Files.readString(opened.toPath()).trim());
    }
    finally {
      server.destroyForcibly();
      System.clearProperty("gui.env.PATH");
    }
  }
}
