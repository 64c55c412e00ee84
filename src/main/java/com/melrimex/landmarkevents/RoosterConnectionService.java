/*
 * Runs the single chat connection inside a started service. onStartCommand creates a
 * RoosterConnection and connects it on a new thread. It publishes the connection through static
 * fields that other classes read with getState and getConnection. onDestroy clears those fields
 * and disconnects on another thread. The state is CONNECTING while the thread runs, CONNECTED
 * after a successful login, and DISCONNECTED after a failure or destroy.
 */
package com.melrimex.landmarkevents;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Owns the one chat connection: it connects on a background thread of its own and disconnects when the service stops. */
public class RoosterConnectionService extends Service
{
	private static final String TAG = "RoosterService";
	/**
	 * volatile because the connecting thread writes these fields while the main thread reads them.
	 */
	private static volatile RoosterConnection.ConnectionState sConnectionState = RoosterConnection.ConnectionState.DISCONNECTED;
	private static volatile RoosterConnection sConnection;
	private Thread thread;

	public static RoosterConnection.ConnectionState getState()
	{
		return sConnectionState;
	}

	/** The connection while it is connected, else null. */
	static RoosterConnection getConnection()
	{
		return sConnection;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A repeated start command does nothing while thread is set, so each service instance
		// makes one connection attempt, even if that attempt failed.
		if (thread == null)
		{
			sConnectionState = RoosterConnection.ConnectionState.CONNECTING;
			final RoosterConnection connection = new RoosterConnection(this);
			thread = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						connection.connect();
						// sConnection is set before the state becomes CONNECTED. A caller that
						// sees CONNECTED therefore finds a non-null connection, unless onDestroy
						// ran in between.
						sConnection = connection;
						sConnectionState = RoosterConnection.ConnectionState.CONNECTED;
					} catch (Exception e)
					{
						Log.d(TAG, "Chat connection failed", e);
						sConnectionState = RoosterConnection.ConnectionState.DISCONNECTED;
					}
				}
			});
			thread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		final RoosterConnection connection = sConnection;
		sConnection = null;
		sConnectionState = RoosterConnection.ConnectionState.DISCONNECTED;
		if (connection != null)
		{
			// Disconnecting does network work, which Android refuses on the main thread, so it
			// runs on its own thread. The fields are already cleared, so nothing new picks up the
			// connection.
			new Thread(new Runnable()
			{
				public void run()
				{
					connection.disconnect();
				}
			}).start();
		}
	}
}
