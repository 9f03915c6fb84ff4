/*
 * A JUnit rule that keeps the started server in a field, where tests reach it through server(),
 * and undoes both the server and the property in after().
 */
package stubserver;

import org.junit.rules.ExternalResource;

/**
 * Starts a stub server with fresh data on a free port and points remote.RemoteSource at it
 * (system property grid.server); stops it afterwards. Use as a @ClassRule or @Rule.
 */
public class StubServerRule extends ExternalResource {

    private StubServer server;

    /**
     * Null until before() has run.
     */
    public StubServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("grid.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("grid.server");
    }
}
