/*
 * Logs a user in with phone number and password and then routes them on. A tap checks both fields
 * and the network, then LoginTask calls LoginDao.getLogin in the background. On code "1" it stores
 * member id, username and typed phone in PreferencesUtils, queues a push-tag request through
 * mHandler, and opens the screen named by the "toActivity" extra, or UserActivity. mHandler and
 * mTagsCallback form a retry loop: a timeout answer re-queues the same tags after 60 s. Back
 * navigation from here always goes to MainActivity.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.LoginDao;
import com.welnenia.android.qianse.model.ResponseLogin;
import com.welnenia.android.qianse.utility.JPushUtil;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 登录页
 *
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    //用户名
    private EditText login_editText_phone;
    //密码
    private EditText login_editText_password;
    //用户输入的用户名
    private String loginName;
    //密码
    private String password;
    //极光推送
    private static final int MSG_SET_TAGS = 1002;
    //判断是从哪里跳转登录的
    private String toActivity;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Name of the screen to open after login; null or empty means UserActivity.
        toActivity = getIntent().getStringExtra("toActivity");
        init();
        // Started once per creation, after the views have been wired.
        UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
        updateAsyncTask.execute();
    }

    /**
     * 初始化控件
     */
    private void init() {
        //手机号码
        login_editText_phone = (EditText) findViewById(R.id.login_editText_phone);
        //密码
        login_editText_password = (EditText) findViewById(R.id.login_editText_password);
        //登录
        Button login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // formValidation runs first and shows its own toast; the network check only
                // happens once both fields are filled.
                if (formValidation()) {
                    if (!NetworkStateUtils.isInternetConnected(LoginActivity.this)) {
                        Toast.makeText(LoginActivity.this, "网路连接失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A new task is created on each tap because an AsyncTask can be executed only
                    // once; it reads the loginName and password fields that formValidation just
                    // set.
                    new LoginTask().execute();
                }
            }
        });

        //注册
        Button registere_btn = (Button) findViewById(R.id.registere_btn);
        registere_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, VerifyPhoneNumberActivity.class);
                startActivity(intent);
            }
        });

        //忘记密码
        TextView forgot_password = (TextView) findViewById(R.id.forgot_password);
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPassInputPhoneActivity.class);
                startActivity(intent);
            }
        });
        //头部返回按钮
        ImageView login_back = (ImageView) findViewById(R.id.login_back);
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as onBackPressed: MainActivity, finishing this screen.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 判断验证是否为空
     *
     * @return 手机号和密码都已填写时为true
     */
    private boolean formValidation() {
        // Stays false unless both checks pass; the phone is checked first, so at most one toast is
        // shown per tap.
        boolean bool = false;
        if (StringUtils.isEmpty(login_editText_phone.getText().toString())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            // The phone number is trimmed before use, while the password is kept exactly as typed.
            loginName = login_editText_phone.getText().toString().trim();
            if (StringUtils.isEmpty(login_editText_password.getText().toString())) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                password = login_editText_password.getText().toString();
                bool = true;
            }
        }

        return bool;
    }

    /**
     * 执行登陆网络请求
     *
     */
    private class LoginTask extends AsyncTask<Void, Void, ResponseLogin> {
        View loadingLayer;

        @Override
        protected void onPreExecute() {
            loadingLayer = LoadingLayer.show(LoginActivity.this);
        }

        @Override
        protected ResponseLogin doInBackground(Void... para) {
            LoginDao loginDao = LoginDao.getInstance(LoginActivity.this);
            return loginDao.getLogin(loginName, password);
        }

        @Override
        protected void onPostExecute(ResponseLogin responseModel) {
            if (loadingLayer != null) {
                LoadingLayer.hide(LoginActivity.this, loadingLayer);
                loadingLayer = null;
            }
            // Unlike a server failure, a null response shows the fixed "登录异常" toast.
            if (null == responseModel || "".equals(responseModel)) {
                Toast.makeText(LoginActivity.this, "登录异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if (responseModel.getCode().equals("1")) {
                Toast.makeText(LoginActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
                PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(LoginActivity.this);
                String member_id = responseModel.getData().getMember_id();
                String username = responseModel.getData().getUsername();
                // Stores the trimmed phone the user typed, not a value from the server.
                preferencesUtils.saveLogin(member_id, username, loginName);
                // Tags are the member id plus the literal "tag"; a LinkedHashSet keeps that order
                // and collapses duplicates, so the set may hold one entry.
                Set<String> set = new LinkedHashSet<String>();
                set.add(responseModel.getData().getMember_id());
                set.add("tag");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, set));
                //跳转相关页面
                Intent intent;
                // Only the four listed names pick a specific screen; any other non-empty value,
                // like null or empty, ends at UserActivity, and every path finishes this screen.
                if (toActivity != null && !"".equals(toActivity)) {
                    if (toActivity.equals("AppointmentBeautyActivity")) {
                        intent = new Intent(LoginActivity.this, AppointmentBeautyActivity.class);
                    } else if (toActivity.equals("MyReservationActivity")) {
                        intent = new Intent(LoginActivity.this, MyReservationActivity.class);
                    } else if (toActivity.equals("HKOrderActivity")) {
                        intent = new Intent(LoginActivity.this, HKOrderActivity.class);
                    } else if (toActivity.equals("ShoppingCartActivity")) {
                        intent = new Intent(LoginActivity.this, ShoppingCartActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, UserActivity.class);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent1 = new Intent(LoginActivity.this, UserActivity.class);
                    startActivity(intent1);
                    finish();
                }

            } else {
                Toast.makeText(LoginActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void setData() {

    }

    @Override
    public void updateWithConnection(boolean forceUpdate) {

    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity and finishes, instead of popping to whatever screen
        // started login.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 消息处理
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both the first request and every retry arrive here; the alias argument is null and
            // the message object must be a Set<String>, since it is cast without a check.
            JPushInterface.setAliasAndTags(LoginActivity.this, null, (Set<String>) msg.obj,
                    mTagsCallback);
        }
    };

    /**
     * 极光推送设置标签回调
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            // Code 0 is success, 6002 is the timeout case that may retry, and every other code is
            // only logged as an error with no retry.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JPushUtil.isConnected(LoginActivity.this)) {
                        // Re-sends the same tags after 1000 * 60 = 60000 ms, only if JPushUtil
                        // reports a connection; each later timeout can queue another retry, with
                        // no limit.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };
}
