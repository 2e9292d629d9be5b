/*
 * Shows coupons in a list view and styles each row from the coupon's status and is_out_of_date
 * flags. getView inflates or reuses a row, fills the amount, minimum spend, name, serial and
 * expiry text, then picks a background, text colour and stamp image. A status of "0" with
 * is_out_of_date "0" gets the normal style with no stamp. A status of "0" with is_out_of_date "1"
 * gets the expired style. A status of "1" gets the used style, with the stamp swapped for the
 * expired image if is_out_of_date is "1". use_for picks a label for where the coupon can be used.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Coupon;
import com.welnenia.android.qianse.utility.StringUtils;

import java.util.List;

public class CouponListAdpter extends BaseAdapter {

    private Context context;
    private List<Coupon> data;
    private LayoutInflater layoutInflater;

    private FrameLayout couponBg;
    private ImageView couponStatus;
    private TextView couponMoney;
    private TextView couponMinMoney;
    private TextView couponMoney2;
    private TextView couponName;
    private TextView couponUseFor;
    private TextView couponSerial;
    private TextView couponExpireTime;
    private TextView couponText1;
    private TextView couponText2;

    public CouponListAdpter(Context context, List<Coupon> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Coupon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setItem(List<Coupon> data) {
        this.data = data;
    }

    public List<Coupon> getCouponList() {
        return data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the background, colours and stamp from the coupon it showed before.
        // The styling branches below set them again for each combination of status and
        // is_out_of_date that they handle.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.coupons_listview_item, null);
            couponBg = (FrameLayout) convertView.findViewById(R.id.coupon_bg);
            couponStatus = (ImageView) convertView.findViewById(R.id.coupon_status);
            couponMoney = (TextView) convertView.findViewById(R.id.coupon_money);
            couponMinMoney = (TextView) convertView.findViewById(R.id.coupon_min_money);
            couponMoney2 = (TextView) convertView.findViewById(R.id.coupon_money2);
            couponName = (TextView) convertView.findViewById(R.id.coupon_name);
            couponUseFor = (TextView) convertView.findViewById(R.id.coupon_use_for);
            couponSerial = (TextView) convertView.findViewById(R.id.coupon_serial);
            couponExpireTime = (TextView) convertView.findViewById(R.id.coupon_expire_time);
            couponText1 = (TextView) convertView.findViewById(R.id.coupon_text1);
            couponText2 = (TextView) convertView.findViewById(R.id.coupon_text2);
            convertView.setTag(new DataWrapper(couponBg, couponStatus, couponMoney, couponMinMoney, couponMoney2, couponName,
                    couponUseFor, couponSerial, couponExpireTime, couponText1, couponText2));
        } else {
            DataWrapper dw = (DataWrapper) convertView.getTag();
            couponBg = dw.couponBg;
            couponStatus = dw.couponStatus;
            couponMoney = dw.couponMoney;
            couponMinMoney = dw.couponMinMoney;
            couponMoney2 = dw.couponMoney2;
            couponName = dw.couponName;
            couponUseFor = dw.couponUseFor;
            couponSerial = dw.couponSerial;
            couponExpireTime = dw.couponExpireTime;
            couponText1 = dw.couponText1;
            couponText2 = dw.couponText2;
        }
        final Coupon coupon = data.get(position);

        if (coupon != null) {

            // The amount is written to two views, couponMoney and couponMoney2, so it shows in
            // both places in the row layout.
            couponMoney.setText(coupon.getMoney());
            couponMinMoney.setText(coupon.getMin_money());
            couponMoney2.setText(coupon.getMoney());
            couponName.setText(coupon.getName());
            if("0".equals(coupon.getStatus())){
                // Unused and in date: normal background and coupon_text colour, with the stamp
                // hidden so a recycled row does not keep one.
                if("0".equals(coupon.getIs_out_of_date())){
                    couponBg.setBackground(context.getResources().getDrawable(R.drawable.coupon_bg1));
                    couponMinMoney.setTextColor(context.getResources().getColor(R.color.coupon_text));
                    couponMoney2.setTextColor(context.getResources().getColor(R.color.coupon_text));
                    couponText1.setTextColor(context.getResources().getColor(R.color.coupon_text));
                    couponText2.setTextColor(context.getResources().getColor(R.color.coupon_text));
                    couponStatus.setVisibility(View.GONE);
                } else if("1".equals(coupon.getIs_out_of_date())){
                    couponBg.setBackground(context.getResources().getDrawable(R.drawable.coupon_bg2));
                    couponMinMoney.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                    couponMoney2.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                    couponText1.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                    couponText2.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                    couponStatus.setVisibility(View.VISIBLE);
                    couponStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_bg_exp));
                }
            } else if("1".equals(coupon.getStatus())) {
                couponStatus.setVisibility(View.VISIBLE);
                couponStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_bg_useed));
                couponBg.setBackground(context.getResources().getDrawable(R.drawable.coupon_bg2));
                couponMinMoney.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                couponMoney2.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                couponText1.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                couponText2.setTextColor(context.getResources().getColor(R.color.coupon_used_text));
                // Used and still in date keeps the used stamp set above; used and out of date
                // replaces it with the expired stamp.
                if("0".equals(coupon.getIs_out_of_date())){
                } else if("1".equals(coupon.getIs_out_of_date())){
                    couponStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_bg_exp));
                }
            }
            // "1" and "2" each select a label, and any other value, including null, selects 全部.
            if("1".equals(coupon.getUse_for())){
                couponUseFor.setText("线上");
            }else if("2".equals(coupon.getUse_for())){
                couponUseFor.setText("线下");
            }else {
                couponUseFor.setText("全部");
            }
            couponSerial.setText(coupon.getSerial());
            // The raw expire_time is formatted by StringUtils.toDateString before display.
            couponExpireTime.setText(StringUtils.toDateString(coupon.getExpire_time()));
        }
        return convertView;
    }

    /**
     * Row view holder for all eleven views, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    private final class DataWrapper {
        public FrameLayout couponBg;
        public ImageView couponStatus;
        public TextView couponMoney;
        public TextView couponMinMoney;
        public TextView couponMoney2;
        public TextView couponName;
        public TextView couponUseFor;
        public TextView couponSerial;
        public TextView couponExpireTime;
        public TextView couponText1;
        public TextView couponText2;

        public DataWrapper(FrameLayout couponBg, ImageView couponStatus, TextView couponMoney, TextView couponMinMoney, TextView couponMoney2, TextView couponName,
                           TextView couponUseFor, TextView couponSerial, TextView couponExpireTime, TextView couponText1, TextView couponText2) {
            this.couponBg = couponBg;
            this.couponStatus = couponStatus;
            this.couponMoney = couponMoney;
            this.couponMinMoney = couponMinMoney;
            this.couponMoney2 = couponMoney2;
            this.couponName = couponName;
            this.couponUseFor = couponUseFor;
            this.couponSerial = couponSerial;
            this.couponExpireTime = couponExpireTime;
            this.couponText1 = couponText1;
            this.couponText2 = couponText2;
        }
    }
}
