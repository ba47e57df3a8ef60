/*
 * Lets code tell an empty accelerator from a key without testing the code.
 */
package com.miratra.core.gui;

/**
 * Kind of an accelerator: none, or a key combination.
 */
public enum AcceleratorKind {
  NONE,
  KEY
}
