package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Links of a hosting provider that open in the browser: the browser is a script named xdg-open,
 * first on the program's PATH, that writes the address it is given to a file.
 */
public class Issue104LinksTest {

  /** A folder with the xdg-open script, and the file it writes. */
  private static File browser(File dir) throws Exception {
    File bin = new File(dir, "bin"), opened = new File(dir, "opened.txt");
    bin.mkdirs();
    File script = new File(bin, "xdg-open");
    Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" >> " + opened.getPath() + "\n");
    script.setExecutable(true);
    System.setProperty("gui.env.PATH", bin.getPath() + File.pathSeparator + System.getenv("PATH"));
    return opened;
  }

  @Test
  public void aCommitOfAGitHubEnterpriseLogOpensInTheBrowser() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    File opened = browser(dir);
    Process server = Issue104Test.server(port, "GitHubEnterpriseStub", "0", Issue104Test.repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = Issue104Test.gitHubEnterpriseLog(home, port, target)) {
      gui.click(500, 102);         // the commit
      Thread.sleep(1500);
      gui.click(1120, 109);        // its details' "(open)" link, beside the SHA
      String sha = Issue104Test.git(target, "rev-parse", "main");
      Issue104Test.waitUntil(() -> opened.length() > 0);
      assertEquals("http://127.0.0.1:" + port.get(0) + "/admin/one/commit/" + sha, Files.readString(opened.toPath()).trim());
    }
    finally {
      server.destroyForcibly();
      System.clearProperty("gui.env.PATH");
    }
  }
}
