/*
 * Three verdicts a reviewer can attach: approval, rejection, or neither.
 */
package norterex;

/**
 * The verdict of a reviewer's comment on a pull request.
 */
public enum CommentKind {
  APPROVED,
  REJECTED,
  NEUTRAL
}
