package stubserver;

/** The stub backend's orders endpoints (../shared/spec/server.md). */
class OrderApi implements Api {

	@Override
	public void register(StubServer server) {
	}
}
