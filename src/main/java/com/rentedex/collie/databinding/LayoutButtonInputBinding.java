/*
 * Holds typed references to the views of the layout_button_input layout, so callers can reach them
 * without doing their own lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up each required id below the root in a fixed order, casts the root to
 * ConstraintLayout and passes every view to the private constructor. If an id has no match, bind
 * stops at that id and throws a NullPointerException naming it, so a caller gets a fully populated
 * binding or none. Once built, the binding keeps no state beyond its final view references.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mmin18.widget.RealtimeBlurView;
import com.rentedex.collie.R;
import com.rentedex.collie.view.view.FileUploadView;
import com.rentedex.collie.view.view.GradientTextView;
import com.rentedex.collie.view.view.WaveView;
import com.rentedex.comi.common.view.RoundedImageView;

/**
 * Implements the ViewBinding contract, whose getRoot returns the top view. The constructor is
 * private, so instances come from bind, either called directly or reached through inflate.
 */
public final class LayoutButtonInputBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object that clRoot holds, because
   * bind casts rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aiGenerator;

  @NonNull
  public final RelativeLayout assistLayout;

  @NonNull
  public final TextView atButton;

  @NonNull
  public final ImageView audioRecognizeBg;

  @NonNull
  public final LinearLayout audioRecordingCard;

  @NonNull
  public final TextView bottomInputListening;

  @NonNull
  public final LinearLayout clMore;

  /**
   * Refers to the root itself rather than a child found by id, so clRoot == getRoot() for every
   * instance. Code that removes or replaces the root should treat the two as one view.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clVoice;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView closeVoiceTv;

  @NonNull
  public final LinearLayout comiContinuousChat;

  @NonNull
  public final TextView comiMoreFunction;

  @NonNull
  public final View cover;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView endWord;

  @NonNull
  public final LinearLayout functionList;

  @NonNull
  public final TextView goToBind;

  @NonNull
  public final RealtimeBlurView gos;

  @NonNull
  public final ImageView head;

  @NonNull
  public final ImageView innerStop;

  @NonNull
  public final LinearLayout inputArea;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final ImageView ivCircle;

  @NonNull
  public final TextView ivCollapseInput;

  @NonNull
  public final TextView ivExpandInput;

  @NonNull
  public final TextView ivKeyboard;

  @NonNull
  public final ImageView ivQuick;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final TextView ivVoice;

  @NonNull
  public final RoundedImageView ivVoiceGif;

  @NonNull
  public final LinearLayout llAtt;

  @NonNull
  public final LinearLayout llCall;

  @NonNull
  public final LinearLayout llFolder;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final LinearLayout meetingAppointment;

  @NonNull
  public final LinearLayout meetingButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final LinearLayout previewMode;

  @NonNull
  public final WaveView saView;

  @NonNull
  public final LinearLayout saViewLl;

  @NonNull
  public final ImageView speakStop;

  @NonNull
  public final LinearLayout taskManage;

  @NonNull
  public final RelativeLayout topAssist;

  @NonNull
  public final TextView tvSendHint;

  @NonNull
  public final GradientTextView tvVoice;

  @NonNull
  public final FileUploadView uploadView;

  @NonNull
  public final LinearLayout voiceListeningState;

  @NonNull
  public final LinearLayout wholeInput;

  /**
   * Takes every view by position, in the same order bind passes them. Many neighbouring parameters
   * share a type, such as the runs of TextView and LinearLayout, so swapping two arguments still
   * compiles and silently wires a field to the wrong view.
   */
  private LayoutButtonInputBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aiGenerator,
      @NonNull RelativeLayout assistLayout, @NonNull TextView atButton,
      @NonNull ImageView audioRecognizeBg, @NonNull LinearLayout audioRecordingCard,
      @NonNull TextView bottomInputListening, @NonNull LinearLayout clMore,
      @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clVoice, @NonNull TextView close,
      @NonNull TextView closeVoiceTv, @NonNull LinearLayout comiContinuousChat,
      @NonNull TextView comiMoreFunction, @NonNull View cover, @NonNull EditText editText,
      @NonNull TextView endWord, @NonNull LinearLayout functionList, @NonNull TextView goToBind,
      @NonNull RealtimeBlurView gos, @NonNull ImageView head, @NonNull ImageView innerStop,
      @NonNull LinearLayout inputArea, @NonNull LinearLayout inputContainer,
      @NonNull ImageView ivCircle, @NonNull TextView ivCollapseInput,
      @NonNull TextView ivExpandInput, @NonNull TextView ivKeyboard, @NonNull ImageView ivQuick,
      @NonNull ImageView ivSend, @NonNull TextView ivVoice, @NonNull RoundedImageView ivVoiceGif,
      @NonNull LinearLayout llAtt, @NonNull LinearLayout llCall, @NonNull LinearLayout llFolder,
      @NonNull LinearLayout llInput, @NonNull LinearLayout meetingAppointment,
      @NonNull LinearLayout meetingButton, @NonNull TextView name,
      @NonNull LinearLayout optionLayout, @NonNull LinearLayout previewMode,
      @NonNull WaveView saView, @NonNull LinearLayout saViewLl, @NonNull ImageView speakStop,
      @NonNull LinearLayout taskManage, @NonNull RelativeLayout topAssist,
      @NonNull TextView tvSendHint, @NonNull GradientTextView tvVoice,
      @NonNull FileUploadView uploadView, @NonNull LinearLayout voiceListeningState,
      @NonNull LinearLayout wholeInput) {
    // Each field is final and assigned once here, so a binding keeps pointing at these exact view
    // objects for its whole life.
    this.rootView = rootView;
    this.aiGenerator = aiGenerator;
    this.assistLayout = assistLayout;
    this.atButton = atButton;
    this.audioRecognizeBg = audioRecognizeBg;
    this.audioRecordingCard = audioRecordingCard;
    this.bottomInputListening = bottomInputListening;
    this.clMore = clMore;
    this.clRoot = clRoot;
    this.clVoice = clVoice;
    this.close = close;
    this.closeVoiceTv = closeVoiceTv;
    this.comiContinuousChat = comiContinuousChat;
    this.comiMoreFunction = comiMoreFunction;
    this.cover = cover;
    this.editText = editText;
    this.endWord = endWord;
    this.functionList = functionList;
    this.goToBind = goToBind;
    this.gos = gos;
    this.head = head;
    this.innerStop = innerStop;
    this.inputArea = inputArea;
    this.inputContainer = inputContainer;
    this.ivCircle = ivCircle;
    this.ivCollapseInput = ivCollapseInput;
    this.ivExpandInput = ivExpandInput;
    this.ivKeyboard = ivKeyboard;
    this.ivQuick = ivQuick;
    this.ivSend = ivSend;
    this.ivVoice = ivVoice;
    this.ivVoiceGif = ivVoiceGif;
    this.llAtt = llAtt;
    this.llCall = llCall;
    this.llFolder = llFolder;
    this.llInput = llInput;
    this.meetingAppointment = meetingAppointment;
    this.meetingButton = meetingButton;
    this.name = name;
    this.optionLayout = optionLayout;
    this.previewMode = previewMode;
    this.saView = saView;
    this.saViewLl = saViewLl;
    this.speakStop = speakStop;
    this.taskManage = taskManage;
    this.topAssist = topAssist;
    this.tvSendHint = tvSendHint;
    this.tvVoice = tvVoice;
    this.uploadView = uploadView;
    this.voiceListeningState = voiceListeningState;
    this.wholeInput = wholeInput;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout. This holds because bind has
   * already cast the root to that type before construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container, and the caller
   * must add it to a view hierarchy itself.
   */
  @NonNull
  public static LayoutButtonInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls parent.addView
   * on it directly. When it is false, parent is used only to build LayoutParams for the root.
   */
  @NonNull
  public static LayoutButtonInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so inflate returns the layout's own root
    // rather than parent. Attaching through the inflater instead would return parent, and bind
    // would then treat parent as the root.
    View root = inflater.inflate(R.layout.layout_button_input, parent, false);
    // The manual addView appends the root after parent's existing children, using the LayoutParams
    // the inflater derived from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing id throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Accepts a root that was inflated elsewhere. The root must be a ConstraintLayout and must
   * contain all 49 looked-up ids below it; otherwise the method throws instead of returning.
   */
  @NonNull
  public static LayoutButtonInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single failure exit. Each null check breaks out with id still
    // holding the id just tried, and only a full pass reaches the return inside the block.
    missingId: {
      // Ids are checked in this fixed order, and the first absent one decides the error. An id
      // that exists but belongs to a view of another class does not produce null; it fails with
      // ClassCastException at the typed assignment instead.
      id = R.id.ai_generator;
      // findChildViewById searches the descendants of rootView, so rootView itself, or a view
      // outside this tree that carries the same id, is not matched.
      TextView aiGenerator = ViewBindings.findChildViewById(rootView, id);
      if (aiGenerator == null) {
        break missingId;
      }

      id = R.id.assist_layout;
      RelativeLayout assistLayout = ViewBindings.findChildViewById(rootView, id);
      if (assistLayout == null) {
        break missingId;
      }

      id = R.id.at_button;
      TextView atButton = ViewBindings.findChildViewById(rootView, id);
      if (atButton == null) {
        break missingId;
      }

      id = R.id.audio_recognize_bg;
      ImageView audioRecognizeBg = ViewBindings.findChildViewById(rootView, id);
      if (audioRecognizeBg == null) {
        break missingId;
      }

      id = R.id.audio_recording_card;
      LinearLayout audioRecordingCard = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordingCard == null) {
        break missingId;
      }

      id = R.id.bottom_input_listening;
      TextView bottomInputListening = ViewBindings.findChildViewById(rootView, id);
      if (bottomInputListening == null) {
        break missingId;
      }

      id = R.id.cl_more;
      LinearLayout clMore = ViewBindings.findChildViewById(rootView, id);
      if (clMore == null) {
        break missingId;
      }

      // The root is cast directly rather than searched by id. This cast runs only after the first
      // seven lookups succeed, so a root of the wrong type that is also missing an earlier id
      // reports the missing id rather than a ClassCastException.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // Worked case: if the layout has the first seven ids but not cl_voice, clVoice is null and
      // the block exits with id equal to R.id.cl_voice. The thrown message then ends with that
      // id's full resource name.
      id = R.id.cl_voice;
      ConstraintLayout clVoice = ViewBindings.findChildViewById(rootView, id);
      if (clVoice == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_voice_tv;
      TextView closeVoiceTv = ViewBindings.findChildViewById(rootView, id);
      if (closeVoiceTv == null) {
        break missingId;
      }

      id = R.id.comi_continuous_chat;
      LinearLayout comiContinuousChat = ViewBindings.findChildViewById(rootView, id);
      if (comiContinuousChat == null) {
        break missingId;
      }

      id = R.id.comi_more_function;
      TextView comiMoreFunction = ViewBindings.findChildViewById(rootView, id);
      if (comiMoreFunction == null) {
        break missingId;
      }

      id = R.id.cover;
      View cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.end_word;
      TextView endWord = ViewBindings.findChildViewById(rootView, id);
      if (endWord == null) {
        break missingId;
      }

      id = R.id.function_list;
      LinearLayout functionList = ViewBindings.findChildViewById(rootView, id);
      if (functionList == null) {
        break missingId;
      }

      id = R.id.go_to_bind;
      TextView goToBind = ViewBindings.findChildViewById(rootView, id);
      if (goToBind == null) {
        break missingId;
      }

      id = R.id.gos;
      RealtimeBlurView gos = ViewBindings.findChildViewById(rootView, id);
      if (gos == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.inner_stop;
      ImageView innerStop = ViewBindings.findChildViewById(rootView, id);
      if (innerStop == null) {
        break missingId;
      }

      id = R.id.input_area;
      LinearLayout inputArea = ViewBindings.findChildViewById(rootView, id);
      if (inputArea == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.iv_circle;
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivCircle == null) {
        break missingId;
      }

      id = R.id.iv_collapse_input;
      TextView ivCollapseInput = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseInput == null) {
        break missingId;
      }

      id = R.id.iv_expand_input;
      TextView ivExpandInput = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandInput == null) {
        break missingId;
      }

      id = R.id.iv_keyboard;
      TextView ivKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboard == null) {
        break missingId;
      }

      id = R.id.iv_quick;
      ImageView ivQuick = ViewBindings.findChildViewById(rootView, id);
      if (ivQuick == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      TextView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.iv_voice_gif;
      RoundedImageView ivVoiceGif = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceGif == null) {
        break missingId;
      }

      id = R.id.ll_att;
      LinearLayout llAtt = ViewBindings.findChildViewById(rootView, id);
      if (llAtt == null) {
        break missingId;
      }

      id = R.id.ll_call;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.ll_folder;
      LinearLayout llFolder = ViewBindings.findChildViewById(rootView, id);
      if (llFolder == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.meeting_appointment;
      LinearLayout meetingAppointment = ViewBindings.findChildViewById(rootView, id);
      if (meetingAppointment == null) {
        break missingId;
      }

      id = R.id.meeting_button;
      LinearLayout meetingButton = ViewBindings.findChildViewById(rootView, id);
      if (meetingButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.option_layout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.preview_mode;
      LinearLayout previewMode = ViewBindings.findChildViewById(rootView, id);
      if (previewMode == null) {
        break missingId;
      }

      id = R.id.sa_view;
      WaveView saView = ViewBindings.findChildViewById(rootView, id);
      if (saView == null) {
        break missingId;
      }

      id = R.id.sa_view_ll;
      LinearLayout saViewLl = ViewBindings.findChildViewById(rootView, id);
      if (saViewLl == null) {
        break missingId;
      }

      id = R.id.speak_stop;
      ImageView speakStop = ViewBindings.findChildViewById(rootView, id);
      if (speakStop == null) {
        break missingId;
      }

      id = R.id.task_manage;
      LinearLayout taskManage = ViewBindings.findChildViewById(rootView, id);
      if (taskManage == null) {
        break missingId;
      }

      id = R.id.top_assist;
      RelativeLayout topAssist = ViewBindings.findChildViewById(rootView, id);
      if (topAssist == null) {
        break missingId;
      }

      id = R.id.tv_send_hint;
      TextView tvSendHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSendHint == null) {
        break missingId;
      }

      id = R.id.tv_voice;
      GradientTextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // This id is written in camelCase, unlike its neighbours, so R.id.uploadView must match the
      // layout's spelling exactly. Renaming it in the layout stops this line from compiling.
      id = R.id.uploadView;
      FileUploadView uploadView = ViewBindings.findChildViewById(rootView, id);
      if (uploadView == null) {
        break missingId;
      }

      id = R.id.voice_listening_state;
      LinearLayout voiceListeningState = ViewBindings.findChildViewById(rootView, id);
      if (voiceListeningState == null) {
        break missingId;
      }

      id = R.id.whole_input;
      LinearLayout wholeInput = ViewBindings.findChildViewById(rootView, id);
      if (wholeInput == null) {
        break missingId;
      }

      // Repeats the root cast instead of reusing clRoot, so the constructor's rootView and clRoot
      // arguments are the same instance. The argument order mirrors the constructor's parameter
      // list exactly.
      return new LayoutButtonInputBinding((ConstraintLayout) rootView, aiGenerator, assistLayout,
          atButton, audioRecognizeBg, audioRecordingCard, bottomInputListening, clMore, clRoot,
          clVoice, close, closeVoiceTv, comiContinuousChat, comiMoreFunction, cover, editText,
          endWord, functionList, goToBind, gos, head, innerStop, inputArea, inputContainer, ivCircle,
          ivCollapseInput, ivExpandInput, ivKeyboard, ivQuick, ivSend, ivVoice, ivVoiceGif, llAtt,
          llCall, llFolder, llInput, meetingAppointment, meetingButton, name, optionLayout,
          previewMode, saView, saViewLl, speakStop, taskManage, topAssist, tvSendHint, tvVoice,
          uploadView, voiceListeningState, wholeInput);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException instead of returning null, which keeps bind's @NonNull result.
    // Callers that want to handle a missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
