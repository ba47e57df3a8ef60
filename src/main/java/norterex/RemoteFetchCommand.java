/*
 * Runs git fetch against a remote given as a RemoteIdentity2, building options and refspec names
 * and passing the resolved remote URL to the process runner. fetchRef turns one ref into a single
 * refspec and delegates to fetchRefs. fetchRefs may run fetch twice when it prunes a remote whose
 * tagopt is --tags. Every run gets a fresh GitStderrHandler that wraps the caller's listener and
 * tracks the fetch progress prefixes.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteFetchCommand extends GitPathOperation {
   private final LocalRepository2 localRepository;
   private final RepoConfig remoteConfig;

   public static String resolveRemoteName(File directory, RemoteIdentity2 remote, @NotNull RepoConfig config) throws ProcessException {
      RemoteEntry3 entry = RepositoryConfig2.load(directory, config).findRemote(remote);
      // The URL from the repository config is returned encoded; a remote with no config entry
      // falls back to its name.
      return entry != null?entry.getUrl().toEncodedString(true):remote.getName();
   }

   public static List toNames(@Nullable List refSpecs) {
      // Null or empty input gives an immutable empty list.
      if(refSpecs != null && !refSpecs.isEmpty()) {
         ArrayList names = new ArrayList();
         Iterator iterator = refSpecs.iterator();

         while(iterator.hasNext()) {
            CgRefSpec refSpec = (CgRefSpec)iterator.next();
            names.add(refSpec.getSpec());
         }

         return names;
      } else {
         return Collections.emptyList();
      }
   }

   private static GitStderrHandler progressFor(OutputListener listener, Flags flags) {
      return new GitStderrHandler(listener, new ProgressTracker(flags, "remote: Counting objects: ", "remote: Compressing objects: ", "Receiving objects: ", "Resolving deltas: ", "Finding sources:"));
   }

   public RemoteFetchCommand(@NotNull RepositoryFileMapper fileResolver, @NotNull GitExecutable executable, @NotNull LocalRepository2 localRepository, @NotNull RepoConfig remoteConfig) {
      super(fileResolver, executable);
      this.localRepository = localRepository;
      this.remoteConfig = remoteConfig;
   }

   public void fetchRef(@NotNull RemoteIdentity2 remote, @NotNull RefName ref, @NotNull OutputListener listener, @NotNull Flags flags) throws ProcessException {
      Object target;
      Object source;
      if(ref.isBranch()) {
         // A local branch is fetched from the same branch into this remote's tracking ref for that
         // branch name.
         target = RefName.remote(remote.getName(), ref.getBranchName());
         source = ref;
      } else if(ref.isRemoteBranch()) {
         // A remote-tracking ref is filled from the branch with the same short name.
         target = ref;
         source = RefName.branch(ref.getBranchName());
      } else {
         // Any other ref is fetched into itself.
         target = ref;
         source = ref;
      }

      // A single ref is always fetched without prune or force.
      this.fetchRefs(remote, Collections.singletonList(CgRefSpec.of(((RefName)source).getFullName(), ((RefName)target).getFullName(), false)), false, false, listener, flags);
   }

   public void fetchRefs(@NotNull RemoteIdentity2 remote, List refSpecs, boolean prune, boolean force, @NotNull OutputListener listener, @NotNull Flags flags) throws ProcessException {
      ArrayList arguments = new ArrayList();
      arguments.add("--progress");
      String remoteName = remote.getName();
      String url = resolveRemoteName(this.localRepository.getLocation(), remote, this.remoteConfig);
      // tagopt is read from the config section of the remote, looked up by its name.
      String tagOption = this.localRepository.getConfig().getString("remote", remoteName, "tagopt");
      // a remote configured to fetch all tags is pruned without tags first, then its tags are fetched separately
      boolean fetchTagsSeparately = prune && "--tags".equals(tagOption);
      // With prune true and tagopt "--tags", the first run is "fetch --progress --prune --no-tags
      // <remote> ..." and the second is "fetch --tags <remote> ...". With tagopt unset, a single
      // run is made.
      if(prune) {
         arguments.add("--prune");
         if(fetchTagsSeparately) {
            arguments.add("--no-tags");
         }
      }

      if(force) {
         arguments.add("--force");
      }

      this.runFetch("fetch", arguments, remoteName, refSpecs, url, progressFor(listener, flags));
      if(fetchTagsSeparately) {
         // The second run omits --progress, --prune and --force.
         ArrayList tagArguments = new ArrayList();
         tagArguments.add("--tags");
         this.runFetch("fetch", tagArguments, remoteName, refSpecs, url, progressFor(listener, flags));
      }

   }

   public void fetchTags(@NotNull RemoteIdentity2 remote, @NotNull OutputListener listener, @NotNull Flags flags) throws ProcessException {
      String remoteName = remote.getName();
      String url = resolveRemoteName(this.localRepository.getLocation(), remote, this.remoteConfig);
      ArrayList arguments = new ArrayList();
      arguments.add("--tags");
      arguments.add(remoteName);
      // toNames of an empty list adds nothing, so only the remote name follows --tags.
      arguments.addAll(toNames(new ArrayList()));
      // Unlike fetchRefs, this goes through runWithProcess and does not pass --progress.
      this.runWithProcess("fetch", arguments, progressFor(listener, flags), url, CancelToken.NONE);
   }

   private void runFetch(String command, List options, String remoteName, List refSpecs, String url, @NotNull OutputListener listener) throws ProcessException {
      ArrayList arguments = new ArrayList(options);
      arguments.add(remoteName);
      arguments.addAll(toNames(refSpecs));
      // runFull gets no progress tracker of its own; progress is tracked by the handler passed in
      // as the listener.
      this.runFull(command, arguments, listener, url, CancelToken.NONE, (ProgressTracker)null);
   }
}
