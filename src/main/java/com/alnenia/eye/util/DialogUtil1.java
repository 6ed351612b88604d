/*
 * A dialog subclass that shows a title, a message and two buttons from the dialog_delete layout.
 * The constructor only stores the texts and listeners. onCreate runs when the dialog is first
 * shown, sets the layout, and initView then binds the texts and listeners to the views.
 */
package com.alnenia.eye.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnenia.eye.R;

/**
 * 对话框工具类
 */
public class DialogUtil1 extends AlertDialog {


	private String mTitle;
	private String mContent;
	private Button okBtn;
	private Button cancleBtn;
	private TextView titleTxt;
	private TextView contentTxt;
	private View.OnClickListener mOkListener;
	private View.OnClickListener mCancleListener;

	public DialogUtil1(Context context, String title, String content,
					   View.OnClickListener okListener, View.OnClickListener cancleListener) {
		super(context);
		this.mTitle = title;
		this.mContent = content;
		this.mOkListener = okListener;
		this.mCancleListener = cancleListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		initView();
	}


	/**
	 * The listeners are attached directly, so a button click leaves the dialog open unless the
	 * listener itself dismisses it.
	 */
	private void initView() {
		titleTxt = (TextView) findViewById(R.id.title);
		contentTxt = (TextView) findViewById(R.id.content);

		titleTxt.setText(mTitle);
		contentTxt.setText(mContent);
		okBtn = (Button) findViewById(R.id.btn_ok);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
		okBtn.setOnClickListener(mOkListener);
		cancleBtn.setOnClickListener(mCancleListener);
	}


}
