package norterex;

/**
 * The style in which a node or row is shown: the kind of a repository tree node, or the badge
 * of a commit row (NONE for none).
 */
public enum Item {
  NONE,
  DEFAULT,
  REPOSITORY,
  FAVORITE,
  PROVIDER,
  PULL_REQUEST,
  SECRET,
  DRAFT
}
