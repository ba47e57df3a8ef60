/*
 * Exposes only the name of a column over rows of type T.
 */
package norterex;

/**
 * A column of a table whose rows are of type T.
 */
public interface ColumnProvider<T> {
  String getName();
}
