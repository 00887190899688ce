/*
 * Runs with the volumes loaded for a book and rebuilds the activity's flat chapter list from them.
 * Each volume adds a header row followed by its chapters. The runnable then replaces the
 * activity's volumes, resets sectionIndex, pushes the list to chapterAdapter and refreshes the
 * view. The first successful load can also scroll to a preselected chapter.
 */
package com.ixneren.cn17k.ui;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.Volume;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.utils.ToastUtil;

import java.util.List;

class ChaptersLoadRunnable implements Runnable {
    final BookChaptersActivity chaptersActivity;
    final String bookId;
    final List volumes;

    ChaptersLoadRunnable(BookChaptersActivity activity, String bookId, List volumes) {
        this.chaptersActivity = activity;
        this.bookId = bookId;
        this.volumes = volumes;
    }

    @Override
    public void run() {
        // Results for a book other than the one the activity now shows are dropped entirely, and
        // in that case the progress dialog is not dismissed here.
        if (this.chaptersActivity.book.getBookId().equals(this.bookId)) {
            ProgressDialogUtil.dismiss(this.chaptersActivity);
            // A null or empty result keeps whatever chapters are already shown. The failure toast
            // appears only when nothing is shown yet.
            if (this.volumes != null && !this.volumes.isEmpty()) {
                this.chaptersActivity.chapters.clear();

                // The raw list is cast, so it must contain only Volume objects. For example,
                // volume A with 2 chapters and volume B with none produce the rows [A header, a1,
                // a2, B header].
                for (Volume volume : (List<Volume>) this.volumes) {
                    // volume header row, marked by id "-1"
                    Chapter header = new Chapter();
                    header.setName(volume.getName());
                    header.setId("-1");
                    this.chaptersActivity.chapters.add(header);
                    // A volume with a zero chapter count adds only its header row.
                    if (volume.getChapterCount() > 0) {
                        this.chaptersActivity.chapters.addAll(volume.getChapters());
                    }
                }

                this.chaptersActivity.sectionIndex = 0;
                this.chaptersActivity.volumes.clear();
                this.chaptersActivity.volumes.addAll(this.volumes);
                // The adapter receives the same list object that the activity holds in chapters.
                this.chaptersActivity.chapterAdapter.setDatas(this.chaptersActivity.chapters);
                this.chaptersActivity.refreshList();
                // The jump to the selected chapter happens once; clearing jumpToSelected stops
                // later reloads from jumping again.
                if (this.chaptersActivity.jumpToSelected && this.chaptersActivity.selectedChapter != null) {
                    // The row is found with indexOf, which relies on Chapter equality and counts
                    // header rows in the index.
                    this.chaptersActivity.chapterListView.setSelection(this.chaptersActivity.chapters.indexOf(this.chaptersActivity.selectedChapter));
                    this.chaptersActivity.jumpToSelected = false;
                }
            } else if (this.chaptersActivity.chapters.isEmpty()) {
                ToastUtil.show(this.chaptersActivity.getString(R.string.common_get_chapter_volume_failure));
            }

        }
    }
}
