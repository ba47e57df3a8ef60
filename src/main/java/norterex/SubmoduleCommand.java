/*
 * Wraps git submodule subcommands and edits submodule settings for one repository. FilePaths
 * become repository-relative arguments through resolveFile and toRelativePath(s). The stored
 * LocalRepository2 supplies the config and the submodule list. update and add go through
 * runWithProcess with a URL and a stderr handler, and removal chains several commands in a fixed
 * order.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public class SubmoduleCommand extends GitPathOperation {
   private final LocalRepository2 repository;

   public SubmoduleCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable, LocalRepository2 repository) {
      super(mapper, executable);
      this.repository = repository;
   }

   public void init(@NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("init");
      this.runSimple("submodule", args, out);
   }

   /**
    * Initialises only the submodule at path; init without a path covers all of them.
    */
   public void initSubmodule(FilePath path, OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("init");
      List<String> files = toRelativePaths(Collections.singletonList(resolveFile(path)));
      args.addAll(files);
      this.runSimple("submodule", args, out);
   }

   @SneakyThrows
   public void setUrl(FilePath path, RemoteUrl remoteUrl, OutputListener out) {
      // Loading first reads the current file, so saving keeps the other keys. The submodule name
      // is toPathString() without its first character: /libs/core is stored under submodule
      // "libs/core".
      StoredConfig config = repository.getConfig();

      try {
         config.load();
         config.setString("submodule", path.toPathString().substring(1), "url", remoteUrl.toEncodedString(true));
         config.save();
      } catch (IOException | ConfigInvalidException e) {
         throw new ProcessException(e);
      }
   }

   public void update(@NotNull FilePath path, boolean init, boolean fetch, @NotNull OutputListener out, Flags flags) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("update");
      if(!fetch) {
         args.add("--no-fetch");
      }

      if(init) {
         args.add("--init");
      }

      List<String> files = toRelativePaths(Collections.singletonList(resolveFile(path)));
      args.addAll(files);
      GitStderrHandler handler = new GitStderrHandler(out, null);
      // The URL comes from the submodule-list entry whose path equals path, preferring getUrl and
      // falling back to getConfigUrl. If neither gives a URL, git is never started.
      SubmoduleList list = SubmoduleList.load(RepoContext.fromRepository(repository), null);
      String url = null;
      Iterator item = list.getSubmodules().iterator();

      while(item.hasNext()) {
         SubmoduleInfo info = (SubmoduleInfo)item.next();
         if(info.getPath().equals(path)) {
            url = info.getUrl();
            if(url == null) {
               url = info.getConfigUrl();
            }
            break;
         }
      }

      if(url == null) {
         throw new ProcessException("Could not determine URL for submodule " + path + ". Is it correctly initialized?");
      } else {
         this.runWithProcess("submodule", args, handler, url, null);
      }
   }

   public void add(FilePath path, RemoteUrl localUrl, RemoteUrl remoteUrl, @NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("add");
      // -- keeps a URL that begins with a dash from being read as an option. git records the local
      // URL, while remoteUrl is passed to runWithProcess.
      args.add("--");
      args.add(localUrl.toEncodedString(true));
      args.add(this.submodulePath(path));
      GitStderrHandler handler = new GitStderrHandler(out, null);
      this.runWithProcess("submodule", args, handler, remoteUrl.toString(), null);
   }

   public void deinit(FilePath path, @NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("deinit");
      args.add(this.submodulePath(path));
      this.runSimple("submodule", args, out);
   }

   /**
    * Removal runs in a fixed order: status, deinit, rm of the cached entry,
    * SubmoduleList.removeSubmodule, then staging .gitmodules, so whatever that call changed is
    * included.
    */
   public void remove(FilePath path, @NotNull OutputListener out) throws ProcessException {
      this.runSimple("status", new ArrayList<String>(), OutputListener.LOG_ALL);
      List<String> args = new ArrayList<String>();
      args.add("deinit");
      args.add(this.submodulePath(path));
      GitStderrHandler errout = new GitStderrHandler(out, null);
      this.runChecked("submodule", args, errout, null, new int[]{1}, null);
      args = new ArrayList<String>();
      // --cached removes the entry from the index only, leaving the directory on disk; --force
      // skips git's up-to-date checks.
      args.add("--force");
      args.add("--cached");
      args.add(this.submodulePath(path));
      this.runSimple("rm", args, out);
      SubmoduleList.removeSubmodule(this.repository, path);
      args = new ArrayList<String>();
      args.add(this.submodulePath(SubmoduleList.GITMODULES_FILE));
      this.runSimple("add", args, out);
   }

   public void sync(FilePath path, @NotNull OutputListener out, Flags flags) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("sync");
      args.add(this.submodulePath(path));
      this.runSimple("submodule", args, out);
   }

   /**
    * Without a path, git syncs every submodule.
    */
   public void syncAll(@NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("sync");
      this.runSimple("submodule", args, out);
   }

   /**
    * Git expects forward slashes, so a Windows path libs\core becomes libs/core.
    */
   private String submodulePath(FilePath path) {
      File file = this.resolveFile(path);
      return this.toRelativePath(file).replace(File.separatorChar, '/');
   }
}
