/*
 * Adds nothing to RuleSet beyond passing the name to its constructor.
 */
package norterex;

/**
 * The rules of one attributes file (.gitattributes), each an {@link AttributeRule}.
 */
final class AttributeRuleSet extends RuleSet {
  AttributeRuleSet(String name) {
    super(name);
  }
}
