/*
 * Looks up fourteen views inside an inflated activity_server_add tree and keeps them as final
 * fields, so callers reach them without findViewById. The two inflate methods create the view tree
 * and pass it to bind, which can also be called directly on a tree inflated elsewhere. bind builds
 * the object through the private constructor only after every lookup succeeds. getRoot hands back
 * the outer FrameLayout so the whole tree can be placed on screen.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

/**
 * Typed handles to the views of activity_server_add. bind sets all of them or throws.
 */
public final class ActivityServerAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout configGuide;

  @NonNull
  public final TextView configManual;

  @NonNull
  public final LinearLayout configServer;

  @NonNull
  public final View cover;

  @NonNull
  public final TextView delete;

  @NonNull
  public final EditText portEt;

  @NonNull
  public final TextView quickSetting;

  @NonNull
  public final EditText remarksEt;

  @NonNull
  public final TextView scanQrCode;

  @NonNull
  public final TextView scanServer;

  @NonNull
  public final ImageView serverAddBack;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText urlEt;

  /**
   * Private, so bind is the only way to build one, and by then every argument has already been
   * checked non-null.
   */
  private ActivityServerAddBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout configGuide, @NonNull TextView configManual, @NonNull LinearLayout configServer, @NonNull View cover, @NonNull TextView delete, @NonNull EditText portEt, @NonNull TextView quickSetting, @NonNull EditText remarksEt, @NonNull TextView scanQrCode, @NonNull TextView scanServer, @NonNull ImageView serverAddBack, @NonNull Button submit, @NonNull TextView title, @NonNull EditText urlEt) {
    this.rootView = rootView;
    this.configGuide = configGuide;
    this.configManual = configManual;
    this.configServer = configServer;
    this.cover = cover;
    this.delete = delete;
    this.portEt = portEt;
    this.quickSetting = quickSetting;
    this.remarksEt = remarksEt;
    this.scanQrCode = scanQrCode;
    this.scanServer = scanServer;
    this.serverAddBack = serverAddBack;
    this.submit = submit;
    this.title = title;
    this.urlEt = urlEt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when the caller asks to attach, so here the parent only
    // supplies layout parameters and the add happens by hand in the next step. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_server_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerAddBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource id in id before searching, so a break out of this block leaves
    // id naming the first view not found. Views are checked in this order, and later ones are not
    // looked at once one fails.
    missingId: {
      id = R.id.config_guide;
      // The search covers the views below rootView, not rootView itself, and finds nothing if
      // rootView is not a ViewGroup. The result takes the type of the local it is assigned to, so
      // a view with this id but a different class throws ClassCastException here instead of
      // reaching the null check.
      LinearLayout configGuide = ViewBindings.findChildViewById(rootView, id);
      if (configGuide == null) {
        break missingId;
      }

      id = R.id.config_manual;
      TextView configManual = ViewBindings.findChildViewById(rootView, id);
      if (configManual == null) {
        break missingId;
      }

      id = R.id.config_server;
      LinearLayout configServer = ViewBindings.findChildViewById(rootView, id);
      if (configServer == null) {
        break missingId;
      }

      id = R.id.cover;
      View cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.port_et;
      EditText portEt = ViewBindings.findChildViewById(rootView, id);
      if (portEt == null) {
        break missingId;
      }

      id = R.id.quick_setting;
      TextView quickSetting = ViewBindings.findChildViewById(rootView, id);
      if (quickSetting == null) {
        break missingId;
      }

      id = R.id.remarks_et;
      EditText remarksEt = ViewBindings.findChildViewById(rootView, id);
      if (remarksEt == null) {
        break missingId;
      }

      id = R.id.scanQrCode;
      TextView scanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCode == null) {
        break missingId;
      }

      id = R.id.scanServer;
      TextView scanServer = ViewBindings.findChildViewById(rootView, id);
      if (scanServer == null) {
        break missingId;
      }

      id = R.id.server_add_back;
      ImageView serverAddBack = ViewBindings.findChildViewById(rootView, id);
      if (serverAddBack == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.url_et;
      EditText urlEt = ViewBindings.findChildViewById(rootView, id);
      if (urlEt == null) {
        break missingId;
      }

      return new ActivityServerAddBinding((FrameLayout) rootView, configGuide, configManual, configServer, cover, delete, portEt, quickSetting, remarksEt, scanQrCode, scanServer, serverAddBack, submit, title, urlEt);
    }
    // Worked case: if config_guide and config_manual are found but config_server is not, id still
    // holds R.id.config_server and the message ends in id/config_server.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
