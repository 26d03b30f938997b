package br.com.ixveto;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowEnvironment;

import br.com.ixveto.utils.Constant;
import server.BubblesServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one external storage folder (Constant.PATH is read once), the server's
 * stand-in on the port that pom.xml points the app at, and waiting for the app's callbacks.
 */
public class Support {

    private static final File EXTERNAL = new File("target", "external").getAbsoluteFile();
    private static HttpServer server;

    /** Empties the app's picture folder, under the same external storage in every test. */
    public static File storage() {
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        File path = new File(Constant.PATH);
        File[] files = path.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        path.mkdirs();
        return path;
    }

    /** Starts the server's stand-in on a new folder and returns the folder. */
    public static File serve() throws IOException {
        stopServer();
        File folder = Files.createTempDirectory("served").toFile();
        server = BubblesServer.start(folder, URI.create(Constant.API_URL).getPort());
        return folder;
    }

    public static void stopServer() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Writes a PNG of the given size, making its folders. */
    public static File png(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
