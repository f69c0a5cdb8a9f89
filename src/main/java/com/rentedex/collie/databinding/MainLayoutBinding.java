/*
 * Binds the main_layout layout, whose CardView root holds an input box, a GifView, an overlay
 * view, a FrameLayout container, several RelativeLayouts and three text views. Both inflate
 * overloads end in bind, which can also bind a hierarchy built elsewhere. bind looks up ten
 * children by ID in field order and stops at the first missing one, naming its ID in a
 * NullPointerException. The cardViewContainer field is not looked up: it is the root CardView
 * itself, so it and getRoot return the same object.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.layout.BottomInputBox;
import com.rentedex.collie.view.view.GifView;
import com.rentedex.collie.view.view.RoundedOverlayView;

public final class MainLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView autoReportButton;

  @NonNull
  public final BottomInputBox btbInput;

  /**
   * Holds the same CardView as rootView; bind assigns both from one cast of the root.
   */
  @NonNull
  public final CardView cardViewContainer;

  @NonNull
  public final GifView comiLogoIv;

  @NonNull
  public final RelativeLayout comiTopTag;

  @NonNull
  public final TextView newConversationButton;

  @NonNull
  public final TextView openPanelButton;

  @NonNull
  public final RoundedOverlayView overlayView;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RelativeLayout topMenuButton;

  @NonNull
  public final FrameLayout webWebviewLl;

  private MainLayoutBinding(@NonNull CardView rootView, @NonNull TextView autoReportButton,
      @NonNull BottomInputBox btbInput, @NonNull CardView cardViewContainer,
      @NonNull GifView comiLogoIv, @NonNull RelativeLayout comiTopTag,
      @NonNull TextView newConversationButton, @NonNull TextView openPanelButton,
      @NonNull RoundedOverlayView overlayView, @NonNull RelativeLayout rlMain,
      @NonNull RelativeLayout topMenuButton, @NonNull FrameLayout webWebviewLl) {
    this.rootView = rootView;
    this.autoReportButton = autoReportButton;
    this.btbInput = btbInput;
    this.cardViewContainer = cardViewContainer;
    this.comiLogoIv = comiLogoIv;
    this.comiTopTag = comiTopTag;
    this.newConversationButton = newConversationButton;
    this.openPanelButton = openPanelButton;
    this.overlayView = overlayView;
    this.rlMain = rlMain;
    this.topMenuButton = topMenuButton;
    this.webWebviewLl = webWebviewLl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; a true attachToParent adds the root through addView and therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // The lookups leave id at the last ID tried, so after any break the exception reports the view
    // that failed, for example R.id.btb_input when the BottomInputBox is absent.
    missingId: {
      id = R.id.auto_report_button;
      TextView autoReportButton = ViewBindings.findChildViewById(rootView, id);
      if (autoReportButton == null) {
        break missingId;
      }

      id = R.id.btb_input;
      BottomInputBox btbInput = ViewBindings.findChildViewById(rootView, id);
      if (btbInput == null) {
        break missingId;
      }

      // This step makes no lookup and never updates id, so it cannot break out of the block; a
      // root that is not a CardView throws ClassCastException here, before the remaining lookups
      // run.
      CardView cardViewContainer = (CardView) rootView;

      id = R.id.comi_logo_iv;
      GifView comiLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (comiLogoIv == null) {
        break missingId;
      }

      id = R.id.comi_top_tag;
      RelativeLayout comiTopTag = ViewBindings.findChildViewById(rootView, id);
      if (comiTopTag == null) {
        break missingId;
      }

      id = R.id.new_conversation_button;
      TextView newConversationButton = ViewBindings.findChildViewById(rootView, id);
      if (newConversationButton == null) {
        break missingId;
      }

      id = R.id.open_panel_button;
      TextView openPanelButton = ViewBindings.findChildViewById(rootView, id);
      if (openPanelButton == null) {
        break missingId;
      }

      // This ID is camel case, unlike the others, and the field name keeps it unchanged.
      id = R.id.overlayView;
      RoundedOverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.rl_main;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.top_menu_button;
      RelativeLayout topMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (topMenuButton == null) {
        break missingId;
      }

      id = R.id.web_webview_ll;
      FrameLayout webWebviewLl = ViewBindings.findChildViewById(rootView, id);
      if (webWebviewLl == null) {
        break missingId;
      }

      // The root is cast to CardView once more for rootView, giving it the same object already
      // held in cardViewContainer.
      return new MainLayoutBinding((CardView) rootView, autoReportButton, btbInput,
          cardViewContainer, comiLogoIv, comiTopTag, newConversationButton, openPanelButton,
          overlayView, rlMain, topMenuButton, webWebviewLl);
    }
    // Reached only through a break, so id always holds the ID of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
