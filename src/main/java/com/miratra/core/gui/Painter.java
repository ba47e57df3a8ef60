package com.miratra.core.gui;

/**
 * Draws the visual part of a section; a section without one has nothing to paint.
 */
public interface Painter {
}
