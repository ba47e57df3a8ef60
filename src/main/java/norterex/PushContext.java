/*
 * Gives push and sync code the settings of the window it started from; implementations supply all
 * three values on request.
 */
package norterex;

/**
 * What a push or sync started from a repository window reads from it, beside its repository and
 * session: the stash options, the diff options and whether their case is ignored.
 */
public interface PushContext extends OperationContext {
  StashOptions getStashOptions();

  boolean isEnabled();

  Enablement getDiffSettings();
}
