package stubserver;

/** The stub backend's account endpoints (../shared/spec/server.md). */
class AccountApi implements Api {

	@Override
	public void register(StubServer server) {
	}
}
