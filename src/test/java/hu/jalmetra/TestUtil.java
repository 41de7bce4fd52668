package hu.jalmetra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hu.jalmetra.stubs.TouristDataServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

public class TestUtil {

    private static TouristDataServer server;

    // Runs the main looper until the condition holds; background tasks go on meanwhile.
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 20 s");
    }

    // The server replacement on the port of R.string.server_url, started once.
    public static TouristDataServer startServer() throws Exception {
        if (server == null) {
            server = TouristDataServer.start(8765, Paths.get("stubs/server/data"));
        }
        return server;
    }
}
