/*
 * Fragment listing promotions passed in through its constructor, where tapping a row opens
 * PromoteDetailActivity with the promotion's id as a string extra. The no-argument constructor
 * keeps an empty list and a null context, so the view then shows a list with no adapter.
 */
package com.welnenia.android.qianse.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.activity.PromoteDetailActivity;
import com.welnenia.android.qianse.adapter.PromoteListAdpter;
import com.welnenia.android.qianse.model.Promote;

import java.util.ArrayList;
import java.util.List;

public class PromoteSliderFragment extends Fragment {

	public final static String EXTRA_MESSAGE="EXTRA_MESSAGE";
	ListView promotListView;
	List<Promote> promotes = new ArrayList<Promote>();
	private Context context;

	public PromoteSliderFragment() {

	}

	public PromoteSliderFragment(List<Promote> promotes, Context context) {
		super();
		this.context = context;
		this.promotes = promotes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.promot_slider_fragment, container,
				false);
        promotListView=(ListView)v.findViewById(R.id.promot_list);
        
		// The adapter and the click handler are set only for a non-empty list, so the null context
		// from the empty constructor is never reached.
		if (promotes != null && promotes.size() != 0) {
			final PromoteListAdpter promoteListAdpter = new PromoteListAdpter(
					context, promotes);
			promotListView.setAdapter(promoteListAdpter);
			promotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					Intent intent = new Intent();
					// The position indexes promotes directly, and appending an empty string turns
					// the id into text; for example, 42 becomes "42".
					intent.putExtra("id", promotes.get(position).getId()+"");
					intent.setClass(context,PromoteDetailActivity.class);
					startActivity(intent);

				}

			});
		}
        return v;      
    }
}
