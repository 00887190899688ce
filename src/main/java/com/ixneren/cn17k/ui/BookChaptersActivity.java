/*
 * Shows a book's chapter list in blocks of 100 chapters, with volume header rows, a button that
 * flips the walk order and a popup for picking a block. onCreate reads the book and the last-read
 * chapter from the intent and registers with the shared ChapterManager. It then calls initView,
 * which shows an empty first block, asks the manager for the book's volumes and executes
 * chapterTask. The manager's onLoaded callback is moved to the UI thread. refreshList, when
 * called, shows the block holding selectedChapter in first-to-last order. Each row is drawn by
 * ChapterViewHolder, which combines chapterStates, filterMode, download checks and the account's
 * VIP status into lock, VIP and read marks.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.cn17k.chapters.ChapterManager;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.BaseListAdapter;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.ToastUtil;
import com.qq.e.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BookChaptersActivity extends BaseActivity implements View.OnClickListener,
		ChapterManager.ChapterLoadListener {
	ListView chapterListView;

	ChapterAdapter chapterAdapter;
	private ChapterManager chapterManager;
	ShelfItemBook book;
	List<Volume> volumes;
	/**
	 * Chapter to highlight and scroll to; it is looked up in the lists through contains, indexOf
	 * and equals.
	 */
	Chapter selectedChapter;
	/**
	 * Rows of the block now shown: real chapters mixed with header entries whose id is "-1".
	 * showSection clears and refills it.
	 */
	List<Chapter> chapters;

	/**
	 * Chapter id to status code, as read by getChapterStatus; while it is null, every row gets
	 * status 0 in any filterMode.
	 */
	Map<String, Integer> chapterStates;

	private TextView orderButton;
	private TextView sectionButton;

	LayoutInflater inflater;
	private TextView infoText;
	/**
	 * Read only by getChapterStatus, where the values 1 and 2 change how chapterStates is read.
	 */
	int filterMode = 0;

	boolean jumpToSelected = true;
	private WorkAsyncTask chapterTask = new PayInfoTask(this);

	/**
	 * The book goes in under "book_data" and is read back with getSerializableExtra. The
	 * Parcelable cast picks the Parcelable putExtra overload, which matches getParcelableExtra in
	 * onCreate. A null readChapter still sets the key, so onCreate's hasExtra check passes and the
	 * read yields null.
	 */
	public static Intent createIntent(Context ctx, ShelfItemBook book, Chapter readChapter) {
		Intent intent = new Intent(ctx, BookChaptersActivity.class);
		intent.putExtra("book_data", book);
		intent.putExtra("read_chapter_serializable", (Parcelable) readChapter);
		return intent;
	}

	/**
	 * The \s* branch alone already matches every whitespace run, tabs and line breaks included, so
	 * all whitespace is removed, e.g. "Chapter 1\n" becomes "Chapter1"; null gives an empty
	 * string.
	 */
	public static String removeWhitespace(String s) {
		return (null != s ? Pattern.compile("\\s*|\t|\r|\n").matcher(s).replaceAll("") : "");
	}

	/**
	 * Must run after book and chapterManager are set in onCreate. The first applyOrder call runs
	 * while volumes is still empty, so the section button reads "1-0" plus the chapter label until
	 * data arrives.
	 */
	private void initView() {
		chapterListView = (ListView) findViewById(R.id.content_view);
		chapterListView.setOnItemClickListener(new ChapterItemClickListener(this));
		chapterAdapter = new ChapterAdapter();
		chapterListView.setAdapter(chapterAdapter);
		orderButton = (TextView) findViewById(R.id.btn_order);
		sectionButton = (TextView) findViewById(R.id.btn_section);
		infoText = (TextView) findViewById(R.id.txt_info);
		setOrderAscending(false);
		orderButton.setOnClickListener(this);
		sectionButton.setOnClickListener(this);
		inflater = getLayoutInflater();
		findViewById(R.id.llyt_title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText(book.getName());
		ProgressDialogUtil.show(this, getString(R.string.common_get_chapter_volume_loading));
		chapterManager.requestVolumes(book.getBookId());
		chapterTask.execute();
	}

	/**
	 * Rebuilds chapters as the block of at most 100 chapters that starts at flat position
	 * index*100, adding a header row before each volume that begins at or after that position. The
	 * label shows the 1-based range capped at the total, e.g. index 2 with 250 chapters gives
	 * "201-250". With hightlightCurrent true the list scrolls to the top; otherwise it scrolls to
	 * selectedChapter when that chapter is in the block.
	 */
	void showSection(int index, boolean hightlightCurrent) {
		sectionIndex = index;
		sectionButton.setSelected(false);
		int total = getTotalChapterCount();
		StringBuilder buffer = new StringBuilder();
		buffer.append(sectionIndex * 100 + 1);
		buffer.append("-");
		buffer.append((sectionIndex * 100 + 100 <= total ? sectionIndex * 100 + 100 : total));
		buffer.append(getString(R.string.common_chapter));
		sectionButton.setText(buffer.toString());

		chapters.clear();
		int flatIndex = 0;
		int chapterIndex = 0;
		// A selected order button walks volumes and their chapters from last to first. An
		// unselected one walks first to last, the same order getCurrentSectionIndex uses to find a
		// chapter's block.
		boolean asc = orderButton.isSelected();
		int sectionStart = sectionIndex * 100;

		lastSection = sectionIndex;

		if (asc) {
			// Header rows don't count toward chapterIndex, so a block can hold more than 100 rows;
			// both loops stop once 100 chapters are added.
			for (int ix = volumes.size() - 1; ix >= 0 && chapterIndex < 100; ix--) {
				Volume volume = volumes.get(ix);
				// flatIndex counts chapters only, so a volume that began in an earlier block gets no
				// header in this one.
				if (flatIndex >= sectionStart) {
					Chapter chap = new Chapter();
					chap.setId("-1");
					chap.setName(volume.getName());
					chapters.add(chap);
				}
				List<Chapter> volumeChapters = volume.getChapters();
				for (int ci = volumeChapters.size() - 1; ci >= 0 && chapterIndex < 100; ci--) {
					if (flatIndex >= sectionStart) {
						Chapter chapter = volumeChapters.get(ci);
						chapters.add(chapter);
						chapterIndex++;
					}
					// Skipped chapters are counted too, so flatIndex is the position in the full
					// walk.
					flatIndex++;
				}
			} // for volumes
		} else { // !asc
			int size = volumes.size();
			for (int i = 0; i < size && chapterIndex < 100; i++) {
				Volume volume = volumes.get(i);
				if (flatIndex >= sectionStart) {
					Chapter chap = new Chapter();
					chap.setId("-1");
					chap.setName(volume.getName());
					chapters.add(chap);
				}
				List<Chapter> volumeChapters = volume.getChapters();
				int csize = volumeChapters.size();
				for (int ci = 0; ci < csize && chapterIndex < 100; ci++) {
					if (flatIndex >= sectionStart) {
						Chapter chapter = volumeChapters.get(ci);
						chapters.add(chapter);
						chapterIndex++;
					}
					flatIndex++;
				}
			} // for;	

		}

		chapterAdapter.setDatas(chapters);
		chapterListView.setAdapter(chapterAdapter);
		if (hightlightCurrent) {
			chapterListView.setSelection(0);
		} else {
			if (selectedChapter != null && chapters.contains(selectedChapter)) {
				int pos = chapters.indexOf(selectedChapter);
				// setSelection counts the list's header views but chapters doesn't hold them, so
				// the position is shifted by their count.
				chapterListView.setSelection(pos + chapterListView.getHeaderViewsCount());
			} else {
				chapterListView.setSelection(0);
			}
		}
		chapterAdapter.notifyDataSetChanged();

	}

	private void setOrderAscending(boolean asc) {
		applyOrder(asc, 0);
	}

	/**
	 * Sets the order button's selected state, text and top icon, then shows the given block
	 * without forcing a scroll to the top, so selectedChapter stays in view when it is in that
	 * block.
	 */
	private void applyOrder(boolean asc, int section) {
		orderButton.setSelected(asc);
		orderButton.setText(asc ? getString(R.string.ascending) : getString(R.string.descending_order));
		Resources resources = getResources();
		Drawable drawable = resources
				.getDrawable(asc ? R.drawable.btn_book_category_asc_selector : R.drawable.btn_book_category_desc_selector);
		// setCompoundDrawables uses the bounds already set on the drawable, so the minimum size is
		// applied first or the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		orderButton.setCompoundDrawables(null, drawable, null, null);
		sectionIndex = section;
		showSection(sectionIndex, false);
	}

	/**
	 * Adds up each volume's own getChapterCount rather than the sizes of the lists walked in
	 * showSection; with no volumes it returns 0.
	 */
	private int getTotalChapterCount() {
		int total = 0;
		for (Volume volume : volumes) {
			total += volume.getChapterCount();
		}

		return total;
	}

	/**
	 * Shows the section button and the total count, then opens the block holding selectedChapter
	 * in first-to-last order, the same order in which that block number was computed.
	 */
	final void refreshList() {
		sectionButton.setVisibility(View.VISIBLE);
		infoText.setText(getString(R.string.common_and) + getTotalChapterCount() + getString(R.string.common_chapter));
		chapterListView.setAdapter(chapterAdapter);
		chapterAdapter.notifyDataSetChanged();
		sectionIndex = getCurrentSectionIndex();
		applyOrder(false, sectionIndex);
	}

	/**
	 * Flattens all volumes first to last and divides the chapter's position by 100, e.g. position
	 * 234 lies in block 2; a null or missing chapter gives block 0.
	 */
	private int getCurrentSectionIndex() {
		if (selectedChapter == null) {
			return 0;
		}
		List<Chapter> chaps = new ArrayList<Chapter>();
		for (Volume v : volumes) {
			chaps.addAll(v.getChapters());
		}
		int index = chaps.indexOf(selectedChapter);
		int sec = 0;
		if (index >= 0) {
			sec = index / 100;
		}
		return sec;

	}

	/**
	 * Opens a focusable popup listing the blocks for the current total and marks the section
	 * button selected while it is open. A row pick goes to ChapterSectionPickListener and
	 * dismissal goes to ChaptersPopupDismissListener.
	 */
	private void showSectionPopup() {
		View popupView = inflater.inflate(R.layout.select_chapter_section_dialog_layout, null);
		final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		int count = getTotalChapterCount();
		final ChapterSectionAdapter sectionAdapter = new ChapterSectionAdapter(this, count);
		ListView sectionList = (ListView) popupView.findViewById(R.id.content_list);
		sectionList.setOnItemClickListener(new ChapterSectionPickListener(this, popup, sectionAdapter));
		sectionList.setAdapter(sectionAdapter);
		// 需要设置一下此参数，点击外边可消失
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popup.setOutsideTouchable(true);
		sectionButton.setSelected(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		popup.setOnDismissListener(new ChaptersPopupDismissListener(this));

		ViewGroup.LayoutParams layoutParams = sectionList.getLayoutParams();
		int total = getTotalChapterCount();
		// The list is at most seven rows tall plus 10 pixels, e.g. a total of 3 gives three row
		// heights plus 10.
		int rows = total > 7 ? 7 : total;
		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.book_category_select_row_item_height) * rows + 10;
		// Placed at the bottom right, 5 pixels in from the edge and raised by the bottom bar's
		// height, so it sits above that bar.
		popup.showAtLocation(sectionButton, Gravity.BOTTOM | Gravity.RIGHT, 5,
				getResources().getDimensionPixelSize(R.dimen.book_category_bottom_bar_height));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_title_left:

			finish();
			break;
		case R.id.btn_order:
			// Flipping the order always restarts at block 0.
			setOrderAscending(!orderButton.isSelected());
			break;
		case R.id.btn_section:
			showSectionPopup();
			break;
		}
	}
	/**
	 * sectionIndex is the block being shown; each showSection call also copies it into
	 * lastSection.
	 */
	int sectionIndex = 0;
	int lastSection = 0;

	class ChapterAdapter extends BaseListAdapter<Chapter> {

		public ChapterAdapter() {
			super(BookChaptersActivity.this);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChapterViewHolder holder = null;

			// Rows are recycled: a new view gets a holder stored as its tag, a reused view gets
			// its holder back, and bind resets the row for the new item.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_book_chapter_item_layout, null);			
				holder = new ChapterViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ChapterViewHolder)convertView.getTag();
			}
			holder.bind(getItem(position));
			
			return convertView;
		}

	}
	
	
	private class ChapterViewHolder{
		ChapterViewHolder(View view){
			volumeTitle = (TextView)view.findViewById(R.id.txt_volume_title);
			chapterTitle = (TextView)view.findViewById(R.id.txt_chapter_title);
			catePage = view.findViewById(R.id.re_catepage);
			readingIndicator = view.findViewById(R.id.v_reading_indicator);
			vipIcon = (ImageView)view.findViewById(R.id.iv_bookvip);
			lockIcon = (ImageView)view.findViewById(R.id.iv_book_open_lock);
			pointIcon = (ImageView)view.findViewById(R.id.iv_point);
			statusText = (TextView)view.findViewById(R.id.tv_status);
		}
		// 0, 1 or 2; a downloaded chapter with status 2 counts as 1
		private int getChapterStatus(String chapterId){
			int status = 0;
			if(filterMode==1){
				return status;
			}else if(filterMode==2){
				if(chapterStates!=null && !chapterStates.containsKey(chapterId))
					status = 1;
				else
					status = 0;
			}else{
				if(chapterStates != null){
					if(chapterStates.containsKey(chapterId) ){
						status = chapterStates.get(chapterId);
					}else{
						status  = 2;
					}
				}
			}
			
			// An unknown code, e.g. 5 from the map, is treated as 2.
			if(status != 0 && status!= 2 && status!=1){
				status = 2;
			}
			
			if(status == 2){
				if(Chapter.hasDownload(book.getBookId(), chapterId))
					status = 1;
			}	
			return status;
		}

		/**
		 * Header entries show only the volume title. Chapter rows first hide the VIP, lock and
		 * point icons, then show them again as status allows.
		 */
		public void bind(Object item) {
			Chapter chapter = (Chapter)item;
			if(!"-1".equals(chapter.getId())){// 卷标题被放在章节列表中了, id==-1
				volumeTitle.setVisibility(View.GONE);
				catePage.setVisibility(View.VISIBLE);
				String title = removeWhitespace(chapter.getName());
				chapterTitle.setText(title);
				vipIcon.setVisibility(View.GONE);
				lockIcon.setVisibility(View.GONE);
				pointIcon.setVisibility(View.GONE);
				
				int status = getChapterStatus(chapter.getId());
				String vipStatus = AccountManager.getInstance().account.getVipStatus();
				// For an account whose VIP status is "1" the status text shows and the lock and
				// VIP icons stay hidden, whatever the chapter's status.
				if(!StringUtil.isEmpty(vipStatus)&&vipStatus.equals("1")){
					statusText.setVisibility(View.VISIBLE);
					vipIcon.setVisibility(View.GONE);
					lockIcon.setVisibility(View.GONE);
				}else{
					if(status == 0){
						vipIcon.setVisibility(View.GONE);
						lockIcon.setVisibility(View.GONE);
						statusText.setVisibility(View.GONE);
					}else if(status == 1&& !StoragePaths.getApp().hasChapter(chapter.getBookId(), chapter.getId())){
						lockIcon.setVisibility(View.VISIBLE);
						
						vipIcon.setVisibility(View.GONE);
						statusText.setVisibility(View.GONE);
					}else if(status == 2){
						vipIcon.setVisibility(View.VISIBLE);
						
						lockIcon.setVisibility(View.GONE);
						statusText.setVisibility(View.GONE);
					}
				}
				if(chapter.isRead() == 1){
					pointIcon.setVisibility(View.VISIBLE);
				}
				
				readingIndicator.setVisibility(View.GONE);
				// The title colour depends only on Chapter.hasDownload for this book, not on
				// status.
				if(Chapter.hasDownload(book.getBookId(), chapter.getId())){
					chapterTitle.setTextColor(getResources().getColor(R.color.chapter_list_downloaded_color));
				}else{
					chapterTitle.setTextColor(getResources().getColor(R.color.chapter_list_not_download_color));
				}
				
				// Only the row equal to selectedChapter gets the reading indicator; other rows get
				// a transparent background.
				if(selectedChapter !=null && selectedChapter.equals(chapter)){
					
					readingIndicator.setVisibility(View.VISIBLE);
				}else{
					catePage.setBackgroundColor(Color.TRANSPARENT);
				}
				
			}else{// 卷标题
				volumeTitle.setVisibility(View.VISIBLE);
				catePage.setVisibility(View.GONE);
				volumeTitle.setText(chapter.getName());
			}		
		}
		
		TextView volumeTitle;

		TextView chapterTitle;

		View catePage;
		View readingIndicator;  		
		ImageView vipIcon;
		ImageView lockIcon;
		ImageView pointIcon;
		TextView statusText;

		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapters_layout);
		
		chapterManager = ChapterManager.getInstance();
		// The listener is added before the book check, so the removal in onDestroy pairs with it
		// even when the activity finishes at once.
		chapterManager.addLoadListener(this);
		chapters = new ArrayList<Chapter>();
		volumes = new ArrayList<Volume>();
		Intent intent = getIntent();
		book = (ShelfItemBook) intent.getSerializableExtra("book_data");
		if (book == null) {
			ToastUtil.show(getString(R.string.common_data_error));
			BookChaptersActivity.this.finish();
			return;
		}

		selectedChapter = intent.hasExtra("read_chapter_serializable")?(Chapter)intent.getParcelableExtra("read_chapter_serializable"):null;
		
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate and cancels the task started in initView.
		chapterManager.removeLoadListener(this);
		chapterTask.cancel();
	}

	//章节目录加载完成回调
	@Override
	public void onLoaded(List<Volume> loadedVolumes, String bookId, String message) {
		// Work on the loaded volumes is posted to the UI thread through ChaptersLoadRunnable,
		// together with the book id the manager reported.
		runOnUiThread(new ChaptersLoadRunnable(this, bookId, loadedVolumes));
	}
}
