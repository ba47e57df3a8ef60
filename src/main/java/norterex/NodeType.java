/*
 * Two values, one for each kind of rule file: ignore rules and attribute rules.
 */
package norterex;

/**
 * The kind of rule file a rule set is read from.
 */
public enum NodeType {
  GIT_IGNORE,
  GIT_ATTRIBUTES
}
