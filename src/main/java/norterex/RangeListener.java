/*
 * Callback receiving the old and new width of a view's shown range.
 */
package norterex;

/**
 * Told when the range a view shows changes, for example the width of a table's visible part.
 */
interface RangeListener {

  void rangeChanged(int oldWidth, int newWidth);
}
