/*
 * Loads the locale's bundle once, at construction, and answers every lookup from it, falling back
 * to the key.
 */
package com.miratra.core.gui;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of the dialogs and actions, looked up by key (e.g. "hg.push") in the bundle
 * "norterex.localization" for the current locale. A text with arguments is formatted with them,
 * so "{0}" stands for the first; a key without an entry is shown as it is.
 */
public class Localization implements GuiResources {
  private static final String BUNDLE = "norterex.localization";

  @Nullable private final ResourceBundle bundle;

  public Localization() {
    ResourceBundle texts;
    try {
      texts = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
    }
    catch (MissingResourceException e) {
      // Without a bundle, every key is shown as itself.
      texts = null;
    }
    this.bundle = texts;
  }

  @NotNull
  @Override
  public String getString(@NotNull String key) {
    return getString(key, new Object[0]);
  }

  @NotNull
  public String getString(@NotNull String key, Object... arguments) {
    final String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    // Text without arguments is returned untouched, so quotes and braces stay literal. With
    // arguments MessageFormat's rules apply: "Pushed {0}" with 3 gives "Pushed 3", and a key
    // without an entry is itself used as the pattern.
    return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
  }
}
