/*
 * The four kinds of entry a path can name.
 */
package norterex;

/**
 * What a path names in a revision: a file, a directory, a submodule or anything else.
 */
public enum FileKind {
  FILE,
  DIRECTORY,
  SUBMODULE,
  OTHER
}
