package norterex;

/**
 * The current selection of a view, whatever kind of rows it is in; a view whose rows carry
 * review comments gives a {@link CommentSelection}.
 */
public interface CurrentSelection {
}
