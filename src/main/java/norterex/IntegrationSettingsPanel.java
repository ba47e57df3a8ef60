/*
 * Settings page with four log-view checkboxes bound to GitLogSettings. createPanel must run first,
 * because it creates the boxes that load, save and applyTo use. load copies each setting into its
 * box and save writes each box back, with the same pairing both ways.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

public final class IntegrationSettingsPanel {
   private CheckBox gravatarBox;
   private CheckBox stashCommitsBox;
   private CheckBox metaRefsBox;
   private CheckBox integrationBox;

   public String getTitle() {
      return "Log";
   }

   public GridLayoutHelper createPanel(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.gravatarBox = new CheckBox("Contact gravatar.com to show images for the users", parent);
         this.stashCommitsBox = new CheckBox("Allow all commands on stash and pull request commits", parent);
         this.metaRefsBox = new CheckBox("Show meta refs (.git/refs/meta)", parent);
         this.integrationBox = new CheckBox("Enable integration for configured hosting providers (pull requests, comments)", parent);
         // One fill column with a gap row between boxes, so the four options stack vertically in
         // the order they were created.
         GridLayoutHelper gridLayout = new GridLayoutHelper(parent);
         gridLayout.addFillColumn();
         gridLayout.add(this.gravatarBox, gridLayout.addRow(), 0);
         gridLayout.addGapRow();
         gridLayout.add(this.stashCommitsBox, gridLayout.addRow(), 0);
         gridLayout.addGapRow();
         gridLayout.add(this.metaRefsBox, gridLayout.addRow(), 0);
         gridLayout.addGapRow();
         gridLayout.add(this.integrationBox, gridLayout.addRow(), 0);
         if(gridLayout == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return gridLayout;
         }
      }
   }

   public void applyTo(AccountFilter filter) {
      this.gravatarBox.addFilter(filter);
      this.stashCommitsBox.addFilter(filter);
      this.metaRefsBox.addFilter(filter);
      this.integrationBox.addFilter(filter);
   }

   public void load(GitLogSettings settings) {
      this.gravatarBox.setSelected(settings.isLoadGravatars());
      this.stashCommitsBox.setSelected(settings.isAllowCommandsOnSpecialCommits());
      this.metaRefsBox.setSelected(settings.isShowMetaRefs());
      this.integrationBox.setSelected(settings.isEnableHostingProvider());
   }

   public void save(GitLogSettings settings) {
      settings.setLoadGravatars(this.gravatarBox.isSelected());
      settings.setAllowCommandsOnSpecialCommits(this.stashCommitsBox.isSelected());
      settings.setShowMetaRefs(this.metaRefsBox.isSelected());
      settings.setEnableHostingProvider(this.integrationBox.isSelected());
   }
}
