/*
 * Binds the activity_mine layout to typed fields so callers use them directly instead of searching
 * by id. inflate builds the view tree and delegates to bind; bind can also be called on a root
 * inflated elsewhere. bind resolves thirteen child ids one after another and stops at the first
 * one it cannot find, reporting that id in a NullPointerException. The root must be a
 * LinearLayout, and every field refers to a view inside the tree returned by getRoot.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.RoundedTextView;

public final class ActivityMineBinding implements ViewBinding {
  /**
   * Stored as LinearLayout because bind casts the supplied root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox callerIdCb;

  @NonNull
  public final RelativeLayout checkVersion;

  @NonNull
  public final RoundedTextView hasNewVersion;

  @NonNull
  public final ImageView headImg;

  @NonNull
  public final RelativeLayout helpFeedback;

  @NonNull
  public final TextView job;

  @NonNull
  public final TextView logout;

  @NonNull
  public final ImageView mineBack;

  /**
   * Declared as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View mineEntranceDivider4;

  @NonNull
  public final RelativeLayout modifyPassword;

  @NonNull
  public final TextView name;

  @NonNull
  public final CheckBox recommendCb;

  @NonNull
  public final RelativeLayout serverConfigEntry;

  /**
   * Only bind calls this, and only once all thirteen views have been found, which is what keeps
   * every public field non-null.
   */
  private ActivityMineBinding(@NonNull LinearLayout rootView, @NonNull CheckBox callerIdCb,
      @NonNull RelativeLayout checkVersion, @NonNull RoundedTextView hasNewVersion,
      @NonNull ImageView headImg, @NonNull RelativeLayout helpFeedback, @NonNull TextView job,
      @NonNull TextView logout, @NonNull ImageView mineBack, @NonNull View mineEntranceDivider4,
      @NonNull RelativeLayout modifyPassword, @NonNull TextView name, @NonNull CheckBox recommendCb,
      @NonNull RelativeLayout serverConfigEntry) {
    this.rootView = rootView;
    this.callerIdCb = callerIdCb;
    this.checkVersion = checkVersion;
    this.hasNewVersion = hasNewVersion;
    this.headImg = headImg;
    this.helpFeedback = helpFeedback;
    this.job = job;
    this.logout = logout;
    this.mineBack = mineBack;
    this.mineEntranceDivider4 = mineEntranceDivider4;
    this.modifyPassword = modifyPassword;
    this.name = name;
    this.recommendCb = recommendCb;
    this.serverConfigEntry = serverConfigEntry;
  }

  /**
   * Returns the stored root with its LinearLayout type rather than the View type declared by the
   * interface.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the returned tree stands alone until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; otherwise parent.addView fails on the
   * null reference.
   */
  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the view afterwards keeps root equal to the layout's
    // own top view, not the parent, before it reaches bind.
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labeled block early skips the constructor and falls through to the error path,
    // carrying the last id that was tried.
    missingId: {
      id = R.id.caller_id_cb;
      CheckBox callerIdCb = ViewBindings.findChildViewById(rootView, id);
      if (callerIdCb == null) {
        break missingId;
      }

      id = R.id.check_version;
      RelativeLayout checkVersion = ViewBindings.findChildViewById(rootView, id);
      if (checkVersion == null) {
        break missingId;
      }

      id = R.id.has_new_version;
      // A view with this id that is not a RoundedTextView fails the assignment with
      // ClassCastException rather than the missing-view exception, since the lookup returns
      // whatever view has the id.
      RoundedTextView hasNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (hasNewVersion == null) {
        break missingId;
      }

      id = R.id.head_img;
      ImageView headImg = ViewBindings.findChildViewById(rootView, id);
      if (headImg == null) {
        break missingId;
      }

      id = R.id.help_feedback;
      RelativeLayout helpFeedback = ViewBindings.findChildViewById(rootView, id);
      if (helpFeedback == null) {
        break missingId;
      }

      id = R.id.job;
      TextView job = ViewBindings.findChildViewById(rootView, id);
      if (job == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.mine_back;
      ImageView mineBack = ViewBindings.findChildViewById(rootView, id);
      if (mineBack == null) {
        break missingId;
      }

      id = R.id.mine_entrance_divider4;
      View mineEntranceDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (mineEntranceDivider4 == null) {
        break missingId;
      }

      id = R.id.modify_password;
      RelativeLayout modifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (modifyPassword == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recommend_cb;
      CheckBox recommendCb = ViewBindings.findChildViewById(rootView, id);
      if (recommendCb == null) {
        break missingId;
      }

      id = R.id.server_config_entry;
      RelativeLayout serverConfigEntry = ViewBindings.findChildViewById(rootView, id);
      if (serverConfigEntry == null) {
        break missingId;
      }

      // The root cast here throws ClassCastException if bind was given something other than a
      // LinearLayout.
      return new ActivityMineBinding((LinearLayout) rootView, callerIdCb, checkVersion,
          hasNewVersion, headImg, helpFeedback, job, logout, mineBack, mineEntranceDivider4,
          modifyPassword, name, recommendCb, serverConfigEntry);
    }
    // For example, if every lookup succeeds except recommend_cb, id still holds R.id.recommend_cb
    // here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
