/*
 * Declares the Dagger component tree that wires this app's dependencies. A root SingletonC holds
 * the app-wide modules, and each child component hangs under its parent through a builder module
 * that names it in "subcomponents" and binds its Builder to a Hilt builder interface. The chain
 * runs from SingletonC to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and
 * ViewModelC, from ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC. Each
 * component also extends injector and entry-point interfaces, which is how the listed activities,
 * fragments and view models receive their dependencies. Each component's scope annotation ties the
 * lifetime of its scoped bindings to that component.
 */
package com.rentedex.collie;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.rentedex.collie.di.floating.FloatingBindingModule;
import com.rentedex.collie.di.floating.MeetingBindingModule;
import com.rentedex.collie.ui.floating.FloatingActivity_GeneratedInjector;
import com.rentedex.collie.ui.floating.FloatingViewModel_HiltModules;
import com.rentedex.collie.ui.main.AppModule;
import com.rentedex.collie.ui.main.MainActivity_GeneratedInjector;
import com.rentedex.collie.ui.meeting.MeetingDetailActivity_GeneratedInjector;
import com.rentedex.collie.ui.meeting.MeetingListActivity_GeneratedInjector;
import com.rentedex.collie.ui.meeting.MeetingListViewModel_HiltModules;
import com.rentedex.collie.ui.meeting.MeetingRecordActivity_GeneratedInjector;
import com.rentedex.collie.ui.meeting.MeetingSummaryFragment_GeneratedInjector;
import com.rentedex.collie.ui.meeting.MeetingViewModel_HiltModules;
import com.rentedex.collie.ui.speech.AsrViewModel_HiltModules;
import com.rentedex.collie.ui.speech.TtsViewModel_HiltModules;
import com.rentedex.repository.MeetingRepositoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;

import javax.inject.Singleton;

/**
 * A class containing each component and module that Hilt generates.
 */
public final class BaseApplication_HiltComponents {
  /**
   * The private constructor keeps this class a namespace for its nested types, so it is never
   * instantiated.
   */
  private BaseApplication_HiltComponents() {
  }

  /**
   * Whichever component installs this module becomes the parent of ViewC. Only ActivityC installs
   * it, so views see activity-scoped bindings.
   */
  @Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    /**
     * Maps the concrete ViewC.Builder to the library's ViewComponentBuilder type, so code that
     * asks for the generic builder gets this one without a hand-written factory.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Only ActivityRetainedC installs this module, so ViewModelC is a child of the retained
   * component and not of ActivityC.
   */
  @Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * FragmentC installs this module, which gives views created together with a fragment access to
   * fragment-scoped bindings.
   */
  @Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * ActivityC installs this module, so each fragment component can see activity-scoped bindings.
   */
  @Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module, which places every ActivityC under a retained
   * component.
   */
  @Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * SingletonC installs this module, so services hang directly off the root and skip the
   * activity-level components.
   */
  @Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * SingletonC installs this module, and it is the only link from the root down to the activity
   * and view-model components.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implements MeetingSummaryFragment_GeneratedInjector so that fragment can be injected from
   * here. Its two entry points let the fragment fetch view-model factories and build
   * ViewWithFragmentC children.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements MeetingSummaryFragment_GeneratedInjector,
      FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A leaf for views attached to an activity without a fragment. It declares no modules, so it
   * only inherits bindings from ActivityC.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule listed here registers a view model for the HiltViewModelFactory entry point
   * below. The same five view models have their KeyModule in ActivityRetainedC, and the two lists
   * are kept in step.
   */
  @Subcomponent(
      modules = {
          MeetingViewModel_HiltModules.BindsModule.class,
          TtsViewModel_HiltModules.BindsModule.class,
          MeetingListViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          FloatingViewModel_HiltModules.BindsModule.class,
          AsrViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implements one injector interface per activity, so each of those activities is injected from
   * this component. ViewCBuilderModule and FragmentCBuilderModule make it the parent of ViewC and
   * FragmentC.
   */
  @Subcomponent(
      modules = {
          ViewCBuilderModule.class,
          FragmentCBuilderModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          HiltWrapper_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements VoiceCallActivity_GeneratedInjector,
      FloatingActivity_GeneratedInjector, MainActivity_GeneratedInjector,
      MeetingDetailActivity_GeneratedInjector, MeetingListActivity_GeneratedInjector,
      MeetingRecordActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the KeyModule of the five view models whose BindsModule sits in ViewModelC, plus
   * LifecycleModule. Its entry points let the retained component manager build ActivityC and read
   * the retained lifecycle.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          MeetingViewModel_HiltModules.KeyModule.class,
          TtsViewModel_HiltModules.KeyModule.class,
          MeetingListViewModel_HiltModules.KeyModule.class,
          FloatingViewModel_HiltModules.KeyModule.class,
          AsrViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Declares no modules, so service-scoped code sees only the bindings inherited from SingletonC.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          AppModule.class,
          MeetingRepositoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          MeetingBindingModule.class,
          FloatingBindingModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements BaseApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }
}
