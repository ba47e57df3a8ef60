package com.miratra.core.gui;

/**
 * The control that shows a link panel's option, handed in when the option is made.
 */
public interface OptionControl {
}
