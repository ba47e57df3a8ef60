/*
 * Callback that a ChangeNotifier calls with the fired value, once per fire.
 */
package com.miratra.core.gui;

/**
 * Told when the observed value has changed; the argument is the changed object (the model or
 * panel that fired), which a listener may ignore.
 */
public interface ChangeListener<T> {
  void onRefresh(T value);
}
