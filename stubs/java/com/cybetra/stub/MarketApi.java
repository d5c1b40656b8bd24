package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): market goods, exchange for gold and its records. */
public class MarketApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
