/*
 * Binds the item_meeting_speaker layout: a LinearLayout root with an icon and four text views for
 * content, play, speaker and time. inflate creates the tree, optionally adds it to a parent, and
 * passes the root to bind. bind checks each child in turn, and on the first absent one reports its
 * resource name through a NullPointerException. The binding keeps only final references, so
 * callers read views from it after a single successful bind.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ItemMeetingSpeakerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView content;

    @NonNull
    public final ImageView headIcon;

    /**
     * play is a TextView rather than a button or image, so any click or icon handling is set up on
     * a text view.
     */
    @NonNull
    public final TextView play;

    @NonNull
    public final TextView speaker;

    @NonNull
    public final TextView time;

    private ItemMeetingSpeakerBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
                                      @NonNull ImageView headIcon, @NonNull TextView play, @NonNull TextView speaker,
                                      @NonNull TextView time) {
        this.rootView = rootView;
        this.content = content;
        this.headIcon = headIcon;
        this.play = play;
        this.speaker = speaker;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMeetingSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
        // This is equivalent to the three-argument form with no parent, so the root's layout
        // params come only from the layout itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMeetingSpeakerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached even when a parent is given. addView below then attaches
        // it, and that call needs a non-null parent.
        View root = inflater.inflate(R.layout.item_meeting_speaker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMeetingSpeakerBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID first so a missing view can be reported by name.
        int id;
        missingId:
        {
            // Lookups go content, head_icon, play, speaker, time. The first absent one in this
            // order is the only one named in the error.
            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.head_icon;
            ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
            if (headIcon == null) {
                break missingId;
            }

            id = R.id.play;
            TextView play = ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }

            id = R.id.speaker;
            TextView speaker = ViewBindings.findChildViewById(rootView, id);
            if (speaker == null) {
                break missingId;
            }

            // time is the last lookup, so once it passes, every required child exists and no
            // missing-view error can follow.
            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // Casting the root requires a LinearLayout at the top of the layout. Otherwise a
            // ClassCastException is thrown after all five lookups have already succeeded.
            return new ItemMeetingSpeakerBinding((LinearLayout) rootView, content, headIcon, play, speaker,
                    time);
        }
        // For example, a layout without play produces a message ending in its package:id/play
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
