/*
 * Robolectric tests that walk the app's navigation from a signed-in home menu by tapping buttons
 * and list rows. Each check reads the screen's title, the list adapter's row count, the texts
 * Host.shown reports, or the intent the tap started. Most tests begin with Host.signedIn and reach
 * the programme list through the programme helper, so signing in, clicking and taking the next
 * screen must happen in that order. Some tests build the opened screen from the captured intent to
 * see what it shows. Others read Host.records and Host.settings to see what reached the CMS at
 * Host.cms or was stored.
 */
package com.melrimex.landmarkevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	/** Taps row position of the screen's list. */
	static void tapRow(Activity screen, int position)
	{
		// android.R.id.list is the id a ListActivity's list carries, so this helper only works on
		// screens whose layout holds that id.
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// performItemClick needs a row view, so one is built fresh from the adapter with no
		// recycled view. The position is also passed as the row id, so a listener that reads the
		// id gets the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Every navigation screen the tests check is expected to hold an R.id.titleInfo text view; any
	 * other screen fails here with a null.
	 */
	static String title(Activity screen)
	{
		return ((TextView) screen.findViewById(R.id.titleInfo)).getText().toString();
	}

	/**
	 * Signs in, presses "Programme" on the home menu and returns the NavigationFull screen that
	 * press started.
	 */
	static NavigationFull programme() throws Exception
	{
		MainActivity home = Host.signedIn();
		Host.clickButton(home, "Programme");
		return Host.next(home);
	}

	@Test
	public void aButtonNodeAndAListNodeShowTheirRows() throws Exception
	{
		MainActivity home = Host.signedIn();
		// The signed-in home menu's layout holds 13 child views for this event's data.
		assertEquals(13, ((LinearLayout) home.findViewById(R.id.linear)).getChildCount());
		Host.clickButton(home, "Programme");
		// A menu press finishes the home screen as it starts the next one.
		assertTrue(home.isFinishing());
		NavigationFull programme = Host.next(home);
		assertEquals("Programme", title(programme));
		List<String> shown = Host.shown(programme);
		// Each text is searched in the whole shown list as one string, so neither row order nor
		// how a row's parts are split across views matters.
		for (String row : new String[] { "Welcome address | 09:00 Main hall", "Day One", "Landmarks that last", "Keynote speaker | Ada Byron" })
		{
			assertTrue(row + " in " + shown, shown.toString().contains(row));
		}
		// The list has positions 0 to 4, which eachRowTypeOpensItsScreen taps one by one.
		assertEquals(5, programme.getListView().getAdapter().getCount());
	}

	@Test
	public void aParentRowOpensTheChildAndBackWalksUpThenHome() throws Exception
	{
		NavigationFull programme = programme();
		// Position 2 is the "Day One" parent row. Its two children replace the list inside the
		// same activity, so the title and count change on programme itself and no new screen is
		// started.
		tapRow(programme, 2);
		assertEquals("Day One", title(programme));
		assertEquals(2, programme.getListView().getAdapter().getCount());
		// Back first walks up one level within the same activity, restoring the five top rows.
		programme.onBackPressed();
		assertEquals("Programme", title(programme));
		assertEquals(5, programme.getListView().getAdapter().getCount());
		programme.onBackPressed();
		// At the top level, back starts MainActivity instead.
		assertEquals(MainActivity.class.getName(), shadowOf(programme).getNextStartedActivity().getComponent().getClassName());

		// a list node's child that is a button node: its buttons show in place of the list, once each
		MainActivity home = Host.signedIn();
		Host.clickButton(home, "More");
		NavigationFull more = Host.next(home);
		// The second pass catches buttons added again on re-entry, because the shown texts must
		// still equal exactly these four.
		for (int visit = 0; visit < 2; visit++)
		{
			tapRow(more, 0);
			assertEquals("Visiting", title(more));
			assertEquals(Arrays.asList("Home", "Visiting", "Venue map", "Back"), Host.shown(more));
			more.onBackPressed();
			assertEquals("More", title(more));
		}
	}

	@Test
	public void eachRowTypeOpensItsScreen() throws Exception
	{
		MainActivity home = Host.signedIn();
		String cms = Host.cms;
		// button, screen, an extra and its value, a text the opened screen shows
		Object[][] cases = {
				{ "Documents", DocumentSearch.class, "id", "all", "keynote.pdf" },
				{ "Briefcase", Briefcase.class, "title", "Briefcase", "keynote.pdf" },
				{ "Venue map", GoogleMapDisplay.class, "mapID", 1, "Harbour Hall" },
				{ "Summit website", WebDisplay.class, "link", cms + "/feedback/view/0", null },
				{ "Feedback", WebDisplay.class, "link", cms + "/feedback/view/7?userAPIKey=tok-alice-7f3a", null },
				{ "Edit my profile", WebDisplay.class, "link",
						cms + "/user/edit-api/1/1?userAPIKey=tok-alice-7f3a&eventID=1&eventAPIKey=event-landmark-2027", null },
				{ "My business card", BusinessCardDetails.class, null, null, "Alice Morgan" },
				{ "Notes", Notes.class, null, null, "Notes" },
				{ "My Agenda", MyAgendaListing.class, "type", 3, "My Agenda" },
				// last: its list takes the place of the home menu's rows, as when it is on screen
				{ "Speakers", NavigationFullSpeaker.class, "parentID", "4", "Ada Byron" } };
		for (Object[] row : cases)
		{
			Host.clickButton(home, (String) row[0]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			if (row[2] != null)
			{
				// Extras are compared with equals, so the type matters: mapID must be the Integer
				// 1 and parentID the String "4".
				assertEquals(row[0].toString(), row[3], intent.getExtras().get((String) row[2]));
			}
			// The screen is built from the captured intent, so it receives the extras exactly as
			// the app set them.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], intent).setup().get();
			if (row[4] != null)
			{
				assertTrue(row[0] + ": " + Host.shown(screen), Host.shown(screen).toString().contains((String) row[4]));
			}
			else
			{
				// A null text marks a web screen; its expected URL sits in row[3] and is checked
				// against the webview's last loaded URL.
				assertEquals(row[3], shadowOf(((PageLayoutFull) screen).webview).getLastLoadedUrl());
			}
		}

		NavigationFull programme = programme();
		// Each row holds the list position, the screen class name, the pageID extra and a text
		// that screen shows.
		String[][] rows = { { "0", PageLayoutFull.class.getName(), "101", "Welcome address" },
				{ "1", SpeakerQuestion.class.getName(), "102", "Send the speaker your question for this session." },
				{ "4", PageLayoutFullSpeaker.class.getName(), "2", "Ada Byron" } };
		for (String[] row : rows)
		{
			// These rows start new screens rather than opening children, so programme stays at its
			// top level between taps.
			tapRow(programme, Integer.parseInt(row[0]));
			Intent intent = shadowOf(programme).getNextStartedActivity();
			assertEquals(row[1], intent.getComponent().getClassName());
			assertEquals(row[2], intent.getStringExtra("pageID"));
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(row[1]), intent).setup().get();
			// Unlike the substring checks above, this needs one shown text to equal the expected
			// one exactly.
			assertTrue(Host.shown(screen).toString(), Host.shown(screen).contains(row[3]));
		}
	}

	@Test
	public void anAbstractRowDownloadsThePdfThenOpensPdfView() throws Exception
	{
		NavigationFull programme = programme();
		// keynote.pdf was already stored at start-up, so a successful delete proves the file
		// existed and the tap below must fetch it again.
		File pdf = new File(Host.settings().getString("dataPath", "") + "keynote.pdf");
		assertTrue(pdf.delete());
		tapRow(programme, 3);
		// The file exists as soon as tapRow returns, so the tap waits for its download before
		// going on.
		assertTrue(pdf.exists());
		// Removes the first PDF intent so that the intent read below is the one from the second
		// tap.
		shadowOf(programme).getNextStartedActivity();
		// A second download is waited for too, even when it starts late.
		assertTrue(pdf.delete());
		// Each AsyncTask now runs on a new thread only after 300 ms, so the download starts after
		// the tap would otherwise have returned.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> { SystemClock.sleep(300); task.run(); }).start());
		tapRow(programme, 3);
		assertTrue(pdf.exists());
		Intent intent = shadowOf(programme).getNextStartedActivity();
		assertEquals(PDFView.class.getName(), intent.getComponent().getClassName());
		assertEquals(Host.cms + "/uploads/keynote.pdf", intent.getStringExtra("url"));
		PDFView view = Robolectric.buildActivity(PDFView.class, intent).setup().get();
		// PDFView in turn starts a VIEW intent of type application/pdf whose data is a content URI
		// from the app's FileProvider authority.
		Intent viewer = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals("content://com.melrimex.landmarkevents.fileprovider/data/app_landmark253/keynote.pdf", viewer.getData().toString());
		// A download the server refuses still ends the main thread's wait.
		programme.url = Host.cms + "/uploads/missing.pdf";
		programme.filename = "missing.pdf";
		programme.downloadCompleted = false;
		// doInBackground is called directly on the test thread, bypassing the overridden executor.
		programme.new downloadPDF4App().doInBackground(programme);
		assertTrue(programme.downloadCompleted);
	}

	@Test
	public void theAgendaRowRebuildsTheAgendaWithoutDoubles() throws Exception
	{
		MainActivity home = Host.signedIn();
		Host.clickButton(home, "My Agenda");
		// The first opening is discarded; the second click rebuilds the agenda, so rows kept from
		// the first build would show as doubles.
		shadowOf(home).getNextStartedActivity();
		Host.clickButton(home, "My Agenda");
		MyAgendaListing agenda = Host.next(home);
		List<String> shown = Host.shown(agenda);
		// subList(size - 5, size - 1) takes the four texts before the last one: with 10 shown
		// texts it checks indices 5 to 8. Each row reads as the date line, the time range and the
		// title, followed by " | ".
		assertEquals(Arrays.asList("  row: Wednesday 10 Mar 2027\n09:30 - 10:30  Opening keynote | ",
				"  row: Wednesday 10 Mar 2027\n11:00 - 11:30  Partnership talk | ",
				"  row: Wednesday 10 Mar 2027\n14:00 - 15:30  City walks workshop | ",
				"  row: Thursday 11 Mar 2027\n12:00 - 12:20  Map review | "), shown.subList(shown.size() - 5, shown.size() - 1));
		// Position 0 opens the same question screen, with pageID 102, as the programme's question
		// row.
		tapRow(agenda, 0);
		Intent question = shadowOf(agenda).getNextStartedActivity();
		assertEquals(SpeakerQuestion.class.getName(), question.getComponent().getClassName());
		assertEquals("102", question.getStringExtra("pageID"));
	}

	@Test
	public void theUsersRowListsTheSpeakersAndATapOpensTheProfile() throws Exception
	{
		MainActivity home = Host.signedIn();
		Host.clickButton(home, "Speakers");
		NavigationFullSpeaker speakers = Host.next(home);
		// Shown indices 2 to 5 alternate letter headers and speaker rows, matching list positions
		// 0 to 3 (B, Ada Byron, C, Brian Carter).
		assertEquals(Arrays.asList("  row: B | ", "  row: Ada Byron | Chief Engineer\nAnalytical Works | ", "  row: C | ",
				"  row: Brian Carter | Cartographer\nCity Maps | "), Host.shown(speakers).subList(2, 6));
		LinearLayout index = (LinearLayout) speakers.findViewById(R.id.side_index);
		// The side index holds one view per header letter, in list order.
		assertEquals(2, index.getChildCount());
		assertEquals("B", ((TextView) index.getChildAt(0)).getText());
		assertEquals("C", ((TextView) index.getChildAt(1)).getText());
		index.getChildAt(1).performClick();
		// Clicking "C" selects list position 2, the C header row.
		assertEquals(2, speakers.getListView().getSelectedItemPosition());
		// Position 3 is Brian Carter, whose profile opens with pageID "3".
		tapRow(speakers, 3);
		Intent profile = shadowOf(speakers).getNextStartedActivity();
		assertEquals(PageLayoutFullSpeaker.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("pageID"));
	}

	@Test
	public void speakerQuestionSendsTheQuestionAndRefusesAnEmptyOne() throws Exception
	{
		Host.signedIn();
		Intent intent = new Intent(Host.app(), SpeakerQuestion.class).putExtra("pageID", "102");
		SpeakerQuestion question = Robolectric.buildActivity(SpeakerQuestion.class, intent).setup().get();
		// The count is taken first so the later check only needs the one new question.
		int sent = Host.records().getJSONArray("questions").length();
		Host.clickButton(question, "Send");
		// An empty message is refused with a toast before anything is sent.
		assertEquals("Please enter a question and the person you ask it to.", ShadowToast.getTextOfLatestToast());
		((EditText) question.findViewById(R.id.message)).setText("Will the slides be shared & where?");
		// an error answer from the CMS (here a 404) is no submission: the screen stays, with the text
		Host.settings().edit().putString("CMS_URL", Host.cms + "/nowhere").commit();
		Host.clickButton(question, "Send");
		// drainTasks lets the background submission finish before its toast is read.
		Host.drainTasks();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was a problem submitting your question."));
		assertTrue(!question.isFinishing());
		Host.settings().edit().putString("CMS_URL", Host.cms).commit();
		Host.clickButton(question, "Send");
		// On success the screen finishes; waitUntil polls because the send runs off the main
		// thread.
		Host.waitUntil("the question to be sent", question::isFinishing);
		JSONArray questions = Host.records().getJSONArray("questions");
		assertEquals(sent + 1, questions.length());
		// The new question is appended at index sent, and its '&' must arrive intact in the stored
		// text.
		assertEquals("Will the slides be shared & where?", questions.getJSONObject(sent).getString("questionText"));
		assertEquals("102", questions.getJSONObject(sent).getString("pageID"));
		assertEquals("Alice Morgan", questions.getJSONObject(sent).getString("userName"));
	}

	@Test
	public void documentSearchNarrowsTheListAndOpensTheDocument() throws Exception
	{
		Host.signedIn();
		DocumentSearch documents = Robolectric.buildActivity(DocumentSearch.class,
				new Intent(Host.app(), DocumentSearch.class).putExtra("id", "all")).setup().get();
		// show narrows the adapter: "KEY" leaves one row and "agenda" none, while "" restores the
		// full list, so row 0 is keynote.pdf again.
		documents.show("KEY");
		assertEquals(1, documents.getListAdapter().getCount());
		documents.show("agenda");
		assertEquals(0, documents.getListAdapter().getCount());
		documents.show("");
		tapRow(documents, 0);
		assertEquals("keynote.pdf", shadowOf(documents).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void notesKeepTheirText() throws Exception
	{
		Host.signedIn();
		org.robolectric.android.controller.ActivityController<Notes> first = Robolectric.buildActivity(Notes.class).setup();
		((EditText) first.get().findViewById(R.id.message)).setText("Visit the harbour stand");
		// Running the full lifecycle lets the screen save its text on the way out; a second, fresh
		// instance must then read it back.
		first.pause().stop().destroy();
		Notes again = Robolectric.buildActivity(Notes.class).setup().get();
		assertEquals("Visit the harbour stand", ((EditText) again.findViewById(R.id.message)).getText().toString());
	}
}
