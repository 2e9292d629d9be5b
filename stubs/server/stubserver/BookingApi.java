package stubserver;

/** The stub backend's booking endpoints (../shared/spec/server.md). */
class BookingApi implements Api {

	@Override
	public void register(StubServer server) {
	}
}
