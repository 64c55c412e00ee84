package com.melrimex.landmarkevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stub CMS (one per run), a device in a known state, and the waits AsyncTask needs. */
final class Host
{
	static final File APP_DATA = new File("/data/data/com.melrimex.landmarkevents");
	static String cms;

	/** Starts the stub CMS once and points the app-info setting at it. */
	static synchronized String stub() throws Exception
	{
		if (cms == null)
		{
			Process process = new ProcessBuilder("python3", "stubs/cms_server.py", "0").redirectErrorStream(true).start();
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			cms = line.substring(line.indexOf("http://"));
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		}
		settings().edit().putString("appInfoURL", cms + "/indexDownload.php?secKey14=test&appID=").commit();
		return cms;
	}

	private static boolean chat;

	/** Starts the chat server (Prosody, stubs/prosody) once; it stops when the tests end. */
	static synchronized void chatServer() throws Exception
	{
		if (!chat)
		{
			assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/prosody.sh", "start").inheritIO().start().waitFor());
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try
				{
					new ProcessBuilder("bash", "stubs/prosody/prosody.sh", "stop").inheritIO().start().waitFor();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}));
			chat = true;
		}
	}

	static SharedPreferences settings()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", 0);
	}

	/** A device where the app has never run: no files, no settings but the app-info address. */
	static void freshDevice() throws Exception
	{
		delete(APP_DATA);
		settings().edit().clear().commit();
		stub();
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		file.delete();
	}

	static String get(String path) throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(cms + path).openStream()));
		String body = in.readLine();
		in.close();
		return body;
	}

	static JSONObject records() throws Exception
	{
		return new JSONObject(get("/stub/records"));
	}

	/** Runs the main looper (moving its clock on) until done holds; fails after 20 s. */
	static void waitUntil(String what, BooleanSupplier done) throws Exception
	{
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > deadline)
			{
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until every AsyncTask started so far has run, with what it posted back. */
	static void drainTasks() throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitUntil("the app's background tasks", () -> done.getCount() == 0);
	}

	/** Starts the app as a launcher would and returns the splash screen once it has opened its next screen. */
	static splashscreen launch() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
		waitUntil("the splash screen to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		drainTasks();
		return splash;
	}

	/** Opens the screen that from started last, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static MainActivity signedInHome;

	/** First start online, then the login form as Alice: returns the home menu. */
	static MainActivity signedIn() throws Exception
	{
		freshDevice();
		MainSelectActivity login = next(launch());
		login.email.setText("alice@example.org");
		login.password.setText("harbour-alice");
		clickButton(login, "Login");
		waitUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return signedInHome = next(login);
	}

	static void clickButton(Activity activity, String text)
	{
		for (View view : views(activity.getWindow().getDecorView()))
		{
			if (view instanceof Button && text.equals(((Button) view).getText().toString()) && view.isShown())
			{
				view.performClick();
				return;
			}
		}
		fail("no button " + text);
	}

	/** The view and those inside it, but for the rows an AdapterView shows. */
	static List<View> views(View root)
	{
		List<View> all = new ArrayList<View>();
		all.add(root);
		for (int i = 0; root instanceof ViewGroup && !(root instanceof AdapterView) && i < ((ViewGroup) root).getChildCount(); i++)
		{
			all.addAll(views(((ViewGroup) root).getChildAt(i)));
		}
		return all;
	}

	/** What a person sees: every text shown, and each row of each list. */
	static List<String> shown(Activity activity)
	{
		List<String> texts = new ArrayList<String>();
		for (View view : views(activity.getWindow().getDecorView()))
		{
			if (view instanceof TextView && view.isShown())
			{
				TextView text = (TextView) view;
				String value = text.getText().length() > 0 || !(text instanceof EditText) ? text.getText().toString() : "[" + text.getHint() + "]";
				if (value.length() > 0)
				{
					texts.add(value);
				}
			}
			if (view instanceof AdapterView && view.isShown())
			{
				AdapterView<?> list = (AdapterView<?>) view;
				for (int i = 0; i < list.getAdapter().getCount(); i++)
				{
					View row = list.getAdapter().getView(i, null, list);
					StringBuilder line = new StringBuilder("  row: ");
					for (View part : views(row))
					{
						if (part instanceof TextView && part.getVisibility() == View.VISIBLE)
						{
							line.append(((TextView) part).getText()).append(" | ");
						}
					}
					texts.add(line.toString());
				}
			}
		}
		return texts;
	}

	static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}
}
