/*
 * Pane factory that keeps the settings the root selector needs and builds a LogRootSelectorPanel
 * from them when a panel is requested. Its showRemoteBranches flag becomes the panel's
 * includeRemoteBranches value.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class LogRootSelectorFactory extends PaneFactory {
  private final RepositoryFileMapper repository;
  private final boolean showRemoteBranches;
  private final GitLogController listModel;
  private final SettingsEntry viewSettings;
  private final WindowSettings settings;
  private final ActionContext uiState;

  public LogRootSelectorFactory(@NotNull RepositoryFileMapper repository, boolean showRemoteBranches, @NotNull GitLogController listModel,
                                @NotNull SettingsEntry viewSettings, @NotNull WindowSettings settings, @NotNull ActionContext uiState) {
    this.repository = repository;
    this.showRemoteBranches = showRemoteBranches;
    this.listModel = listModel;
    this.viewSettings = viewSettings;
    this.settings = settings;
    this.uiState = uiState;
  }

  @Override
  protected AbstractDialog createPanel() {
    // Each call builds a new panel, so no panel state carries over between openings.
    return new LogRootSelectorPanel(repository, showRemoteBranches, listModel, viewSettings, settings, uiState);
  }
}
