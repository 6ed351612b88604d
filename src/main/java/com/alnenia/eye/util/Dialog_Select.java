/*
 * A dialog subclass that offers a title, two radio-button choices and two buttons, laid out from
 * dialog_select1. The constructor only stores the two choice labels and the listeners. onCreate
 * runs when the dialog is first shown, sets the layout, and initView then binds the labels and
 * listeners to the views.
 */
package com.alnenia.eye.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnenia.eye.R;

/**
 * 对话框工具类
 */
public class Dialog_Select extends AlertDialog {


	private String mTitle;
	private String mContent;
	private String nContent;
	private Button okBtn;
	private Button cancleBtn;
	private TextView titleTxt;
	/**
	 * These fields are set only in initView, so they stay null until the dialog has been shown.
	 */
	private RadioButton contentTxtm;
	private RadioButton contentTxtn;
	private View.OnClickListener mOkListener;
	private View.OnClickListener mCancleListener;

	public Dialog_Select(Context context, String title, String contentm, String contentn,
					   View.OnClickListener okListener, View.OnClickListener cancleListener) {
		super(context);
		this.mTitle = title;
		this.mContent = contentm;
		this.nContent = contentn;
		this.mOkListener = okListener;
		this.mCancleListener = cancleListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select1);
		initView();
	}


	private void initView() {
		titleTxt = (TextView) findViewById(R.id.title);
		contentTxtm = (RadioButton) findViewById(R.id.radio1);
		contentTxtn = (RadioButton) findViewById(R.id.radio2);

		titleTxt.setText(mTitle);
		contentTxtm.setText(mContent);
		contentTxtn.setText(nContent);
		okBtn = (Button) findViewById(R.id.btn_ok);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
		// The radio buttons keep track of which choice is checked. The listeners receive only the
		// clicked button, and the dialog is not dismissed here.
		okBtn.setOnClickListener(mOkListener);
		cancleBtn.setOnClickListener(mCancleListener);
	}


}
