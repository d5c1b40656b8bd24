package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): sign-in, register, passwords, profile, invitations (user/*). */
public class AccountApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
