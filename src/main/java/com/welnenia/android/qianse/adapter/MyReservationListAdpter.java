/*
 * Shows a user's beauty appointments in a list view, one row for each AppointBeauty. getView
 * inflates or reuses a row and keeps its four TextViews in a DataWrapper tag. It splits the
 * appointment's seconds timestamp into an MM-dd date and an HH:mm time and shows the shop name. It
 * also turns status codes "0" to "3" into text labels. setItem and getAppointBeautyList replace or
 * expose the backing list, which is held by reference.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.AppointBeauty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyReservationListAdpter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<AppointBeauty> appointBeautyList;

    private TextView beauty_List_data;
    private TextView beauty_List_time;
    private TextView beauty_List_name;
    private TextView beauty_List_status;

    public MyReservationListAdpter(Context context, List<AppointBeauty> appointBeautyList) {
        this.context = context;
        this.appointBeautyList = appointBeautyList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return appointBeautyList.size();
    }

    @Override
    public AppointBeauty getItem(int position) {
        return appointBeautyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setItem(List<AppointBeauty> appointBeautyList) {
        this.appointBeautyList = appointBeautyList;
    }

    public List<AppointBeauty> getAppointBeautyList() {
        return appointBeautyList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_reservation_listview, null);
            beauty_List_data = (TextView) convertView.findViewById(R.id.beauty_List_data);
            beauty_List_time = (TextView) convertView.findViewById(R.id.beauty_List_time);
            beauty_List_name = (TextView) convertView.findViewById(R.id.beauty_List_name);
            beauty_List_status = (TextView) convertView.findViewById(R.id.beauty_List_status);
            convertView.setTag(new DataWrapper(beauty_List_data, beauty_List_time, beauty_List_name, beauty_List_status
                    ));
        } else {
            DataWrapper dw = (DataWrapper) convertView.getTag();
            beauty_List_data = dw.beauty_List_data;
            beauty_List_time = dw.beauty_List_time;
            beauty_List_name = dw.beauty_List_name;
            beauty_List_status = dw.beauty_List_status;
            }
        // A null entry skips binding, and the recycled row keeps its old text.
        final AppointBeauty appointBeauty = appointBeautyList.get(position);

        if (appointBeauty != null) {

            // be_time is in seconds; append "000" to get milliseconds
            String beginDate = appointBeauty.getBe_time()+"000";

            // For example, be_time "1500000000" becomes "1500000000000" milliseconds. A
            // non-numeric value, including "null000" from a null be_time, makes Long.parseLong
            // throw NumberFormatException.
            SimpleDateFormat sdf_Md = new SimpleDateFormat("MM-dd");
            String Md = sdf_Md.format(new Date(Long.parseLong(beginDate)));
            // Formats the same instant a second time to get hour and minute. Both formatters use
            // the device's default time zone, and HH gives a 24-hour clock from 00 to 23.
            SimpleDateFormat sdf_Hm = new SimpleDateFormat("HH:mm");
            String Hm = sdf_Hm.format(new Date(Long.parseLong(beginDate)));
            
            beauty_List_data.setText(Md);
            beauty_List_time.setText(Hm);
            beauty_List_name.setText(appointBeauty.getShop_name());
            // Maps status codes to labels: "0" cancelled (已取消), "1" awaiting booking (待预约), "2"
            // booked (已预约), "3" completed (已完成).
            if("0".equals(appointBeauty.getStatus())){
                beauty_List_status.setText("已取消");
            }else if ("1".equals(appointBeauty.getStatus())){
                beauty_List_status.setText("待预约");
            }else if ("2".equals(appointBeauty.getStatus())){
                beauty_List_status.setText("已预约");
            }else if ("3".equals(appointBeauty.getStatus())){
                beauty_List_status.setText("已完成");
            }
        }

        return convertView;
    }

    /**
     * Row view holder stored as the row's tag so recycled rows skip findViewById.
     */
    private final class DataWrapper {
        public TextView beauty_List_data;
        public TextView beauty_List_time;
        public TextView beauty_List_name;
        public TextView beauty_List_status;

        public DataWrapper(TextView beauty_List_data, TextView beauty_List_time, TextView beauty_List_name,
                           TextView beauty_List_status) {
            this.beauty_List_data = beauty_List_data;
            this.beauty_List_time = beauty_List_time;
            this.beauty_List_name = beauty_List_name;
            this.beauty_List_status = beauty_List_status;
        }
    }

}
