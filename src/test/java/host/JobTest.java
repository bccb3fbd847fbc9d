package host;

import org.junit.After;
import org.junit.Before;

import standin.StandIn;

/**
 * A job test: the app runs against stand-in servers of its own, started before each test method and
 * stopped after it (a test's own @After runs first). Each test class runs in a JVM of its own.
 */
public abstract class JobTest {

    protected StandIn servers;

    @Before
    public final void startServers() throws Exception {
        servers = StandIn.start();
    }

    @After
    public final void stopServers() {
        servers.stop();
    }
}
