/*
 * Shows the payment methods available for one product and carries the chosen one through to a
 * result confirmed by the server. onCreate reads a PayProductInfo from the launching intent or
 * saved state, registers a receiver for the WeChat success broadcast, and asks pay_check_new.php
 * which methods to list. Tapping a row sets the method flags and posts an order, to wxPayH5.php
 * for H5 WeChat or to pay.php for the rest. The order reply is handed to Alipay's PayTask, a
 * WeChat PayReq or a web activity. After Alipay success or the broadcast, beginVerifyInfo polls
 * notify.php and ends by broadcasting PAY_SUCCESS or PAY_ERROR and closing the screen through the
 * static activity reference.
 */
package com.soldeza.sdk.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.adapter.PayListAdapter;
import com.soldeza.sdk.game.alipaysdk.PayResult;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.bean.PayInfo;
import com.soldeza.sdk.game.bean.PayProductInfo;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.ListViewForScrollView;
import com.soldeza.sdk.game.util.MarqueeTextView;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.util.StringUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择一种交易方式
 */
public class BeginPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the live instance. The static onfinish() uses it to close the screen from
	 * paySuccess and payError, and every Volley request uses it as its tag. onDestroy clears it
	 * only while it still points at that instance.
	 */
	static Activity activity;
	PayListAdapter mAdapter;
	/**
	 * Key under which the launching intent's extras carry the PayProductInfo.
	 */
	public static String sTagBundleKeySerializable = "sTagBundleKeySerializable";
	public static final String RSA_PUBLIC = "";
	/**
	 * Message code the Alipay worker thread posts to mHandler with the payV2 result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String mNotifyUrl;
	/**
	 * Order id from the last successful pay.php or wxPayH5.php reply. beginVerifyInfo sends it to
	 * notify.php, so verification relies on an order having succeeded first.
	 */
	private String mOrderId;
	/**
	 * Public and static, so it keeps its value across instances. It is set for the pay-wechat,
	 * pay-alipay, mmr and poli rows, which clickBtnPayFirst routes to AiPay_Web_Activity.
	 */
	public static boolean isLati = false;
	/**
	 * Method flags are read in the order Ali, Wx, QQ, Lati both when building payType and when
	 * handling the order reply. The first true flag wins, so each branch of the click listener
	 * assigns them.
	 */
	private boolean isPayAli = true;
	private boolean isPayWx = false;
	private boolean isPayQQ = false;
	public static boolean isWX_h5 = false;
	/**
	 * Raw name_en of the last tapped row. It is sent to pay.php only in the isLati case and passed
	 * on to the web activity.
	 */
	private String payType = "";
	private PayProductInfo mPayProductInfo;
	private TextView mTvBuyInfo;
	TextView tv_show_buy_money;
	ListViewForScrollView paytype_list;
	/**
	 * Adapter's backing list, cleared and refilled by the pdhttppay reply.
	 */
	private List<PayInfo> list = new ArrayList<PayInfo>();
	/**
	 * The one pending retry timer for beginVerifyInfo. It is cancelled and nulled before a new one
	 * starts and on every final outcome, so at most one poll is waiting at a time.
	 */
	CountDownTimer pay_time;
	MarqueeTextView action_text;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	WX_Pay_BReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin_pay);

		// Intent extras take precedence over saved state. If neither holds the product,
		// mPayProductInfo stays null and every later pay attempt stops with the missing_data
		// toast.
		Bundle extras = savedInstanceState;
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
		}
		if (extras != null) {
			mPayProductInfo = (PayProductInfo) extras
					.getSerializable(sTagBundleKeySerializable);
		}
		// Assigned before any request is built, because each request is tagged with this
		// reference.
		activity = this;
		TfyUtil.setSdk_Logo(BeginPayActivity.this);
		TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Constants.WX_PAY_SUCCESS);
		broadcastReceiver = new WX_Pay_BReceiver();
		// Registered before any payment starts, so a WX_PAY_SUCCESS broadcast during this screen's
		// life triggers verification.
		TfyUtil.registerPrivateReceiver(this, broadcastReceiver, myIntentFilter);
		// initView must run before pdhttppay, because the reply calls
		// mAdapter.notifyDataSetChanged and initView creates mAdapter.
		initView();
		pdhttppay();
	}

	private void initView() {
		findViewById(R.id.back_image).setOnClickListener(this);
		tv_show_buy_money = findViewById(R.id.tv_show_buy_money);
		mTvBuyInfo = findViewById(R.id.tv_show_buy_info);
		paytype_list = findViewById(R.id.paytype_list);
		mAdapter = new PayListAdapter(this, list);
		paytype_list.setAdapter(mAdapter);
		if (mPayProductInfo != null) {
			mTvBuyInfo.setText(mPayProductInfo.productname);
			// Shows the amount string followed by the rmb resource text.
			tv_show_buy_money.setText(mPayProductInfo.amount
					+ getResources().getString(R.string.rmb));
		}
		paytype_list.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Fetches the list of payment methods. A reply whose status is "success" becomes PayInfo rows.
	 * A reply of "fail" shows a toast. Network errors toast content_fail.
	 */
	protected void pdhttppay() {
		mDlg.show();
		final String path = AppConfigUse.sCommonUrl + "pay_check_new.php";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				path, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("------zhifutype------->", response);
						mDlg.dismiss();
						// The list is cleared before parsing, so each reply replaces the rows
						// instead of appending to them.
						list.clear();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if (status.equals("success")) {
								JSONArray arr = new JSONArray(
										jsonObject.getString("pay_across"));
								for (int j = 0; j < arr.length(); j++) {
									PayInfo bean = new PayInfo();
									// Each entry must carry name_en, name_cn and is_wap. A missing
									// key throws, stops the loop, and is swallowed by the catch
									// below.
									JSONObject jo = (JSONObject) arr.opt(j);
									bean.setPay_type(jo.getString("name_en"));
									bean.setPay_name(jo.getString("name_cn"));
									bean.setIs_wap(jo.getString("is_wap"));
									list.add(bean);
								}
								mAdapter.notifyDataSetChanged();
							}
							if (status.equals("fail")) {
								ToastHelper.toast(getApplication(),getString(R.string.get_info_fail));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),getString(R.string.content_fail),
								Toast.LENGTH_SHORT).show();
						mDlg.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The sign is the MD5 of formatUrlMap over the other parameters plus SignKey. It
				// is put last so it is not part of its own input. The other signed requests here
				// follow the same order.
				Map<String, String> params = new HashMap<String, String>();
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("gameid", Constants.TFYAPPSDKGameID);
				params.put("deviceType", "android");
				params.put("appid", Constants.TFYAPPSDKAppID);
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				params.put("sign",
						EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params,
								Constants.SignKey)));
				return params;
			}
		};
		stringRequest.setTag(activity);
		TfyUtil.getHttp().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image) {
			// TfyUtil.pay is set true when a row is tapped and cleared whenever this screen is
			// left or a result is broadcast.
			TfyUtil.pay = false;
			finish();
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Maps the row's name_en to flags and an order call. A type that is not in this chain
			// still sets TfyUtil.pay but starts no payment.
			payType = list.get(position).getPay_type();
			TfyUtil.pay = true;
			if (list.get(position).getPay_type().equals("zfb")) {
				isPayAli = true;
				isPayWx = false;
				isPayQQ = false;
				isLati = false;
				clickBtnPayFirst();
			}
			else if (list.get(position).getPay_type().equals("wx")) {
				isPayAli = false;
				isPayWx = true;
				isPayQQ = false;
				isLati = false;
				clickBtnPayFirst();
			} else if (list.get(position).getPay_type().equals("qq")) {
				isPayAli = false;
				isPayWx = false;
				isPayQQ = true;
				isLati = false;
				clickBtnPayFirst();
			}else if (list.get(position).getPay_type().equals("wxPayH5")) {
				isPayAli = false;
				isPayWx = true;
				wxH5pay();
			}else if(list.get(position).getPay_type().equals("pay-wechat")){
				isPayAli = false;
				isPayWx = false;
				isLati = true;
				isPayQQ = false;
				clickBtnPayFirst();
			}else if(list.get(position).getPay_type().equals("pay-alipay")){
				isPayAli = false;
				isPayWx = false;
				isLati = true;
				isPayQQ = false;
				clickBtnPayFirst();
			}else if(list.get(position).getPay_type().equals("mmr")){
				isPayAli = false;
				isPayWx = false;
				isLati = true;
				isPayQQ = false;
				clickBtnPayFirst();
			}else if(list.get(position).getPay_type().equals("poli")){
				isPayAli = false;
				isPayWx = false;
				isLati = true;
				isPayQQ = false;
				clickBtnPayFirst();
			}
		}
	};

	/**
	 * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
	 * goes to mHandler as SDK_PAY_FLAG so it is handled back on the main thread.
	 */
	public void beginAliPay(final String payinfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(BeginPayActivity.this);
				Map<String, String> result = alipay.payV2(payinfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Orders an H5 WeChat payment. It has the same guards as clickBtnPayFirst: with no product it
	 * toasts, with an empty userid it opens login and returns, and with a WeChat support level
	 * below PAY_SUPPORTED_SDK_INT it toasts. On success it opens a web page rather than calling
	 * the SDK.
	 */
	private void wxH5pay() {
		if (mPayProductInfo == null) {
			ToastHelper.toast(getApplication(), getString(R.string.missing_data));
			return;
		}
		if (StringUtil.isEmptyOrNull(mPayProductInfo.userid)) {
			TfyUtil.login(BeginPayActivity.this);
			return;
		}
		if (isPayWx) {
			boolean isPaySupported = TfyUtil.wxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
			if (!isPaySupported) {
				ToastHelper.toast(getApplication(),getString(R.string.set_wxapp_first));
				return;
			}
		}
		mDlg.show();
		// Product fields are copied into finals so the anonymous request and its getParams can
		// capture them.
		final String amount = mPayProductInfo.amount;
		final String productname = mPayProductInfo.productname;
		final String userid = mPayProductInfo.userid;
		final String type = mPayProductInfo.type;
		final String productid = mPayProductInfo.productid;
		final String roleid = mPayProductInfo.roleid;
		final String serverid = mPayProductInfo.serverid;
		final String attach = mPayProductInfo.attach;
		// Joins the base URL and script name. The width of 1 in each specifier adds nothing for
		// non-empty strings.
		final String url = String.format("%1s%2s", AppConfigUse.sCommonUrl, "wxPayH5.php");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("------wx-h5------->", response);
						mDlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if ("success".equals(status)) {
								mOrderId = jsonObject.getString("orderid");
								// On success the order and user details are published in static
								// Constants fields.
								Constants.sUserId = mPayProductInfo.userid;
								Constants.sKey = mPayProductInfo.key;
								Constants.sOrderId = mOrderId;
								Constants.afAmount = amount;
								try {
									mNotifyUrl = jsonObject
											.optString("nitify_url");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								try {
									// payType, login_date and token are read with getString too. A
									// reply missing any of them throws and skips the launch, even
									// though only mweb_url, userid and orderid are passed on.
									String payType = jsonObject
											.getString("payType");
									String orderid = jsonObject
											.getString("orderid");
									String login_date = jsonObject
											.getString("login_date");
									String userid = jsonObject
											.getString("userid");
									String token = jsonObject
											.getString("token");
									String mweb_url = jsonObject
											.getString("mweb_url");

									// Opens Wx_Pay_Web_Activity on mweb_url. This screen stays
									// open underneath and starts no verification itself.
									Intent intent = new Intent();
									intent.setClass(activity,Wx_Pay_Web_Activity.class);
									intent.putExtra("wx_pay_url", mweb_url);
									intent.putExtra("userid", userid);
									intent.putExtra("orderid", orderid);
									startActivity(intent);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} else {
								// A status other than success shows the server's msg. If msg is
								// missing, getString throws and the outer catch swallows it.
								String msg = jsonObject.getString("msg");
								ToastHelper.toast(BeginPayActivity.this, "" + msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),getString(R.string.content_fail),Toast.LENGTH_SHORT).show();
						mDlg.dismiss();
					}
				})

		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Unlike the method list request, order requests also send the device identifiers
				// held in Constants.
				params.put("anid", Constants.XF_androidID);
				params.put("imei", Constants.XF_imeiID);
				params.put("oaid", Constants.XF_oaidID);
				params.put("gameid", Constants.TFYAPPSDKGameID);
				params.put("amount", amount);
				params.put("appid", Constants.TFYAPPSDKAppID);
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("userid", userid);
				params.put("type", type);
				params.put("productname", productname);
				params.put("roleid", roleid);
				params.put("serverid", serverid);
				params.put("attach", attach);
				params.put("productid", productid);
				params.put("deviceType", "android");
				params.put("payType", "wxPayH5");
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				MyLog.e("---pay_info---", params.toString());
				params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
				return params;
			}
		};
		stringRequest.setTag(activity);
		TfyUtil.getHttp().add(stringRequest);
	}

	/**
	 * Orders a payment through pay.php for every type except wxPayH5. It runs the same product,
	 * login and WeChat checks, and adds QQ checks. The reply branch is chosen by the flags.
	 */
	private void clickBtnPayFirst() {
		if (mPayProductInfo == null) {
			ToastHelper.toast(getApplication(), getString(R.string.missing_data));
			return;
		}
		if (StringUtil.isEmptyOrNull(mPayProductInfo.userid)) {
			TfyUtil.login(BeginPayActivity.this);
			return;
		}
		if (isPayWx) {
			boolean isPaySupported = TfyUtil.wxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
			if (!isPaySupported) {
				ToastHelper.toast(getApplication(),getString(R.string.set_wxapp_first));
				return;
			}
		}
		// For QQ the client must be installed and must support the "pay" API. Either failure
		// toasts and sends no order.
		if (isPayQQ) {
			boolean isQQInstalled = TfyUtil.openApi.isMobileQQInstalled();
			if (!isQQInstalled) {
				ToastHelper.toast(getApplication(), "请先安装QQ客户端");
				return;
			}
			if (!TfyUtil.openApi.isMobileQQSupportApi("pay")) {
				ToastHelper.toast(getApplication(), "不支持QQ钱包支付");
				return;
			}
		}
		mDlg.show();
		final String amount = mPayProductInfo.amount;
		final String productname = mPayProductInfo.productname;
		final String userid =  mPayProductInfo.userid;
		final String type = mPayProductInfo.type;
		final String productid = mPayProductInfo.productid;
		final String roleid = mPayProductInfo.roleid;
		final String serverid = mPayProductInfo.serverid;
		final String attach = mPayProductInfo.attach;
		final String url = String.format("%1s%2s", AppConfigUse.sCommonUrl,"pay.php");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("------zhifu------->", response);
						mDlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if ("success".equals(status)) {
								mOrderId = jsonObject.getString("orderid");
								Constants.sUserId = mPayProductInfo.userid;
								Constants.sKey = mPayProductInfo.key;
								Constants.sOrderId = mOrderId;
								Constants.afAmount = amount;
								Constants.sProductname = mPayProductInfo.productname;
								Constants.sProductid = mPayProductInfo.productid;
								Constants.wxOrderId = mOrderId;
								try {
									mNotifyUrl = jsonObject
											.optString("nitify_url");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								// Same priority as getParams: Ali, then Wx, then Lati. A reply to
								// a QQ order matches none of these branches, so nothing further
								// happens for it here.
								if (isPayAli) {
									String amount = jsonObject
											.getString("amount");
									String payinfo = jsonObject
											.getString("payInfo");
									beginAliPay(payinfo);
								} else if (isPayWx) {
									// The order id is stored under "wxOrderId" in the private
									// preferences named by Constants.getLoginDataKey().
									SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
									sp.edit().putString("wxOrderId",Constants.sOrderId).commit();
									try {
										String appid = jsonObject.getString("appid");
										String partnerId = jsonObject.getString("partnerId");
										String packageValue = jsonObject.getString("package");
										String nonceStr = jsonObject.getString("nonceStr");
										String timeStamp = jsonObject.getString("timeStamp");
										String prepayId = jsonObject.getString("prepayId");
										String sign = jsonObject.getString("sign");
										// Every PayReq field, sign included, comes from the server
										// reply. Verification for this path starts only when
										// WX_Pay_BReceiver receives WX_PAY_SUCCESS.
										PayReq req = new PayReq();
										req.appId = appid;
										req.partnerId = partnerId;
										req.prepayId = prepayId;
										req.packageValue = packageValue;
										req.nonceStr = nonceStr;
										req.timeStamp = timeStamp;
										req.sign = sign;
										TfyUtil.wxapi.sendReq(req);
										ToastHelper.toast(getApplication(),getString(R.string.wx_zhifu));
										MyLog.e("微信支付成功_01",amount);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else if (isLati) {
									// Hands the product and the raw name_en to AiPay_Web_Activity.
									// No verification is started from here.
									Intent intent = new Intent(activity, AiPay_Web_Activity.class);
									intent.putExtra("name_en", payType);
									intent.putExtra("info", mPayProductInfo);
									startActivity(intent);
								}
							} else {
								String msg = jsonObject.getString("msg");
								ToastHelper.toast(BeginPayActivity.this, "" + msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(),getString(R.string.content_fail),Toast.LENGTH_SHORT).show();
						mDlg.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("anid", Constants.XF_androidID);
				params.put("imei", Constants.XF_imeiID);
				params.put("oaid", Constants.XF_oaidID);
				params.put("gameid", Constants.TFYAPPSDKGameID);
				params.put("amount", amount);
				params.put("appid", Constants.TFYAPPSDKAppID);
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("userid", userid);
				params.put("type", type);
				params.put("productname", productname);
				params.put("roleid", roleid);
				params.put("serverid", serverid);
				params.put("attach", attach);
				params.put("productid", productid);
				params.put("deviceType", "android");
				// payType follows the flag priority. Tapping "mmr" sets only isLati, so "mmr" is
				// sent as is. Tapping "zfb" leaves isPayAli true, so "zfb" is sent.
				if (isPayAli) {
					params.put("payType", "zfb");
				} else if (isPayWx) {
					params.put("payType", "wx");
				} else if (isPayQQ) {
					params.put("payType", "qq");
				}else if(isLati){
					params.put("payType", payType);
				}
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				MyLog.e("---pay_info---", params.toString());
				params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
				return params;
			}
		};
		stringRequest.setTag(activity);
		TfyUtil.getHttp().add(stringRequest);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on that
	 * thread's looper. That lets it touch the UI and start requests.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only a resultStatus of "9000" is treated as success and leads to server
				// verification. Anything else toasts a failure and leaves the screen open.
				if (TextUtils.equals(resultStatus, "9000")) {
					mDlg.show();
					beginVerifyInfo("alipay");
					final String amountAF = mPayProductInfo.amount;
					final String orderId = Constants.sOrderId;
					String str_amount = String.valueOf(amountAF);
					Float amount = Float.parseFloat(str_amount);
				} else {
					Toast.makeText(BeginPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case SDK_CHECK_FLAG:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Counts beginVerifyInfo calls for this instance and is not reset here. Trace: calls 1 to 4
	 * each get "wait" and reschedule because retryCount is 4 or less. Call 5 gets "wait" with
	 * retryCount 5 and gives up. That makes at most five requests per instance.
	 */
	int retryCount = 0;

	/**
	 * Asks notify.php whether mOrderId is paid. The type argument is not sent and is only passed
	 * on to retries. The count goes up before the null check, so a missing product still uses up
	 * an attempt.
	 */
	private void beginVerifyInfo(final String type) {
		retryCount++;
		if (mPayProductInfo == null) {
			ToastHelper.toast(getApplication(), getString(R.string.missing_data));
			return;
		}
		String url = String.format("%1s%2s", AppConfigUse.sCommonUrl,"notify.php");
		final String userid = mPayProductInfo.userid;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("------zhifu2------->", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if (status.equals("success")) {
								MyLog.e("微信支付成功_004",Constants.afAmount);
								if (pay_time != null) {
									pay_time.cancel();
									pay_time = null;
								}
								mDlg.dismiss();
								// "order" holds a JSON array string. Each entry is broadcast
								// through paySuccess, which also finishes the screen. The success
								// toast shows after the loop.
								String jarr = jsonObject.getString("order");
								JSONArray arr = new JSONArray(jarr);
								for (int k = 0; k < arr.length(); k++) {
									JSONObject js = (JSONObject) arr.get(k);
									String orderid = js.getString("orderid");
									String amount = js.getString("amount");
									String roleid = js.getString("roleid");
									String productid = js.getString("productid");
									String chargetime = js.getString("chargetime");
									MyLog.e("zhifu2-----", orderid + "---" + amount + "---" + roleid + "---" + productid + "---" + chargetime);
									paySuccess(BeginPayActivity.this, orderid,amount, roleid, productid, chargetime);
								}
								ToastHelper.toast(getApplication(), getString(R.string.pay_ok));
							} else if (status.equals("fail")) {
								if (pay_time != null) {
									pay_time.cancel();
									pay_time = null;
								}
								mDlg.dismiss();
								ToastHelper.toast(getApplication(), getString(R.string.pay_fail));
								payError(BeginPayActivity.this);
							} else if (status.equals("wait")) {
								if (retryCount <= 4) {
									if (pay_time != null) {
										pay_time.cancel();
										pay_time = null;
									}
									// poll the server again after a short delay
									pay_time = new CountDownTimer(1000, 500) {
										@Override
										public void onTick(long millisUntilFinished) {

										}

										@Override
										public void onFinish() {
											beginVerifyInfo(type);
										}
									}.start();
								} else {
									if (pay_time != null) {
										pay_time.cancel();
										pay_time = null;
									}
									mDlg.dismiss();
									ToastHelper.toast(getApplication(), getString(R.string.pay_info));
									payError(BeginPayActivity.this);
								}
							}
						} catch (Exception e) {
							// A malformed reply or a missing field ends the payment as an error,
							// the same as a network failure.
							e.printStackTrace();
							mDlg.dismiss();
							ToastHelper.toast(getApplication(), getString(R.string.pay_info));
							payError(BeginPayActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mDlg.dismiss();
						Toast.makeText(getApplicationContext(),getString(R.string.pay_info),Toast.LENGTH_SHORT).show();
						payError(BeginPayActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);
				// Sends the order id from the last successful order reply. Of the order fields,
				// only userid and orderid identify the purchase.
				params.put("orderid", mOrderId);
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("deviceType", "android");
				params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
				return params;
			}
		};
		stringRequest.setTag(activity);
		TfyUtil.getHttp().add(stringRequest);
	}

	/**
	 * Static, so any context can report success. It sends a broadcast limited to this app's
	 * package, with the order fields in a Bundle. It then clears TfyUtil.pay and closes the
	 * current instance, if there is one.
	 */
	public static void paySuccess(Context context, String orderid,
			String amount, String roleid, String productid, String chargetime) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction(Constants.PAY_SUCCESS);
		intent.setPackage(context.getPackageName());
		bundle.putString("orderid", orderid);
		bundle.putString("amount", amount);
		bundle.putString("roleid", roleid);
		bundle.putString("productid", productid);
		bundle.putString("chargetime", chargetime);
		MyLog.e("微信支付成功_003",Constants.afAmount);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
		TfyUtil.pay = false;
		onfinish();
	}

	/**
	 * Failure counterpart of paySuccess. It sends a package-limited PAY_ERROR broadcast with no
	 * extras, then clears the flag and closes the screen.
	 */
	public static void payError(Context context) {
		Intent intent = new Intent();
		intent.setAction(Constants.PAY_ERROR);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		TfyUtil.pay = false;
		onfinish();
	}

	/**
	 * Does nothing when no instance is alive, for example after onDestroy has cleared activity.
	 */
	public static void onfinish() {
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered through
		// TfyUtil.registerPrivateReceiver.
		unregisterReceiver(broadcastReceiver);
		// The check keeps an older instance's destruction from clearing the reference to a newer
		// instance.
		if (activity == this) {
			activity = null;
		}
	}

	/**
	 * Inner, non-static receiver so it can reach mDlg and beginVerifyInfo. A WX_PAY_SUCCESS
	 * broadcast starts server verification with type "weixinpay". Other actions are ignored.
	 */
	public class WX_Pay_BReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Constants.WX_PAY_SUCCESS.equals(action)) {
				mDlg.show();
				beginVerifyInfo("weixinpay");
				MyLog.e("微信支付成功_002",Constants.afAmount);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also clears TfyUtil.pay after the default handling finishes the screen, matching
		// the back_image button.
		TfyUtil.pay = false;
	}
}
