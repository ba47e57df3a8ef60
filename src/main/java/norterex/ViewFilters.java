package norterex;

/**
 * The row filters a commit list view is built with; handed on to the view's base.
 */
public interface ViewFilters {
}
