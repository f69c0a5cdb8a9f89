/*
 * Binds the item_section_view layout: a LinearLayout root holding three text views for content,
 * time and title. inflate builds the tree, attaches it only on request, and hands the root to
 * bind. bind resolves the three children in order and constructs the binding only when all are
 * present. After that the binding is a fixed set of references, and callers work on the views
 * through its public fields.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ItemSectionViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView title;

    private ItemSectionViewBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
                                   @NonNull TextView time, @NonNull TextView title) {
        this.rootView = rootView;
        this.content = content;
        this.time = time;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root keeps only the layout params declared in its own XML.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSectionViewBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root params suited to that parent.
        // addView then performs the attach when attachToParent is true.
        View root = inflater.inflate(R.layout.item_section_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSectionViewBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID first so a missing view can be reported by name.
        int id;
        missingId:
        {
            // Checks run content, time, title, and the first absent ID ends binding. A layout
            // missing both time and title reports only time.
            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This cast throws a ClassCastException if the layout's top element is not a
            // LinearLayout.
            return new ItemSectionViewBinding((LinearLayout) rootView, content, time, title);
        }
        // getResourceName maps the stored ID to its package:id/name text. For example, a missing
        // content yields a message ending in package:id/content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
