/*
 * Binds the views of the activity_ai_search layout into one object, with a typed, non-null field
 * for each view. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or pass an already inflated root to bind. bind looks up each child by id,
 * stops at the first one that is absent and throws NullPointerException naming it, so a returned
 * binding has every field set. The root is held privately and exposed through getRoot, as
 * ViewBinding requires.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.layout.BottomInputBox;
import com.rentedex.comi.jsbridge.SystemWebView;

public final class ActivityAiSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aiSearchBack;

  @NonNull
  public final RelativeLayout aiSearchContainer;

  @NonNull
  public final LinearLayout aiSearchFullScreen;

  @NonNull
  public final BottomInputBox aiSearchInput;

  @NonNull
  public final RelativeLayout aiSearchRoot;

  @NonNull
  public final TextView aiSearchTitle;

  @NonNull
  public final SystemWebView aiSearchWeb;

  @NonNull
  public final TextView autoPlayAudio;

  @NonNull
  public final TextView autoPlayAudioHalf;

  @NonNull
  public final RelativeLayout chatContainer;

  @NonNull
  public final RelativeLayout dragBar;

  @NonNull
  public final TextView newConversation;

  @NonNull
  public final TextView newConversationHalf;

  private ActivityAiSearchBinding(@NonNull RelativeLayout rootView, @NonNull TextView aiSearchBack,
      @NonNull RelativeLayout aiSearchContainer, @NonNull LinearLayout aiSearchFullScreen,
      @NonNull BottomInputBox aiSearchInput, @NonNull RelativeLayout aiSearchRoot,
      @NonNull TextView aiSearchTitle, @NonNull SystemWebView aiSearchWeb,
      @NonNull TextView autoPlayAudio, @NonNull TextView autoPlayAudioHalf,
      @NonNull RelativeLayout chatContainer, @NonNull RelativeLayout dragBar,
      @NonNull TextView newConversation, @NonNull TextView newConversationHalf) {
    this.rootView = rootView;
    this.aiSearchBack = aiSearchBack;
    this.aiSearchContainer = aiSearchContainer;
    this.aiSearchFullScreen = aiSearchFullScreen;
    this.aiSearchInput = aiSearchInput;
    this.aiSearchRoot = aiSearchRoot;
    this.aiSearchTitle = aiSearchTitle;
    this.aiSearchWeb = aiSearchWeb;
    this.autoPlayAudio = autoPlayAudio;
    this.autoPlayAudioHalf = autoPlayAudioHalf;
    this.chatContainer = chatContainer;
    this.dragBar = dragBar;
    this.newConversation = newConversation;
    this.newConversationHalf = newConversationHalf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params for the root,
    // while attaching is left to the addView below; when attachToParent is true, parent must not
    // be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_ai_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ai_search_back;
      // findChildViewById searches only below rootView and returns its generic type unchecked, so
      // a view with this id but of another class fails with ClassCastException on this assignment
      // rather than taking the null branch.
      TextView aiSearchBack = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchBack == null) {
        break missingId;
      }

      id = R.id.ai_search_container;
      RelativeLayout aiSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchContainer == null) {
        break missingId;
      }

      id = R.id.ai_search_full_screen;
      LinearLayout aiSearchFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchFullScreen == null) {
        break missingId;
      }

      id = R.id.ai_search_input;
      BottomInputBox aiSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchInput == null) {
        break missingId;
      }

      // No lookup here: findChildViewById does not match the root itself, so the root view is cast
      // and reused, and this entry can never be the one reported as missing.
      RelativeLayout aiSearchRoot = (RelativeLayout) rootView;

      id = R.id.ai_search_title;
      TextView aiSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchTitle == null) {
        break missingId;
      }

      id = R.id.ai_search_web;
      SystemWebView aiSearchWeb = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchWeb == null) {
        break missingId;
      }

      id = R.id.auto_play_audio;
      TextView autoPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayAudio == null) {
        break missingId;
      }

      id = R.id.auto_play_audio_half;
      TextView autoPlayAudioHalf = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayAudioHalf == null) {
        break missingId;
      }

      id = R.id.chat_container;
      RelativeLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.drag_bar;
      RelativeLayout dragBar = ViewBindings.findChildViewById(rootView, id);
      if (dragBar == null) {
        break missingId;
      }

      id = R.id.new_conversation;
      TextView newConversation = ViewBindings.findChildViewById(rootView, id);
      if (newConversation == null) {
        break missingId;
      }

      id = R.id.new_conversation_half;
      TextView newConversationHalf = ViewBindings.findChildViewById(rootView, id);
      if (newConversationHalf == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so every constructor argument is non-null.
      return new ActivityAiSearchBinding((RelativeLayout) rootView, aiSearchBack, aiSearchContainer,
          aiSearchFullScreen, aiSearchInput, aiSearchRoot, aiSearchTitle, aiSearchWeb,
          autoPlayAudio, autoPlayAudioHalf, chatContainer, dragBar, newConversation,
          newConversationHalf);
    }
    // id still holds the lookup that failed, since each break comes right after its assignment;
    // for example, with every view present except drag_bar, the message ends in the resource name
    // of drag_bar, in getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
