/*
 * Binds the item_entrance_meeting layout: a LinearLayout root with a RelativeLayout background and
 * five text views for content, an empty-content message, a time, a time tag and a title. The
 * inflate overloads create the tree and delegate to bind. bind resolves all six children in a
 * fixed order through one labeled block and builds the binding only if every lookup succeeds. The
 * resulting object is immutable and just exposes the views, so every later update happens on the
 * referenced views, not on the binding.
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

public final class ItemEntranceMeetingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The background container is held as a RelativeLayout, unlike the text children, so code
     * using it can rely on RelativeLayout APIs.
     */
    @NonNull
    public final RelativeLayout bg;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView noContent;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView timeTag;

    @NonNull
    public final TextView title;

    private ItemEntranceMeetingBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bg,
                                       @NonNull TextView content, @NonNull TextView noContent, @NonNull TextView time,
                                       @NonNull TextView timeTag, @NonNull TextView title) {
        this.rootView = rootView;
        this.bg = bg;
        this.content = content;
        this.noContent = noContent;
        this.time = time;
        this.timeTag = timeTag;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEntranceMeetingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEntranceMeetingBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false here, so attaching happens only through the explicit
        // addView below, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_entrance_meeting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEntranceMeetingBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID first so a missing view can be reported by name.
        int id;
        // The labeled block is a single exit: each failed lookup breaks out to the error path
        // below, instead of every check throwing on its own.
        missingId:
        {
            id = R.id.bg;
            // The generic lookup is inferred as RelativeLayout. A view with this ID but a
            // different class fails with a ClassCastException at this assignment, not with the
            // missing-view message.
            RelativeLayout bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // noContent is as required as every other child, because bind treats none of the six
            // as optional.
            id = R.id.no_content;
            TextView noContent = ViewBindings.findChildViewById(rootView, id);
            if (noContent == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.time_tag;
            TextView timeTag = ViewBindings.findChildViewById(rootView, id);
            if (timeTag == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast, not looked up, so the layout's top element must be a LinearLayout.
            return new ItemEntranceMeetingBinding((LinearLayout) rootView, bg, content, noContent, time,
                    timeTag, title);
        }
        // id still holds the failed lookup's ID. For example, a missing time_tag yields "Missing
        // required view with ID: " followed by its package:id/time_tag name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
