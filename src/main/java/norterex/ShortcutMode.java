/*
 * Two constants, with no fields or behaviour of their own.
 */
package norterex;

/**
 * The keyboard shortcut scheme in use: the program's default one or the custom one.
 */
public enum ShortcutMode {
  DEFAULT_SCHEME,
  CUSTOM_SCHEME
}
