/*
 * Robolectric tests of AppSupport's module cache and request building, run against the fake server
 * from ServerTestBase. Caching a module list for an app id replaces the earlier list for that id.
 * getSortedModules reads the list for the id in the appID preference and orders it by module
 * order. Every request sends its tagged parts in a fixed order. A bad key or login surfaces as an
 * exception carrying the server's message.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.renbera.api.Module;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppSupportTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a minimal news module in which only the id and order vary, so each ordering assertion
	 * depends on the order argument alone.
	 */
	private static Module module(String id, int order) {
		Module m = new Module();
		m.setModuleId(id);
		m.setModuleTitle("Module " + id);
		m.setModuleName("news");
		m.setModuleOrder(order);
		m.setModuleBannerId(0);
		return m;
	}

	@Test
	public void cachedModulesAreReplacedByTheNextDownloadAndKeptPerApp() {
		AppSupport.modsToCache(Arrays.asList(module("1", 2), module("2", 1)), context, "<app>12</app>");
		AppSupport.modsToCache(Arrays.asList(module("9", 1)), context, "<app>13</app>");
		// Writing app 12 again drops modules 1 and 2 from the first call, so the sorted result is
		// 2 (order 4) then 3 (order 5), size 2.
		AppSupport.modsToCache(Arrays.asList(module("3", 5), module("2", 4)), context, "<app>12</app>");
		prefs().edit().putString("appID", "<app>12</app>").commit();
		assertEquals("2", AppSupport.getSortedModules(context).get(0).getModuleId());
		assertEquals("3", AppSupport.getSortedModules(context).get(1).getModuleId());
		assertEquals(2, AppSupport.getSortedModules(context).size());
		prefs().edit().putString("appID", "<app>13</app>").commit();
		assertEquals("9", AppSupport.getSortedModules(context).get(0).getModuleId());
	}

	@Test
	public void requestsCarryTheTaggedPartsInOrder() throws Exception {
		startMain(new Intent());
		Map<String, String> home = server.soapCalls.get(0);
		// The keys are compared as a list, so this relies on the recorded map keeping the order in
		// which the parts arrived.
		assertEquals(Arrays.asList("op", "app", "user", "key", "dev"), Arrays.asList(home.keySet().toArray()));
		assertEquals("12", home.get("app"));
		assertEquals("demo-key", home.get("key"));
		assertEquals("Android", new JSONObject(home.get("dev")).getString("platform"));

		try {
			// The name carries XML special characters, and the check below expects them to arrive
			// unchanged inside the user JSON.
			AppSupport.userLogin(context, "a<b&c", "d41d8cd98f00b204e9800998ecf8427e");
			fail();
		} catch (Exception e) {
			assertEquals("Wrong user name or password", e.getMessage());
		}
		JSONObject user = new JSONObject(server.soapCalls.get(server.soapCalls.size() - 1).get("user"));
		assertEquals("a<b&c", user.getString("username"));
	}

	@Test
	public void aWrongKeyIsRefusedWithAFault() {
		startMain(new Intent());
		prefs().edit().putString("appkey", "<key>nope</key>").commit();
		try {
			AppSupport.getHome(context);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Wrong key"));
		}
	}
}
