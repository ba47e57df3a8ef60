/*
 * Looks up each SVNKit template resource through the class loader that loaded SVNURL and logs one
 * error per missing path; it only logs, so startup goes on either way.
 */
package norterex;

import org.tmatesoft.svn.core.SVNURL;

/**
 * Startup check of the SVN library: SVNKit generates the Subversion configuration area and new
 * repositories from templates in its jar, and a bundle without them fails only later, inside a
 * clone.
 */
public final class SvnSupport {
  private static final String[] TEMPLATES = {
      "/org/tmatesoft/svn/core/internal/wc/config",
      "/org/tmatesoft/svn/core/internal/wc/servers",
      "/org/tmatesoft/svn/core/internal/wc/README.txt",
      "/org/tmatesoft/svn/core/io/repository/template.jar",
  };

  private SvnSupport() {
  }

  /**
   * Logs an error for each template that is missing.
   */
  public static void checkGeneratedFiles() {
    final Logger2 log = LoggerFactory.getLogger("norterex.svn");
    for (String template : TEMPLATES) {
      // The leading slash makes the path absolute, so it is found from the class path root rather
      // than beside SVNURL's package.
      if (SVNURL.class.getResource(template) == null) {
        log.error("SVN template missing from the class path: " + template);
      }
    }
  }
}
