/*
 * Builds the file actions for merge conflicts on top of AbstractFileActions. It hands the base
 * class a ConflictMarkerDetector for spotting conflict lines, plus compare settings, display
 * options, user info and history taken from the service context. For each file it makes a new
 * ConflictResolver bound to the given queue, and it can give a compare side a different content
 * source. The environment it reports is always empty.
 */
package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ConflictMergeContext extends AbstractFileActions {

  public ConflictMergeContext(@NotNull ServiceContext components,
                              @NotNull ChangesTab changesTab,
                              @NotNull LocationProvider locationProvider,
                              @NotNull EventSink settingsRegistry,
                              @NotNull ChangeNotifier changeNotifier,
                              @NotNull ActionContext toolRegistry,
                              RevisionProvider revisionProvider,
                              @NotNull ResultSink viewSettings,
                              @NotNull TextViewSettings settings,
                              @NotNull ServiceProvider serviceProvider,
                              @NotNull ToolSettings toolsProvider) {
    // Only the detector and the four values read from components are chosen here; every other
    // argument goes to the base class unchanged.
    super(changesTab, locationProvider, new ConflictMarkerDetector(), settingsRegistry, changeNotifier, toolRegistry, revisionProvider, viewSettings, components.getUserInfo().getCompareSettings(), components.getUserInfo().getDisplayOptions(), toolsProvider, components.getUserInfo(), components.getHistory(), serviceProvider, settings);
  }

  @Override
  protected ConflictAction createAction(RepositoryFile entry, Cache queue) {
    // A fresh resolver per call, so resolve tasks for this entry go to exactly this queue.
    return new ConflictResolver(entry, queue);
  }

  @Override
  protected CompareSide attachSource(@NotNull CompareSide side, @NotNull ContentSource options) {
    // Copies every part of the side except the content source, which is replaced.
    return new FileContent(side.getFile(), side.getLabel(), options, side.getOptions(), side.getSnapshot(), side.getEntry());
  }

  @Override
  protected Map getEnvironment() {
    // Collections.emptyMap gives an immutable map, so callers can't add entries to the returned
    // environment.
    Map map = Collections.emptyMap();
    if (map == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return map;
    }
  }

}
