/*
 * Bottom dialog that shows a shelf book's name, author, format label and description, with
 * download and delete buttons. The constructor stores the book and then fills the views straight
 * away, so the book has to be set before initView runs. Only a tap on download does anything, and
 * that is to send a statistics log entry.
 */
package com.ixneren.cn17k.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.library.dialog.BaseBottomDialog;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;

import java.text.SimpleDateFormat;

public class BookDetailDialog extends BaseBottomDialog implements View.OnClickListener {

	private ShelfItemBook mBook;
	private SimpleDateFormat date;
	private Dialog mOtherDialog;

	/**
	 * book must not be null, because initView reads it while the constructor is still running.
	 */
	public BookDetailDialog(Context context,ShelfItemBook book) {
		super(context);
		this.mBook = book;
		
		date = new SimpleDateFormat("yyyy.MM.dd");
		initView();
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_shelf_book_detail_layout;
	}

	private void initView() {
		TextView txtName = (TextView) findViewById(R.id.rv3_txt_book_name);
		TextView txtAuthor = (TextView) findViewById(R.id.rv3_txt_author);
		TextView txtType = (TextView) findViewById(R.id.rv3_txt_book_type);
		View vDivider = findViewById(R.id.v_divider);
		TextView txtPercent = (TextView) findViewById(R.id.rv3_txt_book_read_percent);
		TextView view = (TextView) findViewById(R.id.rv3_txt_book_update_date);
		
		txtName.setText(mBook.getName());
		// The label is the localized author prefix joined directly to the author name, with no
		// separator added.
		txtAuthor.setText(GlobalConstants.getContext().getString(R.string.author)+mBook.getAuthorName());
		
		// Only Type_IxneRen keeps the divider. Any type that is neither IxneRen nor Epub is
		// labelled as txt.
		IBookbase.BookType bookType = mBook.getBookType();
		if(bookType==IBookbase.BookType.Type_IxneRen){
			txtType.setText(GlobalConstants.getContext().getString(R.string.file_format_txt));
			
		}else if(bookType==IBookbase.BookType.Type_Epub){
			txtType.setText(GlobalConstants.getContext().getString(R.string.file_format_epub));
			vDivider.setVisibility(View.GONE);
		}else{
			txtType.setText(GlobalConstants.getContext().getString(R.string.file_format_txt));
			vDivider.setVisibility(View.GONE);
		}
		
		// The read-percent view is filled with the book's description, not with a computed
		// percentage.
		txtPercent.setText(mBook.getDesc());
		
		// Both buttons go to this dialog's onClick; a tap on delete reaches the default branch and
		// does nothing.
		findViewById(R.id.rv3_txt_download).setOnClickListener(this);
		findViewById(R.id.rv3_txt_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv3_txt_download:
			// Download taps only record a log item built from two fixed codes; no download is
			// started here.
			StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-38"));
			break;

		default:
			break;
		}
	}

}
