package norterex;

/**
 * The options a diff of two file versions is computed with; a diff computed without them is
 * chunked by lines only, with no block highlighting.
 */
public interface ComparisonOptions {
}
