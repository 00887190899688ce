/*
 * Shows the reader's settings: the page-flip animation, volume-key flipping, screen sleep time,
 * push and Wi-Fi. Each radio group is checked from the stored value, and its changes are passed to
 * a listener class built with this activity. onCreate loads both preference helpers and the shelf
 * book before initViews reads them. It then starts AutoBuyLoadTask, which reads the book's
 * auto-buy flag from the local shelf database in the background and paints a two-button toggle.
 * Tapping either side runs AutoBuySetTask, which changes the flag on the server first, then
 * locally, repaints the toggle and broadcasts the new value.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.BackgroundTask;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.cn17k.web.JsAndJava;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.ToastUtil;

import java.sql.SQLException;

import org.geometerplus.fbreader.fbreader.ReadSettingsSharedPreferencesUtils;
import org.geometerplus.zlibrary.core.view.ZLView;

public class ReadSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reader preferences. They are created in onCreate before initViews, which reads every radio
	 * group's initial state from them, so initViews must not run earlier.
	 */
	ReadSettingsSharedPreferencesUtils readSettings;
	/**
	 * App-wide preferences for the push and Wi-Fi switches, built on the application context
	 * rather than this activity.
	 */
	SystemSettingSharedPreferencesUtils systemSettings = null;

	private RelativeLayout autoBuyLayout;
	private View lineView;
	private TextView autoBuyOpenView, autoBuyCloseView;

	/**
	 * The book taken from the intent; its book id keys both the database lookup and the server
	 * call for auto-buy.
	 */
	private ShelfItemBook shelfBook;

	/**
	 * Set to true only when AutoBuyLoadTask finishes successfully.
	 */
	private boolean dataLoaded = false;

	/**
	 * onCreate reads the book back with getSerializableExtra under the same "mShelfBook" key, so
	 * the two keys must stay identical.
	 */
	public static Intent createIntent(Context context, ShelfItemBook shelfBook) {
		Intent intent = new Intent(context, ReadSettingActivity.class);
		intent.putExtra("mShelfBook", shelfBook);

		return intent;
	}

	/**
	 * Finishes directly; the result code 2 set in onCreate is what the caller receives.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	// 初始化View
	private void initViews() {

		// 清除缓存按钮
		findViewById(R.id.btn_clear_cache).setOnClickListener(
				new ReadSettingClearCacheListener(ReadSettingActivity.this));

		// 返回按钮
		findViewById(R.id.title_left_imagebutton).setOnClickListener(
				new ReadSettingCloseListener(ReadSettingActivity.this));

		// These two TextViews act as the left and right halves of a toggle. The activity's own
		// onClick handles them, and only the auto-buy tasks change how they look.
		autoBuyCloseView = (TextView) findViewById(R.id.reader_setting_auto_buy_close);
		autoBuyOpenView = (TextView) findViewById(R.id.reader_setting_auto_buy_open);

		autoBuyOpenView.setOnClickListener(this);
		autoBuyCloseView.setOnClickListener(this);

		lineView = findViewById(R.id.view_line);

		// The auto-buy row and its divider line are hidden by AutoBuyLoadTask when the stored flag
		// is not -1, 0 or 1.
		autoBuyLayout = (RelativeLayout) findViewById(R.id.re_autoBuy);

		// 设置电子书中间区域的"翻页动画风格"
		RadioGroup turnpageAnimationRadioGroup = (RadioGroup) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style);
		// Maps the stored animation to one button: shift checks the button named vertical, curl
		// checks page, and any value other than slide, shift or curl checks none.
		ZLView.Animation animationStyle = readSettings.getFlipAnimation();
		if (animationStyle == ZLView.Animation.slide) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide))
					.setChecked(true);
		} else if (animationStyle == ZLView.Animation.shift) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_vertical))
					.setChecked(true);
		} else if (animationStyle == ZLView.Animation.curl) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_page))
					.setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_none))
					.setChecked(true);
		}
		// The listener is attached only after the initial check, so restoring the saved choice
		// does not reach the listener and write the value back.
		turnpageAnimationRadioGroup
				.setOnCheckedChangeListener(new FlipAnimationRadioListener(
						ReadSettingActivity.this));

		// 音量键监听设置
		RadioGroup volumeKeyRadioGroup = (RadioGroup) findViewById(R.id.reader_setting_volume_key);
		boolean isKeyFlip = readSettings.getIsKeyFlip();
		// Volume-key flipping on checks open; off checks close.
		if (isKeyFlip) {
			((RadioButton) findViewById(R.id.reader_setting_volume_key_open))
					.setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.reader_setting_volume_key_close))
					.setChecked(true);
		}
		volumeKeyRadioGroup
				.setOnCheckedChangeListener(new VolumeKeyRadioListener(
						ReadSettingActivity.this));

		// 设置屏幕保持常亮的时间
		int sleepTime = readSettings.getSleepTime();
		// The sleep time is stored in milliseconds; for example, 3 * 60 * 1000 = 180000 checks the
		// 3-minute button, and Integer.MAX_VALUE means the screen never sleeps. A value matching
		// none of the five cases leaves the group with nothing checked.
		if (sleepTime == 1 * 60 * 1000) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_screen_protect_1_min))
					.setChecked(true);
		} else if (sleepTime == 3 * 60 * 1000) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_screen_protect_3_min))
					.setChecked(true);
		} else if (sleepTime == 5 * 60 * 1000) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_screen_protect_5_min))
					.setChecked(true);
		} else if (sleepTime == 10 * 60 * 1000) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_screen_protect_10_min))
					.setChecked(true);
		} else if (sleepTime == Integer.MAX_VALUE) {
			((RadioButton) findViewById(R.id.reader_setting_dialog_middle_screen_protect_none))
					.setChecked(true);
		}
		RadioGroup screenProtectRadioGroup = (RadioGroup) findViewById(R.id.reader_setting_dialog_middle_screen_protect);
		// As with the other groups, the listener is attached after the initial check, so the
		// stored value is not written back.
		screenProtectRadioGroup
				.setOnCheckedChangeListener(new ScreenProtectRadioListener(
						ReadSettingActivity.this));

		RadioGroup pushRadioGroup = (RadioGroup) findViewById(R.id.reader_setting_push_radio_group);
		// Push and Wi-Fi come from the system settings helper, not from the reader settings.
		if (systemSettings.isPushOpen()) {
			((RadioButton) findViewById(R.id.reader_setting_push_open))
					.setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.reader_setting_push_close))
					.setChecked(true);
		}
		pushRadioGroup.setOnCheckedChangeListener(new PushSwitchRadioListener(
				ReadSettingActivity.this));

		RadioGroup wifiRadioGroup = (RadioGroup) findViewById(R.id.reader_setting_wifi_radio_group);
		if (systemSettings.isWifiOpen()) {
			((RadioButton) findViewById(R.id.reader_setting_wifi_open))
					.setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.reader_setting_wifi_close))
					.setChecked(true);
		}
		wifiRadioGroup.setOnCheckedChangeListener(new WifiSwitchRadioListener(
				ReadSettingActivity.this));

	}

	/**
	 * Clears the WebView cache in the background behind the loading_cleans message, and shows a
	 * success or failure toast through ToastUtil.showOnUi.
	 */
	class ClearCacheTask extends BackgroundTask {
		public ClearCacheTask() {
			super(ReadSettingActivity.this, ReadSettingActivity.this
					.getString(R.string.loading_cleans));
		}

		@Override
		protected void onSuccess() {
			ToastUtil.showOnUi(ReadSettingActivity.this
					.getString(R.string.toast_clear_succeed));
		}

		@Override
		protected void onError(String message) {
			ToastUtil.showOnUi(ReadSettingActivity.this
					.getString(R.string.toast_clear_failure));
		}

		@Override
		protected boolean runInBackground(Object... params)
				throws UIErrorMsgException {
			// Clears the cache with the application context rather than the activity.
			JsAndJava.clearWebViewCache(ReadSettingActivity.this
					.getApplicationContext());
			return true;
		}

	}

	/**
	 * Reads the book's auto-buy flag in runInBackground and stores it in autoBuyState; onSuccess
	 * then reads that field to paint the toggle.
	 */
	class AutoBuyLoadTask extends BackgroundTask {
		int autoBuyState;

		public AutoBuyLoadTask() {
			// An empty message means no loading text is given for this task.
			super(ReadSettingActivity.this, "");
		}

		@Override
		protected void onSuccess() {
			dataLoaded = true;
			// Only -1, 0 and 1 show the toggle. A value of 1 highlights open; -1 (book not on the
			// shelf) and 0 both highlight close. Any other value, such as 2, hides the row and its
			// divider.
			if (autoBuyState == -1 || autoBuyState == 0 || autoBuyState == 1) {
				if (autoBuyState == 1) {
					autoBuyOpenView
							.setBackgroundResource(R.drawable.btn_radio_left_checked);
					autoBuyOpenView.setTextColor(getResources().getColor(
							R.color.navi_bar_title_color));
					autoBuyCloseView
							.setBackgroundResource(R.drawable.btn_radio_right_unchecked);
					autoBuyCloseView.setTextColor(getResources().getColor(
							R.color.common_text_color));
				} else {
					autoBuyOpenView
							.setBackgroundResource(R.drawable.btn_radio_left_unchecked);
					autoBuyOpenView.setTextColor(getResources().getColor(
							R.color.common_text_color));
					autoBuyCloseView
							.setBackgroundResource(R.drawable.btn_radio_right_checked);
					autoBuyCloseView.setTextColor(getResources().getColor(
							R.color.navi_bar_title_color));
				}
			} else {
				autoBuyLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onError(String message) {
		}

		@Override
		protected boolean runInBackground(Object... params)
				throws UIErrorMsgException {
			try {
				// Looks the book up in the shelf table by the book id of the book passed in the
				// intent.
				ShelfItemBook book = (ShelfItemBook) StoragePaths.getApp().getDataHelper().getShelfDao()
						.queryForId(shelfBook.getBookId());
				if (book == null) {
					autoBuyState = -1;
				} else {
					autoBuyState = book.getAutoBuyNextFlag();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return true;
		}

	}

	/**
	 * Sets the auto-buy flag for one book, using 1 for open and 0 for close, as the two click
	 * cases pass.
	 */
	class AutoBuySetTask extends BackgroundTask {
		private String bookId;
		private int autoBuyFlag;

		boolean flag = false;

		public AutoBuySetTask(String bookId, int autoBuyFlag) {
			super(ReadSettingActivity.this, "正在设置中...");
			this.bookId = bookId;
			this.autoBuyFlag = autoBuyFlag;
		}

		@Override
		protected void onSuccess() {
			String succMsg = ReadSettingActivity.this
					.getString(R.string.common_settings_succeed);
			ToastUtil.showOnUi(succMsg);
			// Repaints the toggle the same way as the load task: 1 highlights open, and any other
			// value highlights close.
			if (autoBuyFlag == 1) {
				autoBuyOpenView
						.setBackgroundResource(R.drawable.btn_radio_left_checked);
				autoBuyOpenView.setTextColor(getResources().getColor(
						R.color.navi_bar_title_color));
				autoBuyCloseView
						.setBackgroundResource(R.drawable.btn_radio_right_unchecked);
				autoBuyCloseView.setTextColor(getResources().getColor(
						R.color.common_text_color));
			} else {
				autoBuyOpenView
						.setBackgroundResource(R.drawable.btn_radio_left_unchecked);
				autoBuyOpenView.setTextColor(getResources().getColor(
						R.color.common_text_color));
				autoBuyCloseView
						.setBackgroundResource(R.drawable.btn_radio_right_checked);
				autoBuyCloseView.setTextColor(getResources().getColor(
						R.color.navi_bar_title_color));
			}

			// 广播自动购买状态的变化
			Message msg = Message.obtain(null, 8202, Integer.valueOf(autoBuyFlag));
			// Receivers must match the what code 8202 and read the flag from obj as an Integer.
			// The Message is obtained with a null target handler, so it is delivered only through
			// MessageCenter.
			MessageCenter.broadcast(msg);
		}

		@Override
		protected void onError(String message) {
			ToastUtil.showOnUi(ReadSettingActivity.this
					.getString(R.string.common_settings_failure));
		}

		@Override
		protected boolean runInBackground(Object... params) {
			// 修改服务端自动购买信息
			String doComplete = null;
			// A UIErrorMsgException from the server call is printed and swallowed, leaving
			// doComplete null, so the method returns false.
			try {
				doComplete = ContentService.modifyAutoBuy(bookId,
						String.valueOf(autoBuyFlag));
			} catch (UIErrorMsgException e1) {
				e1.printStackTrace();
			}
			// Only a server reply of "0" counts as done. A null reply or any other reply returns
			// false without touching the local row.
			if (doComplete != null && doComplete.equals("0")) {

				// 修改本地自动购买信息
				try {
					ShelfItemBook book = (ShelfItemBook) StoragePaths.getApp().getDataHelper().getShelfDao()
							.queryForId(bookId);
					// If the book is not in the local shelf, the server change stands and the
					// method still returns true, with nothing stored locally.
					if (book != null) {
						book.setAutoBuyNextFlag(autoBuyFlag);
						StoragePaths.getApp().getDataHelper().getShelfDao()
								.createOrUpdate(book);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					ToastUtil.showOnUi(ReadSettingActivity.this
							.getString(R.string.toast_load_sqlite_failure));
				}
				return true;
			}
			return false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helpers and shelfBook are assigned before initViews and AutoBuyLoadTask, both of
		// which read them.
		readSettings = new ReadSettingsSharedPreferencesUtils(this);
		systemSettings = new SystemSettingSharedPreferencesUtils(
				getApplicationContext());
		shelfBook = (ShelfItemBook) getIntent()
				.getSerializableExtra("mShelfBook");

		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.reader_setting_dialog);
		// The reader (request 2) lays its text out again with the settings when this screen closes.
		setResult(2);
		initViews();
		// Started after initViews, because onSuccess uses the toggle views that initViews found.
		new AutoBuyLoadTask().execute("");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.reader_setting_auto_buy_open:
			new AutoBuySetTask(shelfBook.getBookId(), 1).execute("");
			break;

		case R.id.reader_setting_auto_buy_close:
			// Only closing auto-buy sends a statistics log item with the codes "2004" and "4-36";
			// opening sends none.
			StaticsLogService.getInstance().sendLog(
					new LogItem("2004", "4-36"));
			new AutoBuySetTask(shelfBook.getBookId(), 0).execute("");
			break;

		default:
			break;
		}

	}
}
