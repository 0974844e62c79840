/*
 * Registration form built on the shared account form dialog. The register button checks the
 * protocol box, then account, password, confirmation and matching, and shows a toast for the first
 * one that fails. A valid form hides the dialog and posts the account and password. A failure
 * shows the dialog again, and a success goes to onAuthSuccess. quickRegister fills in random
 * credentials. When a registration used them, the form is shown again and its screenshot is saved
 * so the user keeps the credentials.
 */
package com.quatavan.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterAccountDialog extends AccountFormDialog
{
	private EditText passwordConfirmInput;
	private String generatedAccount, generatedPassword;

	RegisterAccountDialog()
	{
		setContentView(R.layout.quatavan_reg_account);
		setTitleText(getString(R.string.quatavan_reg_account));
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);

		passwordConfirmInput = findViewById(R.id.ywPassword2);
	}

	RegisterAccountDialog quickRegister()
	{
		setTitleText(getString(R.string.quatavan_reg_quick));
		// Generated credentials are "br" plus 6 random characters and an 8-character password.
		// They are kept so that submitRegister can tell they were used.
		accountInput.setText(generatedAccount = "br" + YWUtils.randomString(6));
		passwordInput.setText(generatedPassword = YWUtils.randomString(8));
		passwordConfirmInput.setText(passwordInput.getText());
		// Flips the password toggle once after filling the generated values.
		passwordToggle.performClick();
		return this;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() != R.id.ywRegister) {
			return;
		}

		if (!protocolCheck.isChecked()) {
			YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
		} else if (YWUtils.isEmpty(accountInput.getText())) {
			YWUtils.shortToast(getString(R.string.quatavan_input_account));
		} else if (YWUtils.isEmpty(passwordInput.getText())) {
			YWUtils.shortToast(getString(R.string.quatavan_password_hint));
		} else if (YWUtils.isEmpty(passwordConfirmInput.getText())) {
			YWUtils.shortToast(getString(R.string.quatavan_password_affirm));
		} else if (!TextUtils.equals(passwordInput.getText(), passwordConfirmInput.getText())) {
			YWUtils.shortToast(getString(R.string.quatavan_password_diff));
		} else {
			submitRegister();
		}
	}

	private void submitRegister()
	{
		// The dialog is hidden while the request runs. The failure path calls show() and
		// re-enables the link.
		hide();

		registerLink.setEnabled(false);
		String url = SdkData.getUserPhoneUrl("/reg/user_name");
		final String account = accountInput.getText().toString();
		final String password = passwordInput.getText().toString();
		YWUtils.httpPost(url, new YWHashMap("userName", account).put("userTemp", password),
						 new YWHttpListener(getString(R.string.quatavan_register_text))
		{
			@Override
			protected void onFailure(Throwable e, String message)
			{
				super.onFailure(e, message);
				registerLink.setEnabled(true);
				show();
			}

			@Override
			protected void onSuccess(Response response) throws Throwable
			{
				ApiResponse result = checkSuccess(response);

				// Either match is enough. A user who keeps the generated account but types their
				// own password still gets the screenshot.
				if (TextUtils.equals(account, generatedAccount) || TextUtils.equals(password, generatedPassword)) {
					onRegisterSuccess();
				}
				onAuthSuccess(result.getData(), account, password);
			}
		});
	}

	@Override
	void onAuthSuccess(JSONObject content, String account, String password) throws JSONException {
		super.onAuthSuccess(content, account, password);
	}

	private void onRegisterSuccess()
	{
		// The dialog was hidden during the request, so it is shown again before the capture.
		// Otherwise there would be nothing to draw.
		show();
		// Clicks the toggle only when it is not selected, so it is selected when the screenshot is
		// taken.
		if (!passwordToggle.isSelected()) {
			passwordToggle.performClick();
		}
		if (saveScreenshot(captureScreen())) {
			YWUtils.shortToast(getString(R.string.quatavan_account_saved));
		}
	}

	private Bitmap captureScreen()
	{
		getContentView().setDrawingCacheEnabled(true);
		// createBitmap copies the cache, so the image stays valid after the cache is turned off on
		// the next line.
		Bitmap screenBitmap = Bitmap.createBitmap(getContentView().getDrawingCache());
		getContentView().setDrawingCacheEnabled(false);
		return screenBitmap;
	}

	/**
	 * Saves the image as a PNG under DCIM/Screenshots on external storage. The name is the app
	 * name plus a "yyyy.MM.dd HH.mm" timestamp, so two saves in the same minute share a name. Any
	 * failure, including a folder that cannot be created, is logged and returns false, and then no
	 * toast is shown.
	 */
	private boolean saveScreenshot(Bitmap bitmap)
	{
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH.mm", Locale.getDefault());
			String fileName = YWUtils.getAppName() + " " + format.format(new Date()) + ".png";
			File screenshotFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots/" + fileName);
			if (!screenshotFile.getParentFile().exists()) {
				if (!screenshotFile.getParentFile().mkdirs()) {
					throw new IOException(screenshotFile.getParent());
				}
			}

			OutputStream out = new FileOutputStream(screenshotFile);
			// PNG is lossless, so the quality value 80 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();

			Uri uri = Uri.fromFile(screenshotFile);
			// The media scan broadcast makes the new file appear in gallery apps.
			Intent broadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			broadcast.setData(uri);
			getContext().sendBroadcast(broadcast);

			return true;
		} catch (Throwable e) {
			YWLogger.e(e, "Failed to save screenshot");
			return false;
		}
	}
}
