/*
 * Carries the checked failure of a reflective call through code that declares no checked
 * exceptions.
 */
package com.miratra.core.gui;

/**
 * Unchecked wrapper for the failure of a reflective method call.
 */
public class ReflectiveCallException extends RuntimeException {
  public ReflectiveCallException(Throwable cause) {
    super(cause);
  }
}
