/*
 * Binds the views of the voice_call_activity layout, whose root is a LinearLayout, to typed final
 * fields, including a SystemWebView and a CallWaveView from other packages of the program. The
 * inflate overloads inflate the layout and pass its root to bind. bind looks up 17 children by id
 * in a fixed order and throws on the first one absent. Only after all of them are found does it
 * cast the root and call the private constructor, and getRoot later returns that root.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.CallWaveView;
import com.rentedex.comi.jsbridge.SystemWebView;

/**
 * Instances come only from bind, so each returned binding has all 17 view fields non-null.
 */
public final class VoiceCallActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiGeneratorTag;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView avatarRing;

  @NonNull
  public final ImageButton btnEndCall;

  /**
   * Found by id like the plain widgets. The view declared at call_webview must be this type or a
   * subclass, or the assignment from findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final SystemWebView callWebview;

  @NonNull
  public final ImageButton iBtnMic;

  @NonNull
  public final ImageView ivChangeText;

  @NonNull
  public final ImageView ivSmallAvatar;

  /**
   * Typed as CallWaveView, so the view at ivWaveform must be that class or a subclass, by the same
   * cast rule.
   */
  @NonNull
  public final CallWaveView ivWaveform;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout llCall;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llText;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvOpt;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvTest;

  /**
   * Stores each argument as given. bind passes the views in the same order as the fields are
   * declared.
   */
  private VoiceCallActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aiGeneratorTag, @NonNull ImageView avatarImage,
      @NonNull ImageView avatarRing, @NonNull ImageButton btnEndCall,
      @NonNull SystemWebView callWebview, @NonNull ImageButton iBtnMic,
      @NonNull ImageView ivChangeText, @NonNull ImageView ivSmallAvatar,
      @NonNull CallWaveView ivWaveform, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout llCall, @NonNull LinearLayout llCenter, @NonNull LinearLayout llText,
      @NonNull TextView tvBottom, @NonNull TextView tvOpt, @NonNull TextView tvPrompt,
      @NonNull TextView tvTest) {
    this.rootView = rootView;
    this.aiGeneratorTag = aiGeneratorTag;
    this.avatarImage = avatarImage;
    this.avatarRing = avatarRing;
    this.btnEndCall = btnEndCall;
    this.callWebview = callWebview;
    this.iBtnMic = iBtnMic;
    this.ivChangeText = ivChangeText;
    this.ivSmallAvatar = ivSmallAvatar;
    this.ivWaveform = ivWaveform;
    this.layoutBottom = layoutBottom;
    this.llCall = llCall;
    this.llCenter = llCenter;
    this.llText = llText;
    this.tvBottom = tvBottom;
    this.tvOpt = tvOpt;
    this.tvPrompt = tvPrompt;
    this.tvTest = tvTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root and not the parent.
    // Attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.voice_call_activity, parent, false);
    // True requires a non-null parent. The view is added before bind checks it, so a failed bind
    // leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceCallActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order affects only the message. With ai_generator_tag and tv_test both absent, the exception
    // names ai_generator_tag.
    missingId: {
      id = R.id.ai_generator_tag;
      TextView aiGeneratorTag = ViewBindings.findChildViewById(rootView, id);
      if (aiGeneratorTag == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatar_ring;
      ImageView avatarRing = ViewBindings.findChildViewById(rootView, id);
      if (avatarRing == null) {
        break missingId;
      }

      id = R.id.btnEndCall;
      ImageButton btnEndCall = ViewBindings.findChildViewById(rootView, id);
      if (btnEndCall == null) {
        break missingId;
      }

      id = R.id.call_webview;
      SystemWebView callWebview = ViewBindings.findChildViewById(rootView, id);
      if (callWebview == null) {
        break missingId;
      }

      id = R.id.iBtn_mic;
      ImageButton iBtnMic = ViewBindings.findChildViewById(rootView, id);
      if (iBtnMic == null) {
        break missingId;
      }

      id = R.id.iv_change_text;
      ImageView ivChangeText = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeText == null) {
        break missingId;
      }

      id = R.id.iv_small_avatar;
      ImageView ivSmallAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivSmallAvatar == null) {
        break missingId;
      }

      id = R.id.ivWaveform;
      CallWaveView ivWaveform = ViewBindings.findChildViewById(rootView, id);
      if (ivWaveform == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.ll_call;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.ll_center;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.ll_text;
      LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tv_opt;
      TextView tvOpt = ViewBindings.findChildViewById(rootView, id);
      if (tvOpt == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_test;
      TextView tvTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTest == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all 17 lookups
      // have passed.
      return new VoiceCallActivityBinding((LinearLayout) rootView, aiGeneratorTag, avatarImage,
          avatarRing, btnEndCall, callWebview, iBtnMic, ivChangeText, ivSmallAvatar, ivWaveform,
          layoutBottom, llCall, llCenter, llText, tvBottom, tvOpt, tvPrompt, tvTest);
    }
    // For a missing tv_test this yields "com.rentedex.collie:id/tv_test".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time, so a mismatched layout fails at once instead of leaving a
    // null field to be hit later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
