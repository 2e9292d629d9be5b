package stubserver;

/** The stub backend's shop endpoints (../shared/spec/server.md). */
class ShopApi implements Api {

	@Override
	public void register(StubServer server) {
	}
}
