/*
 * Runs the verification-code step of phone registration: it reads phoneNum from the starting
 * intent, shows a 60-second resend countdown and submits the typed code. A Timer posts each
 * one-second tick to the UI thread, where recLen and the two resend labels are swapped;
 * GetCodeTask restarts the same countdown after a successful resend. verificaCodeTask sends phone
 * and code in the background and, on code "1", opens PerfectInformationActivity with the phone
 * number. Both tasks cover the screen with a LoadingLayer while they run.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.LoginDao;
import com.welnenia.android.qianse.model.ResponseLogin;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入验证码
 *
 */
public class InputVerificationCodeActivity extends BaseActivity {
    /**
     * Replaced together with timer by GetCodeTask after each successful resend, so onDestroy
     * always cancels the current timer.
     */
    private TimerTask task;
    private String phoneNum;
    private String code;
    //重新发送文字
    private TextView inputcode_resend_gray;
    //重新发送文字红色背景
    private TextView inputcode_resend_red;
    //输入验证码点击前按钮
    private Button inputcode_next_btn_gray;
    //输入验证码点击后按钮
    private Button inputcode_next_btn_color;
    //提示文字
    private TextView registere_prompt;
    //验证码编辑框
    private EditText inputcode_edit_code;
    /**
     * Seconds left before a resend is allowed; counts down from 60 and is reset to 60 after each
     * successful resend.
     */
    private int recLen = 60;
    private Timer timer;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_inputverificationcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getResources().getString(R.string.inputverificode));
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        code = intent.getStringExtra("code");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        task = new TimerTask() {
            @Override
            public void run() {
                // Ticks fire on the Timer's own thread, so the countdown work is posted to the UI
                // thread; recLen and the labels are then only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen -= 1;
                        inputcode_resend_gray.setText("重新发送" + "(" + recLen + ")");
                        // Trace: the first tick shows "(59)", and the sixtieth tick, 60 s after
                        // scheduling, shows "(0)", stops the timer and shows the red resend label
                        // in place of the grey one.
                        if (recLen < 1) {
                            timer.cancel();
                            inputcode_resend_gray.setVisibility(View.GONE);
                            inputcode_resend_red.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // The first tick runs 1000 ms later, by which time init has already assigned
        // inputcode_resend_gray below, so the tick can use it.
        timer.schedule(task, 1000, 1000);
        inputcode_resend_gray = (TextView) findViewById(R.id.inputcode_resend_gray);
        inputcode_resend_red = (TextView) findViewById(R.id.inputcode_resend_red);
        inputcode_next_btn_gray = (Button) findViewById(R.id.inputcode_next_btn_gray);
        inputcode_next_btn_color = (Button) findViewById(R.id.inputcode_next_btn_color);
        registere_prompt = (TextView) findViewById(R.id.registere_prompt);
        registere_prompt.setText("我们已你的手机号码" + phoneNum + "发送了一条验证短信");
        inputcode_edit_code = (EditText) findViewById(R.id.inputcode_edit_code);
        // Any focus change, gained or lost, hides the grey button and shows the active one, and
        // nothing swaps them back; until the code box first takes focus, the next-step click
        // handler cannot be reached.
        inputcode_edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputcode_next_btn_gray.setVisibility(View.GONE);
                inputcode_next_btn_color.setVisibility(View.VISIBLE);
            }
        });
        //重新发送
        inputcode_resend_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red label is only visible once the countdown has ended, so a resend can only
                // start after the 60 s wait.
                if (!NetworkStateUtils.isInternetConnected(InputVerificationCodeActivity.this)) {
                    Toast.makeText(InputVerificationCodeActivity.this, "网路连接失败", Toast.LENGTH_LONG).show();
                    return;
                }
                GetCodeTask getCodeTask = new GetCodeTask();
                getCodeTask.execute();
            }
        });
        //输入验证码下一步
        inputcode_next_btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-code check comes before the network check, so a blank box never
                // reaches the network.
                if (StringUtils.isEmpty(inputcode_edit_code.getText().toString())) {
                    Toast.makeText(InputVerificationCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkStateUtils.isInternetConnected(InputVerificationCodeActivity.this)) {
                    Toast.makeText(InputVerificationCodeActivity.this, "网路连接失败", Toast.LENGTH_LONG).show();
                    return;
                }
                verificaCodeTask confirmTask = new verificaCodeTask();
                // Order matters: doInBackground reads para[0] as the phone number and para[1] as
                // the typed code.
                confirmTask.execute(phoneNum, inputcode_edit_code.getText().toString());
            }
        });

    }

    /**
     * 提交数据
     *
     */
    private class verificaCodeTask extends AsyncTask<String, Void, ResponseLogin> {
        View loadingLayer;

        @Override
        protected void onPreExecute() {
            loadingLayer = LoadingLayer.show(InputVerificationCodeActivity.this);
        }

        @Override
        protected ResponseLogin doInBackground(String... para) {
            LoginDao loginDao = LoginDao.getInstance(InputVerificationCodeActivity.this);
            return loginDao.regQuickConfirm(para[0], para[1]);
        }

        @Override
        protected void onPostExecute(ResponseLogin responseModel) {
            // The layer is hidden before any result check, so it is also removed when the response
            // is null.
            if (loadingLayer != null) {
                LoadingLayer.hide(InputVerificationCodeActivity.this, loadingLayer);
                loadingLayer = null;
            }
            // A null response ends the task with no message to the user.
            if (null == responseModel || "".equals(responseModel)) {
                return;
            }
            // On code "1" the next screen is started without finish(), so this screen stays on the
            // back stack; any other code shows the server's message.
            if (responseModel.getCode().equals("1")) {
                //下一步完善信息
                Intent intent = new Intent(InputVerificationCodeActivity.this, PerfectInformationActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                startActivity(intent);
            } else {
                Toast.makeText(InputVerificationCodeActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取验证码
     *
     */
    private class GetCodeTask extends AsyncTask<String, Void, ResponseLogin> {
        View loadingLayer;

        @Override
        protected void onPreExecute() {
            loadingLayer = LoadingLayer.show(InputVerificationCodeActivity.this);
        }

        @Override
        protected ResponseLogin doInBackground(String... para) {
            LoginDao loginDao = LoginDao.getInstance(InputVerificationCodeActivity.this);
            // Ignores the execute parameters and sends the phoneNum field taken from the intent.
            return loginDao.regQuickGetSms(phoneNum);
        }

        @Override
        protected void onPostExecute(ResponseLogin responseModel) {
            if (loadingLayer != null) {
                LoadingLayer.hide(InputVerificationCodeActivity.this, loadingLayer);
                loadingLayer = null;
            }
            if (null == responseModel || "".equals(responseModel)) {
                return;
            }
            if (responseModel.getCode().equals("1")) {
                // Resets the countdown and shows "(60)" at once; the next ticks show 59 down to 0
                // as in init.
                recLen = 60;
                inputcode_resend_gray.setText("重新发送" + "(" + recLen + ")");
                inputcode_resend_gray.setVisibility(View.VISIBLE);
                inputcode_resend_red.setVisibility(View.GONE);
                // A new Timer is needed because the previous one was cancelled when the countdown
                // ended, and a cancelled Timer cannot schedule again.
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recLen -= 1;
                                inputcode_resend_gray.setText("重新发送" + "(" + recLen + ")");
                                if (recLen < 1) {
                                    timer.cancel();
                                    inputcode_resend_gray.setVisibility(View.GONE);
                                    inputcode_resend_red.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                };
                timer.schedule(task, 1000, 1000);
                Toast.makeText(InputVerificationCodeActivity.this, "已重新发送验证码，请耐心等待", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InputVerificationCodeActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is created in onCreate and is never null here; cancelling stops ticks from being
        // posted to a destroyed screen.
        timer.cancel();
    }

    @Override
    public void updateWithConnection(boolean forceUpdate) {

    }
}
