package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (the push service), which can't run here. It has only the
 * members the app calls: each install gets one random token.
 */
public class FirebaseInstanceId
{
	private static FirebaseInstanceId instance;
	private final String token = UUID.randomUUID().toString();

	public static synchronized FirebaseInstanceId getInstance()
	{
		if (instance == null)
		{
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public String getToken()
	{
		return token;
	}
}
