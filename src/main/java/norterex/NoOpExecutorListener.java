package norterex;

/**
 * Doesn't do anything.
 */
final class NoOpExecutorListener implements ExecutorListener {
  NoOpExecutorListener() {
  }

  @Override
  public void onBeforeRun(GitExecutor executable) {
    // Do nothing
  }
}
