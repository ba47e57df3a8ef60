/*
 * A RepositoryContext2 that also carries a PooledRepositoryOpener; the constructor passes
 * updateJob to the superclass last, after the other four arguments.
 */
package norterex;

public final class PanelContext extends RepositoryContext2 {

  public PanelContext(PooledRepositoryOpener session, Line2 updateJob,
      Config2 remoteJobs, ParentWindow configMap, ConditionCheck line,
      EventSink repository) {
    super(remoteJobs, configMap, line, repository, updateJob);
    this.session = session;
  }

  public PooledRepositoryOpener getSession() {
    return session;
  }

  private final PooledRepositoryOpener session;
}
