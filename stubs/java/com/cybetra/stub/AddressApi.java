package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): the area table and delivery addresses. */
public class AddressApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
