package stubserver;

/** One area's endpoints of the stub backend. */
interface Api {
	void register(StubServer server);
}
