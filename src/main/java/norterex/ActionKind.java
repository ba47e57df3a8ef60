/*
 * Declaration order fixes each constant's ordinal, from ADD_DIR at 0 to TEXT_DELTA at 6.
 */
package norterex;

/**
 * The kind of an editor call that is reported as an entry of the progress log.
 */
public enum ActionKind {
  ADD_DIR,
  OPEN_DIR,
  ADD_FILE,
  OPEN_FILE,
  DELETE_ENTRY,
  CHANGE_FILE_PROPERTY,
  TEXT_DELTA
}
