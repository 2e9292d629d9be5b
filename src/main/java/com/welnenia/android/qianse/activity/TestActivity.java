/*
 * Test screen that inflates activity_test through the base class's setContentView hook and starts
 * an UpdateAsyncTask as soon as it is created.
 */
package com.welnenia.android.qianse.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.model.Record;

import java.util.List;

public class TestActivity extends BaseActivity{
    private EditText mEditText;
    private Button btn;
    //tts语音引擎
    private TextToSpeech mSpeech;

    //每条消息
    private List<Record> records;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A fresh task object is needed on each onCreate, since an AsyncTask instance can be
        // executed only once.
        UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
        updateAsyncTask.execute();
    }
    
    @Override
    public void setContentView(){
        setContentView(R.layout.activity_test);
    }

    @Override
    public void updateWithConnection(boolean forceUpdate) {

    }

    @Override
    public void setData() {

    }
}
