/*
 * Acquires one repository connection from the spec's pool on construction, opens it, and then acts
 * as a factory for command objects that all share that connection. Most commands receive the
 * repository mapper, the connection's session executor and the spec directory. The session holds
 * the connection until close hands it back through save, so callers wrap use in try/finally, as
 * HistoryPanel does. A failed open also saves the connection before the exception leaves the
 * constructor.
 */
package norterex;

import java.io.File;

import lombok.SneakyThrows;

/**
 * Holds one pooled repository connection and creates commands bound to it.
 */
public final class HgSession {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.hg");

  private final SessionSpec spec;
  /**
   * Held for the whole session and shared by every command created from it, so all commands of one
   * session run against the same open repository.
   */
  private final Repository5 connection;
  private final RepositoryFileMapper repository;
  private final HgExecutor environment;
  private final File directory;

  /**
   * SneakyThrows lets the checked ProcessException rethrown below leave the constructor without a
   * throws clause.
   */
  @SneakyThrows
  public HgSession(RepositoryFileMapper repository, SessionSpec spec, int priority) {
    this.repository = repository;
    this.spec = spec;
    this.environment = spec.getEnvironment();
    this.directory = spec.getDirectory();

    RepositoryFactory2 pool = spec.getPool();
    // Only a locking provider supports priority, so other pools fall back to priority 0 with a
    // warning.
    if (priority != 0 && !(pool instanceof LockingRepositoryProvider)) {
      // For example, priority 3 with a plain pool becomes 0 here, and the getRepository branch
      // below runs instead of acquire.
      priority = 0;
      log.warn("Can't set priority for pool " + pool);
    }

    // Connections are keyed by the repository file, not by the spec directory.
    File directory = repository.getFile();
    if (priority != 0) {
      LockingRepositoryProvider lockingPool = (LockingRepositoryProvider)pool;
      connection = (Repository5)lockingPool.acquire(directory, priority);
    }
    else {
      connection = pool.getRepository(directory);
    }

    // If opening fails the connection is closed before rethrowing, so the pool gets it back.
    try {
      // Options and locator both come from the spec, so every session built from one spec opens
      // its connection the same way.
      connection.open(spec.getOptions(), spec.getLocator().create(directory, null));
    }
    catch(ProcessException exception) {
      connection.save();
      throw exception;
    }
  }

  public RepositoryFileMapper getRepository() {
    return repository;
  }

  public Repository5 getConnection() {
    return connection;
  }

  public HgExecutor getEnvironment() {
    return environment;
  }

  /**
   * Must be called once the session is done, to hand the connection back to the pool.
   */
  public void close() {
    // This is the same call the constructor makes when opening fails, so save is the single path
    // by which the connection leaves the session.
    connection.save();
  }

  /**
   * Reads the environment's parent through the spec on each call, rather than from the environment
   * field cached at construction.
   */
  public Config2 getSettings() {
    return spec.getEnvironment().getParent();
  }

  /**
   * Creates a new holder on each call from the current environment configuration.
   */
  public StatusCommandFactory getContext() {
    return StatusCommandFactory.create(connection, new RepositoryHolder2(spec.getEnvironment().getParent()));
  }

  /**
   * Most commands run through the connection's session executor inside the spec directory; cat,
   * log and annotate take the connection itself.
   */
  public AddCommand2 createAdd() {
    // Every create method builds a new command object and caches none, so two calls give two
    // independent commands over the same connection.
    return new AddCommand2(repository, connection.getSession(), directory);
  }

  public AnnotateCommand createAnnotate() {
    return new AnnotateCommand(connection);
  }

  public AddRemoveCommand createAddRemove() {
    return new AddRemoveCommand(repository, connection.getSession(), directory);
  }

  public BackoutCommand createBackout() {
    return new BackoutCommand(repository, connection.getSession(), directory);
  }

  public BookmarkOperation createBookmark() {
    return new BookmarkOperation(repository, connection.getSession(), directory);
  }

  public BranchOperation createBranch() {
    return new BranchOperation(repository, connection.getSession(), directory);
  }

  public CatCommand createCat() {
    return new CatCommand(connection);
  }

  public HgCommitCommand createCommit() {
    return new HgCommitCommand(repository, connection.getSession(), directory);
  }

  public LogCommand createLog() {
    return new LogCommand(connection);
  }

  public HgMergeCommand createMerge() {
    return new HgMergeCommand(repository, connection.getSession(), directory);
  }

  public GraftCommand createGraft() {
    return new GraftCommand(repository, connection.getSession(), directory);
  }

  public MqCommand createMq() {
    return new MqCommand(repository, connection.getSession(), directory);
  }

  public PullCommand createPull() {
    return new PullCommand(repository, connection.getSession(), directory);
  }

  public HgPushCommand createPush() {
    return new HgPushCommand(repository, connection.getSession(), directory);
  }

  public RemoveCommand createRemove() {
    return new RemoveCommand(repository, connection.getSession(), directory);
  }

  public ResolveCommand createResolve() {
    return new ResolveCommand(repository, connection.getSession(), directory);
  }

  public HgRevertCommand createRevert() {
    return new HgRevertCommand(repository, connection.getSession(), directory);
  }

  public ShelveCommand createShelve() {
    return new ShelveCommand(repository, connection.getSession(), directory);
  }

  public StripCommand createStrip() {
    return new StripCommand(repository, connection.getSession(), directory);
  }

  public HgTagCommand createTag() {
    return new HgTagCommand(repository, connection.getSession(), directory);
  }

  public HgUpdateCommand createUpdate() {
    return new HgUpdateCommand(repository, connection.getSession(), directory);
  }

  public PurgeCommand createPurge() {
    return new PurgeCommand(repository, connection.getSession(), directory);
  }

  /**
   * The abort operation of HgRebaseInProgressPrompt reaches abortRebase through this method.
   */
  public HgRebaseCommand createRebase() {
    return new HgRebaseCommand(repository, connection.getSession(), directory);
  }

  public HgRenameCommand createRename() {
    return new HgRenameCommand(repository,connection.getSession(),directory);
  }

  public UnbundleCommand createUnbundle() {
    return new UnbundleCommand(repository, connection.getSession(), directory);
  }

  public StatusOperation createStatus() {
    return new StatusOperation(repository, connection.getSession(), directory);
  }

  public PhaseCommand createPhase() {
    return new PhaseCommand(repository, connection.getSession(), directory);
  }
}
