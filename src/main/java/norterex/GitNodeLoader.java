/*
 * Builds ignore or attribute rule sets from raw file bytes. RuleParser turns the bytes into lines,
 * each trimmed line becomes one rule of the kind set by the NodeType, and IOException surfaces
 * unchecked as a wrapped RepoException. createRuleSet and createRule are chosen separately, so
 * both switches must cover the same node types.
 */
package norterex;

import java.io.IOException;
import java.util.List;

public class GitNodeLoader {
	public static IgnoreRuleSet parseIgnore(String name, byte[] rawData, ParseContext ctx) {
		try {
			return (IgnoreRuleSet) parse(name, rawData, NodeType.GIT_IGNORE, ctx);
		} catch (IOException e) {
			throw sneakyThrow(RepoException.wrap(e));
		}
	}
	public static AttributeRuleSet parseAttributes(String name, byte[] rawData, ParseContext ctx) {
		try {
			return (AttributeRuleSet) parse(name, rawData, NodeType.GIT_ATTRIBUTES, ctx);
		} catch (IOException e) {
			throw sneakyThrow(RepoException.wrap(e));
		}
	}

	private static RuleSet parse(String name, byte[] rawData, NodeType nodeType, ParseContext ctx) throws IOException {
		RuleSet result = createRuleSet(name, nodeType);
		addRules(result, RuleParser.parse(rawData, ctx), nodeType);

		return result;
	}

	public static RuleSet addRules(RuleSet result, List<String> content,NodeType nodeType) {
		for (String line : content) {
			// Each line is trimmed and becomes exactly one rule; no line is dropped here.
			line = line.trim();
			Rule rule = createRule(nodeType);
			rule.setPattern(line);
			result.add(rule);
		}
		return result;
	}

	public static RuleSet createRuleSet(String name, NodeType nodeType) {
		switch (nodeType) {
		case GIT_IGNORE:
			return new IgnoreRuleSet(name);
		case GIT_ATTRIBUTES:
			return new AttributeRuleSet(name);
		// Any other node type fails with UnsupportedOperationException.
		default:
			throw new UnsupportedOperationException();
		}
	}

	private static Rule createRule(NodeType nodeType) {
		switch (nodeType) {
		case GIT_IGNORE:
			return new IgnoreRule();
		case GIT_ATTRIBUTES:
			return new AttributeRule();
		default:
			throw new UnsupportedOperationException();
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
