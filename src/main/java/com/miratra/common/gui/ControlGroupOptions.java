package com.miratra.common.gui;

/**
 * The options a titled control group is built with; the group keeps them for its subclasses.
 */
public final class ControlGroupOptions {
}
