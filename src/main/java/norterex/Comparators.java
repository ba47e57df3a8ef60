package norterex;

/**
 * The row orders a commit list view is built with; handed on to the view's base.
 */
public interface Comparators {
}
