package norterex;

/**
 * The kind of a message dialog, which decides its icon: a question, or a warning when the answer
 * may lose work.
 */
public enum DialogKind {
  QUESTION,
  WARNING
}
