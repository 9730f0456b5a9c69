/*
 * Checks the 更多 screen, opened from the home screen's mine tab. It checks the version shown and
 * both answers to the update check: a current version gives a toast and no dialog. A newer
 * version, set on the test server through HomeTest.serverVersion, gives a dialog whose confirm
 * button opens the download link with ACTION_VIEW and closes the dialog.
 */
package cn.solriren.wicket.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.HomeTest;
import cn.solriren.wicket.home.InformationModel;

/** 更多: the version the app runs and the server's answer to the update check. */
public class MoreTest extends AppTest {

	@Test
	public void moreShowsTheVersionAndTheServerSaysItIsCurrent() {
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.mine_rb).performClick();
		// Idling lets the tab switch finish before its more row is clicked.
		idle();
		click(home, R.id.act_mine_more);
		MoreActivity more = next(home, MoreActivity.class);
		assertEquals("更多", text(more, R.id.activity_frame_title_text));
		assertEquals("V1.0", text(more, R.id.act_more_version_code));
		click(more, R.id.act_more_update_version);
		waitForToast("当前已是最新版本");
		// No dialog was ever shown, so the toast alone answered the check.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedForDownload() throws Exception {
		MoreActivity more = open(MoreActivity.class);
		HomeTest.serverVersion("9.9");
		try {
			click(more, R.id.act_more_update_version);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
		} finally {
			// The finally block restores 1.0 even when the wait fails, so later tests still see a
			// current version.
			HomeTest.serverVersion("1.0");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本 9.9 已发布,是否现在更新?",
				((TextView) dialog.findViewById(R.id.app_dialog_descri)).getText().toString());
		// The check also stores the server's version in InformationModel.
		assertEquals("9.9", InformationModel.getInstance().version);
		// performClick returns true only when the button has a click listener.
		assertTrue(dialog.findViewById(R.id.app_dialog_button2).performClick());
		Intent view = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.url() + "/files/app-1.0.apk", view.getDataString());
		assertFalse(dialog.isShowing());
	}
}
