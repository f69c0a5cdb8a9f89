package com.rentedex.collie;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for BaseApplication, in the form Hilt generates for a {@code @HiltAndroidApp}
 * application. DaggerBaseApplication_HiltComponents_SingletonC is written by Dagger from the
 * checked-in BaseApplication_HiltComponents in a javac pass of its own (app/pom.xml), so it is
 * reached by name here.
 */
public abstract class Hilt_BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      try {
        Class<?> component = Class.forName(Hilt_BaseApplication.class.getPackage().getName()
            + ".DaggerBaseApplication_HiltComponents_SingletonC");
        Object builder = component.getMethod("builder").invoke(null);
        builder.getClass().getMethod("applicationContextModule", ApplicationContextModule.class)
            .invoke(builder, new ApplicationContextModule(Hilt_BaseApplication.this));
        return builder.getClass().getMethod("build").invoke(builder);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("the Hilt component is not built", e);
      }
    }
  });

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((BaseApplication_GeneratedInjector) generatedComponent()).injectBaseApplication(UnsafeCasts.<BaseApplication>unsafeCast(this));
    }
  }
}
