/*
 * Binds one of eight reading menu entries to its view and sets the label, text color and top icon
 * from the entry's position and the activity's settings. Three parallel arrays are indexed by
 * position: names, day icons and night icons. Positions 3 (day/night) and 5 (orientation) show the
 * mode they would switch to rather than the current one. refreshUI applies the same binding again
 * after a setting changes.
 */
package com.ixneren.cn17k.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.ui.ReadActivity;

public class ReadMenuItem {

	/**
	 * Resolved once when the class loads, so GlobalConstants must already hold a context at that
	 * moment, and later language changes are not picked up.
	 */
	private static final String menu_name_array[] = {
		GlobalConstants.getContext().getString(R.string.read_menu_font),
		GlobalConstants.getContext().getString(R.string.read_menu_style),
		GlobalConstants.getContext().getString(R.string.read_menu_brightness),
		GlobalConstants.getContext().getString(R.string.read_menu_during_the_day),
		GlobalConstants.getContext().getString(R.string.read_menu_volume),
		GlobalConstants.getContext().getString(R.string.read_menu_h),
		GlobalConstants.getContext().getString(R.string.read_menu_progress),
		GlobalConstants.getContext().getString(R.string.read_menu_setting)
	};
	/**
	 * Entries line up by index with the names and the night-mode icons; setItemData overrides
	 * positions 3 and 5.
	 */
	static final int menu_image_array[] = {
			R.drawable.read_menu_item_font_selector,
			R.drawable.read_menu_item_style_selector,
			R.drawable.read_menu_item_brightness_selector,
			R.drawable.read_menu_item_daymode_selector,
			R.drawable.read_menu_item_dir_selector,
			R.drawable.read_menu_item_orientation_portait_selector,
			R.drawable.read_menu_item_progress_selector,
			R.drawable.read_menu_item_settings_selector
	};
	
	/**
	 * Index 3 is the night icon, which day mode shows as the icon for switching to night.
	 */
	static final int menu_image_night_mode_array[] = {
			R.drawable.read_menu_item_font_night_mode_selector,
			R.drawable.read_menu_item_style_night_mode_selector,
			R.drawable.read_menu_item_brightness_night_mode_selector,
			R.drawable.read_menu_item_nightmode_selector,
			R.drawable.read_menu_item_dir_night_mode_selector,
			R.drawable.read_menu_item_orientation_portait_night_mode_selector,
			R.drawable.read_menu_item_progress_night_mode_selector,
			R.drawable.read_menu_item_settings_night_mode_selector
	};
	
	private View vRoot;
	private int position;
	private TextView itemText;
	/**
	 * The activity supplies the settings that decide night mode and orientation.
	 */
	private ReadActivity mContext;
	
	/**
	 * The view's tag is set to this item so the shared click listener can tell which item was
	 * clicked; position must be 0 to 7.
	 */
	public ReadMenuItem(ReadActivity readActivity, View vRoot, int position, View.OnClickListener listener) {
		this.vRoot = vRoot;
		this.mContext = readActivity;
		vRoot.setTag(this);
		this.position = position;
		itemText = (TextView) vRoot.findViewById(R.id.item_text);
		setItemData(position);
		vRoot.setOnClickListener(listener);
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Call after the lamp or orientation setting changes so the label, color and icon match the
	 * new state.
	 */
	public void refreshUI(){
		setItemData(position);
	}
	
	private void setItemData(int position) {
		// The lamp switch being off means night mode.
		boolean isNightMode = !mContext.getSettings().getSwitchLamp();
		
		itemText.setText(menu_name_array[position]);
		itemText.setTextColor(mContext.getResources().getColorStateList(
				isNightMode?R.color.read_menu_item_text_nightmode_color:R.color.read_menu_item_text_color
				));
		// In night mode the day/night item reads day and shows the day icon; in day mode it reads
		// night and shows the night icon.
		if(position==3){
			if(isNightMode){
				itemText.setText(GlobalConstants.getContext().getString(R.string.read_menu_during_the_day));
				Drawable drawable = mContext.getResources().getDrawable(menu_image_array[position]);
				// setCompoundDrawables draws using bounds that are already set, so they are set
				// first, to the drawable's minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				itemText.setCompoundDrawables(null, drawable, null, null);
			}else{
				itemText.setText(GlobalConstants.getContext().getString(R.string.read_menu_night_the_day));
				Drawable drawable = mContext.getResources().getDrawable(menu_image_night_mode_array[position]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				itemText.setCompoundDrawables(null, drawable, null, null);
			}
		}else if(position==5){
			// Any orientation value other than this exact landscape string counts as portrait, and
			// the item then offers the switch to landscape.
			if(mContext.getSettings().getOrientation().equals("screenOrientationLandscape")){
				itemText.setText(GlobalConstants.getContext().getString(R.string.read_menu_v));
				// In landscape the item offers portrait, using the portrait icon drawn in the
				// current color mode.
				Drawable drawable = mContext.getResources().getDrawable(isNightMode?R.drawable.read_menu_item_orientation_portait_night_mode_selector:R.drawable.read_menu_item_orientation_portait_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				itemText.setCompoundDrawables(null, drawable, null, null);
			}else{
				itemText.setText(GlobalConstants.getContext().getString(R.string.read_menu_h));
				Drawable drawable = mContext.getResources().getDrawable(isNightMode?R.drawable.read_menu_item_orientation_lanscape_night_mode_selector:R.drawable.read_menu_item_orientation_lanscape_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				itemText.setCompoundDrawables(null, drawable, null, null);
			}
			
		}else{
			
			// Every other position takes its icon from whichever array matches the current mode.
			Drawable drawable = mContext.getResources().getDrawable(isNightMode?menu_image_night_mode_array[position]:menu_image_array[position]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			itemText.setCompoundDrawables(null, drawable, null, null);
		}
	}

}
