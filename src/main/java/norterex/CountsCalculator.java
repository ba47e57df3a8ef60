/*
 * One method: it fills the two caller-supplied lists for a node and returns that node's Counts.
 */
package norterex;

import java.util.List;

/**
 * Collects the entries below a node of the change tree into the visible and the base list, and
 * counts them.
 */
public interface CountsCalculator {
	Counts computeCounts(Object node, List visible, List base);
}
