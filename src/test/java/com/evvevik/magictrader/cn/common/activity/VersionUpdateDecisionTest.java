package com.evvevik.magictrader.cn.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.setting.GeneralSettingActivity;
import com.evvevik.magictrader.cn.common.dialog.VersionUpdateDialog;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.update.model.VersionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The version update prompt: forced, counting down, optional, or none (app version 1.0.0). */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDecisionTest {

	private static String json(String version, boolean forced, String forceDate) {
		return "{\"AppName\":\"mtrader\",\"Version\":\"" + version + "\",\"ForceUpdateFlag\":\"" + (forced ? "1" : "0")
				+ "\",\"AppLink\":\"market://details\",\"ReleaseDate\":\"\",\"ForceUpdateDate\":\"" + forceDate
				+ "\",\"RemarksEN\":\"\",\"RemarksJP\":\"\",\"RemarksSC\":\"\",\"RemarksTC\":\"\"}";
	}

	/** The dialog a fresh screen shows for the reply, or null. */
	private static Dialog promptFor(String reply) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSettingActivity.class);
		intent.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class, intent).setup().get();
		ShadowDialog.reset();
		screen.onParserResult(new VersionInfo(reply));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof VersionUpdateDialog ? dialog : null;
	}

	private static String status(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.status_text)).getText().toString();
	}

	@Test
	public void newerVersionPromptsByForceFlagAndDate() throws Exception {
		Dialog forced = promptFor(json("1.0.1", true, "20200101000000"));
		assertEquals(View.VISIBLE, forced.findViewById(R.id.exit_button).getVisibility());
		assertEquals(View.GONE, forced.findViewById(R.id.later_button).getVisibility());

		String inThreeDays = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000 + 3600 * 1000));
		Dialog countDown = promptFor(json("1.1", false, inThreeDays));
		assertEquals(View.GONE, countDown.findViewById(R.id.exit_button).getVisibility());
		assertTrue(status(countDown).length() > 0);
		Dialog pastDate = promptFor(json("2.0.0", false, "20200101000000"));
		assertEquals(View.VISIBLE, pastDate.findViewById(R.id.exit_button).getVisibility());

		Dialog optional = promptFor(json("1.0.2", false, ""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_available_message), status(optional));
		assertEquals(View.VISIBLE, optional.findViewById(R.id.later_button).getVisibility());
		// The prompt names the version on offer.
		assertEquals("New version: 1.0.2", ((TextView) optional.findViewById(R.id.app_name_text)).getText().toString());
	}

	@Test
	public void sameOrOlderVersionPromptsNothing() throws Exception {
		assertNull(promptFor(json("1.0.0", true, "20200101000000")));
		assertNull(promptFor(json("0.9.9", false, "")));
	}
}
