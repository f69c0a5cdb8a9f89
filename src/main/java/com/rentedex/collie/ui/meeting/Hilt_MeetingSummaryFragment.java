/*
 * Injects MeetingSummaryFragment through Hilt. onAttach wraps the host context with the fragment's
 * component and then injects once. getContext and the layout inflater hand out that wrapped
 * context, so lookups and inflated views reach the fragment's bindings. The component manager is
 * built lazily under a lock, and the default ViewModel factory is wrapped so Hilt view models can
 * be created.
 */
package com.rentedex.collie.ui.meeting;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;
import com.rentedex.comi.common.base.BaseDataBindFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for MeetingSummaryFragment, in the form Hilt generates for an
 * {@code @AndroidEntryPoint} fragment (there is no Hilt bytecode rewrite in this build, so
 * MeetingSummaryFragment extends it by name).
 */
public abstract class Hilt_MeetingSummaryFragment<DB extends ViewBinding> extends BaseDataBindFragment<DB> implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Volatile so that the unlocked check in componentManager() sees a completed manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is wrapped before inject(), so the component is reachable when the fields are
    // filled.
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Built only on the first attach; the fix flag is read from the same context at that moment.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While detached the fragment reports no context, unless the fix is disabled; then the earlier
    // wrapper is still returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater's context lets views inflated by this fragment see its component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Locked only until the first manager exists; later calls skip the lock.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag is set before injecting, so a second attach does not inject again.
    if (!injected) {
      injected = true;
      ((MeetingSummaryFragment_GeneratedInjector) this.generatedComponent()).injectMeetingSummaryFragment(UnsafeCasts.<MeetingSummaryFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models are built through the wrapper; others use the fragment's base factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
