/*
 * Shows shelf items in a grid where each list row holds three item cells. setDatas copies the
 * given items into one flat list and always appends an "add book" entry at the end. getCount turns
 * that list into a row count, and getView maps a row to the flat indices position*3 through
 * position*3+2. The row holder then shows or hides each cell. Each cell keeps the item it last
 * bound, so its click handlers act on the current item: a book opens the reader, a long press on a
 * book logs and opens a detail dialog, and the add entry logs and opens the store.
 */
package com.ixneren.cn17k.adapter;

import android.content.Intent;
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
import com.ixneren.cn17k.beans.AddShelftem;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.IShelfItem;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.ui.BookShelfActivity;
import com.ixneren.cn17k.ui.BookStoreActivity;
import com.ixneren.cn17k.ui.ReadActivity;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShelfGridModeAdapter extends BaseAdapter {
    private static final String TAG = ShelfGridModeAdapter.class.getSimpleName();
    private BookShelfActivity mOwnActivity;
    /**
     * Flat list of items, not rows. It is final, so the adapter refills the same list in place
     * rather than replacing it.
     */
    private final List<IShelfItem> mData = new ArrayList<IShelfItem>();
    public ShelfGridModeAdapter(BookShelfActivity ctx) {
        mOwnActivity = ctx;
    }
    // each row shows three items
    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 items give 7/3=2 full rows plus 1 for the remainder, so 3
        // rows. Before the first setDatas the list is empty, giving 0 rows.
        return mData.size()/3 + (mData.size()%3==0?0:1);
    }

    /**
     * Null or empty input leaves only the add entry, so the shelf shows one row with a single
     * cell. Nothing here notifies the adapter, so callers must refresh the view themselves.
     */
    public void setDatas(List<IShelfItem> datas) {
        mData.clear();
        if(datas!=null && !datas.isEmpty()) {
            mData.addAll(datas);
        }

        // Appended last so the add cell always follows the books.
        mData.add(AddShelftem.getAddNewBookItem());
    }
    @Override
    public IShelfItem getItem(int position) {
        if(position>=0 && position<mData.size())
            return mData.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is recycled. Its three cell holders are cached in
        // the tag and reused on later calls.
        if(convertView==null) {
            convertView =  LayoutInflater.from(mOwnActivity.getApplicationContext()).inflate(R.layout.shelf_grid_row_item_layout, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // First flat index shown in this row; row 1 covers items 3, 4 and 5.
        int index = position * 3;
        holder.setData(getItem(index), getItem(index+1), getItem(index+2));
        return convertView;
    }


    /**
     * Holds the three cells of one row, found by fixed ids in the row layout.
     */
    private class ViewHolder {
        BookViewHolder mBook1;
        BookViewHolder mBook2;
        BookViewHolder mBook3;
        public ViewHolder(View v) {
            View vBook1 = v.findViewById(R.id.v_book1);
            View vBook2 = v.findViewById(R.id.v_book2);
            View vBook3 = v.findViewById(R.id.v_book3);
            mBook1 = new BookViewHolder(vBook1);
            mBook2 = new BookViewHolder(vBook2);
            mBook3 = new BookViewHolder(vBook3);
        }

        /**
         * Null slots are hidden with INVISIBLE rather than GONE, so they keep their space and the
         * remaining cells stay in their columns.
         */
        public void setData(IShelfItem book1, IShelfItem book2, IShelfItem book3) {
            if(book1!=null) {
                mBook1.show();
                mBook1.setData(book1);
            } else {
                mBook1.hide();
            }

            if(book2!=null) {
                mBook2.show();
                mBook2.setData(book2);
            } else {
                mBook2.hide();
            }

            if(book3!=null) {
                mBook3.show();
                mBook3.setData(book3);
            } else {
                mBook3.hide();
            }
        }

    }

    /**
     * View references for one cell. mData records the bound item, so the listeners, set once in
     * the constructor, act on whatever item a recycled view now shows.
     */
    private class BookViewHolder {
        public View vDownloadState;
        public View leftShadow;
        public TextView txtProgress;
        public ProgressBar vProgressBar;
        public ImageView mCover;
        public TextView mTipNum;
        public TextView txtBookName;
        View mRoot;
        IShelfItem mData;
        public BookViewHolder(View v) {
            mRoot = v;
            leftShadow = v.findViewById(R.id.v_left_shadow);
            vDownloadState = v.findViewById(R.id.v_dowload_state);
            txtProgress = (TextView) v.findViewById(R.id.txt_progress);
            vProgressBar = (ProgressBar) v.findViewById(R.id.v_progressbar);
            mCover = (ImageView) v.findViewById(R.id.iv_book_cover);
            mTipNum = (TextView) v.findViewById(R.id.txt_num);
            txtBookName = (TextView) v.findViewById(R.id.txt_book_name);
            mRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true below consumes the long press for every item type, but only
                    // books react to it.
                    if(mData instanceof ShelfItemBook) {
                        StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-21"));
                        mOwnActivity.showBookDetailDialog((ShelfItemBook)mData);
                    }
                    return true;
                }
            });
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Books open the reader; the add entry logs and opens the store; any other
                    // item type is ignored.
                    if(mData instanceof ShelfItemBook) {
                        Intent intent = ReadActivity.createStartIntent(mOwnActivity, (ShelfItemBook)mData);
                        mOwnActivity.startActivity(intent);
                    } else if(mData instanceof AddShelftem) {
                        StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-39"));
                        Intent intent = BookStoreActivity.createIntent(mOwnActivity);
                        mOwnActivity.startActivity(intent);
                    }
                }
            });
        }

        public void hide() {
            mRoot.setVisibility(View.INVISIBLE);
        }

        public void show() {
            mRoot.setVisibility(View.VISIBLE);
        }
        /**
         * Sets the name for any item, then fills the cell by type. Non-book and non-add items only
         * get their name updated.
         */
        public void setData(IShelfItem data) {
            mData = data;
            txtBookName.setText(data.getName());
            leftShadow.setVisibility(View.VISIBLE);
            if(mData instanceof ShelfItemBook) {
                ShelfItemBook book = (ShelfItemBook) mData;
                txtBookName.setVisibility(View.INVISIBLE);
                vDownloadState.setVisibility(View.GONE);
                txtBookName.setVisibility(View.VISIBLE);
                int num = book.getNewChapterCount();
                if(num>0) {
                    // The badge is capped at two digits: 150 new chapters show as "99", while 0 or
                    // fewer hides the badge.
                    mTipNum.setText(""+(num>=100?99:num));
                    mTipNum.setBackgroundResource(R.drawable.num_bg);
                    mTipNum.setVisibility(View.VISIBLE);
                } else {
                    mTipNum.setVisibility(View.INVISIBLE);
                }

                IBookbase.BookType type = book.getBookType();
                // Download progress and the cover image are set only for this book type.
                if(IBookbase.BookType.Type_IxneRen.equals(type)) {
                    DownloadState state = BookShelfActivity.jsGetDownloadState(book.getBookId());
                    // A positive max guards the division below. Example: 30 of 120 gives
                    // 30*100/120 = 25, shown as "25%".
                    if(state!=null && state.getMax()>0) {
                        int progress = state.getProcess() * 100 / state.getMax();
                        vDownloadState.setVisibility(View.VISIBLE);
                        txtProgress.setText(progress + "%");
                        vProgressBar.setProgress(progress);
                    }
                    String coverUrl = data.getCover();
                    if(!TextUtils.isEmpty(coverUrl)
                            && !coverUrl.startsWith("http://") && !coverUrl.startsWith("assets://")) {
                        coverUrl = "http://cdn.covers.example/211/images/"+data.getCover();
                    }
                    // With no cover at all, the URL is built from the book id plus ".jpg".
                    if(TextUtils.isEmpty(coverUrl)) {
                        coverUrl = "http://cdn.covers.example/211/images//"+book.getBookId()+".jpg";
                    }
                    LogUtil.i(TAG, "b:" + data.getName() + ", c:"+coverUrl);
                    // Loads the image into the cover view with the shared image options from the
                    // global context.
                    ImageLoader.getInstance().displayImage(coverUrl, mCover,GlobalConstants.getContext().getImageOptions());
                }
            } else if(mData instanceof AddShelftem){
                txtBookName.setVisibility(View.INVISIBLE);
                vDownloadState.setVisibility(View.GONE);
                txtBookName.setVisibility(View.GONE);
                mTipNum.setVisibility(View.INVISIBLE);
                // The add cell shows a fixed drawable instead of a loaded cover.
                mCover.setImageResource(R.drawable.bg_add_new_book);
            }
        }
    }
}
