/*
 * Binds the item_record_template layout, whose LinearLayout root also serves as the container
 * field, plus two text views: a shortcut and a title. The inflate overloads build the tree and
 * call bind. bind takes the container from the root and looks up the two text views. The binding
 * is immutable and simply exposes these views; a missing text view makes bind throw with the ID's
 * resource name.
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

public final class ItemRecordTemplateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This refers to the same object as getRoot(), because bind assigns the cast root to it.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView shortcut;

    @NonNull
    public final TextView title;

    private ItemRecordTemplateBinding(@NonNull LinearLayout rootView,
                                      @NonNull LinearLayout container, @NonNull TextView shortcut,
                                      @NonNull TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.shortcut = shortcut;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecordTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecordTemplateBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Only when attachToParent is true does the root get added to parent, and then parent must
        // not be null.
        View root = inflater.inflate(R.layout.item_record_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecordTemplateBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID first so a missing view can be reported by name.
        int id;
        missingId:
        {
            // The container is taken before any lookup, and the cast can never trigger a break. So
            // every break below follows an assignment to id, which keeps id definitely assigned on
            // the error path.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.shortcut;
            TextView shortcut = ViewBindings.findChildViewById(rootView, id);
            if (shortcut == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root appears twice here, once as rootView and once as container.
            return new ItemRecordTemplateBinding((LinearLayout) rootView, container, shortcut, title);
        }
        // For example, a layout lacking shortcut gives "Missing required view with ID: " plus its
        // package:id/shortcut name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
