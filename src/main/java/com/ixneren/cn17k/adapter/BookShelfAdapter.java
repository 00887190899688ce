/*
 * Feeds a list in which each row shows three book cells. setItems copies the caller's books and
 * always appends an add-book tile. getCount turns the flat item count into a row count, and
 * getView binds the items at position*3, +1 and +2, hiding cells past the end. Each BookCellHolder
 * keeps the item it shows, so the listeners it installs act on the current item. Its bind picks
 * the layout by item type: book, add-book tile or advertisement.
 */
package com.ixneren.cn17k.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.beans.AddBookItem;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.beans.BookInfo;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.bookshelf.BookShelfFragment;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

	/**
	 * Package-visible so the click listeners can reach the hosting fragment for its activity,
	 * startActivity and the show methods.
	 */
	BookShelfFragment fragment;
	/**
	 * Flat list in display order; after any setItems it is never empty, because the add-book tile
	 * is always last.
	 */
	private final List<BookInfo> items = new ArrayList<BookInfo>();
	private static final String logTag = BookShelfAdapter.class.getSimpleName();

	public BookShelfAdapter(BookShelfFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns null for any index outside the list, which leaves the trailing cells of the last row
	 * empty.
	 */
	public BookInfo getBookAt(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the contents rather than appending; null or empty input still yields one item, the
	 * add-book tile. It does not call notifyDataSetChanged itself.
	 */
	public void setItems(List<BookInfo> items) {
		this.items.clear();
		if (items != null && !items.isEmpty()) {
			this.items.addAll(items);
		}
		this.items.add(AddBookItem.create());
	}

	@Override
	public int getCount() {
		// Ceiling division by three: 7 items give 7/3 = 2 full rows, plus 1 for the remainder, so
		// 3 rows, and the last row holds one cell.
		int ret = 0;
		ret = items.size() / 3;
		if (items.size() % 3 != 0) {
			ret += 1;
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return getBookAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		RowHolder holder = null;
		// Inflates only when no recycled view is given; the RowHolder is stored as the tag so
		// recycled rows skip the view lookups.
		if (rowView == null) {
			rowView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.shelf_grid_row_item_layout, null);
			holder = new RowHolder(rowView);
			rowView.setTag(holder);
		} else {
			holder = (RowHolder) rowView.getTag();
		}
		// Row position maps to flat indices, so row 2 binds items 6, 7 and 8.
		final int where = position * 3;
		holder.bind(getBookAt(where), getBookAt(where + 1), getBookAt(where + 2));
		return rowView;
	}

	private class RowHolder {
		BookCellHolder leftCell;
		BookCellHolder middleCell;
		BookCellHolder rightCell;

		public RowHolder(View container) {
			View leftView, middleView, rightView;

			leftView = container.findViewById(R.id.v_book1);
			middleView = container.findViewById(R.id.v_book2);
			rightView = container.findViewById(R.id.v_book3);

			leftCell = new BookCellHolder(leftView);
			middleCell = new BookCellHolder(middleView);
			rightCell = new BookCellHolder(rightView);

		}

		/**
		 * A null slot hides its cell instead of binding it. show runs before bind so that a cell
		 * hidden on an earlier reuse becomes visible again.
		 */
		public void bind(BookInfo left, BookInfo middle, BookInfo right) {
			if (left != null) {
				leftCell.show();
				leftCell.bind(left);
			} else {
				leftCell.hide();
			}

			if (middle != null) {
				middleCell.show();
				middleCell.bind(middle);
			} else {
				middleCell.hide();
			}

			if (right != null) {
				rightCell.show();
				rightCell.bind(right);
			} else {
				rightCell.hide();
			}
		}

	}

	/**
	 * The listeners created in the constructor keep a reference to this holder, not to an item, so
	 * they stay correct as the row is recycled.
	 */
	class BookCellHolder {
		View leftShadow;
		TextView promoTag;
		TextView nameText;
		TextView chapterCountText;
		ImageView coverImage;
		View progressLayout;
		TextView progressText;
		View rootView;

		ProgressBar progressBar;
		View downloadStateView;
		BookInfo item;

		public BookCellHolder(View container) {
			rootView = container;
			leftShadow = container.findViewById(R.id.v_left_shadow);
			downloadStateView = container.findViewById(R.id.v_dowload_state);
			progressText = (TextView) container.findViewById(R.id.txt_progress);
			progressBar = (ProgressBar) container.findViewById(R.id.v_progressbar);
			coverImage = (ImageView) container.findViewById(R.id.iv_book_cover);
			chapterCountText = (TextView) container.findViewById(R.id.txt_num);
			nameText = (TextView) container.findViewById(R.id.txt_book_name);
			promoTag = (TextView) container.findViewById(R.id.tv_tuig_tag);
			progressLayout = container.findViewById(R.id.llyt_progress);

			rootView.setOnLongClickListener(new BookLongClickListener(this, BookShelfAdapter.this));
			rootView.setOnClickListener(new BookClickListener(this, BookShelfAdapter.this));

		}

		public void hide() {
			// INVISIBLE keeps the empty cell's space, so the other cells keep their column
			// positions.
			rootView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Cells are recycled across item types, so any view that a branch leaves untouched keeps
		 * its state from the previous bind.
		 */
		public void bind(BookInfo bookInfo) {
			item = bookInfo;
			nameText.setText(item.getName());
			leftShadow.setVisibility(View.VISIBLE);

			if (item instanceof ShelfItemBook) {
				ShelfItemBook bookData = (ShelfItemBook) item;

				nameText.setVisibility(View.INVISIBLE);
				downloadStateView.setVisibility(View.GONE);
				nameText.setVisibility(View.VISIBLE);
				promoTag.setVisibility(View.GONE);

				int newCount = bookData.getNewChapterCount();

				if (newCount > 0) {
					// Counts of 100 or more show as 99: 5 shows "5" and 150 shows "99".
					chapterCountText.setText(newCount >= 100 ? "99" : (newCount + ""));
					chapterCountText.setBackgroundResource(R.drawable.num_bg);
					chapterCountText.setVisibility(View.VISIBLE);
				} else {
					chapterCountText.setVisibility(View.INVISIBLE);
				}

				// handle book download state :
				IBookbase.BookType bookType = bookData.getBookType();
				// Only this book type gets download progress and a cover load; for other types the
				// cover keeps whatever image it had before.
				if (IBookbase.BookType.Type_IxneRen.equals(bookType)) {
					// for 17k books....
					DownloadState state = BookShelfFragment.getDownloadState(bookData.getBookId());
					// The check on max keeps the division below from dividing by zero.
					if (state != null && state.getMax() > 0) {
						// Multiplying before dividing keeps the integer percent usable: process 37
						// of max 120 gives 3700/120 = 30.
						int percent = state.getProcess() * 100 / state.getMax();
						downloadStateView.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.VISIBLE);
						progressText.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						progressText.setText(percent + "%");
						progressBar.setProgress(percent);
					}
					String cover = item.getCover();
					if (!TextUtils.isEmpty(cover)) {
						if (!cover.startsWith("http://") && !cover.startsWith("assets://")) {
							cover = "http://cdn.bookstore.example/211/images/" + item.getCover();
						}
					}
					// With no cover at all, the URL is built from the book id plus .jpg.
					if (TextUtils.isEmpty(cover)) {
						cover = "http://cdn.bookstore.example/211/images//" + bookData.getBookId() + ".jpg";
					}
					LogUtil.i(logTag, "b:" + item.getName() + ", c:" + cover);
					ImageLoader.getInstance().displayImage(cover, coverImage, StoragePaths.getApp().getImageOptions());
				}

			} else if (item instanceof AddBookItem) {
				nameText.setVisibility(View.INVISIBLE);
				downloadStateView.setVisibility(View.GONE);
				nameText.setVisibility(View.GONE);
				chapterCountText.setVisibility(View.INVISIBLE);
				promoTag.setVisibility(View.GONE);
				coverImage.setImageResource(R.drawable.bg_add_new_book);
			} else if (item instanceof AdvertisementData) {
				promoTag.setVisibility(View.VISIBLE);
				coverImage.setImageResource(R.drawable.default_book_bg_small);
				chapterCountText.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				List<AdvertisementUrl> urls = ((AdvertisementData) item).getUrlsdata();
				// Only the first URL entry is used. With no entries, the default cover stays and
				// the name keeps the getName text set at the start of bind.
				if (urls != null && !urls.isEmpty()) {
					String imgUrl = urls.get(0).getImageUrl();
					if (!TextUtils.isEmpty(imgUrl)) {
						ImageLoader.getInstance().displayImage(imgUrl, coverImage, StoragePaths.getApp().getImageOptions());
					} else {
						coverImage.setImageResource(R.drawable.ad_shelf);
					}

					String title = ((AdvertisementData) item).getInfo();
					// An empty info string falls back to a fixed label; otherwise the info is
					// shown without surrounding whitespace.
					if (TextUtils.isEmpty(title)) {
						nameText.setText("推广");
					} else {
						nameText.setText(title.trim());
					}
				}
			}
		}

		public void show() {
			rootView.setVisibility(View.VISIBLE);
		}
	}
}
