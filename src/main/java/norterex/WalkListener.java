/*
 * A pair of callbacks, each receiving the WalkEvent for one differing path.
 */
package norterex;

/**
 * Told by a tree walk about each path where the walked trees differ, before and after the walk
 * descends into it.
 */
interface WalkListener {
	void onBeforeChange(WalkEvent e);

	void onAfterChange(WalkEvent e);
}
