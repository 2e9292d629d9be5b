/*
 * Checks city sorting and the city list adapter without any screen, and checks that WheelView
 * reports every change. sortedCities builds each city's sort letter as the app does: the first
 * letter of its pinyin, uppercased, or "#" when that letter is not A–Z. It then sorts with
 * PinyinComparator. The wheel test gives a three-item text adapter and records each old>new change
 * that the listener receives.
 */
package com.welnenia.android.qianse.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.CityListAdapter;
import com.welnenia.android.qianse.model.CityInfo;
import com.welnenia.android.qianse.widget.wheelweek.OnWheelChangedListener;
import com.welnenia.android.qianse.widget.wheelweek.WheelView;
import com.welnenia.android.qianse.widget.wheelweek.adapters.AbstractWheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules the city list and the appointment time wheels rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Sort letters as CityListActivity.filledData makes them, sorted as it sorts them. */
	private static List<CityInfo> sortedCities(String... names) {
		List<CityInfo> cities = new ArrayList<CityInfo>();
		for (String name : names) {
			CityInfo city = new CityInfo();
			city.setCity_name(name);
			String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			// Anything whose first pinyin character is not A–Z, here the digit in 7天城, sorts under
			// "#".
			city.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			cities.add(city);
		}
		Collections.sort(cities, new PinyinComparator());
		return cities;
	}

	@Test
	public void citiesSortByPinyinWithHashLastAndSideBarLettersFindTheirFirstRow() {
		List<CityInfo> cities = sortedCities("上海", "7天城", "北京", "广州", "安庆", "保定");
		String order = "";
		for (CityInfo city : cities) {
			order += city.getSortLetters() + city.getCity_name() + " ";
		}
		// Cities are grouped by letter in alphabetical order, and "#" comes after Z.
		assertEquals("A安庆 B北京 B保定 G广州 S上海 #7天城 ", order);

		CityListAdapter adapter = new CityListAdapter(context, cities);
		// B first appears at row 1, # at row 5, and a letter with no city gives -1.
		assertEquals(1, adapter.getPositionForSection('B'));
		assertEquals(5, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('Z'));
		// Only the first row of a letter shows the letter heading.
		assertEquals(View.VISIBLE, adapter.getView(1, null, null).findViewById(R.id.catalog).getVisibility());
		assertEquals(View.GONE, adapter.getView(2, null, null).findViewById(R.id.catalog).getVisibility());
	}

	@Test
	public void wheelTellsListenersOfEveryChangeBySetCurrentItemOrDrag() {
		WheelView wheel = new WheelView(context, null);
		new FrameLayout(context).addView(wheel);
		wheel.setViewAdapter(new AbstractWheelTextAdapter(context, R.layout.wheelcity_country_layout, 0) {
			{
				setItemTextResource(R.id.wheelcity_country_name);
			}

			@Override
			public int getItemsCount() {
				return 3;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return "item" + index;
			}
		});
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		wheel.setCurrentItem(1);
		// Setting the same item again changes nothing and reports nothing.
		wheel.setCurrentItem(1);
		wheel.measure(0, 0);
		// This is one item's height, provided the measured height covers three rows; the drag
		// below moves up by that amount.
		float step = wheel.getMeasuredHeight() / 3f;
		long now = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300 - step, 0));
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 - step, 0));
		// The first setCurrentItem gives 0>1, the repeat gives nothing, and dragging up one step
		// gives 1>2.
		assertEquals("[0>1, 1>2]", changes.toString());
		assertEquals(2, wheel.getCurrentItem());
	}
}
