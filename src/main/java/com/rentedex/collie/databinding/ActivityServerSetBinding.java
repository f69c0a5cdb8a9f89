/*
 * Gives typed access to the activity_server_set views. bind finds ten of them as children of the
 * root, and one more, serverSetRoot, is the root LinearLayout itself. The inflate overloads
 * produce the tree and defer to bind, which returns a binding only after all ten lookups succeed.
 * Otherwise it throws with the resource name of the first one not found. getRoot and serverSetRoot
 * therefore return the same object.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

/**
 * Typed handles to the views of activity_server_set. bind sets all of them or throws.
 */
public final class ActivityServerSetBinding implements ViewBinding {
  /**
   * Same object as serverSetRoot; both come from the single cast of the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bindServerComplete;

  @NonNull
  public final EditText bindServerEdit;

  @NonNull
  public final TextView bindServerScanQr;

  @NonNull
  public final LinearLayout configServerGuideLl;

  @NonNull
  public final TextView delete;

  @NonNull
  public final View indicatorBarView;

  @NonNull
  public final ImageView roundGuideImg;

  @NonNull
  public final RadioButton scanGuideWay1;

  @NonNull
  public final RadioGroup scanGuideWayRg;

  @NonNull
  public final ImageView serverSetBack;

  /**
   * Points at the layout root, not a child, so it has no lookup of its own and can never trigger
   * the not-found exception.
   */
  @NonNull
  public final LinearLayout serverSetRoot;

  /**
   * Private; bind passes the root twice, once as rootView and once as serverSetRoot.
   */
  private ActivityServerSetBinding(@NonNull LinearLayout rootView, @NonNull Button bindServerComplete, @NonNull EditText bindServerEdit, @NonNull TextView bindServerScanQr, @NonNull LinearLayout configServerGuideLl, @NonNull TextView delete, @NonNull View indicatorBarView, @NonNull ImageView roundGuideImg, @NonNull RadioButton scanGuideWay1, @NonNull RadioGroup scanGuideWayRg, @NonNull ImageView serverSetBack, @NonNull LinearLayout serverSetRoot) {
    this.rootView = rootView;
    this.bindServerComplete = bindServerComplete;
    this.bindServerEdit = bindServerEdit;
    this.bindServerScanQr = bindServerScanQr;
    this.configServerGuideLl = configServerGuideLl;
    this.delete = delete;
    this.indicatorBarView = indicatorBarView;
    this.roundGuideImg = roundGuideImg;
    this.scanGuideWay1 = scanGuideWay1;
    this.scanGuideWayRg = scanGuideWayRg;
    this.serverSetBack = serverSetBack;
    this.serverSetRoot = serverSetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it set layout parameters without adding the view. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_server_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerSetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id takes the id being sought, so when a lookup returns null the break
    // leaves id pointing at that view. If delete is not found, for example, the message names
    // id/delete and the remaining five views are never searched.
    missingId: {
      id = R.id.bind_server_complete;
      Button bindServerComplete = ViewBindings.findChildViewById(rootView, id);
      if (bindServerComplete == null) {
        break missingId;
      }

      id = R.id.bind_server_edit;
      EditText bindServerEdit = ViewBindings.findChildViewById(rootView, id);
      if (bindServerEdit == null) {
        break missingId;
      }

      id = R.id.bind_server_scan_qr;
      TextView bindServerScanQr = ViewBindings.findChildViewById(rootView, id);
      if (bindServerScanQr == null) {
        break missingId;
      }

      id = R.id.config_server_guide_ll;
      LinearLayout configServerGuideLl = ViewBindings.findChildViewById(rootView, id);
      if (configServerGuideLl == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.indicator_bar_view;
      View indicatorBarView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBarView == null) {
        break missingId;
      }

      id = R.id.round_guide_img;
      ImageView roundGuideImg = ViewBindings.findChildViewById(rootView, id);
      if (roundGuideImg == null) {
        break missingId;
      }

      id = R.id.scan_guide_way1;
      RadioButton scanGuideWay1 = ViewBindings.findChildViewById(rootView, id);
      if (scanGuideWay1 == null) {
        break missingId;
      }

      id = R.id.scan_guide_way_rg;
      // The RadioGroup and its RadioButton are each looked up from the root; their nesting in the
      // layout is not checked here.
      RadioGroup scanGuideWayRg = ViewBindings.findChildViewById(rootView, id);
      if (scanGuideWayRg == null) {
        break missingId;
      }

      id = R.id.server_set_back;
      ImageView serverSetBack = ViewBindings.findChildViewById(rootView, id);
      if (serverSetBack == null) {
        break missingId;
      }

      // A child search cannot find the root, so it is taken by cast. A root that is not a
      // LinearLayout throws ClassCastException here, before the constructor call.
      LinearLayout serverSetRoot = (LinearLayout) rootView;

      return new ActivityServerSetBinding((LinearLayout) rootView, bindServerComplete, bindServerEdit, bindServerScanQr, configServerGuideLl, delete, indicatorBarView, roundGuideImg, scanGuideWay1, scanGuideWayRg, serverSetBack, serverSetRoot);
    }
    // Turns the numeric id into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
