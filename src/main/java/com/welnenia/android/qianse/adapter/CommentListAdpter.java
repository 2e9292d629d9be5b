/*
 * Shows comments in a list view, one row for each Comment with its sender, formatted time and
 * text. getView inflates or reuses a row and keeps the row's three TextViews in a DataWrapper tag.
 * setItem and getCommentList let callers replace or read the backing list, which is kept by
 * reference.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Comment;
import com.welnenia.android.qianse.utility.StringUtils;

import java.util.List;

public class CommentListAdpter extends BaseAdapter {

    private Context context;
    private List< Comment> data;
    private LayoutInflater layoutInflater;

    private TextView commentFrom;
    private TextView  commentTime;
    private TextView commentContent;

    public CommentListAdpter(Context context, List<Comment> data) {

        this.context = context;
        this.data = data;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setItem(List< Comment> data) {
        this.data = data;
    }

    public List< Comment> getCommentList() {
        return data;
    }

    /**
     * Fills the fields from the Comment at this position. A null entry leaves the recycled row
     * showing its previous text.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.comment_listview_item, null);
            commentFrom = (TextView) convertView.findViewById(R.id.comment_from);
            commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(new DataWrapper(commentFrom, commentTime, commentContent));
        } else {
            DataWrapper dw = (DataWrapper) convertView.getTag();
            commentFrom =  dw.commentFrom;
            commentTime = dw.commentTime;
            commentContent = dw.commentContent;
        }
        final  Comment comment = data.get(position);

        if (comment != null) {

            commentFrom.setText(comment.getFrom());
            // The raw comment_time is turned into display text by StringUtils.toDateString rather
            // than shown as stored.
            commentTime.setText(StringUtils.toDateString(comment.getComment_time()));
            commentContent.setText(comment.getContent());

        }

        return convertView;
    }

    /**
     * Row view holder kept as the row's tag so recycled rows skip findViewById.
     */
    private final class DataWrapper {
        public TextView commentFrom;
        public TextView  commentTime;
        public TextView commentContent;

        public DataWrapper(TextView commentFrom, TextView  commentTime, TextView commentContent) {
            this.commentFrom = commentFrom;
            this.commentTime = commentTime;
            this.commentContent = commentContent;
        }
    }
}
