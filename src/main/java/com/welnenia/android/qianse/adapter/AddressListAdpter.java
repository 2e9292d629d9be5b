/*
 * Shows a list of saved addresses and lets the user edit or delete each one. The list view calls
 * getCount and getView, and getView binds one AddressInfo to a row and wires its two buttons. The
 * edit button opens SaveAddressActivity with the entry's fields as extras. The delete button runs
 * DeleteAddressTask, which calls AddressManageDao off the UI thread, then removes the entry and
 * refreshes the list if the server's code is "1". The same List instance is read by the adapter,
 * handed out by getAddressInfoList and changed by a successful delete.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.activity.SaveAddressActivity;
import com.welnenia.android.qianse.dao.AddressManageDao;
import com.welnenia.android.qianse.model.AddressInfo;
import com.welnenia.android.qianse.model.ResponseAddressManage;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.List;

public class AddressListAdpter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Kept by reference, so a caller holding the list from the constructor or getAddressInfoList
     * sees rows removed by a delete.
     */
    private List<AddressInfo> addressInfoList;

    /**
     * These view fields are overwritten on every getView call and only point at the row being
     * bound during that call.
     */
    private TextView address;
    private TextView username;
    private TextView phone;

    private TextView delete_address;
    private TextView udate_address;

    public AddressListAdpter(Context context, List<AddressInfo> addressInfoList) {
        this.context = context;
        this.addressInfoList = addressInfoList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return addressInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must call it for
     * the list view to redraw.
     */
    public void setItem(List<AddressInfo> addressInfoList) {
        this.addressInfoList = addressInfoList;
    }

    public List<AddressInfo> getAddressInfoList() {
        return addressInfoList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.address_listview_item, null);
            address = (TextView) convertView.findViewById(R.id.address);
            username = (TextView) convertView.findViewById(R.id.username);
            phone = (TextView) convertView.findViewById(R.id.phone);
            delete_address = (TextView) convertView.findViewById(R.id.delete_address);
            udate_address = (TextView) convertView.findViewById(R.id.udate_address);
            convertView.setTag(new DataWrapper(address, username, phone, delete_address, udate_address));
        } else {
            DataWrapper dw = (DataWrapper) convertView.getTag();
            address = dw.address;
            username = dw.username;
            phone = dw.phone;
            delete_address = dw.delete_address;
            udate_address = dw.udate_address;
        }
        // The position comes from the list view and lies in 0..getCount()-1; a null entry leaves
        // the row's old text and listeners in place.
        final AddressInfo addressInfo = addressInfoList.get(position);

        if (addressInfo != null) {

            address.setText(addressInfo.getAddress());
            username.setText(addressInfo.getUsername());
            phone.setText(addressInfo.getMobile());

            // Both listeners are set again on each bind so a recycled row acts on its current
            // entry and position, not the one it showed before.
            udate_address.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i= new Intent(context, SaveAddressActivity.class);
                    // The extras carry every field SaveAddressActivity needs to pre-fill the form,
                    // plus the is_default flag set below.
                    i.putExtra("id", addressInfo.getId());
                    i.putExtra("username",addressInfo.getUsername());
                    i.putExtra("mobile",addressInfo.getMobile());
                    i.putExtra("address",addressInfo.getAddress());
                    i.putExtra("post_code",addressInfo.getPost_code());
                    i.putExtra("receive_time",addressInfo.getReceive_time());

                    // the first entry in the list is the default address
                    if(position==0){
                        i.putExtra("is_default","1");
                    }else{
                        i.putExtra("is_default","0");
                    }
                    context.startActivity(i);

                }
            });
            delete_address.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The id is passed as the task's only parameter (params[0]), and the
                    // AddressInfo object is kept so the same entry can be removed from the list
                    // afterwards.
                    new DeleteAddressTask(addressInfo).execute(addressInfo.getId());
                }
            });
        }

        return convertView;
    }

    /**
     * Row view holder stored as the row's tag; it holds the five views found in a newly inflated
     * row.
     */
    private final class DataWrapper {
        public TextView address;
        public TextView username;
        public TextView phone;
        public TextView delete_address;
        public TextView udate_address;

        public DataWrapper(TextView address, TextView username, TextView phone,
                           TextView delete_address, TextView udate_address) {
            this.address = address;
            this.username = username;
            this.phone = phone;
            this.delete_address = delete_address;
            this.udate_address = udate_address;
        }
    }


    /**
     * 删除地址的后台任务
     */
    private class DeleteAddressTask extends AsyncTask<String, Void, ResponseAddressManage> {

        /**
         * Set in onPreExecute on the UI thread and cleared in onPostExecute after hiding, so the
         * layer is hidden once per task.
         */
        View loadingLayer;
        private AddressInfo addressInfo;

        private DeleteAddressTask(AddressInfo addressInfo) {
            this.addressInfo = addressInfo;
        }

        @Override
        protected void onPreExecute() {
            loadingLayer = LoadingLayer.show(context);
        }

        @Override
        protected ResponseAddressManage doInBackground(String... params) {
            // Runs on a background thread, so the network or database call in deleteAddress does
            // not block the UI.
            AddressManageDao addressManageDao = AddressManageDao.getInstance(context);
            return addressManageDao.deleteAddress(params[0]);
        }

        @Override
        protected void onPostExecute(ResponseAddressManage responseAddressManage) {

            // Hides the loading layer before any toast or list change, whatever the result.
            if (loadingLayer != null) {
                LoadingLayer.hide(context, loadingLayer);
                loadingLayer = null;
            }

            if (responseAddressManage != null && !"".equals(responseAddressManage)) {
                // Code "1" means success. Both branches show the server's message, but only
                // success removes the row. A null response shows nothing.
                if (responseAddressManage.getCode().equals("1")) {
                    Toast.makeText(context, responseAddressManage.getMsg(), Toast.LENGTH_SHORT).show();
                    // List.remove(Object) removes the first element equal to the captured entry,
                    // and notifyDataSetChanged then makes the list view re-query getCount and
                    // getView.
                    addressInfoList.remove(addressInfo);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, responseAddressManage.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
