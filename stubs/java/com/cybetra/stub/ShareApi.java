package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): photo shares: feed, my shares, uploads and posting. */
public class ShareApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
