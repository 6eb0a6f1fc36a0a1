package com.kf.cosfundxy.task;

import static org.junit.Assert.assertEquals;


import com.google.gson.Gson;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.XyTestCase;
import com.kf.cosfundxy.enetity.Special;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class XYBaseTaskTest extends XyTestCase {

	/** What the listener heard, in order. */
	private final ArrayList<String> heard = new ArrayList<String>();

	private void send(String number, String... keyValues) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		new XYBaseTask(RuntimeEnvironment.getApplication(), params, number, new OnDataExecuteLinsne() {
			public void onStata() {
				heard.add("stata");
			}

			public void onResult(String data, Gson gson, int pageCount) {
				heard.add("result " + pageCount + " " + data);
			}

			public void onErro(String code) {
				heard.add("erro " + code);
			}
		}).statTask();
	}

	/** Code 0 hands Data and PageCount to onResult: the 4 albums in pages of 3. */
	@Test
	public void codeZeroGoesToOnResult() {
		send("1301", "query", "", "page", "1", "size", "3");
		waitFor(() -> heard.size() == 2);
		assertEquals("stata", heard.get(0));
		// "result 2 [" means a page count of 2 and Data that starts as a JSON array: 4 albums at 3
		// per page give 2 pages.
		assertEquals("result 2 [", heard.get(1).substring(0, 10));
		// substring(9) drops "result 2 " and leaves the JSON of Data.
		Special[] albums = new Gson().fromJson(heard.get(1).substring(9), Special[].class);
		assertEquals(3, albums.length);
		assertEquals(1, albums[0].getVideoID());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Other codes go to onErro, followed by the toast of that code; 1203 and 110 show none. */
	@Test
	public void otherCodesGoToOnErroWithTheirToasts() {
		String[][] cases = {
				{ "100", "userid", "13800000000", "pwd", "wrong", "1202", "密码错误" },
				{ "104", "mobile", "13800000000", "pwd", "x", "code", "000000x", "1201", "验证码错误" },
				{ "101", "mobile", "13800000000", "pwd", "x", "code", "1", "1204", "手机号已经存在" },
				{ "1100", "mobile", "123", "1100", "验证码发送失败" },
				{ "100", "userid", "13900003999", "pwd", "x", "1203", null },
				{ "1302", "videoid", "99", "110", null } };
		for (String[] c : cases) {
			heard.clear();
			int toasts = ShadowToast.shownToastCount();
			// Each case is the request number, then key/value pairs, then the code and the toast.
			// For example, the 1100 case has 5 entries, so 5 - 3 = 2 params: mobile and 123.
			String code = c[c.length - 2];
			String toast = c[c.length - 1];
			String[] params = new String[c.length - 3];
			System.arraycopy(c, 1, params, 0, params.length);
			send(c[0], params);
			waitFor(() -> heard.size() == 2);
			assertEquals("erro " + code, heard.get(1));
			if (toast == null) {
				// The code is used as the assertion message, so a failing case is named in the
				// report.
				assertEquals(code, toasts, ShadowToast.shownToastCount());
			} else {
				assertEquals(toasts + 1, ShadowToast.shownToastCount());
				assertEquals(toast, latestToast());
			}
		}
	}

	/** No reply (the network is down) shows "网络不给力", and the listener hears error -1. */
	@Test
	public void emptyReplyToastsAndErrs() {
		ProxySelector before = ProxySelector.getDefault();
		// Every connection is routed through a proxy at port 1 on this host, so the request gets
		// no reply.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			send("1350", "page", "1", "size", "2", "userid", "0");
			waitFor(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			// The original selector is restored in finally, so later tests still reach XyServer
			// even if waiting fails.
			ProxySelector.setDefault(before);
		}
		assertEquals("网络不给力", latestToast());
		// The listener hears exactly these two calls, with no onResult.
		assertEquals(Arrays.asList("stata", "erro -1"), heard);
	}
}
