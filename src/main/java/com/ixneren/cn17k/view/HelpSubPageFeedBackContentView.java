/*
 * Feedback tab that lists the replies in the feedback agent's default conversation and lets the
 * user send new ones. The constructor loads the stored replies into the shared data list, shows
 * them through MyAdapter and starts a sync. Tapping reply adds the text to the list at once,
 * queues it on the conversation and syncs again. Each sync callback then rebuilds the list from
 * the conversation and scrolls to the newest entry.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.library.BaseListAdapter;
import com.ixneren.library.utils.ToastUtil;
import com.ixneren.library.widget.TabIndicateContentView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HelpSubPageFeedBackContentView extends TabIndicateContentView {

	private Context mContext;
	private View mRootView;
	ListView mContentListView;

	MyAdapter mAdapter;

	FeedbackAgent agent;
	TextView mReplyInput;

	public HelpSubPageFeedBackContentView(Context context) {
		super(context.getString(R.string.feedback));
		mContext = context;
		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.help_sub_page_feedback_layout, null);
		mContentListView = (ListView) mRootView.findViewById(R.id.content_list);
		// The listener reads mReplyInput, which is assigned a few lines below; this works because
		// a click can only arrive after the constructor has finished.
		mRootView.findViewById(R.id.btn_reply).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Input that is only whitespace counts as empty and shows a toast instead
						// of sending.
						if (mReplyInput.getText().toString().trim().equals("")) {
							ToastUtil.showOnUi(GlobalConstants.getContext().getString(R.string.toast_stubmit_content_no_null));
						}else{
							// The reply is shown locally before the sync so it appears at once;
							// the sync callback later replaces the list with the conversation's
							// own copy.
							Reply reply = new UserReply(mReplyInput.getText()
									.toString().trim(), null, null, null);
							data.add(reply);
							mContentListView.setAdapter(mAdapter);
							// Selecting the index data.size() scrolls the list to the bottom,
							// where the newest reply is.
							mContentListView.setSelection(data.size());
							mAdapter.notifyDataSetChanged();
							agent.getDefaultConversation().addUserReply(mReplyInput.getText().toString().trim());
							
							agent.getDefaultConversation().sync(new Conversation.SyncListener() {

								@Override
								public void onSendUserReply(List<Reply> replies) {
									// data is rebuilt from the conversation instead of appended
									// to, so the reply added locally above is not shown twice.
									data.clear();
									data.addAll(agent.getDefaultConversation()
											.getReplyList());
									mAdapter.setDatas(data);
									mContentListView.setAdapter(mAdapter);
									mContentListView.setSelection(data.size());
									// The input is cleared only once the send is reported, not
									// when the button is tapped.
									mReplyInput.setText("");
									mAdapter.notifyDataSetChanged();
								}

								@Override
								public void onReceiveDevReply(
										List<DevReply> devReplies) {
									data.clear();
									data.addAll(agent.getDefaultConversation()
											.getReplyList());
									mContentListView.setAdapter(mAdapter);
									mContentListView.setSelection(data.size());
									mAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				});
		mReplyInput = (TextView) mRootView.findViewById(R.id.txt_replay_input);
		// The adapter is attached while empty and receives the list through setDatas a few lines
		// below.
		mAdapter = new MyAdapter(mContext);
		mContentListView.setAdapter(mAdapter);
		agent = new FeedbackAgent(mContext);
		// data is a field with an initializer, which runs before this constructor body, so it
		// already exists here.
		data.clear();
		data.addAll(agent.getDefaultConversation().getReplyList());
		mAdapter.setDatas(data);
		mContentListView.setSelection(data.size());
		mAdapter.notifyDataSetChanged();

		// The first sync fetches any developer replies when the page opens; this listener is
		// separate from the one created on each tap.
		agent.getDefaultConversation().sync(new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replies) {
				data.clear();
				data.addAll(agent.getDefaultConversation().getReplyList());
				mContentListView.setAdapter(mAdapter);
				mContentListView.setSelection(data.size());
				mReplyInput.setText("");
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> devReplies) {
				data.clear();
				data.addAll(agent.getDefaultConversation().getReplyList());
				mContentListView.setAdapter(mAdapter);
				mContentListView.setSelection(data.size());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onMineSelected() {
		
	}

	@Override
	protected View getRootView() {
		return mRootView;
	}

	@Override
	protected void instantiateItem() {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	protected void destroyItem() {
		
	}

	@Override
	protected void handleMessage(Message message) {
		
	}

	/**
	 * List shared with the adapter; every refresh clears and refills this same list instead of
	 * replacing it.
	 */
	List<Reply> data = new ArrayList<Reply>();

	class MyAdapter extends BaseListAdapter<Reply> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its ViewHolder as its tag, and a reused row gets
			// the holder back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.help_feedback_list_item, null);
				ViewHolder vh = new ViewHolder();
				vh.txtContent = (TextView) convertView
						.findViewById(R.id.txt_content);
				vh.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				convertView.setTag(vh);
			}

			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.setData((Reply) getItem(position));
			return convertView;
		}

		class ViewHolder {
			Reply data;
			TextView txtContent;
			TextView txtDate;

			public void setData(Reply d) {
				data = d;
				// Every row formats its date with the one static format declared below.
				txtDate.setText(format.format(d.getDatetime()));
				txtContent.setText(d.getContent());
			}

		}
	}

	/**
	 * Pattern for reply dates, with year, month and day suffix characters placed after each
	 * number.
	 */
	static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy年-MM月-dd日");

}
