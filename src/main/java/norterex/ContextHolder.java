/*
 * One query with no state of its own; implementers decide the flag.
 */
package norterex;

/**
 * Tells whether the file table paints its rows with a background colour by state.
 */
public interface ContextHolder {

  boolean isUseBackgroundColorInFileTable();
}
