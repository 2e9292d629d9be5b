package stubserver;

/** The stub backend's content endpoints (../shared/spec/server.md). */
class ContentApi implements Api {

	@Override
	public void register(StubServer server) {
	}
}
