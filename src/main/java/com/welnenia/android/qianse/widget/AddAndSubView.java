/*
 * Builds a compound number picker by placing an inflated layout, with a minus button, a numeric
 * text field and a plus button, inside this LinearLayout. The field num mirrors the number shown.
 * The buttons step it by one but never below 1, and typing in the field parses the text back into
 * num. Both paths report the new value through the optional OnNumChangeListener. Every constructor
 * sets num before calling control(), because initialise() writes num into the field and
 * setViewListener() needs the views that initialise() finds.
 */
package com.welnenia.android.qianse.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnenia.android.qianse.R;

public class AddAndSubView extends LinearLayout {
    Context context;
    LinearLayout mainLinearLayout;
    LinearLayout leftLinearLayout;
    Button addButton;
    Button subButton;
    LinearLayout rightLinearLayout;
    LinearLayout centerLinearLayout;
    EditText editText;
    OnNumChangeListener onNumChangeListener;
    /**
     * Last accepted value, kept in step with the field by the text watcher and by the buttons; it
     * stays as it was when typed text is negative or beyond int range.
     */
    int num;
    int editTextMinimumWidth;
    int editTextMinimumHeight;
    int editTextHeight;
    int editTextMinHeight;
    int editTextLayoutHeight;
    int editTextLayoutWidth;

    public AddAndSubView(Context context) {
        super(context);
        this.context = context;
        num = 0;
        control();
    }

    public AddAndSubView(Context context, int num) {
        super(context);
        this.context = context;
        this.num = num;
        control();
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        num = 0;
        control();//控件逻辑
    }

    /**
     * 控件总体控制逻辑
     */
    private void control() {
        initialise();//初始化控件
        setViewListener();//设置监听事件
    }

    /**
     * 初始化控件
     */
    private void initialise() {
        // Inflating with a null root drops the layout parameters of the XML root, so the added
        // layout gets this LinearLayout's default wrap-content parameters.
        mainLinearLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.addandsub_view,null);//将布局文件应用于控件
        addButton=(Button)mainLinearLayout.findViewById(R.id.addButton);
        subButton=(Button)mainLinearLayout.findViewById(R.id.subButton);
        editText=(EditText)mainLinearLayout.findViewById(R.id.editText);

        addButton.setText("+");
        subButton.setText("-");
        // The tags, not the labels, decide in OnButtonClickListener which way a click steps num.
        addButton.setTag("+");
        subButton.setTag("-");

        editText.setInputType(InputType.TYPE_CLASS_NUMBER); //设置输入属性为数字
        // This runs before setViewListener() attaches the watcher, so the initial value triggers
        // no listener call.
        editText.setText(String.valueOf(num));//初始化editText内容

        this.addView(mainLinearLayout);//将mainLinearLayout赋予AddAndSubView
    }

    /**
     * 设置显示的数字
     * @param n
     */
    public void setNum(int n) {
        num = n;
        // Setting the text runs the text watcher, which parses the text, stores num and calls the
        // listener. For a negative n, num still takes n from the line above, but the watcher only
        // shows a toast and calls no listener.
        editText.setText(String.valueOf(n));
    }

    /**
     * 获得显示的数字
     * @return num
     */
    public int getNum() {
        // An empty field reads as 0. Text beyond int range never stays in the field.
        if (editText.getText().toString() == null || editText.getText().toString().equals(""))
            return 0;
        else
            return Integer.parseInt(editText.getText().toString());
    }

    /**
     * 设置+-按钮的背景颜色
     * @param addBtnColor
     * @param subBtnColor
     */
    public void setButtonBgColor(int addBtnColor, int subBtnColor) {
        addButton.setBackgroundColor(addBtnColor);
        subButton.setBackgroundColor(subBtnColor);
    }

    /**
     * 设置监听器
     * @param onNumChangeListener
     */
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    /**
     * +-按钮和editText的监听器开始
     */
    private void setViewListener() {
        addButton.setOnClickListener(new OnButtonClickListener());
        // One listener class serves both buttons and tells them apart by tag.
        subButton.setOnClickListener(new OnButtonClickListener());
        editText.addTextChangedListener(new OnTextChangeListener());
    }//为按钮设置监听器


    class OnButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            String getText = editText.getText().toString();
            // An empty field turns any press, plus or minus, into 1. Setting the text lets the
            // watcher store and report that value.
            if ((getText == null) || getText.equals("")) {
                num = 1;
                editText.setText("1");
            } else {
                if (v.getTag().equals("+")) {
                    num++;
                    // Guards the lower bound of 1 and int overflow as well: at Integer.MAX_VALUE
                    // the increment wraps to Integer.MIN_VALUE, which is below 1, so the step is
                    // undone.
                    if (num < 1) {
                        num--;
                        Toast.makeText(context, "请输入一个大于1的数字", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // setText runs afterTextChanged synchronously, which stores the same value
                        // in num and calls the listener before the call below.
                        editText.setText(String.valueOf(num));//将加了之后的num内容显示在方框里面
                        if (onNumChangeListener != null) {
                            onNumChangeListener.onNumChange(AddAndSubView.this, num);
                        }
                    }//else结束
                } else if (v.getTag().equals("-")) {
                    num--;
                    // From 1 a press gives 0, which is undone with a toast, so the buttons cannot
                    // take num below 1.
                    if (num < 1) {
                        num++;
                        Toast.makeText(context, "请输入一个大于1的数字", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        editText.setText(String.valueOf(num));//将减了之后的num内容显示在方框里面
                        if (onNumChangeListener != null) {
                            onNumChangeListener.onNumChange(AddAndSubView.this, num);
                        }
                    }//else结束
                }
            }//else结束
        }
    }

    /**
     * editText的监听事件嵌入类
     */
    class OnTextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String getEditString = s.toString();//将editText中的内容转换成字符串，赋予给getEditString
            // Clearing the field reports 0, a value the buttons never produce.
            if (getEditString == null || getEditString.equals("")) {
                num = 0;
                if (onNumChangeListener != null) {
                    onNumChangeListener.onNumChange(AddAndSubView.this, num);
                }
            } else {
                int getInt;
                try {
                    getInt = Integer.parseInt(getEditString);
                } catch (NumberFormatException e) {
                    // Beyond int range: the field goes back to the last number.
                    editText.setText(String.valueOf(num));
                    return;
                }
                // A negative value only shows a toast, and num and the text stay as they are.
                if (getInt < 0) {
                    Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Keeps the cursor after the last digit, including when the buttons or setNum
                    // replace the whole text.
                    editText.setSelection(editText.getText().toString().length());
                    num = getInt;
                    if (onNumChangeListener != null) {
                        onNumChangeListener.onNumChange(AddAndSubView.this, num);
                    }
                }//else结束
            }//else结束
        }//afterTextChanged结束

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * 把修改后的数据返回界面
     */
    public interface OnNumChangeListener {
        /**
         * Receives this view and the new value, which is 0 when the field is emptied.
         */
        void onNumChange(View view, int num);
    }
}
