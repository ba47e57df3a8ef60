/*
 * An enum with the single constant DEFAULT; it lists no other kind.
 */
package norterex;

/**
 * What a repository content provider lists.
 */
public enum ContentType {
  DEFAULT
}
