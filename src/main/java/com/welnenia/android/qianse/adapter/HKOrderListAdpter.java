/*
 * Shows orders in a list view, one row for each HKOrder with its image, date, serial number,
 * status and total. getView inflates or reuses a row and keeps its views in a DataWrapper tag. It
 * then converts the order's timestamp to a yyyy-MM-dd date and loads the image through
 * ImageLoaderUtils. setItem and getHKOrderList replace or expose the backing list.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.HKOrder;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HKOrderListAdpter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<HKOrder> HKOrderList;

    private ImageView order_image;
    private TextView order_time;
    private TextView order_id;
    private TextView order_status;
    private TextView order_money;

    public HKOrderListAdpter(Context context, List<HKOrder> HKOrderList) {
        this.context = context;
        this.HKOrderList = HKOrderList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return HKOrderList.size();
    }

    @Override
    public HKOrder getItem(int position) {
        return HKOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setItem(List<HKOrder> HKOrderList) {
        this.HKOrderList = HKOrderList;
    }

    public List<HKOrder> getHKOrderList() {
        return HKOrderList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_hkorder_listview, null);
            order_image = (ImageView) convertView.findViewById(R.id.order_image);
            order_time = (TextView) convertView.findViewById(R.id.order_time);
            order_id = (TextView) convertView.findViewById(R.id.order_id);
            order_status = (TextView) convertView.findViewById(R.id.order_status);
            order_money = (TextView) convertView.findViewById(R.id.order_money);
            convertView.setTag(new DataWrapper(order_image, order_time, order_id, order_status, order_money));
        } else {
            DataWrapper dw = (DataWrapper) convertView.getTag();
            order_image = dw.order_image;
            order_time = dw.order_time;
            order_id = dw.order_id;
            order_status = dw.order_status;
            order_money = dw.order_money;
        }
        // A null order skips binding, and the recycled row keeps whatever it showed before.
        final HKOrder hkorder = HKOrderList.get(position);

        if (hkorder != null) {

            // gen_time is in seconds; append "000" to get milliseconds
            String orderTime = hkorder.getGen_time() + "000";

            // A new formatter is built for each row. It uses the device's default time zone and
            // locale, so the shown day can differ between devices for the same timestamp.
            SimpleDateFormat sdf_Md = new SimpleDateFormat("yyyy-MM-dd");
            // For example, gen_time "1500000000" becomes "1500000000000" milliseconds. A value
            // that is not all digits, such as "null000" from a null gen_time, makes Long.parseLong
            // throw NumberFormatException.
            String Md = sdf_Md.format(new Date(Long.parseLong(orderTime)));

            order_time.setText(Md);
            order_id.setText(hkorder.getOrder_serial());
            // The status string is shown as given, with no mapping of codes to labels.
            order_status.setText(hkorder.getStatus());
            // ImageLoaderUtils loads the image into the recycled ImageView for this row.
            ImageLoaderUtils.displayImage(hkorder.getOrder_img(), order_image);
            order_money.setText("\uffe5" + hkorder.getTotal_money());
        }
        return convertView;
    }

    private final class DataWrapper {
        public ImageView order_image;
        public TextView order_time;
        public TextView order_id;
        public TextView order_status;
        public TextView order_money;

        public DataWrapper(ImageView order_image, TextView order_time, TextView order_id, TextView order_status,
                           TextView order_money) {
            this.order_image = order_image;
            this.order_time = order_time;
            this.order_id = order_id;
            this.order_status = order_status;
            this.order_money = order_money;
        }
    }
}
