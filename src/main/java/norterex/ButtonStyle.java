/*
 * Chooses whether a notification row shows one action button or two.
 */
package norterex;

/**
 * The buttons a notification row shows beside its close button: its main button alone, or also a
 * secondary one.
 */
public enum ButtonStyle {
    PLAIN,
    SECONDARY
}
