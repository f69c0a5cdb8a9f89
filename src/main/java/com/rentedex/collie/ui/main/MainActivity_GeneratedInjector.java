/*
 * Declares the one method through which a component injects dependencies into a MainActivity.
 */
package com.rentedex.collie.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
