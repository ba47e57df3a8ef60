package norterex;

/**
 * The form that a settings page is placed in, handed to the page when it builds its controls so
 * that its grid can be laid out as part of that form.
 */
public final class FormContext extends SizeGroup {
}
