package com.cybetra.stub;

import org.json.JSONException;

/** Part of the stub server (a stand-in for the app's API server): snatch rounds, participations, draws and winning records. */
public class StairApi implements StubServer.Module {
	@Override
	public void register(StubServer server) throws JSONException {
	}
}
