package rensavex.funnyphotos;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import photoserver.PhotoServer;
import rensavex.funnyphotos.fragment.AndroidUtilities;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its start against the stub photo server, which is up while each class that
 * extends this one runs.
 */
public class AppRun {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The port comes from BASE_URL, 8093, so the server listens where the app connects.
        server = PhotoServer.start(URI.create(AndroidUtilities.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Launches the launcher activity and waits until both grids show their photos.
     */
    static MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> photosShown(activity.findViewById(R.id.rv_english))
                && photosShown(activity.findViewById(R.id.rv_gujarati)));
        return activity;
    }

    /**
     * True once the list has rows and each row on screen shows its loaded photo at full size.
     */
    static boolean photosShown(RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ImageView photo = recyclerView.getChildAt(i).findViewById(R.id.iv_photo);
            // A photo with no bitmap yet, or scaled below full size, is not counted as shown.
            if (!(photo.getDrawable() instanceof BitmapDrawable) || photo.getScaleX() < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets background work and the main looper's clock run until done holds; fails after 10 s.
     */
    static void waitFor(BooleanSupplier done) {
        // 200 rounds of 20 ms sleep give the 10 s; each round also moves the main looper 50 ms on.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs posted main-thread work, such as runOnUiThread calls from the load threads, and
            // delayed tasks due within 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the last round, so a result reached in it still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
