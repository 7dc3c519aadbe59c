package host;

import java.io.File;
import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.YoServer;

/**
 * Robolectric runner that first starts the stand-in server of stubs/server on this machine (once per
 * JVM; -Dyolo.port picks the port, -Dseed a seed file) and points the app's address setting at it.
 * The server classes stay outside Robolectric's sandbox, so tests and app share one instance. Every
 * Robolectric test runs through it: the app reads the setting once, when a sandbox first loads it.
 */
public class YoloRunner extends RobolectricTestRunner {

    private static YoServer server;

    public YoloRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized YoServer server() {
        if (server == null) {
            try {
                server = YoServer.start(Integer.getInteger("yolo.port", 0), new File("stubs/server"));
                if (System.getProperty("seed") != null) server.seed(new File(System.getProperty("seed")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Tests run at any hour: their server is open all day. The start keeps config.json's hours.
            server.setOpenHours("00:00-24:00");
            System.setProperty("yolo.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.").doNotAcquirePackage("host.").build();
    }
}
