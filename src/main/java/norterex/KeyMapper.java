/*
 * Single-method function giving, for any object, the key a map stores it under.
 */
package norterex;

/**
 * Gives the key under which an item is stored, e.g. a parsed commit's id or revision number for
 * the map that CommitMapParser builds.
 */
public interface KeyMapper {
  Object toKey(Object item);
}
