package norterex;

/**
 * The options a compare dialog computes its two sides with. A dialog passes them on its first
 * compare and, once the reload control has been used, on every recompare; the compare itself
 * decides what it reads from them.
 */
public interface CompareOptions {
}
