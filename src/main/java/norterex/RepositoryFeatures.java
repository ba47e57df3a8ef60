/*
 * Three yes-or-no queries that describe what a repository format can do; each implementing class
 * gives its own answers.
 */
package norterex;

/**
 * What a repository's format supports: versioned properties, merges that lose no history, and
 * whether all its features can be handled at all.
 */
public interface RepositoryFeatures {

  boolean isFullySupported();

  boolean supportsLosslessMerge();

  boolean supportsProperties();
}
