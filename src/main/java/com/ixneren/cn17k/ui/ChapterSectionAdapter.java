/*
 * Groups a book's chapters into sections of 100 for a section picker list. There is one row per
 * section, and each row is titled with its chapter range. The row whose index equals the
 * activity's lastSection is drawn as checked, so the list must be refreshed after lastSection
 * changes.
 */
package com.ixneren.cn17k.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;

class ChapterSectionAdapter extends BaseAdapter {
    final BookChaptersActivity chaptersActivity;
    /**
     * Total number of chapters, fixed when the adapter is built. Both the section count and the
     * end of the last range come from it.
     */
    private int chapterCount;

    ChapterSectionAdapter(BookChaptersActivity activity, int chapterCount) {
        this.chaptersActivity = activity;
        this.chapterCount = chapterCount;
    }

    /**
     * Builds the title as "first-last" followed by the localized chapter word. Only the last
     * section clamps its end to chapterCount. For example, with 250 chapters there are 3 sections,
     * section 0 gives "1-100", and section 2 gives "201-250". Both book-type branches build the
     * same text.
     */
    public String getSectionTitle(int section) {
        int count = this.getCount();
        return this.chaptersActivity.book.getBookType() == IBookbase.BookType.Type_IxneRen ? (section < count - 1 ? section * 100 + 1 + "-" + (section * 100 + 100) + this.chaptersActivity.getString(R.string.common_chapter) : section * 100 + 1 + "-" + (section * 100 + 100 > this.chapterCount ? this.chapterCount : section * 100 + 100) + this.chaptersActivity.getString(R.string.common_chapter)) : (section < count - 1 ? section * 100 + 1 + "-" + (section * 100 + 100) + this.chaptersActivity.getString(R.string.common_chapter) : section * 100 + 1 + "-" + (section * 100 + 100 > this.chapterCount ? this.chapterCount : section * 100 + 100) + this.chaptersActivity.getString(R.string.common_chapter));
    }

    @Override
    public int getCount() {
        // Ceiling division. 250 chapters give 2 + 1 = 3 sections, 200 give exactly 2, and 0 give
        // no rows.
        return this.chapterCount / 100 + (this.chapterCount % 100 == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return this.getSectionTitle(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers have to rely on the position.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        // A new row is inflated only when no recycled view is offered. The holder is kept in the
        // view's tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = this.chaptersActivity.inflater.inflate(R.layout.select_chapter_section_item_layout, null);
            holder = new SectionViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.txt_name);
            holder.checkView = (TextView)convertView.findViewById(R.id.check_state);
            convertView.setTag(holder);
        }

        holder = (SectionViewHolder)convertView.getTag();
        // The check mark is set or cleared on every bind, so a recycled row does not keep a stale
        // selection.
        holder.checkView.setSelected(position == this.chaptersActivity.lastSection);
        holder.nameView.setText(this.getSectionTitle(position));
        return convertView;
    }

    class SectionViewHolder {
        TextView nameView;
        TextView checkView;
    }
}
