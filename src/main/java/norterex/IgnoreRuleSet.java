/*
 * Adds nothing to RuleSet beyond the name passed up by its constructor.
 */
package norterex;

/**
 * The rules of one ignore file (.gitignore), each an {@link IgnoreRule}.
 */
final class IgnoreRuleSet extends RuleSet {
  IgnoreRuleSet(String name) {
    super(name);
  }
}
