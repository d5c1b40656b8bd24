package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): recharge, its records, red envelopes and withdrawal. */
public class MoneyApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
