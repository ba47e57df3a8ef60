/*
 * On each history update, shows the directory count only while the directories tab is selected and
 * the file count only while the files tab is; otherwise each count is zero.
 */
package norterex;

import com.miratra.core.gui.ViewSelector;

class TabSelectionListener implements ToggleListener {
    final ViewSelector tabModel;
    final Repository2 owner;

    TabSelectionListener(Repository2 owner, ViewSelector tabModel) {
        this.owner = owner;
        this.tabModel = tabModel;
    }

    @Override
    public void updated() {
        final String tab = tabModel.getSelectedTab();
        // Example: the files tab selected with seven files gives setCounts(0, 7); any other tab
        // gives (0, 0).
        owner.statusBar.setCounts("directories".equals(tab) ? owner.historyPanel.getDirectoryList().size() : 0,
                "files".equals(tab) ? owner.historyPanel.getFileList().size() : 0);
    }
}
