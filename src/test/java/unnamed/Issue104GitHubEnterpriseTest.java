package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Issue104Test.git;
import static unnamed.Issue104Test.waitUntil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A GitHub Enterprise log (the stand-in of stubs/): a pull request rejected, a commit opened in the browser. */
public class Issue104GitHubEnterpriseTest {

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
    Process server = Issue104Test.server(port, "GitHubEnterpriseStub", "0", Issue104Test.repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = Issue104Test.gitHubEnterpriseLog(home, port, target)) {
      assertTrue(request(port, "POST", "pulls", "{\"title\":\"Add b\",\"head\":\"admin:feature\",\"base\":\"main\"}").startsWith("201"));
      gui.key("shift+F5", 1000);   // Review > Sync: the pull requests again
      waitUntil(() -> port.lastIndexOf("GET /api/v3/repos/admin/one/pulls?per_page=100") > port.indexOf("POST /api/v3/repos/admin/one/pulls"));
      for (int i = 0; i < 5 && !gui.shows("Reject Pull Request"); i++) {   // once the tree and its menu are filled
        Thread.sleep(2000);
        gui.click(11, 95);         // Pull Requests, expanded
        gui.click(80, 118);        // #1
        gui.xdotool("click", "3");
        Thread.sleep(1000);
        gui.click(170, 287);       // Reject Pull Request
        Thread.sleep(1500);
      }
      gui.waitForWindow("Reject Pull Request", 20);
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
}
