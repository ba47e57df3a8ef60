package com.miratra.common.gui;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ToolView;
import com.miratra.core.gui.ToolViewContext;

/**
 * A tab with a title, description and icon: subclasses build its tool bar control and its panel,
 * and name the items it shows.
 */
public abstract class AbstractTab implements ToolView {
	@NotNull
	protected final String title;
	@NotNull
	protected final String description;
	@NotNull
	protected final ToolViewContext icon;

	protected AbstractTab(@NotNull String title, @NotNull String description, @NotNull ToolViewContext icon) {
		this.title = title;
		this.description = description;
		this.icon = icon;
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	protected abstract Control createPanel(@NotNull Composite parent);

	protected abstract Set getItems();

	@Override
	public void bringToFront() {
		icon.bringToFront(this);
	}
}
