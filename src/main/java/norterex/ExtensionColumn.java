/*
 * Table column whose text is the extension of the row's file name, taken by
 * FileExtensionColumn.extensionOf; FilesTab adds it hidden under the header "Ext.".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ExtensionColumn extends LabelColumn {
	final FilesTab tab;

	ExtensionColumn(FilesTab filesTab, String aName) {
		super(aName);
		tab = filesTab;
	}

	public String getExtension(@NotNull CommitPickState item) {
		String path = item.getCommitView().getName();
		return FileExtensionColumn.extensionOf(path);
	}

	@Override
	public String getText(Object item) {
		return getExtension((CommitPickState) item);
	}
}
