package stubserver;

/** The stub backend's stores endpoints (../shared/spec/server.md). */
class StoreApi implements Api {

	@Override
	public void register(StubServer server) {
	}
}
