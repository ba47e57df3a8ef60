/*
 * Reads the commit message template named by the repository's commit.template setting and returns
 * its text, or null when the setting is unset or empty or the file cannot be read. The repository
 * is obtained through the base class, which checks that it is valid first, so an invalid
 * repository fails before any config is read.
 */
package norterex;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class CommitTemplateReader extends GitOperationBase {
   public CommitTemplateReader(@NotNull LocalRepository2 repository) {
      super(repository);
   }

   @SneakyThrows
   public String readTemplate() {
      String path = Strings.emptyToNull(((Config)this.getRepository().getConfig()).getString("commit", (String)null, "template"));
      if(path == null) {
         return null;
      } else {
         // On Windows a leading "~/" becomes the user home plus the rest, keeping the slash:
         // "~/t.txt" turns into home + "/t.txt".
         if(Platform.isWindows() && path.startsWith("~/")) {
            path = ConfigReader.userHome + path.substring(1);
         }

         File templateFile = new File(path);
         // Relative paths resolve against the work tree, not the process's working directory.
         if(!templateFile.isAbsolute()) {
            templateFile = new File(this.getRepository().getWorkTree(), path);
         }

         try {
            FileInputStream stream = new FileInputStream(templateFile);

            String template;
            try {
               template = FileUtil.read(stream);
            } finally {
               FileUtil.close((Closeable)stream);
            }

            return template;
         } catch (IOException ex) {
            // Read failures are logged and turned into null, the same result as an unset template.
            LOG.error("Could not read commit message template from " + templateFile.getAbsolutePath(), ex);
            return null;
         }
      }
   }
}
