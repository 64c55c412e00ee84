/*
 * Robolectric tests of what happens when the app starts through the splashscreen. A first online
 * start downloads the event's files and stores its settings, and a later start with the same
 * release skips the database download. Being offline, or the CMS failing, leads either to an error
 * dialog or to the login screen on stored data, depending on what the device already holds.
 * failedStart clears earlier dialogs and started screens, so each failing start is judged on its
 * own dialog title. Other tests cover login against the CMS, the device token it receives, and
 * theme selection.
 */
package com.melrimex.landmarkevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest
{
	private static void offline()
	{
		// A null active network makes the connectivity manager report no connection.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static int databaseDownloads() throws Exception
	{
		// optInt gives 0 for a path never downloaded, so a fresh count starts from zero.
		return Host.records().getJSONObject("downloads").optInt("/public/database-download.sqlite");
	}

	private static String dialogTitle()
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Returns null while no dialog has been shown, which is what failedStart polls on.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void firstOnlineStartStoresTheEventAndEndsInMainSelect() throws Exception
	{
		Host.freshDevice();
		splashscreen splash = Host.launch();
		assertEquals(MainSelectActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		String dataPath = Host.settings().getString("dataPath", "");
		assertEquals("/data/data/com.melrimex.landmarkevents/app_landmark253/", dataPath);
		// Each of these files must be in the data folder after the first start.
		for (String file : new String[] { "database-download.sqlite", "content.sqlite", "conferenceInfo.sqlite", "topBarHome.png",
				"testPerson.png", "alice.png", "keynote.pdf", "homeBanner.png", "agenda.html" })
		{
			assertTrue(file, new File(dataPath + file).exists());
		}
		assertEquals(Host.cms, Host.settings().getString("CMS_URL", ""));
		assertEquals(1, Host.settings().getInt("releaseVersionlandmark253", 0));
		assertEquals(1, Host.settings().getInt("eventID", 0));
		assertEquals(20, Host.settings().getInt("checklistlandmark253", 0));
	}

	@Test
	public void aStartWithTheSameReleaseSkipsTheDatabaseDownload() throws Exception
	{
		Host.freshDevice();
		Host.launch();
		// The count after the first start; a second start with the release unchanged must not
		// raise it.
		int downloads = databaseDownloads();
		Host.launch();
		assertEquals(downloads, databaseDownloads());
	}

	@Test
	public void offlineStartWithDataOpensMainSelect() throws Exception
	{
		Host.freshDevice();
		Host.launch();
		// The connection is cut only after an online start, so stored data is already present.
		offline();
		splashscreen splash = Host.launch();
		assertEquals(MainSelectActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineStartWithoutDataShowsInternetError() throws Exception
	{
		Host.freshDevice();
		// The connection is cut before any start, so no data is stored.
		offline();
		assertEquals("Internet Error", failedStart());
	}

	/** Starts the app where start-up is to fail: the title of the dialog it shows, with no screen opened behind it. */
	private static String failedStart() throws Exception
	{
		// Dialogs and started screens from earlier launches in the same test are cleared, so
		// neither the title nor the null check below can be satisfied by them.
		ShadowDialog.reset();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
		Host.waitUntil("the error dialog", () -> dialogTitle() != null);
		// Any late task that would start a screen runs before the null check.
		Host.drainTasks();
		assertNull(shadowOf(splash).getNextStartedActivity());
		return dialogTitle();
	}

	@Test
	public void aDownloadFaultWarnsOnlyUnregisteredUsers() throws Exception
	{
		Host.freshDevice();
		Host.launch();
		try
		{
			// Asks the CMS to answer with a broken release; the finally block switches it back to
			// release 1 even if an assertion fails.
			Host.get("/stub/release/broken");
			assertEquals("Data Download Error", failedStart());
			// With "registered" set, as login stores it, the same fault starts with no dialog.
			Host.settings().edit().putString("registered", "yes").commit();
			ShadowDialog.reset();
			Host.launch();
			assertNull(dialogTitle());
		} finally
		{
			Host.get("/stub/release/1");
		}
	}

	@Test
	public void anUnreachableCmsIsADownloadFault() throws Exception
	{
		String unreachable;
		// Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
		// listening there, so connections are refused.
		try (ServerSocket closed = new ServerSocket(0))
		{
			unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/indexDownload.php?appID=";
		}
		Host.freshDevice();
		Host.settings().edit().putString("appInfoURL", unreachable).commit();
		assertEquals("Data Download Error", failedStart());

		// A signed-in device with the same unreachable URL still goes on to the login screen.
		Host.signedIn();
		Host.settings().edit().putString("appInfoURL", unreachable).commit();
		assertEquals(MainSelectActivity.class.getName(), shadowOf(Host.launch()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDeviceTokenReachesTheCms() throws Exception
	{
		Host.signedIn();
		Host.launch();
		JSONArray tokens = Host.records().getJSONArray("deviceTokens");
		JSONObject last = tokens.getJSONObject(tokens.length() - 1);
		assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), last.getString("deviceToken"));
		assertEquals("event-landmark-2027", last.getString("eventApiKey"));
		assertEquals("1", last.getString("userID"));
	}

	@Test
	public void loginChecksThePasswordWithTheCms() throws Exception
	{
		Host.freshDevice();
		MainSelectActivity login = Host.next(Host.launch());
		login.email.setText("alice@example.org");
		login.password.setText("wrong");
		Host.clickButton(login, "Login");
		// The password check runs in the background, so the test waits for its toast.
		Host.waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login stores no bcID.
		assertFalse(Host.settings().contains("bcID"));

		MainActivity home = Host.signedIn();
		assertEquals(1, Host.settings().getInt("bcID", 0));
		assertEquals("tok-alice-7f3a", Host.settings().getString("bcToken", ""));
		assertEquals("Alice Morgan", Host.settings().getString("userName", ""));
		assertEquals("yes", Host.settings().getString("registered", ""));
		assertNotNull(home);
	}

	@Test
	public void getThemeIdPicksTheStoredThemeThatScreensApply() throws Exception
	{
		splashscreen splash = Robolectric.buildActivity(splashscreen.class).get();
		// Theme names are matched regardless of case, and an empty name gives the default theme.
		assertEquals(R.style.Theme_MyConference_Allergan, splash.getThemeID("aLLergan"));
		assertEquals(R.style.Theme_MyConference_AllerganPurple, splash.getThemeID("ALLERGANPURPLE"));
		assertEquals(R.style.Theme_MyConference_Default, splash.getThemeID(""));
		assertEquals(2131230965, R.style.Theme_MyConference_Default);

		Host.freshDevice();
		Host.launch();
		// The first start stores the chosen theme, and a later start applies it to its screen.
		assertEquals(R.style.Theme_MyConference_Allergan, Host.settings().getInt("appTheme", 0));
		splashscreen again = Host.launch();
		assertEquals(R.style.Theme_MyConference_Allergan, again.getThemeResId());
	}
}
