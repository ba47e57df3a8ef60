package com.miratra.core.gui;

/**
 * Where a card panel's section is placed in the view that shows it; handed to the card when it
 * is made.
 */
public interface Placement {
}
