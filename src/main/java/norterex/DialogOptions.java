/*
 * Read-only styling flags for spacing, color, italic and bold.
 */
package norterex;

public interface DialogOptions {

    boolean isSpaced();

    boolean hasColor();

    boolean isItalic();

    boolean isBold();
}
