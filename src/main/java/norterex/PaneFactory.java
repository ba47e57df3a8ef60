/*
 * Base class whose subclasses implement createPanel to build each panel.
 */
package norterex;

/**
 * Creates a fresh panel on each call, for a control that opens a new one every time it is used.
 */
public abstract class PaneFactory {

  protected abstract AbstractDialog createPanel();
}
