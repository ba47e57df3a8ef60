/*
 * Model that a checkbox tree asks for each node's checkability and state, and tells when a node is
 * clicked.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the check state of tree nodes and toggles it when the user clicks a checkbox.
 */
public interface CheckStateModel {

    boolean isCheckable(Object node);

    void toggle(Object node);

    @NotNull
    CheckState getCheckState(Object node);
}
