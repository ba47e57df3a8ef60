/*
 * run registers a JVM shutdown hook thread named "shutdown" that logs one info line with the
 * title.
 */
package norterex;

/**
 * Start-up job that makes the end of the process visible in the system log, however it ends.
 */
final class ShutdownJob implements Runnable {
  final NorteRexLauncher owner;

  ShutdownJob(NorteRexLauncher owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    final Logger2 log = LoggerFactory.getLogger("norterex.system");
    // JVM shutdown hooks do not run on Runtime.halt or a hard kill.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> log.info(AppInfo.getTitle() + " is shutting down"), "shutdown"));
  }
}
