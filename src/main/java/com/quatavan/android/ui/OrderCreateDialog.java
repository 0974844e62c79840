/*
 * Creates a payment order on the server, then runs the payment and reports how it ended.
 * showSafely posts the order details to the init endpoint, and the reply's order number, amount,
 * pay model and pay URL go into both the pay object and a result object. showPayment either hands
 * the pay straight to the platform or opens a web page dialog at the pay URL. The page reports
 * back through its JavaScript methods, and those can start polling of the order_info endpoint.
 * orderNum and payType keep the last checked order, so checkOrderTask can replay it, and dismiss
 * drops any pending replay.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.data.YWOrderResult;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderCreateDialog extends LoadingDialog
{
	private String orderNum;

	private int payType;
	private WebPageDialog paymentDialog;

	private final QuataVanPay pay;

	/**
	 * Counts the scheduled re-checks. retryCheck allows maxRetryCount of them, so one order gets
	 * at most four checks before a final result is reported.
	 */
	private int retryCount;
	private final int maxRetryCount = 3;
	private Handler handler = new Handler();
	private Runnable checkOrderTask = new Runnable()
	{
		@Override
		public void run()
		{
			checkOrder(orderNum, payType);
		}
	};

	public OrderCreateDialog(QuataVanPay pay)
	{
		super(R.string.quatavan_order_create);
		setCanceledOnTouchOutside(false);
		this.pay = pay;
	}

	@Override
	public void showSafely()
	{
		super.showSafely();
		// The order request starts only once the loading dialog is on screen, and that dialog is
		// passed to the HTTP listener.
		createOrder();
	}

	@Override
	public void dismiss()
	{
		handler.removeCallbacks(checkOrderTask);
		super.dismiss();
	}

	private void createOrder()
	{
		String url = SdkData.getPayPhoneUrl("/game/init");
		YWHashMap args = new YWHashMap().put("extInfo", pay.getExtInfo()).put("product", pay.getProductName())
										.put("productId", pay.getProductId()).put("orderMoneyFen", pay.getProductPrice())
										.put("serverId", pay.getServerId()).put("roleId", pay.getRoleId())
										.put("roleName", pay.getRoleName()).put("payWayCode", SdkData.getPaymentCode());
		// extSign is sent only when extInfo is non-empty and contains a brace. For example,
		// extInfo "abc" sends no signature, while "{\"a\":1}" does.
		if (!TextUtils.isEmpty(pay.getExtInfo()) && pay.getExtInfo().contains("{")) {
			args.put("extSign", pay.getExtSign());
		}
		YWUtils.httpPost(url, args, new YWHttpListener(this)
		{
			@Override
			protected void onFailure(Throwable e, String message)
			{
				super.onFailure(e, message);
				showOrderError(e, message);
			}

			@Override
			protected void onSuccess(Response response) throws Throwable
			{
				ApiResponse apiResult = checkSuccess(response);
				YWOrderResult orderResult = new YWOrderResult();
				// A parse failure is only printed, and showPayment still runs with whatever fields
				// of orderResult were filled.
				try {
					JSONObject data = apiResult.getData();
					JSONObject mainPayData = data.optJSONObject("mainPayData");
					if(mainPayData!=null){
						YWOrderResult.MainPay mainPay = new YWOrderResult.MainPay();
						mainPay.payUrl = mainPayData.optString("payUrl");
						orderResult.mainPayData = mainPay;
					}

					orderResult.orderMoneyFen = data.optString("orderMoneyFen");
					orderResult.orderNum = data.optString("orderNum");
					orderResult.payModel = data.optString("payModel");
					// The server's order number and amount replace the caller's, so every later
					// callback reports the values the server assigned.
					pay.setOrderNum(orderResult.orderNum);
					pay.setProductPrice(orderResult.orderMoneyFen);
				} catch (Exception e) {
					e.printStackTrace();
				}

				showPayment(orderResult);
			}
		});
	}

	/**
	 * Copies one declared field's value from one object to another by reflection. A missing field
	 * or a failed access is logged and otherwise ignored.
	 */
	private void copyField(Object fromData, String fromField, Object toData, String toField)
	{
		try {
			Field source = fromData.getClass().getDeclaredField(fromField);
			source.setAccessible(true);
			Field target = toData.getClass().getDeclaredField(toField);
			target.setAccessible(true);
			target.set(toData, source.get(fromData));
		} catch (Throwable e) {
			YWLogger.e(e, "Order assignment failed");
		}
	}

	private void showPayment(YWOrderResult orderResult)
	{
		// Role data is merged into pay before either payment path sees it.
		mergeRoleInfo(SdkData.getRole(), pay);
		if (orderResult.isIosPay()) {
			SdkCore.getPlatform().onPayment(pay);
		} else {
			paymentDialog = new WebPageDialog(getString(R.string.quatavan_payment_title))
			{
				@Override
				protected void applyFullScreenParams(WindowManager.LayoutParams params)
				{
					super.applyFullScreenParams(params);
					// In landscape, with the floating button on the left, the page anchors
					// bottom-left. Every other case anchors bottom-right.
					if (YWUtils.getScreenWidth() > YWUtils.getScreenHeight() && YWUIFloating.getInstance().isOnLeft()) {
						params.gravity = Gravity.BOTTOM | Gravity.LEFT;
					} else {
						params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					}
				}

				@Override
				public void onCancel(DialogInterface dialog)
				{
					super.onCancel(dialog);
					YWLogger.d("pay onCancel");
					// Cancelling is routed through the page callback as type 2. It is then polled
					// like any other type, and if every check fails the result is cancel rather
					// than error.
					gamePayFinishJS(pay.getOrderNum(), 2);
				}

				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event)
				{
					// A back-key press is consumed (true) so it cannot close the page. Because &&
					// binds tighter than ||, every other key goes to the parent.
					return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN || super.onKeyDown(keyCode, event);

				}

				@JavascriptInterface
				public void gamePayFinishJS(String orderNum, int payType)
				{
					YWLogger.d("%s %d", orderNum, payType);

					try {
						// getDeclaredField searches only pay's own class. A field declared in a
						// superclass therefore lands in the catch and is only logged.
						Field orderField = pay.getClass().getDeclaredField("orderNum");
						orderField.setAccessible(true);
						orderField.set(pay, orderNum);
					} catch (Throwable e) {
						YWLogger.w(e, "订单赋值错误!");
					}
					// Type 1 means the page confirmed payment, so success is reported at once. Any
					// other type is confirmed by polling the server.
					if (payType != 1) {
						this.setMessageText("获取订单信息");
						checkOrder(orderNum, payType);
					} else {
						// JavascriptInterface methods run on the WebView's script thread, so the
						// dismiss and the callback are moved to the main thread.
						YWUtils.mainThread(new YWUtils.Worker()
						{
							@Override
							protected void onRunning() throws Throwable
							{
								paymentDialog.dismiss();
								SdkCore.getPlatform().onPayment(QuataVanState.ofSuccess(""), pay);
							}
						});
					}
				}

				@JavascriptInterface
				public void hideCloseButtonJS()
				{
					YWLogger.d("");
					YWUtils.mainThread(new YWUtils.Worker()
					{
						@Override
						protected void onRunning() throws Throwable
						{
							setCancelable(false);
						}
					});
				}
			};
			paymentDialog.setCanceledOnTouchOutside(false);
			paymentDialog.setUrl(orderResult.getPayUrl()).showSafely();
		}
	}

	private void checkOrder(String orderNum, int payType)
	{
		// These fields are stored first because checkOrderTask rereads them when a retry fires.
		this.orderNum = orderNum;
		this.payType = payType;
		String url = SdkData.getPayPhoneUrl("/game/order_info");

		Map<String, Object> param = new HashMap<>();
		param.put("orderNum", orderNum);
		param.put("gameId", SdkData.getInitResult().getGameId());
		param.put("userId", SdkData.getLoginResult().getUserData().getUserId());
		

		YWUtils.httpGet(url, param, new YWHttpListener(this)
		{
			@Override
			protected void onFailure(Throwable e, String message)
			{
				super.onFailure(e, message);
				YWLogger.d("checkOrder -- onFailure:%s",message);
				YWLogger.e(e, "checkOrder -- onFailure");
				retryCheck(OrderCreateDialog.this.orderNum, OrderCreateDialog.this.payType);

			}

			@Override
			protected void onSuccess(Response response) throws Throwable
			{
				// The raw body is parsed here instead of going through checkSuccess. Only a
				// top-level "data" equal to "1" counts as paid.
				String json = response.body().string();

				YWLogger.d("checkOrder -- onSuccess:%s",json);
				try {
					JSONObject data = new JSONObject(json);
					String status = data.optString("data");
					if("1".equals(status)){
						paymentDialog.dismiss();
						SdkCore.getPlatform().onPayment(QuataVanState.ofSuccess(""), pay);
					}else{
						// An unpaid status, a failed request and bad JSON all lead into the same
						// retry path.
						retryCheck(OrderCreateDialog.this.orderNum, OrderCreateDialog.this.payType);
					}
				} catch (Exception e) {
					YWLogger.e(e, "checkOrder error");
					retryCheck(OrderCreateDialog.this.orderNum, OrderCreateDialog.this.payType);
				}
			}
		});
	}

	private void retryCheck(String orderNum, int payType)
	{
		// With maxRetryCount 3, the counter goes 1, 2, 3 across three delayed re-checks, one
		// second apart. The fourth failure resets it to 0 and reports the outcome.
		if (retryCount < maxRetryCount) {
			retryCount++;
			handler.postDelayed(checkOrderTask, 1000);
		} else {
			retryCount = 0;
			// Type 2 comes from the cancel path, so it ends as cancel. Every other type ends as
			// error.
			if (payType == 2) {
				SdkCore.getPlatform().onPayment(QuataVanState.ofCancel(""), pay);
			} else {
				SdkCore.getPlatform().onPayment(QuataVanState.ofError(""), pay);
			}
			paymentDialog.dismiss();
		}
	}

	/**
	 * Fills pay's fields from same-named fields of role, skipping roleId, roleName and serverId,
	 * and always sets roleEvent to other. Enum fields are always overwritten. Any other field is
	 * overwritten only when its text is "0" or "无". For example, a pay field reading "0" takes
	 * role's "25", but "12" is kept. A null pay field throws out to the outer catch, which leaves
	 * the remaining fields unmerged.
	 */
	private void mergeRoleInfo(QuataVanRole role, QuataVanPay pay)
	{
		if (YWUtils.isNotEmpty(role) && YWUtils.isNotEmpty(pay)) {
			try {
				for (Field field : YWJson.getAllFields(pay.getClass())) {
					String name = field.getName();
					if (TextUtils.equals(name, "roleId") || TextUtils.equals(name, "roleName") || TextUtils.equals(name, "serverId")) {
						continue;
					}
					field.setAccessible(true);

					if (TextUtils.equals(name, "roleEvent")) {
						field.set(pay, QuataVanRole.Event.other);
						continue;
					}

					Field roleField;
					try {
						// A pay field with no counterpart in role's class is skipped.
						roleField = role.getClass().getDeclaredField(name);
					} catch (Throwable e) {
						YWLogger.d("Get failed：%s", e.getMessage());
						continue;
					}

					roleField.setAccessible(true);
					if (field.get(pay).getClass().isEnum()) {
						field.set(pay, roleField.get(role));
					} else {
						String value = String.valueOf(field.get(pay));
						if (TextUtils.equals(value, "0") || TextUtils.equals(value, "无")) {
							field.set(pay, roleField.get(role));
						}
					}
				}
				YWLogger.d("%s", YWJson.toJson(pay));
			} catch (Throwable e) {
				YWLogger.e(e, "Merge failed");
			}
		}
	}

	private void showOrderError(Throwable e, String message)
	{
		// Cancel ends the payment with a cancel state. Retry passes the same pay to onPay again,
		// which restarts the whole flow.
		ConfirmDialog.error(message).setNegativeButton(R.string.quatavan_cancel_text, new YWValueListener<ConfirmDialog>()
		{
			@Override
			public void onValue(ConfirmDialog param)
			{
				SdkCore.getInstance().notifyPayEnd(QuataVanState.ofCancel(""), pay);
			}
		}).setPositiveButton(R.string.quatavan_retry_text, new YWValueListener<ConfirmDialog>()
		{
			@Override
			public void onValue(ConfirmDialog param)
			{
				QuataVanApi.getInstance().onPay(pay);
			}
		}).showSafely();
	}
}
