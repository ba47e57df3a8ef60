package com.miratra.core.gui;

/**
 * An option that a link panel offers, made by the panel for one topic and setting.
 */
public interface LinkOption {
}
