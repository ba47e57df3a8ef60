package norterex;

/**
 * The column a cell renderer is asked to build or act on a cell for; the table hands it in.
 */
public interface ColumnContext {
}
