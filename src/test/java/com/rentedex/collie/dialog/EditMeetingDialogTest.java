/*
 * Drives EditMeetingDialog inside a Robolectric activity and records each title passed to its save
 * callback in a list. A blank title must leave the list empty and the dialog open. A padded title
 * must be trimmed, saved once, and must close the dialog.
 */
package com.rentedex.collie.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The title dialog of the list and detail screens: an empty title is not saved, a new one is. */
@RunWith(RobolectricTestRunner.class)
public class EditMeetingDialogTest {
    @Test
    public void emptyTitleIsRefusedAndANewOneSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> saved = new ArrayList<>();
        EditMeetingDialog dialog = new EditMeetingDialog(activity, "周会", t -> { saved.add(t); return null; });
        dialog.show();

        // The title is only spaces, so the save click must be refused and the callback must not
        // run.
        dialog.binding.limitEdit.setText("   ");
        dialog.binding.save.performClick();
        assertTrue(saved.isEmpty());
        assertTrue(dialog.isShowing());

        // The surrounding spaces must be trimmed before the callback runs, and the list equality
        // checks that exactly one save happened.
        dialog.binding.limitEdit.setText(" 项目周会 ");
        dialog.binding.save.performClick();
        assertEquals(List.of("项目周会"), saved);
        assertFalse(dialog.isShowing());
    }
}
