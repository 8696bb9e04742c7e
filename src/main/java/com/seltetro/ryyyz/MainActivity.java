/*
 * Hosts a Cordova web view that first loads the launch page, then starts the platform SDK and
 * drives login from its callbacks. Init success starts login, init failure calls init again, and
 * login or account-switch failure reopens login. A successful login hands its result map to
 * startGame, which sends those fields to the game endpoint and, on a reply with ReturnData, moves
 * the web view to that address. Failed requests are repeated a second later. Lifecycle callbacks
 * go to SPluginWrapper after the superclass call, and the back key is routed to the SDK exit flow.
 */
package com.seltetro.ryyyz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaActivity;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {
	/**
	 * Kept as a field so the init-failure branch can resend the same name, shortName and
	 * direction.
	 */
	private Map<String, String> appInfo = new HashMap<String, String>();
	/**
	 * Written only from ReturnData in startGame; a new activity reaches onCreate with it still
	 * null, so launchUrl is what loads there.
	 */
	private String gameUrl = null;
	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		// A launch extra asking to start in the background sends the whole task behind other apps,
		// while loading carries on.
		if(b!=null && b.getBoolean("cdvStartInBackground",false)){
			this.moveTaskToBack(true);
		}

		if (gameUrl != null) {
			loadUrl(gameUrl);
		} else {
			loadUrl(launchUrl);
		}

		appInfo.put("name", "荣耀与远征");
		appInfo.put("shortName", "ryyyz");
		appInfo.put("direction", "1");


		SYSDK.getInstance().setDebug(false);
		SYSDK.getInstance().init(MainActivity.this,
				appInfo);


		// The action codes decide the flow; every branch, handled or not, ends in the same log
		// line.
		SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
			private static final String TAG = "MySYSDKListener";

			@Override
			public void onCallBack(int action, Map<String, String> result) {
				String msg = null;
				switch (action) {
				case 1:
					msg = "初始化成功";
					login();
					break;
				case 2:
					msg = "初始化失败";
					// Re-init uses the unchanged appInfo, so another failure lands in this branch
					// again.
					SYSDK.getInstance().init(MainActivity.this, appInfo);
					break;
				case 3:
					msg = "登录成功";
					startGame(result);
					break;
				case 4:
					msg = "登录失败";
					// Login failure and account-switch failure both reopen the login screen rather
					// than leaving the user stuck.
					login();
					break;
				case 6:
					msg = "帐号切换失败";
					login();
					break;
				case 5:
					msg = "帐号切换-注销成功";
					break;
				case 7:
					msg = "⽀付成功";
					break;
				case 8:
					msg = "⽀付失败";
					break;
				case 9:
					// The platform has already quit, so the process is ended at once instead of
					// returning to the game.
					msg = "第三方平台退出，请直接退出游戏";
					//游戏退出
					System.exit(0);
					break;
				case 10:
					//显示自定义的退出对话框
					msg = "你真的舍得离我而去？";
					// The game's own confirm dialog is shown here, and leaving happens only
					// through its positive button.
					showGameExitMSGDialog("你真的舍得离我而去？");
					break;

				case 13:
					msg = "实名制查询成功";
					break;
				case 14:
					msg = "实名制查询失败";
					break;
				}
				// only the keys are logged so that the login token stays out of the log
				Log.d(TAG,
						"action:" + action + ",msg:" + msg + "\t result:"
								+ (result != null ? result.keySet().toString() : null));
			}
		});
	}

	/**
	 * Cancelable, so touching outside or pressing back just closes it; only the positive button
	 * ends the process.
	 */
	private void showGameExitMSGDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setNegativeButton("再看看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定离开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});
		builder.show();
	}

	private void login() {
		SYSDKPlatform.getInstance().doLogin();
	}

	/**
	 * Expects a non-null login map, since each field is read from it directly; the same map is
	 * reused on every retry.
	 */
	private void startGame(final Map<String, String> result) {

		RequestParams rp = new RequestParams();
		rp.put("platformUserId", result.get("platformUserId"));
		rp.put("extend", result.get("extend"));
		rp.put("appId", result.get("appId"));
		rp.put("platformId", result.get("platformId"));
		rp.put("userId", result.get("userId"));
		rp.put("token", result.get("token"));

		// The launching intent's extra gameServer, when given, points the app at another server.
		String server = getIntent().getStringExtra("gameServer");
		// The path is appended straight to the extra's value, so the extra should hold only scheme
		// and host.
		client.get((server != null ? server : "https://sdk.gameservice.example") + "/platform/4280/game", rp, new JsonHttpResponseHandler(){
			// A failed request, or a reply without ReturnData, is sent again a second later.
			private final Runnable retry = new Runnable() {
				@Override
				public void run() {
					startGame(result);
				}
			};
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					gameUrl = response.getString("ReturnData");

					// The page change is done in JavaScript on the UI thread; location.replace
					// swaps the current history entry, so going back does not return to the launch
					// page.
					runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新视图的代码
                            appView.loadUrl("javascript:window.location.replace('"+ gameUrl + "')");
                        }
                    });

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without ReturnData counts as a failure and schedules the same
					// one-second retry.
					appView.getView().postDelayed(retry, 1000);
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Covers failures with a JSON body, and the next overload covers text bodies; both
				// retry the same way.
				appView.getView().postDelayed(retry, 1000);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				appView.getView().postDelayed(retry, 1000);
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle override calls the superclass first and then passes the same event to
		// SPluginWrapper.
		SPluginWrapper.onPause();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SPluginWrapper.onNewIntent(intent);
	};

	@Override
	protected void onResume() {
		super.onResume();
		SPluginWrapper.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SPluginWrapper.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SPluginWrapper.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SPluginWrapper.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SPluginWrapper.onDestroy();
		// After SDK cleanup the process itself is ended, so no state survives into a later launch.
		System.exit(0);
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SPluginWrapper.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SPluginWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SPluginWrapper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SPluginWrapper.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the SDK exit flow runs instead of the default
		// back handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				SYSDKPlatform.getInstance().doExit();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
