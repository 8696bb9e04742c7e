package com.seltetro.ryyyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.s.core.plugin.b;
import com.s.plugin.platform.login.LoginInfo;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import gameserver.GameServer;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Raw query of each request reaching the game context, in arrival order, including those
	 * answered from failures.
	 */
	private final List<String> queries = new ArrayList<>();
	/** Status and body of the next answers in place of the game server's. */
	private final List<String> failures = new ArrayList<>();
	private HttpContext server;
	private ActivityController<MainActivity> controller;
	private ShadowWebView webView;

	@Before
	public void start() throws IOException {
		// Port 0 takes a free port, so each test gets its own server and an empty record.
		server = GameServer.start(0);
		server.getFilters().add(new Filter() {
			@Override
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				queries.add(exchange.getRequestURI().getRawQuery());
				if (failures.isEmpty()) {
					chain.doFilter(exchange);
					return;
				}
				// Queued answers are used one per request, in order; "502 error" gives status 502
				// and body "error", so a body must hold no space, and its char count is the byte
				// length only for ASCII bodies like these.
				String[] answer = failures.remove(0).split(" ");
				exchange.sendResponseHeaders(Integer.parseInt(answer[0]), answer[1].length());
				exchange.getResponseBody().write(answer[1].getBytes());
				exchange.close();
			}

			@Override
			public String description() {
				return "records the queries";
			}
		});
		controller = Start.launch("http://127.0.0.1:" + server.getServer().getAddress().getPort());
		webView = Start.webView(controller.get());
	}

	private static List<String> log(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).filter(msg -> msg.startsWith(prefix))
				.collect(Collectors.toList());
	}

	private static SYSDKListener listener() {
		// The listener the app handed to the plugin manager; calling it directly runs the app's
		// handling at once, where the stub would post it to the main looper.
		return ReflectionHelpers.getField(b.H(), "listener");
	}

	private boolean onGamePage() {
		// The app leaves the local page for the game with a javascript: load (see the first test),
		// so that prefix marks arrival.
		return webView.getLastLoadedUrl().startsWith("javascript:");
	}

	/** Fails unless the call ends the process; System.exit is trapped so that the tests go on. */
	private static void expectExit(Runnable call) {
		// checkPermission allows everything else, including the reset to null in finally; only
		// exit is turned into an exception carrying its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call.run();
			fail("the process was not ended");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** Calls SDKPlugin as the game page's bridge does and gives what the bridge answers the page. */
	private String fromGamePage(String action, JSONObject json) {
		CordovaWebView appView = ReflectionHelpers.getField(controller.get(), "appView");
		CordovaBridge bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
		String page = "http://127.0.0.1/game";
		// The gap_init prompt makes the bridge hand out its secret as a number string; every exec
		// prompt must carry it first.
		String secret = bridge.promptOnJsPrompt(page, "", "gap_init:0");
		// The message is a JSON array with one argument, the object as a string; the gap array is
		// secret, service, action and callback id.
		return bridge.promptOnJsPrompt(page, new JSONArray().put(json.toString()).toString(),
				"gap:" + new JSONArray().put(Integer.parseInt(secret)).put("SDKPlugin").put(action).put("SDKPlugin1"));
	}

	@Test
	public void startSignsInAndMovesToTheGamePage() throws Exception {
		assertEquals("file:///android_asset/www/index.html", webView.getLastLoadedUrl());
		// The stub's init logs the config params, so this checks what the app passes to init.
		assertEquals("init {name=荣耀与远征, shortName=ryyyz, direction=1}", log("SYSDK", "").get(0));
		assertTrue(Start.runUntil(20000, this::onGamePage));

		String query = queries.get(0);
		assertEquals(Arrays.asList("appId", "extend", "platformId", "platformUserId", "token", "userId"),
				Arrays.stream(query.split("&")).map(pair -> pair.split("=")[0]).sorted().collect(Collectors.toList()));
		// Greedy match picks the value of the last "userId=" key; platformUserId has a capital U
		// and is not matched.
		String userId = query.replaceAll(".*userId=([^&]*).*", "$1");
		assertEquals(Arrays.asList("doLogin userId=" + userId), log("SYSDK", "doLogin"));
		assertEquals("javascript:window.location.replace('http://127.0.0.1:" + server.getServer().getAddress().getPort()
				+ "/game?userId=" + userId + "')", webView.getLastLoadedUrl());
	}

	@Test
	public void failedAnswersAreTriedAgain() throws Exception {
		Start.runUntil(20000, this::onGamePage);
		// An empty JSON answer with 200, a 500 and a non-JSON 502, each answered before the real
		// handler is reached.
		failures.addAll(Arrays.asList("200 {}", "500 {}", "502 error"));
		listener().onCallBack(3, Map.of("userId", "guest1", "token", "t"));
		assertTrue(Start.runUntil(20000, () -> webView.getLastLoadedUrl().endsWith("userId=guest1')")));
		// 5 = the first sign-in, three failed tries for guest1, and the one that succeeds.
		assertEquals(5, queries.size());

		listener().onCallBack(2, null);
		listener().onCallBack(4, null);
		listener().onCallBack(6, null);
		List<String> calls = log("SYSDK", "");
		// Only the combined result of answers 2, 4 and 6 is checked: one more init and two more
		// logins after the first pair.
		assertEquals(Arrays.asList("init", "doLogin", "init", "doLogin", "doLogin"),
				calls.stream().map(line -> line.split(" ")[0]).collect(Collectors.toList()));
		// The second init logs the same config params as the first.
		assertEquals(calls.get(0), calls.get(2));
		// the second init's answer starts one more login; each login asks the game server
		assertTrue(Start.runUntil(20000, () -> queries.size() == 8));
	}

	@Test
	public void backKeyAsksTheSdkAndTheDialogDecides() throws Exception {
		// The dialog comes from the stub's answer 10 to doExit, which runs only when Start idles
		// the looper.
		AlertDialog dialog = Start.pressBack(controller.get());
		assertEquals(1, log("SYSDK", "doExit").size());
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("你真的舍得离我而去？", shadowOf(dialog).getMessage());
		assertEquals("再看看", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's handling runs on the main looper, so the dialog is dismissed only after an
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Answering 10 again shows a fresh dialog, the last one built.
		listener().onCallBack(10, null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定离开", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The exit happens while the looper runs the positive click's handling, so that idle is
		// what gets trapped.
		expectExit(() -> shadowOf(Looper.getMainLooper()).idle());
	}

	@Test
	public void action9AndDestroyEndTheProcessAndLifecycleReachesTheSdk() {
		// Answer 9 ends the process inside the call itself.
		expectExit(() -> listener().onCallBack(9, null));
		// The stub lifecycle wrapper logs only with debug on, so this must come before pause.
		SYSDK.getInstance().setDebug(true);
		controller.pause();
		assertEquals(1, log("SYSDK", "onPause").size());
		expectExit(controller::destroy);
		// Logged once although destroy exits, so the SDK is told before the process ends.
		assertEquals(1, log("SYSDK", "onDestroy").size());
	}

	@Test
	public void payReachesTheSdkAndComesBackUnpaid() throws Exception {
		JSONObject order = new JSONObject();
		// Seventeen order fields, each set to "1".
		for (String key : ("productId productName productDesc productPrice productCount productType coinName coinRate"
				+ " extendInfo roleId roleName zoneId zoneName partyName roleLevel roleVipLevel balance").split(" ")) {
			order.put(key, "1");
		}
		fromGamePage("pay", order);
		assertTrue(log("SYSDK", "doPay").get(0).contains("productId=1"));
		// The stub answers every order as unpaid (8), posted; the app's listener logs it once the
		// looper runs.
		assertTrue(Start.runUntil(20000, () -> !log("MySYSDKListener", "action:8").isEmpty()));

		order.remove("balance");
		assertTrue(fromGamePage("pay", order).contains("JSON error"));
		// Still one doPay, so an order missing balance is rejected before the SDK is reached.
		assertEquals(1, log("SYSDK", "doPay").size());
	}

	@Test
	public void roleAndLevelReachTheSdk() throws Exception {
		JSONObject ext = new JSONObject().put("serverName", "一区").put("partyName", "无").put("vipLevel", 2).put("newRole", true);
		JSONObject role = new JSONObject().put("GameRoleID", "r1").put("GameRoleName", "勇者").put("GameServerID", "1").put("GameRoleLevel", "3");
		// ExtParams holds the ext object as a JSON string; the second call replaces it.
		fromGamePage("role", role.put("ExtParams", ext.toString()));
		fromGamePage("role", role.put("ExtParams", ext.put("newRole", false).put("balance", 50).toString()));
		List<String> roles = log("SYSDK", "setRoleInfo");
		// Without balance in ext the role carries balance=0; newRole true becomes isNewRole=1.
		assertTrue(roles.get(0), roles.get(0).contains("isNewRole=1") && roles.get(0).contains("balance=0") && roles.get(0).contains("roleVipLevel=2"));
		assertTrue(roles.get(1), roles.get(1).contains("isNewRole=0") && roles.get(1).contains("balance=50"));

		fromGamePage("roleUpgrade", new JSONObject().put("GameRoleLevel", "42"));
		// "4x" fails number parsing; the parse message comes back through the bridge and no second
		// upgrade is logged.
		assertTrue(fromGamePage("roleUpgrade", new JSONObject().put("GameRoleLevel", "4x")).contains("For input string"));
		assertEquals(Arrays.asList("onRoleLevelUpgrade 42"), log("SYSDK", "onRoleLevelUpgrade"));
	}

	@Test
	public void sdkCallsAndTheirRules() {
		RuntimeException thrown = assertThrows(RuntimeException.class, () -> SYSDK.getInstance().init(null, null));
		assertEquals("初始化参数为空", thrown.getMessage());

		LoginInfo info = new LoginInfo();
		info.appId = 7;
		info.platformId = 4280;
		info.token = "secret-token";
		Map<String, String> map = info.toMap();
		assertEquals(Arrays.asList("7", "4280"), Arrays.asList(map.get("appId"), map.get("platformId")));
		assertTrue(map.containsKey("extend"));
		// toMap writes the ints as decimal strings and keeps the extend key with a null value when
		// it is unset.
		assertNull(map.get("extend"));

		new MySYSDKListener().onCallBack(3, map);
		String line = log("MySYSDKListener", "msg:登录成功").get(0);
		assertTrue(line, line.contains("token"));
		// The login success line names the token field but not its value.
		assertFalse(line, line.contains("secret-token"));
	}
}
