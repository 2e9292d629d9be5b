/*
 * Fragment listing HK orders handed in through its constructor, where tapping a row opens
 * HKOrderDetailActivity for that order's serial. The list and context come only from the
 * two-argument constructor. The no-argument one keeps an empty list, so the list view gets no
 * adapter and the context is never used.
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
import com.welnenia.android.qianse.activity.HKOrderDetailActivity;
import com.welnenia.android.qianse.adapter.HKOrderListAdpter;
import com.welnenia.android.qianse.model.HKOrder;

import java.util.ArrayList;
import java.util.List;

public class HKorderSliderFragment extends Fragment {

	ListView hKOrderListView;
	List<HKOrder> hKOrderList=new ArrayList<HKOrder>();
	private View rootView;
	private Context context;

	public HKorderSliderFragment(){

	}

	public HKorderSliderFragment(List<HKOrder> hKOrderList,Context context){
		super();
		this.context=context;
		this.hKOrderList=hKOrderList;
	}

			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A view left from an earlier onCreateView is detached from its old parent, and a fresh
		// one is inflated in its place.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		
		rootView = inflater.inflate(R.layout.hkorder_slider_fragment, container, false);
		
		initView(rootView);
		return rootView;
	}


	private void initView(View rootView) {
		hKOrderListView=(ListView)rootView.findViewById(R.id.hk_order_list);
		
		// A null or empty list leaves the ListView with no adapter and no click handling.
		if(hKOrderList!=null && hKOrderList.size()!=0){
			final HKOrderListAdpter hKOrderListAdpter=new HKOrderListAdpter(context, hKOrderList);	
			hKOrderListView.setAdapter(hKOrderListAdpter);
			
			hKOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// The adapter's item at the tapped position supplies the serial passed as the
					// order_serial extra.
					HKOrder hKOrder=hKOrderListAdpter.getItem(position);
					Intent intent=new Intent(context,HKOrderDetailActivity.class);//跳转页面
					intent.putExtra("order_serial", hKOrder.getOrder_serial());
					startActivity(intent);
				}

			});
		}
	}
}
