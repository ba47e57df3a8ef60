/*
 * Describes a runnable item by name, title, tooltip and visibility.
 */
package norterex;

interface ItemDescriptor {

    String getName();
    String getTitle();
    String getTooltip();
    void run();
    boolean isVisible();
}
