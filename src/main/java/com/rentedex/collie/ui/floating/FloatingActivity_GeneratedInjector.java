package com.rentedex.collie.ui.floating;

/**
 * Its implementation injects the annotated fields of FloatingActivity.
 */
public interface FloatingActivity_GeneratedInjector {
  void injectFloatingActivity(FloatingActivity floatingActivity);
}
