/*
 * Captures a thread and its name at creation and builds labels from that name, a slash, a part and
 * an optional version suffix. It can later put the saved name back on the thread. The version is
 * static state shared by all instances.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names threads after the work they do, so that log lines and thread dumps tell them apart. The
 * launcher sets the version that every label carries. A labels object remembers the name of the
 * thread that created it, derives labels for its helper streams from it and gives it back on
 * restore.
 */
public final class ThreadLabels {
  /**
   * Guarded by the class monitor: set is a static synchronized method, and get locks
   * ThreadLabels.class, which is the same lock.
   */
  private static String version = "";

  private final Thread thread;
  private final String name;

  private ThreadLabels(@NotNull Thread thread) {
    this.thread = thread;
    this.name = thread.getName();
  }

  public static synchronized void set(@NotNull BuildInfo2 buildInfo) {
    version = buildInfo.getDisplayedVersion();
  }

  @NotNull
  public static ThreadLabels create() {
    return new ThreadLabels(Thread.currentThread());
  }

  /**
   * For example, "ssh-1" with part "out" gives "ssh-1/out [1.0]".
   */
  @NotNull
  public String get(@NotNull String part) {
    final String suffix;
    synchronized (ThreadLabels.class) {
      // The version is read under the lock, and the label is then built outside it.
      suffix = version.isEmpty() ? "" : " [" + version + "]";
    }
    return name + "/" + part + suffix;
  }

  /**
   * Gives the creating thread back the name it had when this object was created.
   */
  public void restore() {
    thread.setName(name);
  }
}
