package rensavex.funnyphotos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import rensavex.funnyphotos.fragment.AndroidUtilities;

/**
 * The app's start in its host, Robolectric (mvn -q -B test -Dtest=AppStart): starts the stub photo
 * server, launches the launcher activity, prints what each grid shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        RecyclerView english = activity.findViewById(R.id.rv_english);
        RecyclerView gujarati = activity.findViewById(R.id.rv_gujarati);
        System.out.println("English grid: " + english.getAdapter().getItemCount() + " photos " + AndroidUtilities.englishList);
        System.out.println("Gujarati grid: " + gujarati.getAdapter().getItemCount() + " photos " + AndroidUtilities.gujaratiList);
        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
