/*
 * Shows the agreement dialog, with the privacy policy and user agreement as clickable links. Agree
 * and deny report to the platform, and deny then exits the app. setContentView always loads the
 * protocol layout and attaches both buttons. setMessageText ignores its argument and builds fixed
 * link text. showSafely keeps one instance in the static currentDialog, and if the user already
 * agreed it reports agreement without showing anything.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import java.util.Arrays;

public class ProtocolDialog extends ConfirmDialog
{
	private static ProtocolDialog currentDialog;

	public ProtocolDialog()
	{
		super(R.string.quatavan_protocol_title, null);

		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void onShow(DialogInterface dialog)
	{}

	@Override
	public void setContentView(int layoutResID)
	{
		// The requested layout id is ignored, so the protocol layout is used for every call.
		super.setContentView(R.layout.quatavan_protocol);

		setPositiveButton(R.string.quatavan_protocol_agree, new YWValueListener<ConfirmDialog>()
		{
			@Override
			public void onValue(ConfirmDialog param)
			{
				SdkCore.getPlatform().onProtocolEnd(true);
			}
		}).setNegativeButton(R.string.quatavan_protocol_deny, new YWValueListener<ConfirmDialog>()
		{
			@Override
			public void onValue(ConfirmDialog param)
			{
				SdkCore.getPlatform().onProtocolEnd(false);
				YWUtils.exitApp();
			}
		});
	}
	@Override
	protected void setMessageText(String text){
		String []strArr = SdkConstants.AGREEMENT_TITLES;
		final String [] hrefArr = getContractUrls();
		YWLogger.d("%s",Arrays.toString(hrefArr));
		SpannableString ss = new SpannableString("在此特别提醒您在注册成为用户之前，请认真阅读本《隐私政策》与《用户协议》" +
				"，确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。您的注册、登录、使用等行为将视为对本协议的接受，" +
				"并同意接受本协议《各项条款的约束》。");
		// Titles and URLs are paired by index, up to the shorter array's length. Each title must
		// occur in the fixed text, because a missing one gives a start of -1 and setSpan rejects
		// that range.
		int strLength =  Math.min(strArr.length,hrefArr.length);
		int colorInt = this.getContext().getResources().getColor(R.color.quatavan_theme);
		if(strLength > 0)
		for(int i=0;i<strLength;i++){
			String str = strArr[i];

			// indexOf finds only the first occurrence, so a repeated title gets its link only on
			// the first one.
			int start = ss.toString().indexOf(str); //获取起始索引
			int end = start + str.length(); //获取结束索引

			ss.setSpan(new ProtocolLinkSpan(hrefArr[i]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(colorInt), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		TextView txt = this.findViewById(R.id.ywMessage);
		// Without LinkMovementMethod the ClickableSpans would not react to taps.
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		txt.setText(ss);

	}

	/**
	 * A configured URL is used only if it is a network URL. Otherwise a contract page is built
	 * from appId, with type 2 for index 0 (PriPolicy) and type 1 for index 1 (UserAgree), and
	 * resolved through getSdkWebUrl.
	 */
	protected String[] getContractUrls(){
		String[] hrefArr = {SdkData.getConfig("PriPolicy", ""), SdkData.getConfig("UserAgree", "")};
		final String appId = SdkData.getConfig("AppId", "");
		if (YWUtils.isEmpty(hrefArr[0]) || !URLUtil.isNetworkUrl(hrefArr[0])) {
			hrefArr[0] = String.format("contract?type=%s&appId=%s", 2, appId);
			hrefArr[0] = SdkData.getSdkWebUrl(hrefArr[0]);
		}
		if (YWUtils.isEmpty(hrefArr[1]) || !URLUtil.isNetworkUrl(hrefArr[1])) {
			hrefArr[1] = String.format("contract?type=%s&appId=%s", 1, appId);
			hrefArr[1] = SdkData.getSdkWebUrl(hrefArr[1]);
		}
		return hrefArr;
	}
	@Override
	protected void applyFullScreenParams(WindowManager.LayoutParams params)
	{
		params.width = YWUtils.dpToPx(250.0F);
		params.height = getContentWidth();
	}

	@Override
	public void showSafely()
	{
		// Closes any agreement dialog already showing, so at most one is tracked and visible.
		if (YWUtils.isNotEmpty(currentDialog) && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		currentDialog = this;
		if (YWShared.getInstance().isProtocolAgreed()) {
			SdkCore.getPlatform().onProtocolEnd(true);
		} else {
			super.showSafely();
		}
	}


	/**
	 * Opens its URL on tap, and draws in the theme color without the default link underline.
	 */
	private class ProtocolLinkSpan extends ClickableSpan
	{
		private final String url;

		private ProtocolLinkSpan(String url)
		{
			this.url = url;
		}

		@Override
		public void onClick(View widget)
		{
			YWUtils.openUrl(url);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(getContext().getResources().getColor(R.color.quatavan_theme));
			ds.setUnderlineText(false);
		}
	}

}
