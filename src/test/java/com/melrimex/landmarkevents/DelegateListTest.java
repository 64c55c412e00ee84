/*
 * Drives the delegate list under Robolectric after a full sign-in against the stub CMS. Its static
 * helpers find the list, lay out and read rows, and answer the dialog a row opens; ChatTest uses
 * them too. The tests cover the sort order and letter index, search and back, the chat toggle sent
 * to the CMS and kept in preferences, and the profile with its meetings page. They also cover the
 * booking URL for the stored event and the refusals for the signed-in user's own row and for row
 * 2's chat.
 */
package com.melrimex.landmarkevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DelegateListTest
{
	static ContactListActivity delegates() throws Exception
	{
		// Each call signs in afresh on a wiped device, so every test starts from the same state.
		MainActivity home = Host.signedIn();
		Host.clickButton(home, "Delegates");
		return Host.next(home);
	}

	static RecyclerView list(ContactListActivity delegates)
	{
		return (RecyclerView) delegates.findViewById(R.id.contact_list_recycler_view);
	}

	/** Taps the row, then the button of the dialog it opens. */
	static void choose(ContactListActivity delegates, int row, int button)
	{
		// The dialog is found as the latest one shown. Idling the main looper then runs whatever
		// the chosen button posted, such as starting the next screen.
		row(delegates, row).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of a row of the list, laid out as on screen. */
	static View row(ContactListActivity delegates, int row)
	{
		RecyclerView list = list(delegates);
		// The list is measured and laid out by hand so that view holders exist for its rows. A row
		// outside the 2000-pixel height would get none, and findViewHolderForAdapterPosition would
		// return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.findViewHolderForAdapterPosition(row).itemView;
	}

	static String name(ContactListActivity delegates, int row)
	{
		return ((TextView) row(delegates, row).findViewById(R.id.infoText)).getText().toString();
	}

	@Test
	public void theListShowsTheDelegatesWithALetterIndexThatScrolls() throws Exception
	{
		ContactListActivity delegates = delegates();
		// The expected order follows the second word of each name, not the first.
		assertEquals(4, list(delegates).getAdapter().getItemCount());
		String[] names = { "Bella Brown", "Ada Byron", "Brian Carter", "Alice Morgan" };
		for (int r = 0; r < names.length; r++)
		{
			assertEquals(names[r], name(delegates, r));
		}
		LinearLayout index = (LinearLayout) delegates.findViewById(R.id.side_index);
		// There is one index letter per distinct initial of that second word, here B, C and M.
		// Tapping a letter must set the layout manager's private pending scroll position to that
		// letter's first row: B gives 0, C gives 2 and M gives 3.
		assertEquals(3, index.getChildCount());
		Field pending = LinearLayoutManager.class.getDeclaredField("mPendingScrollPosition");
		pending.setAccessible(true);
		int[] firstRows = { 0, 2, 3 };
		for (int i = 0; i < firstRows.length; i++)
		{
			assertEquals("BCM".substring(i, i + 1), ((TextView) index.getChildAt(i)).getText());
			index.getChildAt(i).performClick();
			assertEquals(firstRows[i], pending.get(list(delegates).getLayoutManager()));
		}
	}

	@Test
	public void aSearchNarrowsTheListAndBackRestoresIt() throws Exception
	{
		ContactListActivity delegates = delegates();
		Host.clickButton(delegates, "Search");
		// The search term appears in none of the four names, so the single match comes from
		// another field. Back must then restore all four rows and the index instead of closing the
		// screen.
		delegates.input.setText("cartographer");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list(delegates).getAdapter().getItemCount());
		assertEquals("Brian Carter", name(delegates, 0));
		delegates.onBackPressed();
		assertEquals(4, list(delegates).getAdapter().getItemCount());
		assertEquals(3, ((LinearLayout) delegates.findViewById(R.id.side_index)).getChildCount());
		assertTrue(!delegates.isFinishing());
	}

	@Test
	public void theChatToggleTellsTheCmsAndIsKept() throws Exception
	{
		ContactListActivity delegates = delegates();
		// R.id.delete is the chat toggle. Each click sends its request in an AsyncTask, so
		// drainTasks waits for it before the stub CMS records are read. The first click must
		// record 1 and store chatAdd "yes". The second click reverses both and shows the removal
		// toast.
		delegates.findViewById(R.id.delete).performClick();
		Host.drainTasks();
		assertEquals(1, Host.records().getJSONObject("chatDisplay").getInt("1"));
		assertEquals("yes", Host.settings().getString("chatAdd", ""));
		delegates.findViewById(R.id.delete).performClick();
		Host.drainTasks();
		assertEquals(0, Host.records().getJSONObject("chatDisplay").getInt("1"));
		assertEquals("no", Host.settings().getString("chatAdd", ""));
		assertEquals("Your removal request has been submitted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theProfileLeadsToTheUsersMeetings() throws Exception
	{
		ContactListActivity delegates = delegates();
		// The negative button opens the profile. Row 1 is user id 2, so pageID arrives as "2".
		choose(delegates, 1, AlertDialog.BUTTON_NEGATIVE);
		PageLayoutFullSpeaker profile = Host.next(delegates);
		assertEquals("2", profile.getIntent().getStringExtra("pageID"));
		assertTrue(Host.shown(profile).contains("Ada Byron"));
		Host.clickButton(profile, "Availability");
		PageLayoutAvailability meetings = Host.next(profile);
		String html = shadowOf((WebView) meetings.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		// The meetings page must list the confirmed meeting and leave out the other meeting in the
		// stub data.
		assertTrue(html, html.contains("10 Mar 2027: 11:00 - 11:30 Partnership talk (confirmed)"));
		assertTrue(html, !html.contains("Map review"));
	}

	@Test
	public void requestAMeetingOpensTheBookingPageOfTheStoredEvent() throws Exception
	{
		MainActivity home = Host.signedIn();
		// the delegates of a second event, the one stored
		Host.settings().edit().putInt("eventID", 2).commit();
		// Only the stored setting and the downloaded database are moved to event 2. The booking
		// URL must therefore take eventID 2 from them, along with the signed-in user's key and the
		// event's key.
		SQLiteDatabase data = SQLiteDatabase.openDatabase(Host.settings().getString("dataPath", "") + "database-download.sqlite", null, 0);
		data.execSQL("UPDATE users SET eventID = 2");
		data.close();
		Host.clickButton(home, "Delegates");
		ContactListActivity delegates = Host.next(home);
		// The neutral button requests a meeting, which opens the booking web page.
		choose(delegates, 1, AlertDialog.BUTTON_NEUTRAL);
		WebDisplayBook booking = Host.next(delegates);
		assertEquals(Host.cms + "/user/api-booking/2?userAPIKey=tok-alice-7f3a&eventID=2&eventAPIKey=event-landmark-2027",
				shadowOf(booking.webview).getLastLoadedUrl());
	}

	@Test
	public void aMeetingOrChatWithYourselfIsRefused() throws Exception
	{
		ContactListActivity delegates = delegates();
		// Row 3 is the signed-in user's own row. Both chat and meeting are refused with a toast,
		// and no screen is started.
		choose(delegates, 3, AlertDialog.BUTTON_POSITIVE);
		assertEquals("You can't chat to yourself.", ShadowToast.getTextOfLatestToast());
		choose(delegates, 3, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("You can't request a meeting with yourself.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(delegates).getNextStartedActivity());
		// Row 2 is another user, but its chat is refused because that chat is not activated.
		choose(delegates, 2, AlertDialog.BUTTON_POSITIVE);
		assertEquals("The chat has not yet been activated.", ShadowToast.getTextOfLatestToast());
	}
}
