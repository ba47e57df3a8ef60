package com.miratra.core.gui;

/**
 * The context a key or event reaches a cell of a list in; handlers that consume the event
 * answer true, so that a composite stops at the first of them.
 */
public interface EventContext {
}
