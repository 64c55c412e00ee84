package com.melrimex.landmarkevents;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * The signed-in user's chat connection (XMPP): it logs in with the JID of the user's row and the
 * user's bcToken as password, sends messages, and keeps every message of this run.
 */
public class RoosterConnection implements IncomingChatMessageListener
{
	public enum ConnectionState
	{
		CONNECTING, CONNECTED, DISCONNECTED
	}

	/** The messages sent and received in this run, oldest first: {from, to, body, "in" or "out"}. */
	private static final List<String[]> messages = new ArrayList<String[]>();

	private final Context context;
	private XMPPTCPConnection connection;
	private String jid;

	public RoosterConnection(Context context)
	{
		this.context = context;
	}

	public void connect() throws IOException, XMPPException, SmackException, InterruptedException
	{
		SharedPreferences settings = context.getSharedPreferences("releaseInfo", 0);
		DataBaseHelperNEW db = new DataBaseHelperNEW(context, settings.getString("dataPath", ""));
		db.openDataBase();
		jid = db.getUser(settings.getInt("bcID", 0))[3];
		db.close();
		EntityBareJid user = JidCreate.entityBareFrom(jid);
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(user.asDomainBareJid())
				.setHostAddress(InetAddress.getByName(user.getDomain().toString()))
				.setPort(5222)
				.setUsernameAndPassword(user.getLocalpart().toString(), settings.getString("bcToken", ""))
				.setSecurityMode(SecurityMode.disabled)
				.addEnabledSaslMechanism("PLAIN")
				.build();
		connection = new XMPPTCPConnection(config);
		// Messages kept for this user while offline arrive right after login, so the listener comes first.
		ChatManager.getInstanceFor(connection).addIncomingListener(this);
		connection.connect().login();
	}

	public void newIncomingMessage(EntityBareJid from, Message message, Chat chat)
	{
		synchronized (messages)
		{
			messages.add(new String[] { from.toString(), jid, message.getBody(), "in" });
		}
	}

	public void send(String to, String body) throws IOException, SmackException.NotConnectedException, InterruptedException
	{
		ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(to)).send(body);
		synchronized (messages)
		{
			messages.add(new String[] { jid, to, body, "out" });
		}
	}

	public void disconnect()
	{
		connection.disconnect();
	}

	/** The messages this user received: {from, to, body}. */
	static List<String[]> received()
	{
		return select(null);
	}

	/** The messages sent to or received from contact: {from, to, body}. */
	static List<String[]> with(String contact)
	{
		return select(contact);
	}

	private static List<String[]> select(String contact)
	{
		List<String[]> result = new ArrayList<String[]>();
		synchronized (messages)
		{
			for (String[] message : messages)
			{
				if (contact == null ? message[3].equals("in")
						: message[0].equalsIgnoreCase(contact) || message[1].equalsIgnoreCase(contact))
				{
					result.add(message);
				}
			}
		}
		return result;
	}
}
