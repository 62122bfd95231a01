package com.gardera.nameartmaker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.gardera.nameartmaker.api.ApiController;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: the stand-in server, the app's signature and waiting for async work. */
public final class TestSupport {

    private static Process server;

    private TestSupport() {
    }

    /** Starts stubs/api-server on the port of the build's API URL, once per test run. */
    public static synchronized void startServer() throws Exception {
        // The stub must listen on the same port the app calls.
        int port = URI.create(ApiController.getApiUrl()).getPort();
        // If something already answers on the port, no process is started and that listener is
        // used.
        if (server == null && !answers(port)) {
            // The java binary of the running JDK launches the single-file source.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            server = new ProcessBuilder(java, "stubs/api-server/ApiServer.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/api-server.log")).start();
            // Kills the stub when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Waits at most 30 s and returns quietly if nothing answers; the tests then fail on
            // their own calls.
            long end = System.currentTimeMillis() + 30000;
            while (!answers(port) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean answers(int port) {
        // A connection that opens means a listener is up.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A device's package always carries its signing certificate; Robolectric's has none until given one. */
    public static void installSignature(Context context) {
        // The internal mutable PackageInfo is edited so later package-info lookups see the
        // signature.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /** Runs the main looper until the condition holds (background threads and HTTP calls need real time). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Callbacks posted to the main thread by background work only run when the looper is
            // idled.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs whatever the step that met the condition posted.
        ShadowLooper.idleMainLooper();
    }
}
