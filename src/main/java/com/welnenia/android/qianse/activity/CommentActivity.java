/*
 * Shows an article's source, title and publish time with its list of comments, and lets a
 * logged-in member post a new comment. onCreate reads the article id from the intent and the
 * member id and user name from preferences, then starts UpdateAsyncTask. updateWithConnection
 * loads the article and its comments through the two DAOs into fields, and setData pushes those
 * into views that were bound in the setContentView override. After a comment is posted
 * successfully, the same load runs again so the list is refreshed.
 */
package com.welnenia.android.qianse.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.CommentListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.ArticleDetailDao;
import com.welnenia.android.qianse.dao.CommentDao;
import com.welnenia.android.qianse.model.ArticleDetail;
import com.welnenia.android.qianse.model.Comment;
import com.welnenia.android.qianse.model.ResponseCode;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.ClearableEditText;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.List;

public class CommentActivity extends BaseActivity {
	private ArticleDetail articleDetail;
	private TextView articleFrom,articleTitle,articleTime;
	private List<Comment> comments;
	private Button send;
	private CommentListAdpter commentListAdpter;
	private ArticleDetailDao articleDetailDao;
	private CommentDao commentDao;
	/**
	 * id is the article id, from is the poster name sent with a comment, and content holds the
	 * text accepted by formValidation until addCommentTask sends it.
	 */
	private String id,memberId,from,commentTime,content;
	private ListView commentList;
	private ClearableEditText commentEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		articleDetailDao = ArticleDetailDao.getInstance(this);
		commentDao = CommentDao.getInstance(this);
		PreferencesUtils pref = PreferencesUtils.getInstance(this);
		memberId = pref.getMemberId();
		from = pref.getUserName();
		new UpdateAsyncTask().execute();
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_comment);
		setHeader(getResources().getString(R.string.beauty_share));
		articleTime = (TextView) findViewById(R.id.article_time);
		articleTitle = (TextView) findViewById(R.id.article_title);
		articleFrom = (TextView) findViewById(R.id.article_from);
		commentList = (ListView) findViewById(R.id.comment_list);
		send = (Button) findViewById(R.id.send);
		final LinearLayout otherView = (LinearLayout) findViewById(R.id.other_view);
		// Touching the surrounding area moves focus onto otherView, which takes it away from the
		// edit text so the focus listener hides the send button. Returning false lets the touch
		// carry on to other handlers.
		otherView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				otherView.setFocusable(true);
				otherView.setFocusableInTouchMode(true);
				otherView.requestFocus();
				otherView.requestFocusFromTouch();
				return false;
			}
		});
		commentEditText = (ClearableEditText) findViewById(R.id.comment_editText);
		// The send button is visible only while the comment box has focus.
		commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					send.setVisibility(View.VISIBLE);
				} else {
					send.setVisibility(View.GONE);
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty member id means no one is logged in, so posting is refused.
				if(memberId == null || "".equals(memberId)){
					Toast.makeText(CommentActivity.this, "您尚未登录，请登录后再留言", Toast.LENGTH_SHORT).show();
				}else {
					if(formValidation()){
						addCommentTask addTask = new addCommentTask();
						addTask.execute();
					}
				}
			}
		});
	}
	
	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// memberId is passed along with the article id and may be null for a guest.
		articleDetail = articleDetailDao.getArticleDetailByIdAndMid(id,memberId);
		comments = commentDao.getCommentsById(id);
	}
	
	@Override
	public void setData() {
		if(articleDetail != null){
			articleTime.setText(StringUtils.toDateString(articleDetail.getPub_time()));
			articleFrom.setText(articleDetail.getFrom());
			articleTitle.setText(articleDetail.getTitle());
		}
		// An empty or null list leaves any earlier adapter in place, so a refresh that returns no
		// comments keeps the old rows.
		if(comments != null && !comments.isEmpty()){
			commentListAdpter = new CommentListAdpter(this, comments);
			commentList.setAdapter(commentListAdpter);
		}
	}
	
	/**
	 * Copies the text into content only when it is non-empty. addCommentTask later reads content
	 * rather than the edit box.
	 */
	private boolean formValidation(){
		boolean flag = false;
		if(StringUtils.isEmpty(commentEditText.getText().toString())){
			Toast.makeText(CommentActivity.this, "请输入留言", Toast.LENGTH_SHORT).show();
		}  else {
			content = commentEditText.getText().toString();
			flag = true;
		}
		return flag;
	}
	
	private class addCommentTask extends AsyncTask<Void,Void,ResponseCode>{
		View loadingLayer;
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(CommentActivity.this);
		}
		@Override
		protected ResponseCode doInBackground(Void... params) {
			// The time is sent as whole seconds since the epoch in text form: 1700000000123 ms
			// becomes "1700000000".
			commentTime =  System.currentTimeMillis() / 1000 + "";
			return commentDao.addComment(id,memberId,from,content,commentTime);
		}
		@Override
		protected void onPostExecute(ResponseCode responseCode) {
			if(loadingLayer != null){
				LoadingLayer.hide(CommentActivity.this, loadingLayer);
				loadingLayer = null;
			}
			// On a null response or a non-"1" code nothing is shown; only the loading layer is
			// removed.
			if((responseCode != null) && !"".equals(responseCode)){
				if(responseCode.getCode().equals("1")){
					Toast.makeText(CommentActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
					// Reloads the article and comments so the new comment appears. The edit box is
					// not cleared.
					UpdateAsyncTask task = new UpdateAsyncTask();
					task.execute();
				}
			}
		}
	}
}
