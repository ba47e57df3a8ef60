/*
 * Generic callback that receives the source of each event.
 */
package com.miratra.core.gui;

/**
 * Told when the source it is registered with fires an event; it receives the source.
 */
public interface EventHandler<T> {
  void handleEvent(T source);
}
