/*
 * Binds the activity_server_list layout. The inflate methods build the tree, and bind finds four
 * child views under a LinearLayout root: add, server_list, server_list_back and submit. bind
 * returns a binding only when all four are found.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

/**
 * Typed handles to the views of activity_server_list. bind sets all of them or throws.
 */
public final class ActivityServerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView add;

  @NonNull
  public final LinearLayout serverList;

  @NonNull
  public final ImageView serverListBack;

  @NonNull
  public final Button submit;

  private ActivityServerListBinding(@NonNull LinearLayout rootView, @NonNull TextView add, @NonNull LinearLayout serverList, @NonNull ImageView serverListBack, @NonNull Button submit) {
    this.rootView = rootView;
    this.add = add;
    this.serverList = serverList;
    this.serverListBack = serverListBack;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes the root's layout parameters. Attaching is done by addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_server_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first view not found ends the search. Because id was set just before that lookup, the
    // thrown message names that view; for example, a layout that has add and server_list but no
    // server_list_back reports id/server_list_back.
    missingId: {
      id = R.id.add;
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.server_list;
      LinearLayout serverList = ViewBindings.findChildViewById(rootView, id);
      if (serverList == null) {
        break missingId;
      }

      id = R.id.server_list_back;
      ImageView serverListBack = ViewBindings.findChildViewById(rootView, id);
      if (serverListBack == null) {
        break missingId;
      }

      id = R.id.submit;
      // Same id name as in the server-add layout, but the lookup only covers this root's
      // descendants, so the two never collide.
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The cast of the root fails with ClassCastException if the layout root is not a
      // LinearLayout.
      return new ActivityServerListBinding((LinearLayout) rootView, add, serverList, serverListBack, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
