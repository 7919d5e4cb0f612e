/*
 * Bridges a generic game SDK layer to the UC game SDK by forwarding init, login, payment, role
 * reporting, logout and exit to one static UCGameSdk instance. Results come back through an event
 * receiver whose subscribed methods call the stored listeners. initPlatform must run first: it
 * builds and registers that receiver and starts UC init. loginPlatform calls UC login only after
 * the init-success event sets isUcInitSuccess, and that event retries a login requested earlier.
 * After the login token is verified, loginSuccess extracts a puid that payPlatform sends as
 * accountId. Most SDK calls are posted to the UI thread, and their exceptions are printed, not
 * rethrown.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>Description: UC平台接入
 * 
 */
public class UCPlatformSDK extends Platform {

	/**
	 * The listeners are static but assigned through this, so the latest instance to init, log in,
	 * pay or exit replaces the callbacks for all instances.
	 */
	private static GameUInitListener initListener; // 初始化回调通知
	private static GameULoginListener loginListener;// 登录回调通知
	private static GameUPayListener payListener;// 充值回调通知
	private static SDKEventReceiver eventReceiver;
	/**
	 * Set only by the init success and failure events; while false, loginPlatform posts no UC
	 * login call.
	 */
	public static boolean isUcInitSuccess = false;
	/**
	 * Holds the last data object accepted by reportData, compared by reference so that a repeat of
	 * the same object is skipped.
	 */
	private static GameUGameData gameData;// 游戏数据上报
	private static GameUExitListener exitListener; // 退出回调通知
	/**
	 * Filled by loginSuccess from the verify-token extra data and sent as accountId in every later
	 * payment.
	 */
	private static String puid;
	private String pullupInfo;
	/**
	 * True once initPlatform finishes a duplicate activity launched with
	 * FLAG_ACTIVITY_BROUGHT_TO_FRONT.
	 */
	public boolean mRepeatCreate = false;
	private static UCGameSdk ucSdk;		//uc sdk

	public UCPlatformSDK(Context context) {
		super(context);
	}

	/**
	 * Sets the shared debug switch to true on every create, before any UC call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("GameUSDK", "[UC] onCreate");

		GameUSDKCheckList.isDebug = true;
	}

	private void writeLog(String message) {
		if (true) {
			LoggerU.i("[uc] log: " + message);
		}
	}

	/**
	 * The context must be an Activity, because it is cast directly for the launch intent, finish()
	 * and the UI-thread init.
	 */
	@Override
	protected void initPlatform(final Context context,
			GameUInitListener initListener) {
		writeLog("[UCPlatformSDK] init");
		this.initListener = initListener;

		//获取启动隐式intent信息
		Activity mainActivity = (Activity) context;
		
		Intent intent = mainActivity.getIntent();
		
		// Captured before the duplicate-launch check and passed to UC as pullup_info in the init
		// parameters.
		pullupInfo = getPullupInfo(intent);

		writeLog("[UCPlatformSDK] init pullupInfo:"+pullupInfo);
		// A relaunch that only brings an existing task forward carries
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT, so this duplicate activity is finished and mRepeatCreate
		// records it. The receiver and the SDK are not set up again for it.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			Log.i("GameUSDK", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			mainActivity.finish();
			return;
		}
		// The receiver is built before the parameters are checked, so it exists even if init stops
		// for missing parameters; it is only registered once ucSdk is obtained.
		initEventReceiver();	//初始化事件接收器
		
		/**
		 * 读取平台接入参数
		 */
		GameUParams gameUParams = GameUSDK.getInstance().getParams();
		int gameId;
		// With no parameters, init returns without calling initListener, so the caller gets
		// neither success nor failure.
		if (gameUParams == null) {
			Log.e("GameUSDK", "未配置appid/appkey，请检查");
			return;
		} else {
			gameId = gameUParams.getInt("APP_ID");
		}
		// The island value picks the orientation below: 1 gives landscape, and any other value,
		// including 0, gives portrait.
		int island = gameUParams.getInt("island");
		writeLog("ucsdk, gameId:"+gameId);
		ucSdk = UCGameSdk.defaultSdk();
		ucSdk.registerSDKEventReceiver(eventReceiver);

		/**
		 * 创建配置信息类，并填写所分配的游戏ID
		 */
		final ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(gameId);

		/**
		 * 允许切换账号
		 */
		gameParamInfo.setEnableUserChange(true);

		/**
		 * 游戏横竖屏显示：island 为 1 时横屏，否则竖屏
		 */
		if(island == 1)
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		else
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		
		//封装初始化参数
		final SDKParams initParams = new SDKParams();
		initParams.put("gameParams", gameParamInfo);
		initParams.put("pullup_info", pullupInfo);
		
		// UC init runs on the UI thread; its outcome arrives later as event 1 or 2 on the
		// receiver, not from this call.
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {

					ucSdk.initSdk((Activity)context, initParams);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Prefers the intent's data URI string and falls back to the "data" string extra when the URI
	 * is null or empty; a null intent gives null.
	 */
	private String getPullupInfo(Intent intent) {
		if (intent == null)
			return null;
		String getUri = intent.getDataString();
		if (TextUtils.isEmpty(getUri)) {
			return intent.getStringExtra("data");
		}
		return getUri;
	}
	
	/**
	 * <br>Description:初始化事件接收器
	 */
	private void initEventReceiver() {
		eventReceiver =  new SDKEventReceiver() {

			// Besides reporting success, this retries a login that loginPlatform stored before
			// init finished, since that earlier call skipped the UC login.
			@Subscribe(event = 1)
			private void onInitSucc() {
				isUcInitSuccess = true;
				// 初始化成功的逻辑代码
				if (initListener != null) {
					writeLog("uctest:init finish");
					initListener.initSuccess();
				}
				if (platformContext != null
						&& loginListener != null) {
					writeLog("uctest:login again");
					
					loginPlatform(UCPlatformSDK.this.platformContext,
							loginListener);
				}
			}

			// The UC message is passed through unchanged with code -1.
			@Subscribe(event = 2)
			private void onInitFailed(String msg) {
				isUcInitSuccess = false;
				// 初始化失败的逻辑代码
				if (initListener != null) {
					initListener.initFail(-1, msg);
				}
			}

			// The UC sid becomes the platform token and is verified on the UI thread; three
			// seconds later the task's top activity is checked so that a UC proxy page left on top
			// gives way to the game.
			@Subscribe(event = 4)
			private void onLoginSucc(final String sid) {
				// 登录成功的逻辑代码
				writeLog("onLoginSucc sid:" + sid + ",loginListener:"
						+ loginListener);
				if (loginListener != null) {
					final GameUPlatformUser ulUser = new GameUPlatformUser(
							platformContext);
					ulUser.setPtoken(sid);
					((Activity) platformContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							loginVerifyToken(platformContext, ulUser, loginListener);
							
							// 延时操作
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// 检查栈顶Activity
									isTopActivity();
								}
							}, 3000);
							}
						});
				}
			}

			// Reports the failure, then requests login again after 500 ms, so repeated failures
			// keep looping through this handler.
			@Subscribe(event = 5)
			private void onLoginFail(String message) {
				// 登录失败的逻辑代码
				writeLog("uc onLoginFail desc:"+message);
				loginListener.loginFail(-1, "登录失败："+message);
				Handler handler = new Handler(Looper.getMainLooper());
				// 延时重新发起登录
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loginPlatform(platformContext, loginListener);
						}
				},500);
			}

			// Logout results go to switchAccountListener, which this class never assigns; it comes
			// from the shared platform state.
			@Subscribe(event = 13)
			private void onLogoutSucc() {
				// 注销登录成功的逻辑代码
				if(switchAccountListener!=null)
					switchAccountListener.logoutSuccess();
			}

			@Subscribe(event = 14)
			private void onLogoutFail() {
				// 注销登录失败的逻辑代码
				if(switchAccountListener!=null)
					switchAccountListener.logoutFail(-1, "注销失败");
			}

			// Exit success reaches the listener stored by exit(); a cancelled exit (event 16)
			// calls no listener.
			@Subscribe(event = 15)
			private void onExitSucc() {
				exitListener.exitSuccess();
			}

			@Subscribe(event = 16)
			private void onExitCanceled() {
			}

			// Order creation is reported as payment success whether or not orderInfo is null; the
			// order fields are only logged.
			@Subscribe(event = 7)
			private void onCreateOrderSucc(OrderInfo orderInfo) {
				if (orderInfo != null) {
					String orderId = String.format("'orderId':'%s'",
							orderInfo.getOrderId());
					String orderAmount = String.format("'orderAmount':'%s'",
							orderInfo.getOrderAmount());
					String payWay = String.format("'payWay':'%s'",
							orderInfo.getPayWay());
					String orderPayWayName = String.format(
							"'payWayName':'%s'", orderInfo.getPayWayName());
					writeLog("onCreateOrderSucc, \n" + orderId + orderAmount
							+ payWay + orderPayWayName);
				}
				payListener.paySuccess();
			}

			// 充值被用户取消
			@Subscribe(event = 8)
			private void onPayUserExit(OrderInfo orderInfo) {
				// With order details, the cancellation is also posted as event 6044 with the
				// message, order id, amount, pay way and pay way name; payFail is sent in both
				// cases.
				if (orderInfo != null) {
					String orderId = String.format("'orderId':'%s'",
							orderInfo.getOrderId());
					String orderAmount = String.format("'orderAmount':'%s'",
							orderInfo.getOrderAmount());
					String payWay = String.format("'payWay':'%s'",
							orderInfo.getPayWay());
					String orderPayWayName = String.format(
							"'payWayName':'%s'", orderInfo.getPayWayName());
					writeLog("onPayUserExit, \n" + orderId + orderAmount
							+ payWay + orderPayWayName);
					HashMap<String, String> extendsData = new HashMap<String, String>();
					extendsData.put("msg",
							"取消支付");
					extendsData.put("orderId",
							orderInfo.getOrderId());
					extendsData.put(
							"orderAmount", ""
									+ orderInfo.getOrderAmount());
					extendsData.put(
							"payWay", ""
									+ orderInfo.getPayWay());
					extendsData.put(
							"payWayName",
							orderInfo.getPayWayName());
					EventManager.postEvent(
							6044, extendsData);
				}
				payListener.payFail(-1, "取消支付");
			}
		};
	}

	/**
	 * Stores the context and listener first, so the init-success event can replay this login if UC
	 * is not ready yet.
	 */
	@Override
	protected void loginPlatform(final Context context,
			GameULoginListener loginListener) {
		platformContext = context;
		this.loginListener = loginListener;
		writeLog("uctest:start login");
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {

					if(isUcInitSuccess)
					ucSdk.login((Activity)context, null);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Runs the shared success handling, then schedules the same three-second top-activity check as
	 * the login event and derives the pay extension data.
	 */
	@Override
	protected void loginSuccess(String msg, GameULoginListener listener) {
		super.loginSuccess(msg, listener);

		// 延时操作
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 检查栈顶Activity
				isTopActivity();
			}
		}, 3000);
		// 初始化UC支付扩展信息
		try {
			// Without verify-token extra data, puid and payExtData keep whatever they held before.
			if (TextUtils.isEmpty(verifyTokenExtdata)) {
				writeLog("verifyTokenExtdata is NULL!");
				return;
			}
			JSONObject extJson = new JSONObject(verifyTokenExtdata);
			// A missing puid key yields an empty string, not null. For example, extra data
			// {"puid":"42","x":1} leaves puid "42" and payExtData {"puid":"42"}.
			puid = extJson.optString("puid");
			writeLog("uc loginSuccess ! puid:" + puid);
			JSONObject json = null;
			try {
				json = new JSONObject().put("puid", puid);
				payExtData = json.toString();
				writeLog("uc set payExtData:" + payExtData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * msg must be JSON carrying a pay_data object; order and cpOrder only supply defaults for keys
	 * it lacks.
	 */
	@Override
	protected void payPlatform(final Context context, GameUOrder order, String cpOrder,
			String msg, GameUPayListener payListener) {
		this.payListener = payListener;
		// 支付
		writeLog("UCPlatformSDK 开始uc支付");
		int money = 0;
		String notifyUrl = "";
		String callbackInfo = "";
		String cpOrderId = "";
		String sign = "";
		try {
			JSONObject params = new JSONObject(msg);
			JSONObject paramData = params.optJSONObject("pay_data");
			// pay_data values win over the order. For example, {"pay_data":{"amount":600}} gives
			// money 600 and callbackInfo and cpOrderId equal to cpOrder. If msg is not JSON or has
			// no pay_data, the pay fails and UC is not asked.
			money = paramData.optInt("amount", (int) order.getRealPayMoney());
			notifyUrl = paramData.optString("notifyUrl", "");
			callbackInfo = paramData.optString("callbackInfo", cpOrder);
			cpOrderId = paramData.optString("cpOrderId", cpOrder);
			sign = paramData.optString("sign", "");
		} catch (Exception ex) {
			ex.printStackTrace();
			payListener.payFail(-1, "支付参数错误");
			return;
		}
		writeLog("star pay, money:" + money + ",moid:" + cpOrder + ",sign:"
				+ sign);

		// 终端充值
		// 创建参数包
		try {
			// Every value is passed as a string, and signType is fixed to MD5. If no login has set
			// puid, ""+puid gives the text "null" as accountId.
			final SDKParams callbackInfoParams = new SDKParams();
			callbackInfoParams.put("callbackInfo", ""+callbackInfo);
			callbackInfoParams.put("notifyUrl", ""+notifyUrl);
			callbackInfoParams.put("amount", "" + money);
			callbackInfoParams.put("cpOrderId", ""+cpOrderId);
			callbackInfoParams.put("accountId", ""+puid);
			callbackInfoParams.put("signType", "MD5");
			callbackInfoParams.put("sign", sign);

			writeLog("uc SDKParams:"+callbackInfoParams.toString());
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The result returns asynchronously as event 7 (order created) or 8 (user
						// cancelled).
						ucSdk.pay((Activity)context, callbackInfoParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the other SDK calls this one runs on the caller's thread; its result arrives as event
	 * 13 or 14.
	 */
	@Override
	public void logout(final Context context, GameULogoutListener listener) {
		super.logout(context, listener);

		try {

			ucSdk.logout((Activity)context, null);

		} catch (AliLackActivityException e) {

			e.printStackTrace();
		} catch (AliNotInitException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Only data types 1002, 1003 and 1004 are sent; other types are dropped before the duplicate
	 * check.
	 */
	@Override
	public void reportData(GameUGameData data) {
		super.reportData(data);
		writeLog("uc start reportData");
		if (data.getDataType() != 1003
				&& data.getDataType() != 1002
				&& data.getDataType() != 1004) {
			writeLog("data type :"+data.getDataType()+",ignore!");
			return;
		}
		if (data == UCPlatformSDK.gameData) {
			writeLog("gameData is unchanged!, ignore!");
			return;
		}
		// The object is recorded before the role checks, so an object rejected below is also
		// skipped if passed again.
		UCPlatformSDK.gameData = data;
		try {

			String roleName = data.getRoleName();
			if (TextUtils.isEmpty(roleName)) {
				writeLog("roleName is NULL, ignore!");
				return;
			}
			String cTime = data.getRoleCTime();
			// The creation time needs at least 10 characters and is cut to its first 10. For
			// example, "1700000000123" becomes "1700000000". Non-digit text makes Long.parseLong
			// throw, which the generic catch absorbs.
			if(TextUtils.isEmpty(cTime) || cTime.length()<10){
				writeLog("cTime is null or format is bad !, ignore!");
				return;
			}else if(cTime.length()>10){
				cTime=cTime.substring(0, 10);
			}

			SDKParams params = new SDKParams();
			params.put("roleId", data.getRoleId());
			params.put("roleName", roleName);
			// The level is turned to text and parsed as a long, so a non-numeric level also ends
			// in the generic catch.
			params.put("roleLevel", Long.parseLong("" + data.getRoleLevel()));
			params.put("zoneId", data.getZoneId());
			params.put("zoneName", data.getZoneName());
			params.put("roleCTime", Long.parseLong(cTime));
			
			writeLog("uc reportData, params:"+params.toString());
			// Uses the context stored by the last login, not a parameter, so reporting depends on
			// loginPlatform having run.
			ucSdk.submitRoleData((Activity)platformContext, params);

		} catch (AliNotInitException ex) {

			ex.printStackTrace();
		} catch (AliLackActivityException ex2) {

			ex2.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the listener so that event 15 can confirm the exit; UC shows its own exit flow on the
	 * UI thread.
	 */
	@Override
	public void exit(final Context context, GameUExitListener exitListener) {
		super.exit(context, exitListener);
		this.exitListener = exitListener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					ucSdk.exit((Activity) context, null);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * <br>Description: 若UC代理页面位于栈顶，则将游戏Activity重新带到前台
	 */
	private boolean isTopActivity() {
		// Reads only the first running task and its top activity; getRunningTasks(1) returns the
		// caller's own tasks on newer Android versions.
		ActivityManager am = (ActivityManager) platformContext.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		writeLog("isTopActivity = " + cn.getClassName());
		
		// A UC proxy activity on top brings the game's activity class back with
		// FLAG_ACTIVITY_CLEAR_TOP, clearing activities above an existing instance. The method
		// returns false in every case.
		if (cn.getClassName().contains("cn.gundam.sdk.shell.activity.ProxyActivity")) {
			try {
				writeLog("isTopActivity = " + ((Activity)platformContext).getLocalClassName());
				Intent i = new Intent(platformContext, ((Activity)platformContext).getClass());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				platformContext.startActivity(i);
			} catch (ActivityNotFoundException ex) {
				Log.d("ShowButtons(normal)","Hide");
			}
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initPlatform so that UC events stop reaching this
		// receiver.
		ucSdk.unregisterSDKEventReceiver(eventReceiver);
	}
}
