/*
 * Holds direct references to every view of the dialog_export_file layout: three RadioGroups, five
 * RadioButtons, a ProgressBar, back and close TextViews, and a LinearLayout named save.
 * Construction always goes through bind, reached directly or from either inflate overload. bind
 * looks up twelve children in a fixed order, stops at the first one absent, and throws a
 * NullPointerException with its resource name. The root LinearLayout is the one view not found by
 * lookup; it is kept privately for getRoot and publicly as root.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class DialogExportFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView close;

  /**
   * The three RadioGroups are kept as separate fields; which RadioButtons belong to which group is
   * set by the layout, not here.
   */
  @NonNull
  public final RadioGroup exportAudioType;

  @NonNull
  public final RadioGroup exportTextType;

  @NonNull
  public final RadioGroup exportType;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout root;

  /**
   * This is a LinearLayout, while save in the other dialogs is a TextView, so TextView calls such
   * as setText on it will not compile.
   */
  @NonNull
  public final LinearLayout save;

  @NonNull
  public final RadioButton typeAudio;

  @NonNull
  public final RadioButton typeDocx;

  @NonNull
  public final RadioButton typeOriginText;

  @NonNull
  public final RadioButton typeSummaryText;

  @NonNull
  public final RadioButton typeTxt;

  /**
   * Arguments are positional and several share a type, such as the five RadioButtons. Swapping two
   * still compiles but wires the wrong view, so keep this order in step with the fields and the
   * call in bind.
   */
  private DialogExportFileBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull TextView close, @NonNull RadioGroup exportAudioType,
      @NonNull RadioGroup exportTextType, @NonNull RadioGroup exportType,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout root, @NonNull LinearLayout save,
      @NonNull RadioButton typeAudio, @NonNull RadioButton typeDocx,
      @NonNull RadioButton typeOriginText, @NonNull RadioButton typeSummaryText,
      @NonNull RadioButton typeTxt) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.exportAudioType = exportAudioType;
    this.exportTextType = exportTextType;
    this.exportType = exportType;
    this.progressBar = progressBar;
    this.root = root;
    this.save = save;
    this.typeAudio = typeAudio;
    this.typeDocx = typeDocx;
    this.typeOriginText = typeOriginText;
    this.typeSummaryText = typeSummaryText;
    this.typeTxt = typeTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is detached, with no parent to resolve its
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_export_file, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportFileBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    // Lookups run in the same order as the fields, so when several views are absent only the first
    // in that order is reported.
    missingId: {
      id = R.id.back;
      // findChildViewById searches below rootView. If rootView is not a ViewGroup it returns null,
      // so the failure names back.
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.export_audio_type;
      RadioGroup exportAudioType = ViewBindings.findChildViewById(rootView, id);
      if (exportAudioType == null) {
        break missingId;
      }

      id = R.id.export_text_type;
      RadioGroup exportTextType = ViewBindings.findChildViewById(rootView, id);
      if (exportTextType == null) {
        break missingId;
      }

      id = R.id.export_type;
      RadioGroup exportType = ViewBindings.findChildViewById(rootView, id);
      if (exportType == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast, not looked up. A ViewGroup root that is not a LinearLayout throws
      // ClassCastException here, after the first six lookups have succeeded.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.save;
      LinearLayout save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.type_audio;
      RadioButton typeAudio = ViewBindings.findChildViewById(rootView, id);
      if (typeAudio == null) {
        break missingId;
      }

      id = R.id.type_docx;
      RadioButton typeDocx = ViewBindings.findChildViewById(rootView, id);
      if (typeDocx == null) {
        break missingId;
      }

      id = R.id.type_origin_text;
      RadioButton typeOriginText = ViewBindings.findChildViewById(rootView, id);
      if (typeOriginText == null) {
        break missingId;
      }

      id = R.id.type_summary_text;
      RadioButton typeSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (typeSummaryText == null) {
        break missingId;
      }

      id = R.id.type_txt;
      RadioButton typeTxt = ViewBindings.findChildViewById(rootView, id);
      if (typeTxt == null) {
        break missingId;
      }

      // Every local passed here is non-null, since each check above breaks out before reaching
      // this line.
      return new DialogExportFileBinding((LinearLayout) rootView, back, close, exportAudioType,
          exportTextType, exportType, progressBar, root, save, typeAudio, typeDocx,
          typeOriginText, typeSummaryText, typeTxt);
    }
    // For example, with only type_docx absent, id is R.id.type_docx and the message ends with
    // id/type_docx.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
