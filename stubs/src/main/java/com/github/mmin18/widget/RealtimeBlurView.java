// Stand-in for RealtimeBlurView of com.github.mmin18:realtimeblurview, which no registry serves:
// a plain view in its place that does not blur what lies behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
