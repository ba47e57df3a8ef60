/*
 * Lets FormUtil enable or disable any kind of field through one call.
 */
package norterex;

/**
 * A field of a form that is enabled only while the option it belongs to is chosen; see
 * {@link FormUtil#group}.
 */
public interface FormItem {
  void setEnabled(boolean enabled);
}
