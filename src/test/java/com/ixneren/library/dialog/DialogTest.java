/*
 * Checks two dialog helpers on a Robolectric activity. AlertDialogUtil.showDialog builds a dialog
 * whose OK and cancel buttons close it and run the listener passed for them.
 * ProgressDialogUtil.show puts up a tip dialog that dismiss closes only when it is given the same
 * context. Each dialog is fetched with ShadowDialog.getLatestDialog right after its show call, so
 * nothing may open another dialog in between. Clicks are recorded by name in a shared list and
 * checked in order at the end.
 */
package com.ixneren.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixneren.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogTest {

    /**
     * Each listener made by record appends its name here, so the entries show which button fired
     * and in what order. JUnit makes a new instance for each test, so the list starts empty every
     * time.
     */
    private final List<String> clicks = new ArrayList<>();

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    @Test
    public void alertButtonsDismissAndCallTheirListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // This call passes null for the title and both button labels. The test expects the default
        // OK label and a hidden title view in that case.
        AlertDialogUtil.showDialog(activity, null, "add to shelf?", null, null, record("ok"), record("cancel"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = (TextView) dialog.findViewById(R.id.base_dialog_ok_btn);
        assertEquals("确定", ok.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.base_dialog_title_tv).getVisibility());
        ok.performClick();
        assertFalse(dialog.isShowing());

        AlertDialogUtil.showDialog(activity, "t", "m", "yes", "no", record("ok"), record("cancel"));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.base_dialog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Only one listener ran per dialog: OK from the first and cancel from the second, so the
        // record reads [ok, cancel]. The other listener passed to each call never fired.
        assertEquals("[ok, cancel]", clicks.toString());
    }

    @Test
    public void progressDialogIsDismissedOnlyByItsOwnContext() {
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        ProgressDialogUtil.show(owner, "loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("loading", ((TextView) dialog.findViewById(R.id.txt_tip)).getText().toString());
        // Dismissing with a different activity must leave the dialog showing. Only the activity
        // that showed it closes it.
        ProgressDialogUtil.dismiss(other);
        assertTrue(dialog.isShowing());
        ProgressDialogUtil.dismiss(owner);
        assertFalse(dialog.isShowing());
    }
}
