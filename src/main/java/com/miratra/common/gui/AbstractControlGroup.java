/*
 * Holds a group's key, title and options, fixed at construction, for subclasses that build the
 * group's control and report which controls come first and which follow.
 */
package com.miratra.common.gui;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A titled group of controls, known by its key: subclasses build its control and name the first
 * control and the other controls of the group.
 */
public abstract class AbstractControlGroup {
	@NotNull
	protected final String key;
	@NotNull
	protected final String title;
	@NotNull
	protected final ControlGroupOptions options;

	protected AbstractControlGroup(@NotNull String key, @NotNull String title, @NotNull ControlGroupOptions options) {
		this.key = key;
		this.title = title;
		this.options = options;
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	/**
	 * Returns a raw Set; nothing here fixes its element type.
	 */
	protected abstract Set getFirstControls();

	protected abstract Set getOtherControls();
}
