package com.rentedex.collie;

/**
 * Its implementation injects the annotated fields of BaseApplication.
 */
public interface BaseApplication_GeneratedInjector {
  void injectBaseApplication(BaseApplication baseApplication);
}
