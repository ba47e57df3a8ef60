package com.miratra.core.gui;

import org.jetbrains.annotations.Nullable;

/**
 * A tree model whose items can be stepped through from the current one, e.g. to go to the next or
 * the previous change.
 */
public interface TreeHost {

    /**
     * The item that lies offset steps from the current one (negative goes backwards); null where there
     * is none.
     */
    @Nullable
    Object findNextItem(int offset);
}
