/*
 * Tracks SVN fetches per repository directory in the static RUNNING map, which all instances share
 * and which is guarded by synchronizing on the map. fetch registers the calling thread and the
 * remote before the SVNKit fetch and removes the entry afterwards. While a fetch runs, getProcess
 * and getConnection can therefore report it. start only wraps fetch in a new daemon thread.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the SVN remotes of a repository through SVNKit (SvnCloner), into the refs and revision
 * maps of the SVN bridge. One fetch of a repository runs at a time: {@link #start} runs it on a
 * thread of its own, {@link #fetch} in the calling thread.
 */
public final class StreamWrapper {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.svn");

  /**
   * The running fetch of each repository, by its directory.
   */
  private static final Map<File, RunningFetch> RUNNING = new HashMap<>();

  @NotNull
  private final LocalRepository repository;
  @NotNull
  private final File directory;

  public StreamWrapper(@NotNull LocalRepository repository, @NotNull SvnSettings settings) {
    this.repository = repository;
    this.directory = repository.getDirectory();
  }

  /**
   * Whether the git executable runs ("git version" succeeds); the SVN side itself runs in SVNKit.
   */
  public static boolean isSupported(@NotNull GitExecutor executor) {
    // Both output streams go to one buffer that is never read, and stdin is empty. Only the exit
    // code decides, with 0 meaning supported.
    final ByteArrayOutputStream ignored = new ByteArrayOutputStream();
    try {
      // The command runs in the system temporary directory, so no repository is needed for the
      // check.
      return executor.execute("version", new File(System.getProperty("java.io.tmpdir")), ignored, ignored,
                              new ByteArrayInputStream(new byte[0]), null, null, OutputListener.LOG_STDERR) == 0;
    } catch (ProcessException e) {
      LOG.debug("git is not available: " + e.getMessage());
      return false;
    }
  }

  /**
   * The thread of this repository's running fetch; null when none runs.
   */
  @Nullable
  public Thread getProcess() {
    synchronized (RUNNING) {
      final RunningFetch running = RUNNING.get(directory);
      return running != null ? running.thread : null;
    }
  }

  /**
   * The SVN remote that this repository's running fetch is connected to; null when none runs.
   */
  @Nullable
  public RemoteName getConnection() {
    synchronized (RUNNING) {
      final RunningFetch running = RUNNING.get(directory);
      return running != null ? running.remote : null;
    }
  }

  /**
   * Starts fetching the SVN remote in the background; a failure is logged and told to the
   * listener.
   */
  public void start(@NotNull final RemoteName remote, @NotNull final OutputListener listener, @NotNull final Flags flags,
                    @NotNull final CancelToken cancelToken) {
    final Thread thread = new Thread(() -> {
      try {
        fetch(remote, listener, flags, cancelToken);
      } catch (ProcessException e) {
        LOG.warn("Fetching SVN remote " + remote.getName() + " failed: " + e.getMessage());
        // String.valueOf turns a null message into the text "null". Exceptions other than
        // ProcessException are not caught here.
        listener.onStderr(String.valueOf(e.getMessage()));
      }
    }, "SVN fetch " + remote.getName());
    // A daemon thread does not keep the JVM running once the other threads have ended.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Fetches the new SVN revisions of the remote into its refs.
   */
  public void fetch(@NotNull RemoteName remote, @NotNull OutputListener listener, @NotNull Flags flags,
                    @NotNull CancelToken cancelToken) throws ProcessException {
    final RunningFetch running = new RunningFetch(Thread.currentThread(), remote);
    synchronized (RUNNING) {
      // A later fetch of the same directory replaces this entry in the map.
      RUNNING.put(directory, running);
    }
    try {
      flags.setStatus(Messages.get("Fetching SVN remote " + remote.getName()));
      try {
        repository.createSvnCloner().fetch(repository, remote, listener, flags, cancelToken);
      } finally {
        // listener.finish runs whether the SVNKit fetch returns or throws, and before the entry is
        // removed.
        listener.finish();
      }
    } finally {
      synchronized (RUNNING) {
        // The two-argument remove deletes the entry only if it is still this fetch's, so a
        // finishing fetch does not clear a newer one.
        RUNNING.remove(directory, running);
      }
    }
  }

  private static final class RunningFetch {
    final Thread thread;
    final RemoteName remote;

    RunningFetch(Thread thread, RemoteName remote) {
      this.thread = thread;
      this.remote = remote;
    }
  }
}
