package norterex;

/**
 * The label columns of several forms that line up with each other: a dialog hands one list to the
 * grids of all its pages, so that their fields start at the same place.
 */
public final class ControlList extends SizeGroup {
}
