/*
 * The four states a tree row's check mark can be in, with NONE meaning no checkbox.
 */
package com.miratra.core.gui;

/**
 * The check mark a tree row shows: checked, unchecked, indeterminate (mixed children) or none
 * (the row has no checkbox).
 */
public enum CheckState {
    CHECKED,
    UNCHECKED,
    INDETERMINATE,
    NONE
}
