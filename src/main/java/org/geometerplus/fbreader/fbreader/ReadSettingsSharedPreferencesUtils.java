/*
 * Stores reader settings in a private SharedPreferences file named "readsettings" and pushes
 * theme, lamp, font size, orientation, flip and volume-key changes into the running FBReaderApp.
 * The constructor opens the store and one shared Editor, then fills four static maps keyed by
 * wallpaper file name: background (a ZLColor or an asset path), battery frame path, text colour
 * and edge colour. Getters resolve the current theme through getReadThemeName, which falls back to
 * the rice-yellow key. Animation, scroll direction, auto-purchase and font size are read and
 * written through FBReader option objects rather than this store.
 */
package org.geometerplus.fbreader.fbreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.util.HashMap;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

public class ReadSettingsSharedPreferencesUtils {
	public static final String QY = "qy.ttc";
	public static final String KT = "kt.ttf";
	public static final String ST = "st.ttf";
	public static final String XK = "xk.ttf";
	public static final String YH = "yh.ttf";
	public static final String DQHT = "dqht.otf";
	public static final int FONTSIZE_SMALLER = 1;
	public static final int FONTSIZE_LARGER = 2;

	public static final String READFONTSTYLE = "read_fontstyle";
	public static final String READFONTSTYLE_JC = "jc";
	public static final String READFONTSTYLE_XD = "xd";
	public static final String READFONTSTYLE_BZ = "bz";

	public static final String READFLIPANIMATION = "read_flipanimation";
	public static final String READFLIPANIMATION_FZ = "curl";
	public static final String READFLIPANIMATION_HD = "shift";
	public static final String READFLIPANIMATION_YD = "slide";
	public static final String READFLIPANIMATION_NONE = "none";

	private static final String AUTO_READLIGHT = "auto_read_light";

	public static final String READWALLPAPER_BLACK = "black.jpg";
	public static final String READWALLPAPER_CLASSIC = "book_page_bg1.png";
	public static final String READWALLPAPER_DRAKGREEN = "book_page_bg2.png";
	public static final String READWALLPAPER_GREEN = "book_page_bg3.png";
	public static final String READWALLPAPER_PINK = "book_page_bg4.jpg";
	public static final String READWALLPAPER_RICEYELLOW = "book_page_bg.png";

	public static final String READPROGRESS = "read_progress";
	public static final String READFONTSIZE = "read_fontsize";

	private static final String READWALLPAPER = "read_background";

	private static final String appPrefs = "readsettings";
	private static final int MODE = Context.MODE_PRIVATE;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Values are either a ZLColor, applied as a plain background colour, or a String asset path,
	 * applied as a wallpaper image. The maps are static, so every instance shares them, and each
	 * constructor call puts the same keys again.
	 */
	private static HashMap<String, Object> wallpapers = new HashMap<String, Object>();
	private static HashMap<String, String> batteryBgPaths = new HashMap<String, String>();
	private static HashMap<String, ZLColor> readTextFontColors = new HashMap<String, ZLColor>();
	private static HashMap<String, ZLColor> readTextEdgeFontColors = new HashMap<String, ZLColor>();

	private FBReaderApp myReader;

	/**
	 * Holds the last value from readStr, so concurrent readers of one instance share this field.
	 */
	private String getStr; // 字符串值，内部所用

	public static final String FONTFAMILY = "fontfamily";

	private static final String ORIENTATION = "orientation";

	private static final String isKeyFlip = "iskeyflip";

	private static final String isAutoSubscribe = "isautosubscribe";

	public static final String SCREENSTATUS = "screenstatus";

	private static final String SLEEPTIME = "sleeptime";

	/**
	 * Values are milliseconds; for example, SLEEPTIME_3 is 3 * 60 * 1000 = 180000.
	 */
	public static final int SLEEPTIME_1 = 1 * 60 * 1000;// 1分钟
	public static final int SLEEPTIME_3 = 3 * 60 * 1000;// 3分钟
	public static final int SLEEPTIME_5 = 5 * 60 * 1000;// 5分钟
	public static final int SLEEPTIME_10 = 10 * 60 * 1000;// 10分钟
	public static final int SLEEPTIME_NONE = Integer.MAX_VALUE;// 一直亮屏

	private Context mContext;

	/**
	 * The single Editor is reused by every save method, and each save commits at once.
	 */
	public ReadSettingsSharedPreferencesUtils(Context context) {
		sp = context.getSharedPreferences(appPrefs, MODE);
		editor = sp.edit();
		myReader = (FBReaderApp) FBReaderApp.Instance();
		this.mContext = context;
		// The theme maps stay empty until some instance is built while an FBReaderApp instance
		// exists, and map lookups return null until then.
		if (myReader != null) {
			// 注册皮肤
			registWallpaper();
		}
	}

	/**
	 * 注册皮肤
	 */
	private void registWallpaper() {

		wallpapers.put(READWALLPAPER_RICEYELLOW, new ZLColor(0xf1ece1));
		wallpapers.put(READWALLPAPER_GREEN, new ZLColor(0xd1e1d5));
		wallpapers.put(READWALLPAPER_CLASSIC,
				"wallpapers/read_classic_bg.png");
		wallpapers.put(READWALLPAPER_DRAKGREEN, new ZLColor(0x3f5048));
		wallpapers.put(READWALLPAPER_PINK, new ZLColor(0xf2d7d7));
		wallpapers.put(READWALLPAPER_BLACK, new ZLColor(0, 0, 0));

		batteryBgPaths.put(READWALLPAPER_RICEYELLOW,
				"read/batterys/rv3_battery_bg_frame_1.png");
		batteryBgPaths.put(READWALLPAPER_GREEN,
				"read/batterys/rv3_battery_bg_frame_2.png");
		batteryBgPaths.put(READWALLPAPER_CLASSIC,
				"read/batterys/rv3_battery_bg_frame_3.png");
		batteryBgPaths.put(READWALLPAPER_DRAKGREEN,
				"read/batterys/rv3_battery_bg_frame_4.png");
		batteryBgPaths.put(READWALLPAPER_PINK,
				"read/batterys/rv3_battery_bg_frame_5.png");
		batteryBgPaths.put(READWALLPAPER_BLACK,
				"read/batterys/rv3_battery_bg_night_frame.png");

		readTextFontColors.put(READWALLPAPER_RICEYELLOW, new ZLColor(0x3E3E3E));
		readTextFontColors.put(READWALLPAPER_GREEN, new ZLColor(0x28332B));
		readTextFontColors.put(READWALLPAPER_CLASSIC, new ZLColor(0x3D3A33));
		readTextFontColors.put(READWALLPAPER_DRAKGREEN, new ZLColor(0xcbd9d7));
		readTextFontColors.put(READWALLPAPER_PINK, new ZLColor(0x513939));
		readTextFontColors.put(READWALLPAPER_BLACK, new ZLColor(0x2e2e2e));

		readTextEdgeFontColors.put(READWALLPAPER_RICEYELLOW,
				new ZLColor(0xfff1ece1));
		readTextEdgeFontColors.put(READWALLPAPER_GREEN, new ZLColor(0xd1e1d5));
		readTextEdgeFontColors.put(READWALLPAPER_CLASSIC,
				new ZLColor(0xdcd8cf));
		readTextEdgeFontColors
				.put(READWALLPAPER_DRAKGREEN, new ZLColor(0x3f5048));
		readTextEdgeFontColors.put(READWALLPAPER_PINK, new ZLColor(0xf2d7d7));
		readTextEdgeFontColors.put(READWALLPAPER_BLACK, new ZLColor(0));
	}

	public boolean getAutoReadLight() {
		return readBool(AUTO_READLIGHT, true);
	}

	public String getBatteryFramePath() {

		String readThemeName = getReadThemeName();
		return batteryBgPaths.get(readThemeName);
	}

	public int getCurPageReadEdgeColor() {
		// With the lamp on, the current theme's edge colour is used; with it off, the black
		// theme's entry is used, matching what saveSwitchLamp paints.
		return getSwitchLamp() ? ZLAndroidColorUtil.rgb(readTextEdgeFontColors
				.get(getReadThemeName())) : ZLAndroidColorUtil
				.rgb(readTextEdgeFontColors.get(READWALLPAPER_BLACK));
	}

	/**
	 * 获取翻页效果
	 * 
	 * @return
	 */
	public ZLView.Animation getFlipAnimation() {
		// The page-turn animation is read from ScrollingPreferences, not from this
		// SharedPreferences file.
		return ScrollingPreferences.Instance().AnimationOption.getValue();
	}

	public String getFontFamily() {
		return readStr(FONTFAMILY);
	}

	public boolean getIsAutoSubscribe() {
		return myReader.IsAutoPayVIPChapter.getValue();// 是否开启购买
	}

	public boolean getIsKeyFlip() {
		return readBool(isKeyFlip, true);
	}

	public boolean getIsVerticalFlip() {
		// Returns ScrollingPreferences' HorizontalOption, the same option that saveIsVerticalFlip
		// writes.
		return ScrollingPreferences.Instance().HorizontalOption.getValue();// 垂直滚动
	}

	public String getOrientation() {
		return readStr(ORIENTATION);
	}

	public int getReadProgress() {
		return readInt(READPROGRESS, 0);
	}

	public ZLColor getReadTextColor() {

		return readTextFontColors.get(getReadThemeName());
	}

	public String getReadThemeName() {
		String themeName = readStr(READWALLPAPER);
		// An empty or unrecognised stored name becomes READWALLPAPER_RICEYELLOW. Matching ignores
		// case, but the stored spelling is returned as it is.
		return themeName == null
				|| themeName.equals("")
				|| !(themeName.equalsIgnoreCase(READWALLPAPER_BLACK)
						|| themeName.equalsIgnoreCase(READWALLPAPER_CLASSIC)
						|| themeName.equalsIgnoreCase(READWALLPAPER_DRAKGREEN)
						|| themeName.equalsIgnoreCase(READWALLPAPER_GREEN)
						|| themeName.equalsIgnoreCase(READWALLPAPER_PINK) || themeName
							.equalsIgnoreCase(READWALLPAPER_RICEYELLOW)) ? READWALLPAPER_RICEYELLOW
				: themeName;
	}

	public Object getReadWallpaper() {
		String readThemeName = getReadThemeName();

		return wallpapers.get(readThemeName);
	}

	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
		}
		// Returns null when external storage is not mounted.
		return sdDir == null ? null : sdDir.toString();
	}

	public SharedPreferences getSharedPreferences() {
		return sp;
	}

	public int getSleepTime() {
		// An absent key yields Integer.MAX_VALUE, which means keep the screen on.
		int sleepTime = readInt(SLEEPTIME, Integer.MAX_VALUE);

		// Anything below one minute is treated as never sleeping: a stored 30000 returns
		// Integer.MAX_VALUE, while 180000 is returned unchanged.
		if (sleepTime >= SLEEPTIME_1) {
			return sleepTime;
		}

		return Integer.MAX_VALUE;
	}

	public boolean getSwitchLamp() {
		return readBool(SCREENSTATUS, true);
	}

	public boolean readBool(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean readBool(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public float readFloat(String key) {
		return sp.getFloat(key, 0);
	}

	public int readInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long readLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public String readStr(String key) {
		try {
			// SharedPreferences.getString throws ClassCastException if the key holds a non-string
			// value; that case and any other failure yield "".
			getStr = sp.getString(key, "");
		} catch (Exception e) {
			getStr = "";
		}
		return getStr;
	}

	public void register(
			SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
		sp.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
	}

	/**
	 * 设置自动亮度
	 * 
	 * @param auto
	 */
	public void saveAutoReadLight(boolean auto) {
		saveBool(AUTO_READLIGHT, auto);
	}

	/**
	 * 持久化
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean saveBool(String key, Boolean value) {
		editor.putBoolean(key, value);
		// Only this save returns the commit result; the other save methods ignore it.
		return editor.commit();
	}

	/**
	 * 保存翻页效果
	 * 
	 * @param animation
	 */
	public void saveFlipAnimation(ZLView.Animation animation) {

		// After the option changes, the view widget is reset and repainted so the new animation
		// takes effect without reopening the book.
		ScrollingPreferences.Instance().AnimationOption.setValue(animation);

		if (null != myReader) {
			myReader.getViewWidget().reset();
			myReader.getViewWidget().repaint();
		}

	}

	public void saveFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public void saveFontFamily(String value) {
		saveStr(FONTFAMILY, value);
	}

	public void saveInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存是否开启自动购买
	 * 
	 * @param value
	 * @param string
	 */
	public void saveIsAutoSubscribe(boolean value, String string) {
		myReader.IsAutoPayVIPChapter.setValue(true);
	}

	/**
	 * 保存是否是音量键控制翻页
	 * 
	 * @param keyFlip
	 */
	public void saveIsKeyFlip(boolean keyFlip) {

		if (null != myReader) {
			// Volume down is bound to scroll forward and volume up to scroll backward; when
			// disabled, both keys are bound to "none".
			if (keyFlip) {
				// 音量- 向下翻页，音量+ 向上翻页
				myReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_DOWN,
						false, "volumeKeyScrollForward");
				myReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_UP,
						false,
						"volumeKeyScrollBackward");

			} else {
				// 音量+ -，都无效
				myReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_UP,
						false, "none");
				myReader.keyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_DOWN,
						false, "none");

			}
		}
		// The flag is persisted even when no reader instance exists, so it can be applied later.
		saveBool(isKeyFlip, keyFlip);
	}

	/**
	 * 保存是否垂直翻页
	 * 
	 * @param isVerticalFlip
	 */
	public void saveIsVerticalFlip(boolean isVerticalFlip) {

		ScrollingPreferences.Instance().HorizontalOption
				.setValue(isVerticalFlip);

		if (null != myReader) {
			myReader.getViewWidget().reset();
			myReader.getViewWidget().repaint();
		}

	}

	public void saveLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void saveOrientation() {
		// Toggles the orientation: any stored value other than landscape, including "", switches
		// to landscape. The action runs before the new value is stored.
		if (getOrientation().equals("screenOrientationLandscape")) {
			if (myReader != null) {
				myReader.doAction("screenOrientationPortrait", "");
			}
			saveStr(ORIENTATION, "screenOrientationPortrait");
		} else {

			if (myReader != null) {
				myReader.doAction("screenOrientationLandscape", "");
			}
			saveStr(ORIENTATION, "screenOrientationLandscape");
		}
	}

	/**
	 * 保存屏幕方向
	 * 
	 * @param value
	 */
	public void saveOrientation(String value) {

		// Unlike the toggle, this stores the value first and then runs it as a reader action.
		saveStr(ORIENTATION, value);
		if (myReader != null) {
			myReader.doAction(value, "");
		}
	}

	/**
	 * 保存字号大小
	 * 
	 * @param flag
	 *            ：1,小号，2大号
	 */
	public void saveReadFontSize(int flag) {

		ZLTextBaseStyle baseStyle = ZLTextStyleCollection.Instance()
				.getBaseStyle();
		final int fontSize = baseStyle.FontSizeOption.getValue();
		int newFontSize = 0;
		// Each call changes the size by one step within 16 to 72. For example, 16 with SMALLER
		// stays 16, and 20 with LARGER becomes 21.
		if (flag == FONTSIZE_SMALLER) {
			newFontSize = fontSize > 16 ? fontSize - 1
					: fontSize;

		}
		if (flag == FONTSIZE_LARGER) {
			newFontSize = fontSize < 72 ? fontSize + 1
					: fontSize;
		}
		baseStyle.FontSizeOption.setValue(newFontSize);

		// Cached text layout is cleared before repainting so pages are re-measured at the new
		// size.
		myReader.clearTextCaches();
		myReader.getViewWidget().repaint();
	}

	/**
	 * 保存阅读进度百分比
	 * 
	 * @param progress
	 */
	public void saveReadProgress(int progress) {
		saveInt(READPROGRESS, progress);
	}

	/**
	 * 保存阅读皮肤
	 * 
	 * @param value
	 */
	public void saveReadWallpaper(String value) {

		saveStr(READWALLPAPER, value);
		// Choosing a theme also turns the lamp on, so getSwitchLamp and the edge colour follow the
		// new theme.
		saveBool(SCREENSTATUS, true);

		Object wallpaperOb = wallpapers.get(value);

		// For a colour theme, the wallpaper option is cleared so the background colour shows;
		// otherwise the asset path is set as the wallpaper.
		if (wallpaperOb instanceof ZLColor) {
			myReader.getColorProfile().WallpaperOption.setValue("");
			myReader.getColorProfile().BackgroundOption
					.setValue((ZLColor) wallpaperOb);
		} else {
			myReader.getColorProfile().WallpaperOption
					.setValue((String) wallpaperOb);
		}

		// getReadTextColor reads the name saved above, so saveStr must run before this line.
		myReader.getColorProfile().RegularTextOption.setValue(getReadTextColor());
		myReader.getViewWidget().reset();
		myReader.getViewWidget().repaint();
	}

	public void saveSleepTime(int time) {
		saveInt(SLEEPTIME, time);
	}

	public void saveStr(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 灯开关
	 * 
	 * @param screenStatus
	 *            灯状态
	 */
	public void saveSwitchLamp(boolean screenStatus) {
		saveBool(SCREENSTATUS, screenStatus);

		Object wallpaperOb;
		ZLColor textColor;

		// With the lamp on, the saved theme's background and text colour are applied; with it off,
		// the black theme's entries are used, without changing the saved theme name.
		if (screenStatus == true) {
			wallpaperOb = getReadWallpaper();
			textColor = getReadTextColor();
		} else {
			wallpaperOb = wallpapers.get(READWALLPAPER_BLACK);
			textColor = readTextFontColors.get(READWALLPAPER_BLACK);
		}

		if (wallpaperOb instanceof ZLColor) {
			myReader.getColorProfile().WallpaperOption.setValue("");
			myReader.getColorProfile().BackgroundOption
					.setValue((ZLColor) wallpaperOb);
		} else {
			myReader.getColorProfile().WallpaperOption.setValue((String) wallpaperOb);
		}

		myReader.getColorProfile().RegularTextOption.setValue(textColor);
		myReader.getViewWidget().reset();
		myReader.getViewWidget().repaint();

	}

}
