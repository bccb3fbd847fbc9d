package host;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandIn;

/**
 * A job test class whose test methods share one pair of stand-in servers, started before the first and
 * stopped after the last: the app's singletons (and the keys it got from the server, e.g. the EncRandom
 * of its encrypted requests) live on from test to test, as the servers must too (see JobTest for one
 * pair per test method).
 */
public abstract class ClassJobTest {

    protected static StandIn servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }
}
