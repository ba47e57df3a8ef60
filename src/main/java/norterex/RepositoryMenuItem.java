/*
 * Menu item that, when chosen, starts the repository action for its provider and configuration,
 * taking the registry, config source, context and result handler from the builder that created it.
 */
package norterex;

class RepositoryMenuItem extends ActionItem {
   final FlowHost provider;
   final RemoteConfig2 repository;
   final RepositoryMenuBuilder menu;

   RepositoryMenuItem(final RepositoryMenuBuilder menu, final String label, final FlowHost provider, final RemoteConfig2 repository) {
      super(label);
      this.menu = menu;
      this.provider = provider;
      this.repository = repository;
   }

   @Override
   protected void execute() {
      HostingMenus.runRepositoryAction(this.provider, this.repository, this.menu.provider, this.menu.menuSource, this.menu.context, this.menu.handler);
   }
}
