package com.melrimex.landmarkevents;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stub CMS, launches the app on a
 * fresh device as a user would, signs in as Alice and prints each screen up to the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void run() throws Exception
	{
		Host.freshDevice();
		System.out.println("CMS stub: " + Host.cms);
		splashscreen splash = Host.launch();
		print(splash);
		MainSelectActivity login = Host.next(splash);
		print(login);
		login.email.setText("alice@example.org");
		login.password.setText("harbour-alice");
		System.out.println("(signing in as alice@example.org)");
		Host.clickButton(login, "Login");
		Host.waitUntil("the login", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
		print(Host.next(login));
	}

	private static void print(Activity screen)
	{
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : Host.shown(screen))
		{
			System.out.println("  " + text);
		}
	}
}
