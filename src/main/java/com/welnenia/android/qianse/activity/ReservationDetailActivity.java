/*
 * Shows one beauty appointment, found by the "id" extra, and lets the user cancel, complete or
 * rebook it. onCreate binds the views in init. It then either shows a dialog that closes the
 * screen when there is no connection, or runs UpdateAsyncTask. updateWithConnection fills
 * responseAppointBeautyDetail from AppointBeautyDao, and setData reads that field, so setData
 * shows nothing until that query has run. Status changes go through UpdateStatusTask, which sends
 * the same status codes that setData displays.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AppointBeautyDao;
import com.welnenia.android.qianse.model.AppointBeauty;
import com.welnenia.android.qianse.model.ResponseAppointBeauty;
import com.welnenia.android.qianse.model.ResponseAppointBeautyDetail;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 美容预约服务详情
 */
public class ReservationDetailActivity extends BaseActivity {

    private TextView detail_orderid;
    private TextView detail_ordertime;
    private TextView detail_orderstatus;
    private TextView detail_ordershop;
    private TextView detail_ordertype;
    private TextView detail_order_apponittime;
    private Button detail_order_cancel;
    private Button detail_order_comple;
    private Button detail_order_again;

    /**
     * Read once from the "id" extra; the detail query is skipped when it is null or empty.
     */
    private String appointId;
    private ResponseAppointBeautyDetail responseAppointBeautyDetail;
    /**
     * Set in setData from the loaded detail. The rebook button copies shop and booking fields from
     * it, so it stays null until data has been shown.
     */
    private AppointBeauty appointBeauty;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_reservationdetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getResources().getString(R.string.appoint_details));

        Intent intent=getIntent();
        appointId =intent.getStringExtra("id");

        init();

        // Without a connection nothing is loaded, and the dialog's OK button finishes the
        // activity.
        if (!NetworkStateUtils.isInternetConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("网络连接失败，无法加载");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        } else{
            UpdateAsyncTask  updateAsyncTask = new UpdateAsyncTask();
            updateAsyncTask.execute();
        }
    }

    private void init(){
        detail_orderid=(TextView) findViewById(R.id.detail_orderid);
        detail_ordertime=(TextView) findViewById(R.id.detail_ordertime);
        detail_orderstatus=(TextView) findViewById(R.id.detail_orderstatus);
        detail_ordershop=(TextView) findViewById(R.id.detail_ordershop);
        detail_ordertype=(TextView) findViewById(R.id.detail_ordertype);
        detail_order_apponittime=(TextView) findViewById(R.id.detail_order_apponittime);

        detail_order_cancel=(Button) findViewById(R.id.detail_order_cancel);
        detail_order_comple=(Button) findViewById(R.id.detail_order_comple);
        detail_order_again=(Button) findViewById(R.id.detail_order_again);

        // All action buttons start hidden and setData reveals the ones that fit the loaded status,
        // so a skipped or empty load leaves none clickable.
        detail_order_cancel.setVisibility(View.INVISIBLE);
        detail_order_comple.setVisibility(View.INVISIBLE);
        detail_order_again.setVisibility(View.INVISIBLE);

        detail_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends status "0", the code setData shows as cancelled; the result is handled in
                // UpdateStatusTask.onPostExecute.
                new UpdateStatusTask().execute(appointId,"0");
            }
        });

        detail_order_comple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "3" is the code setData shows as completed.
                new UpdateStatusTask().execute(appointId,"3");
            }
        });

        detail_order_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationDetailActivity.this,AppointmentBeautyActivity.class);
                // Before setData has run appointBeauty is null, so the booking screen opens with
                // no prefilled extras.
                if(appointBeauty!=null){
                    intent.putExtra("fromActivity","ReservationDetailActivity");
                    intent.putExtra("shop_id",appointBeauty.getShop_id());
                    intent.putExtra("shop_name",appointBeauty.getShop_name());
                    intent.putExtra("people",appointBeauty.getPeople());
                    intent.putExtra("type",appointBeauty.getType());
                    intent.putExtra("words",appointBeauty.getWords());
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void updateWithConnection(boolean forceUpdate) {
        // The DAO is queried only for a non-empty id; otherwise responseAppointBeautyDetail keeps
        // its previous value, null on first load.
        if(appointId!=null && !"".equals(appointId)){
            AppointBeautyDao appointBeautyDao = AppointBeautyDao.getInstance(ReservationDetailActivity.this);
            responseAppointBeautyDetail= appointBeautyDao.selectAppointDetail(appointId);
        }
    }

    @Override
    public void setData() {
        if(responseAppointBeautyDetail!=null && !"".equals(responseAppointBeautyDetail)){
            appointBeauty = responseAppointBeautyDetail.getData();
            // Month-day hour:minute pattern, reused for both the order time and the booked time.
            SimpleDateFormat sdf_Hm = new SimpleDateFormat("MM-dd HH:mm");
            detail_orderid.setText(appointBeauty.getSerial());
            // add_time is in seconds. Appending "000" multiplies it by 1000 as text, so
            // "1500000000" becomes the millisecond value 1500000000000 that Date expects. A
            // non-numeric value makes parseLong throw NumberFormatException.
            String orderTime = sdf_Hm.format(new Date(Long.parseLong(appointBeauty.getAdd_time()+"000")));
            detail_ordertime.setText(orderTime);
            // Status codes: "0" is cancelled and leaves the buttons as they were (hidden from init
            // on first load). "1" awaits booking and shows cancel only. "2" is booked and shows
            // cancel and complete. "3" is completed and shows rebook only. Any other code sets no
            // status text.
            if("0".equals(appointBeauty.getStatus())){
                detail_orderstatus.setText("订单已取消");
            }else if("1".equals(appointBeauty.getStatus())){
                detail_orderstatus.setText("订单待预约");
                detail_order_cancel.setVisibility(View.VISIBLE);
                detail_order_comple.setVisibility(View.INVISIBLE);
                detail_order_again.setVisibility(View.INVISIBLE);
            }else if("2".equals(appointBeauty.getStatus())){
                detail_orderstatus.setText("订单已预约");
                detail_order_cancel.setVisibility(View.VISIBLE);
                detail_order_comple.setVisibility(View.VISIBLE);
                detail_order_again.setVisibility(View.INVISIBLE);
            }else if("3".equals(appointBeauty.getStatus())){
                detail_orderstatus.setText("订单已完成");
                detail_order_cancel.setVisibility(View.INVISIBLE);
                detail_order_comple.setVisibility(View.INVISIBLE);
                detail_order_again.setVisibility(View.VISIBLE);
            }

            detail_ordershop.setText(appointBeauty.getShop_name());

            // Type "1" is skincare and "2" is makeup; any other value leaves the field's existing
            // text.
            if(appointBeauty.getType().equals("1")){
                detail_ordertype.setText("护肤");
            }else if(appointBeauty.getType().equals("2")){
                detail_ordertype.setText("美妆");
            }
            // The booked time uses the same seconds-to-milliseconds conversion as add_time.
            String appointTime = sdf_Hm.format(new Date(Long.parseLong(appointBeauty.getBe_time()+"000")));
            detail_order_apponittime.setText(appointTime);

        }
    }

    /**
     * Sends a status change with params[0] as the appointment id and params[1] as the new status
     * code, showing a loading layer while it runs.
     */
    private class UpdateStatusTask extends AsyncTask<String, Void, ResponseAppointBeauty> {
        View loadingLayer;
        @Override
        protected void onPreExecute() {
            loadingLayer = LoadingLayer.show(ReservationDetailActivity.this);
        }

        @Override
        protected ResponseAppointBeauty doInBackground(String... params) {
            AppointBeautyDao appointBeautyDao = AppointBeautyDao.getInstance(ReservationDetailActivity.this);
            return appointBeautyDao.updateAppoint(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ResponseAppointBeauty responseModel) {
            // The layer is hidden before the response is checked, so it is removed for every
            // outcome. Nulling the field prevents a second hide.
            if (loadingLayer != null) {
                LoadingLayer.hide(ReservationDetailActivity.this, loadingLayer);
                loadingLayer = null;
            }
            if(responseModel!=null && !"".equals(responseModel)){
                // Code "1" means success: the server message is toasted and the reservation list
                // opens, while this screen stays on the back stack. Other codes only toast the
                // message, and a null response shows nothing.
                if(responseModel.getCode().equals("1")){
                    Toast.makeText(ReservationDetailActivity.this,responseModel.getMsg(),Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ReservationDetailActivity.this,MyReservationActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(ReservationDetailActivity.this,responseModel.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
