/*
 * Tests chat end to end under Robolectric against a local chat server. A second user logs in with
 * a separate XMPP client outside the app. Meanwhile the app signs in, opens the delegate list, and
 * its chat service is started by hand from the intent the home screen recorded. The tests check
 * that a message sent from ChatActivity reaches the other client, that a message sent before the
 * app connects is delivered after login and listed under All Messages, and that logout stops the
 * service. Each test destroys the service at the end, which resets the static connection state.
 */
package com.melrimex.landmarkevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
	/** Ada's own chat client, outside the app; it keeps the bodies it receives. */
	static XMPPTCPConnection ada(List<String> received) throws Exception
	{
		// The server must be up before this client connects; chatServer starts it only on the
		// first call.
		Host.chatServer();
		XMPPTCPConnection ada = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222).setUsernameAndPassword("ada", "tok-ada-91c2")
				.setSecurityMode(SecurityMode.disabled).addEnabledSaslMechanism("PLAIN").build());
		// The listener is added before login so that messages delivered right after login are
		// kept. Callers pass a thread-safe list because Smack calls listeners on its own threads.
		ChatManager.getInstanceFor(ada).addIncomingListener((from, message, chat) -> received.add(message.getBody()));
		ada.connect().login();
		return ada;
	}

	/** Alice signed in, with the chat service started from the home menu's delegate row. */
	static ServiceController<RoosterConnectionService> aliceOnline() throws Exception
	{
		MainActivity home = Host.signedIn();
		Host.clickButton(home, "Delegates");
		// Robolectric only records a service start. This test takes the recorded intent, builds
		// the service from it, and runs onStartCommand, whose thread then really connects.
		Intent start = shadowOf(home).getNextStartedService();
		assertEquals(RoosterConnectionService.class.getName(), start.getComponent().getClassName());
		ServiceController<RoosterConnectionService> service = Robolectric.buildService(RoosterConnectionService.class, start).create()
				.startCommand(0, 1);
		// Connecting happens on the service's own thread, so waitUntil polls for up to 20 seconds
		// while advancing the main looper.
		Host.waitUntil("the chat connection",
				() -> RoosterConnectionService.getState() == RoosterConnection.ConnectionState.CONNECTED);
		return service;
	}

	@Test
	public void aMessageFromChatActivityReachesTheOtherUser() throws Exception
	{
		List<String> received = new CopyOnWriteArrayList<String>();
		XMPPTCPConnection ada = ada(received);
		ServiceController<RoosterConnectionService> service = aliceOnline();
		ContactListActivity delegates = Host.next(Host.signedInHome);
		// Row 1 with the positive button opens a chat with the second delegate, whose JID the chat
		// screen must then hold.
		DelegateListTest.choose(delegates, 1, android.app.AlertDialog.BUTTON_POSITIVE);
		ChatActivity chat = Host.next(delegates);
		assertEquals("ada@localhost", chat.contactJid);
		((EditText) chat.findViewById(R.id.message)).setText("See you at the keynote?");
		Host.clickButton(chat, "Send");
		Host.waitUntil("Ada to receive the message", () -> received.contains("See you at the keynote?"));
		assertTrue(Host.shown(chat).contains("Me: See you at the keynote?\n"));
		ada.disconnect();
		service.destroy();
	}

	@Test
	public void aMessageSentWhileOfflineIsListedUnderAllMessages() throws Exception
	{
		XMPPTCPConnection ada = ada(new CopyOnWriteArrayList<String>());
		// The message is sent while the app is not connected, so the server holds it and delivers
		// it at the app's login. This is the case covered by adding the listener before login in
		// RoosterConnection.connect.
		ChatManager.getInstanceFor(ada).chatWith(JidCreate.entityBareFrom("alice@localhost")).send("Lunch after the workshop?");
		ada.disconnect();
		ServiceController<RoosterConnectionService> service = aliceOnline();
		// The held message arrives asynchronously after login, so the test waits for received() to
		// be non-empty before opening the list.
		Host.waitUntil("the offline message", () -> !RoosterConnection.received().isEmpty());
		ContactListActivity delegates = Host.next(Host.signedInHome);
		Host.clickButton(delegates, "All Messages");
		// All Messages must show exactly one row for the one received message, named after its
		// sender and showing its body.
		assertEquals(1, DelegateListTest.list(delegates).getAdapter().getItemCount());
		assertEquals("Ada Byron", DelegateListTest.name(delegates, 0));
		assertEquals("Lunch after the workshop?",
				((android.widget.TextView) DelegateListTest.row(delegates, 0).findViewById(R.id.infoDescription)).getText().toString());
		service.destroy();
	}

	@Test
	public void logoutStopsTheChatService() throws Exception
	{
		Host.chatServer();
		ServiceController<RoosterConnectionService> service = aliceOnline();
		ContactListActivity delegates = Host.next(Host.signedInHome);
		// The logout item is invoked directly. The screen must finish and record a stop request
		// for the chat service.
		delegates.onOptionsItemSelected(new RoboMenuItem(R.id.rooster_logout));
		assertTrue(delegates.isFinishing());
		Intent stop = shadowOf(delegates).getNextStoppedService();
		assertEquals(RoosterConnectionService.class.getName(), stop.getComponent().getClassName());
		// Robolectric records the stop without destroying the service, so the test destroys it to
		// check that onDestroy resets the state.
		service.destroy();
		assertEquals(RoosterConnection.ConnectionState.DISCONNECTED, RoosterConnectionService.getState());
	}
}
