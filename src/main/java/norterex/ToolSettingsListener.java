/*
 * Reacts to changed setting ids: accelerator changes re-register the tool bar actions, the mode's
 * tool bar setting rebuilds the tool bar, and tools preferences rebuild the tools menu. The checks
 * are independent, so one call can do all three.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ToolSettingsListener implements PathsChangeListener
{
  final ToolsView owner;
  final ToolMenuBuilder toolsAdapter;

  ToolSettingsListener( final ToolsView owner, final ToolMenuBuilder toolsAdapter )
  {
    this.owner = owner;
    this.toolsAdapter = toolsAdapter;
  }

  @Override
  public void onChanged( final @NotNull Set settingIds )
  {
    if ( settingIds.contains( "settings.accelerators" ) )
    {
      owner.registerToolBarActions();
    }

    // Only the tool bar id for this view's mode counts: a Git view ignores the Hg id and an Hg
    // view ignores the Git id.
    if ( owner.gitMode )
    {
      if ( settingIds.contains( "settings.toolbar.git" ) )
      {
        owner.rebuildToolBar();
      }
    }
    else
    {
      if ( settingIds.contains( "settings.toolbar.hg" ) )
      {
        owner.rebuildToolBar();
      }
    }

    if ( settingIds.contains( "settings.preferences.tools" ) )
    {
      toolsAdapter.rebuild();
    }
  }
}
