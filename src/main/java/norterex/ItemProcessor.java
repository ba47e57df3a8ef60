/*
 * Base for code working on an ItemSelection, which is fixed at construction and shared with
 * subclasses through a protected field.
 */
package norterex;

import java.util.Collection;

/**
 * Works on a selection of items: processes a selection object and collects its items.
 */
abstract class ItemProcessor {
  protected final ItemSelection selection;

  protected ItemProcessor(final ItemSelection selection) {
    this.selection = selection;
  }

  protected abstract void process(Object object);

  protected abstract Collection getItems(Object object);
}
