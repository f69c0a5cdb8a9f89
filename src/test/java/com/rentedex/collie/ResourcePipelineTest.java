/*
 * Checks that compiled resources line up with the code that uses them. A checked-in view binding
 * inflates its dialog layout, its sureBtn field is the view with id sure_btn, and that button
 * shows the library's dialog_sure text. A theme overlay supplies both colours of the
 * FullscreenAttrs styleable.
 */
package com.rentedex.collie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.rentedex.collie.databinding.DialogCommonBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linked resources keep the checked-in ids: bindings inflate, styleables read. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void checkedInBindingInflatesItsPinnedLayout() {
        Context context = RuntimeEnvironment.getApplication();
        DialogCommonBinding binding = DialogCommonBinding.inflate(LayoutInflater.from(context));
        assertSame(binding.sureBtn, binding.getRoot().findViewById(R.id.sure_btn));
        assertEquals(context.getString(com.rentedex.comi.lib_common.R.string.dialog_sure), binding.sureBtn.getText().toString());
    }

    @Test
    public void themedAttributeOfCustomStyleableIsRead() {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.ThemeOverlay_Collie_FullscreenContainer);
        // The TypedArray's indices follow R.styleable.FullscreenAttrs, so each _fullscreen…
        // constant picks that attribute's slot.
        TypedArray a = themed.obtainStyledAttributes(R.styleable.FullscreenAttrs);
        try {
            // The default of 0 differs from both expected colours, so an attribute the theme does
            // not set fails the check.
            assertEquals(0xFF000000, a.getColor(R.styleable.FullscreenAttrs_fullscreenBackgroundColor, 0));
            assertEquals(0xFFFFFFFF, a.getColor(R.styleable.FullscreenAttrs_fullscreenTextColor, 0));
        } finally {
            // recycle in finally releases the array even when an assertion throws.
            a.recycle();
        }
    }
}
