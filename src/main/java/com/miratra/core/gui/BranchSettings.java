/*
 * Layout options extended with two nullable branch names and a flag, each with a getter and a
 * setter.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.Nullable;

/**
 * The main and review branch names of a log layout, and whether the main branch is the default.
 */
public interface BranchSettings extends PaneLayoutOptions {
    @Nullable
    String getMainBranch();

    void setMainBranch(@Nullable String branch);

    @Nullable
    String getReviewBranch();

    void setReviewBranch(@Nullable String branch);

    boolean isMainIsDefault();

    void setMainIsDefault(boolean value);
}
