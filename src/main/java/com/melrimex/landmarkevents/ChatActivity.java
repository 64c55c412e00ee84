/*
 * Shows and sends the messages with one contact, whose id and title come from the intent extras.
 * The conversation is rebuilt from RoosterConnection.with(contactJid) on every onResume and after
 * each successful send. Sending goes through the connection that RoosterConnectionService holds at
 * that moment.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/** A chat with one contact (EXTRA_CONTACT_JID): the messages exchanged, a field and a send button. */
public class ChatActivity extends Activity
{
	SharedPreferences settings;
	String contactJid;
	TextView conversation;
	EditText message;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("releaseInfo", 0);
		// The theme is set before super.onCreate and setContentView so the inflated layout takes
		// it.
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakerquestion);
		PageLayoutFull.frame(this, settings);
		contactJid = getIntent().getStringExtra("EXTRA_CONTACT_JID");
		((TextView) findViewById(R.id.SubHeader)).setText(getIntent().getStringExtra("EXTRA_CONTACT_TITLE"));
		conversation = (TextView) findViewById(R.id.MessageLBL);
		message = (EditText) findViewById(R.id.message);
		Button sendButton = (Button) findViewById(R.id.submitButton);
		sendButton.setText(settings.getString("Send", "Send"));
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				send();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		showMessages();
	}

	private void showMessages()
	{
		StringBuilder text = new StringBuilder();
		for (String[] m : RoosterConnection.with(contactJid))
		{
			// A message whose m[3] is "in" is labelled with the contact's title and any other is
			// labelled "Me"; m[2] is its text.
			text.append(m[3].equals("in") ? getIntent().getStringExtra("EXTRA_CONTACT_TITLE") : "Me").append(": ").append(m[2]).append("\n");
		}
		conversation.setText(text.toString());
	}

	private void send()
	{
		RoosterConnection connection = RoosterConnectionService.getConnection();
		// An empty field sends nothing and shows no toast.
		if (message.length() == 0)
		{
			return;
		}
		try
		{
			if (connection == null)
			{
				// A missing connection is thrown so that it gets the same log entry and toast as a
				// failed send.
				throw new IllegalStateException("no chat connection");
			}
			connection.send(contactJid, message.getText().toString());
			// The field is cleared only once send has returned, so a failed message stays in place
			// to retry.
			message.setText("");
			showMessages();
		} catch (Exception e)
		{
			Log.d("ChatActivity", "Message not sent", e);
			Toast.makeText(this, "The chat is not connected. Please try again later.", Toast.LENGTH_SHORT).show();
		}
	}
}
