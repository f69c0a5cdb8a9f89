/*
 * Binds the views of the activity_about_comi layout to typed final fields. inflate builds the view
 * tree and hands it to bind, which looks up each required child by ID. bind either returns a fully
 * populated binding or throws with the name of the first ID it could not find.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ActivityAboutComiBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot. Its type is RelativeLayout because bind
   * casts the root view to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView builderIdTv;

  @NonNull
  public final TextView concurrencyTv;

  @NonNull
  public final TextView entranceConcurrencyTv;

  @NonNull
  public final TextView entranceTitle;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView serverBuilderIdTv;

  @NonNull
  public final TextView userPolicy;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so none of the
   * fields is ever null.
   */
  private ActivityAboutComiBinding(@NonNull RelativeLayout rootView, @NonNull TextView appVersion,
      @NonNull ImageView back, @NonNull TextView builderIdTv, @NonNull TextView concurrencyTv,
      @NonNull TextView entranceConcurrencyTv, @NonNull TextView entranceTitle,
      @NonNull TextView privacyPolicy, @NonNull TextView serverBuilderIdTv,
      @NonNull TextView userPolicy) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.back = back;
    this.builderIdTv = builderIdTv;
    this.concurrencyTv = concurrencyTv;
    this.entranceConcurrencyTv = entranceConcurrencyTv;
    this.entranceTitle = entranceTitle;
    this.privacyPolicy = privacyPolicy;
    this.serverBuilderIdTv = serverBuilderIdTv;
    this.userPolicy = userPolicy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must attach getRoot() itself, for
   * example with setContentView.
   */
  @NonNull
  public static ActivityAboutComiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutComiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the parent supply layout params while the attach step stays under
    // this method's control. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_about_comi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutComiBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. Each miss breaks out of this labeled
    // block with id still holding the ID that failed, so the code after the block reports exactly
    // that ID.
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.builder_id_tv;
      TextView builderIdTv = ViewBindings.findChildViewById(rootView, id);
      if (builderIdTv == null) {
        break missingId;
      }

      id = R.id.concurrency_tv;
      TextView concurrencyTv = ViewBindings.findChildViewById(rootView, id);
      if (concurrencyTv == null) {
        break missingId;
      }

      id = R.id.entrance_concurrency_tv;
      TextView entranceConcurrencyTv = ViewBindings.findChildViewById(rootView, id);
      if (entranceConcurrencyTv == null) {
        break missingId;
      }

      id = R.id.entrance_title;
      TextView entranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (entranceTitle == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.server_builder_id_tv;
      TextView serverBuilderIdTv = ViewBindings.findChildViewById(rootView, id);
      if (serverBuilderIdTv == null) {
        break missingId;
      }

      id = R.id.user_policy;
      TextView userPolicy = ViewBindings.findChildViewById(rootView, id);
      if (userPolicy == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout. A root of any other type throws ClassCastException here,
      // even though every child was found.
      return new ActivityAboutComiBinding((RelativeLayout) rootView, appVersion, back, builderIdTv,
          concurrencyTv, entranceConcurrencyTv, entranceTitle, privacyPolicy, serverBuilderIdTv,
          userPolicy);
    }
    // getResourceName turns the numeric ID into a readable name such as "<package>:id/back", which
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
