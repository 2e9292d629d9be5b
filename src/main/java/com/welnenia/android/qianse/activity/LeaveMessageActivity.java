/*
 * Edits a leave-message note: any text passed in under "message" is put into the box and the soft
 * keyboard is opened. When the header's complete button is pressed, the text has every whitespace
 * character stripped and is returned with RESULT_OK under the same "message" key, and the screen
 * finishes.
 */
package com.welnenia.android.qianse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 留言
 *
 */
public class LeaveMessageActivity extends BaseActivity {

    private String message;
    private EditText leave_message;
    private TextView header_right_button;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_leavemessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getResources().getString(R.string.leave_message));
        message = getIntent().getStringExtra("message");
        header_right_button = (TextView) findViewById(R.id.header_right_button);
        header_right_button.setText(getResources().getString(R.string.complete));
        header_right_button.setVisibility(View.VISIBLE);
        header_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays "" when the box is empty, so the caller always gets a non-null string
                // back.
                String mes = "";
                String leaveMessage = leave_message.getText().toString();
                if (leaveMessage != null && !"".equals(leaveMessage)) {
                    // Every whitespace run is removed, not just the ends: "see you\n at 5" becomes
                    // "seeyouat5".
                    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                    Matcher m = p.matcher(leaveMessage);
                    mes = m.replaceAll("");
                }
                Intent intent = new Intent();
                intent.putExtra("message", mes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        init();
    }

    private void init() {
        leave_message = (EditText) findViewById(R.id.leave_message);
        leave_message.requestFocus();
        // Prefills only a non-null, non-empty message; otherwise the box keeps its layout text.
        if (message != null && !"".equals(message)) {
            leave_message.setText(message);
        }
        // One-shot timer that asks for the soft keyboard 500 ms after init, on the Timer's own
        // thread rather than the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) leave_message.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(leave_message, 0);
            }
        }, 500);
    }

}
