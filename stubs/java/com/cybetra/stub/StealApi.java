package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): the steal game, notices, version check and steal records. */
public class StealApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
