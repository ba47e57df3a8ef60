/*
 * Holds the application's shared DVCS icon images in static fields, loaded from the
 * /images/dvcsbase/ resource folder through the resources that SwtThreads provides. initIcons must
 * run before any getter other than getSplashIcon is used, because it fills every other field and
 * until then those getters return null. Getters hand out the same instance on every call, so all
 * callers share one Image or IconStrip. Four resources are wrapped rather than kept raw: three in
 * IconStrip with the arguments 16 and 16, and one in NotificationIcon. The splash image is loaded
 * on first request instead.
 */
package norterex;

import com.miratra.core.gui.IconStrip;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;

public class DvcsIcons
{
  /**
   * IconStrip wrappers built in initIcons with the arguments 16 and 16; they stay null until that
   * call.
   */
  private static IconStrip directoriesIcon;
  private static IconStrip directoryChangesIcon;
  /**
   * A plain image for files, unlike the directory icons around it, which are strips.
   */
  private static Image filesIcon;
  private static IconStrip fileStatesIcon;
  /**
   * From here on each field holds one Image assigned by initIcons, except splashIcon, which
   * getSplashIcon fills.
   */
  private static Image addIcon;
  private static Image addCommentIcon;
  private static Image addRepoIcon;
  private static Image annotateIcon;
  private static Image branchIcon;
  private static Image checkoutIcon;
  private static Image cherryPickIcon;
  private static Image cloneIcon;
  private static Image commitIcon;
  private static Image compareIcon;
  private static Image discardIcon;
  /**
   * Flow images: one configure image plus start and finish pairs for bugfix and feature.
   */
  private static Image flowConfigureIcon;
  private static Image bugfixStartIcon;
  private static Image bugfixFinishIcon;
  private static Image featureStartIcon;
  private static Image featureFinishIcon;
  private static Image fileDeleteIcon;
  /**
   * Repository type images, one loaded from git.png and one from hg.png.
   */
  private static Image gitIcon;
  private static Image hgIcon;
  private static Image indexEditorIcon;
  private static Image ignoreIcon ;
  private static Image logIcon;
  private static Image mergeIcon;
  private static Image mergeAbortIcon;
  /**
   * Three output images for success, warning and failure, each taken from the file of the same
   * suffix.
   */
  private static Image outputSuccessIcon;
  private static Image outputWarningIcon;
  private static Image outputFailureIcon;
  private static Image perspectiveMainIcon;
  private static Image perspectiveReviewIcon;
  private static Image pullIcon;
  private static Image pushIcon;
  private static Image rebaseIcon;
  private static Image rebaseRebasingIcon;
  private static Image refreshIcon;
  private static Image removeIcon;
  private static Image resetIcon;
  private static Image reverseMergeIcon;
  /**
   * Small images; the github, stasha and bitbucket groups each come as failure, refresh and
   * warning triples.
   */
  private static Image smallClearIcon;
  private static Image smallGithubFailureIcon;
  private static Image smallGithubRefreshIcon;
  private static Image smallGithubWarningIcon;
  private static Image smallStashaFailureIcon;
  private static Image smallStashaRefreshIcon;
  private static Image smallStashaWarningIcon;
  private static Image smallBitbucketFailureIcon;
  private static Image smallBitbucketRefreshIcon;
  private static Image smallBitbucketWarningIcon;
  private static Image smallRefreshIcon;
  /**
   * Seven smallView images, each loaded from the small-view file with the matching suffix.
   */
  private static Image smallViewIgnoredIcon;
  private static Image smallViewRecursiveIcon;
  private static Image smallViewSkippedIcon;
  private static Image smallViewStagedIcon;
  private static Image smallViewUnchangedIcon;
  private static Image smallViewUnchangedAssumedIcon;
  private static Image smallViewUnversionedIcon;
  /**
   * Not touched by initIcons; getSplashIcon loads it on first request.
   */
  private static Image splashIcon;
  private static Image stageIcon;
  private static Image stashApplyIcon;
  private static Image stashDropIcon;
  private static Image stashSaveIcon;
  private static Image syncIcon;
  private static Image tagIcon;
  private static Image tagBranchDeleteIcon;
  private static Image unstageIcon;
  /**
   * A NotificationIcon built from notifications.png, not a bare Image, so getNotificationsIcon has
   * its own return type.
   */
  private static NotificationIcon notificationsIcon;

  /**
   * Loads every eager icon in one pass; calling it again overwrites all of these fields with
   * whatever loadIcon returns. An exception from loadIcon stops the pass and leaves the later
   * fields at their previous values.
   */
  public static void initIcons()
  {
    // directoriesIcon and directoryChangesIcon are loaded as strips, while filesIcon on the next
    // line stays a single image.
    directoriesIcon = new IconStrip(loadIcon("directories.png"), 16, 16);
    directoryChangesIcon = new IconStrip(loadIcon("directory-changes.png"), 16, 16);
    filesIcon = loadIcon("files.png");
    // One row of 16x16 frames, one for each file state constant of IconKind.
    fileStatesIcon = new IconStrip(loadIcon("file-states.png"), 16, 16);
    // The remaining assignments follow one pattern, with the field name mirroring the file name in
    // camel case. Adding an icon therefore needs a field, a line here and a getter.
    addIcon = loadIcon("add.png");
    addCommentIcon = loadIcon("add-comment.png");
    addRepoIcon = loadIcon("add-repo.png");
    annotateIcon = loadIcon("annotate.png");
    branchIcon = loadIcon("branch.png");
    checkoutIcon = loadIcon("checkout.png");
    cherryPickIcon = loadIcon("cherry-pick.png");
    cloneIcon = loadIcon("clone.png");
    commitIcon = loadIcon("commit.png");
    compareIcon = loadIcon("compare.png");
    // These loads do not follow the field order; each line writes only its own field.
    fileDeleteIcon = loadIcon("file-delete.png");
    discardIcon = loadIcon("discard.png");
    flowConfigureIcon = loadIcon("flow-configure.png");
    bugfixStartIcon = loadIcon("bugfix-start.png");
    bugfixFinishIcon = loadIcon("bugfix-finish.png");
    featureStartIcon = loadIcon("feature-start.png");
    featureFinishIcon = loadIcon("feature-finish.png");
    gitIcon = loadIcon("git.png");
    hgIcon = loadIcon("hg.png");
    indexEditorIcon = loadIcon("index-editor.png");
    ignoreIcon = loadIcon("ignore.png");
    logIcon = loadIcon("log.png");
    mergeIcon = loadIcon("merge.png");
    mergeAbortIcon = loadIcon("merge-abort.png");
    outputSuccessIcon = loadIcon("output-success.png");
    outputWarningIcon = loadIcon("output-warning.png");
    outputFailureIcon = loadIcon("output-failure.png");
    perspectiveMainIcon = loadIcon("perspective-main.png");
    perspectiveReviewIcon = loadIcon("perspective-review.png");
    pullIcon = loadIcon("pull.png");
    pushIcon = loadIcon("push.png");
    rebaseIcon = loadIcon("rebase.png");
    rebaseRebasingIcon = loadIcon("rebase-rebasing.png");
    refreshIcon = loadIcon("refresh.png");
    removeIcon = loadIcon("remove.png");
    resetIcon = loadIcon("reset.png");
    reverseMergeIcon = loadIcon("reverse-merge.png");
    // Small images are loaded in field order, the provider triples first, then the general refresh
    // image and the view images.
    smallClearIcon = loadIcon("small-clear.png");
    smallGithubFailureIcon = loadIcon("small-github-failure.png");
    smallGithubRefreshIcon = loadIcon("small-github-refresh.png");
    smallGithubWarningIcon = loadIcon("small-github-warning.png");
    smallStashaFailureIcon = loadIcon("small-stasha-failure.png");
    smallStashaRefreshIcon = loadIcon("small-stasha-refresh.png");
    smallStashaWarningIcon = loadIcon("small-stasha-warning.png");
    smallBitbucketFailureIcon = loadIcon("small-bitbucket-failure.png");
    smallBitbucketRefreshIcon = loadIcon("small-bitbucket-refresh.png");
    smallBitbucketWarningIcon = loadIcon("small-bitbucket-warning.png");
    smallRefreshIcon = loadIcon("small-refresh.png");
    smallViewIgnoredIcon = loadIcon("small-view-ignored.png");
    smallViewRecursiveIcon = loadIcon("small-view-recursive.png");
    smallViewSkippedIcon = loadIcon("small-view-skipped.png");
    smallViewStagedIcon = loadIcon("small-view-staged.png");
    smallViewUnchangedIcon = loadIcon("small-view-unchanged.png");
    smallViewUnchangedAssumedIcon = loadIcon("small-view-unchanged-assumed.png");
    smallViewUnversionedIcon = loadIcon("small-view-unversioned.png");
    // Stage, stash, sync, tag and unstage images close the plain set; splash.png is not loaded
    // here.
    stageIcon = loadIcon("stage.png");
    stashApplyIcon = loadIcon("stash-apply.png");
    stashDropIcon = loadIcon("stash-drop.png");
    stashSaveIcon = loadIcon("stash-save.png");
    syncIcon = loadIcon("sync.png");
    tagIcon = loadIcon("tag.png");
    tagBranchDeleteIcon = loadIcon("tag-branch-delete.png");
    unstageIcon = loadIcon("unstage.png");

    // Wrapped after all plain images are loaded; the wrapper is rebuilt on each initIcons call.
    notificationsIcon = new NotificationIcon(loadIcon("notifications.png"));
  }

  /**
   * Strip getters return null before initIcons, then the same IconStrip instance on every call.
   */
  public static IconStrip getDirectoriesIcon() {
    return directoriesIcon;
  }

  public static IconStrip getDirectoryChangesIcon() {
    return directoryChangesIcon;
  }

  /**
   * Returns the shared files image; a caller that disposes it breaks every other user of this
   * getter.
   */
  public static Image getFilesIcon() {
    return filesIcon;
  }

  public static IconStrip getFileStatesIcon() {
    return fileStatesIcon;
  }

  /**
   * Action image getters from here on are plain field reads with no loading or null check, so they
   * return null before initIcons.
   */
  public static Image getAddIcon() {
    return addIcon;
  }

  public static Image getAddCommentIcon() {
    return addCommentIcon;
  }

  public static Image getAddRepoIcon() {
    return addRepoIcon;
  }

  public static Image getAnnotateIcon() {
    return annotateIcon;
  }

  public static Image getBranchIcon() {
    return branchIcon;
  }

  public static Image getCheckoutIcon() {
    return checkoutIcon;
  }

  public static Image getCherryPickIcon() {
    return cherryPickIcon;
  }

  public static Image getCloneIcon() {
    return cloneIcon;
  }

  public static Image getCommitIcon() {
    return commitIcon;
  }

  public static Image getCompareIcon() {
    return compareIcon;
  }

  public static Image getDiscardIcon() {
    return discardIcon;
  }

  public static Image getFlowConfigureIcon() {
    return flowConfigureIcon;
  }

  public static Image getBugfixStartIcon() {
    return bugfixStartIcon;
  }

  public static Image getBugfixFinishIcon() {
    return bugfixFinishIcon;
  }

  public static Image getFeatureStartIcon() {
    return featureStartIcon;
  }

  public static Image getFeatureFinishIcon() {
    return featureFinishIcon;
  }

  public static Image getFileDeleteIcon() {
    return fileDeleteIcon;
  }

  public static Image getGitIcon() {
    return gitIcon;
  }

  public static Image getHgIcon() {
    return hgIcon;
  }

  public static Image getIndexEditorIcon() {
    return indexEditorIcon;
  }

  public static Image getIgnoreIcon() {
    return ignoreIcon;
  }

  public static Image getLogIcon() {
    return logIcon;
  }

  public static Image getMergeIcon() {
    return mergeIcon;
  }

  public static Image getMergeAbortIcon() {
    return mergeAbortIcon;
  }

  /**
   * The output getters are listed failure, success, warning, unlike the field order; each returns
   * only its own field.
   */
  public static Image getOutputFailureIcon() {
    return outputFailureIcon;
  }

  public static Image getOutputSuccessIcon() {
    return outputSuccessIcon;
  }

  public static Image getOutputWarningIcon() {
    return outputWarningIcon;
  }

  /**
   * Returns the NotificationIcon wrapper, not the raw notifications.png image; null before
   * initIcons.
   */
  public static NotificationIcon getNotificationsIcon() {
    return notificationsIcon;
  }

  public static Image getPerspectiveMainIcon() {
    return perspectiveMainIcon;
  }

  public static Image getPerspectiveReviewIcon() {
    return perspectiveReviewIcon;
  }

  public static Image getPullIcon() {
    return pullIcon;
  }

  public static Image getPushIcon() {
    return pushIcon;
  }

  public static Image getRebaseIcon() {
    return rebaseIcon;
  }

  public static Image getRebaseRebasingIcon() {
    return rebaseRebasingIcon;
  }

  public static Image getRefreshIcon() {
    return refreshIcon;
  }

  public static Image getResetIcon() {
    return resetIcon;
  }

  public static Image getRemoveIcon() {
    return removeIcon;
  }

  public static Image getReverseMergeIcon() {
    return reverseMergeIcon;
  }

  /**
   * Small image getters; each returns null until initIcons has run.
   */
  public static Image getSmallClearIcon() {
    return smallClearIcon;
  }

  public static Image getSmallGithubRefreshIcon() {
    return smallGithubRefreshIcon;
  }

  public static Image getSmallGithubFailureIcon() {
    return smallGithubFailureIcon;
  }

  public static Image getSmallGithubWarningIcon() {
    return smallGithubWarningIcon;
  }

  public static Image getSmallStashaRefreshIcon() {
    return smallStashaRefreshIcon;
  }

  public static Image getSmallStashaFailureIcon() {
    return smallStashaFailureIcon;
  }

  public static Image getSmallStashaWarningIcon() {
    return smallStashaWarningIcon;
  }

  public static Image getSmallBitbucketRefreshIcon() {
    return smallBitbucketRefreshIcon;
  }

  public static Image getSmallBitbucketFailureIcon() {
    return smallBitbucketFailureIcon;
  }

  public static Image getSmallBitbucketWarningIcon() {
    return smallBitbucketWarningIcon;
  }

  public static Image getSmallViewIgnoredIcon() {
    return smallViewIgnoredIcon;
  }

  public static Image getSmallViewRecursiveIcon() {
    return smallViewRecursiveIcon;
  }

  public static Image getSmallViewSkippedIcon() {
    return smallViewSkippedIcon;
  }

  public static Image getSmallViewStagedIcon() {
    return smallViewStagedIcon;
  }

  public static Image getSmallViewUnchangedIcon() {
    return smallViewUnchangedIcon;
  }

  public static Image getSmallViewUnchangedAssumedIcon() {
    return smallViewUnchangedAssumedIcon;
  }

  public static Image getSmallViewUnversionedIcon() {
    return smallViewUnversionedIcon;
  }

  // loaded lazily, unlike the other icons
  public static Image getSplashIcon() {
    // The null check drives the load: the first call loads splash.png and stores it, and later
    // calls return the stored image. initIcons never sets this field, so this getter works before
    // initIcons.
    if (splashIcon == null)
      splashIcon = loadIcon("splash.png");
    return splashIcon;
  }

  /**
   * Back to eager icons: these getters rely on initIcons like the rest.
   */
  public static Image getSyncIcon() {
    return syncIcon;
  }

  public static Image getTagIcon() {
    return tagIcon;
  }

  public static Image getTagBranchDeleteIcon() {
    return tagBranchDeleteIcon;
  }

  public static Image getStageIcon() {
    return stageIcon;
  }

  public static Image getStashApplyIcon() {
    return stashApplyIcon;
  }

  public static Image getStashDropIcon() {
    return stashDropIcon;
  }

  public static Image getStashSaveIcon() {
    return stashSaveIcon;
  }

  public static Image getUnstageIcon() {
    return unstageIcon;
  }

  /**
   * Builds the resource path by prefixing /images/dvcsbase/, so commit.png becomes
   * /images/dvcsbase/commit.png. It then asks the shared resources from SwtThreads for that image;
   * what happens for a missing file is decided there.
   */
  private static Image loadIcon(String iconName) {
    return SwtThreads.getResources().getImage("/images/dvcsbase/" + iconName);
  }
}
