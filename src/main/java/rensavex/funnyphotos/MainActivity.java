/*
 * Builds the start screen: it sets up the shared ImageLoader, attaches the English and Gujarati
 * grid adapters, then fetches both lists on a background thread. On success the parsed lists
 * replace the static lists in AndroidUtilities on the UI thread and each adapter's setCount
 * follows. On any IO or JSON failure a toast is shown and the grids keep what they had.
 */
package rensavex.funnyphotos;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import rensavex.funnyphotos.adapter.EnglishListAdapter;
import rensavex.funnyphotos.adapter.GujaratiListAdapter;
import rensavex.funnyphotos.fragment.AndroidUtilities;

/**
 * The start: loads both photo lists from the photo server and shows them in two three-column
 * grids.
 */
public class MainActivity extends Activity {
    EnglishListAdapter englishListAdapter;
    GujaratiListAdapter gujaratiListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Must run before the adapters, or DisplayActivity later, use the singleton loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        englishListAdapter = new EnglishListAdapter(this, imageLoader);
        gujaratiListAdapter = new GujaratiListAdapter(this, imageLoader);
        showGrid(R.id.rv_english, englishListAdapter);
        showGrid(R.id.rv_gujarati, gujaratiListAdapter);
        // The fetch blocks on the network, which Android forbids on the main thread.
        new Thread(this::loadLists).start();
    }

    private void showGrid(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        // Three spans per row: four photos fill one row of three and put the fourth at the start
        // of a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs off the main thread; the server answers {"english": [...], "gujarati": [...]} with
     * paths relative to BASE_URL.
     */
    private void loadLists() {
        try (InputStream in = new URL(AndroidUtilities.BASE_URL + "list").openStream()) {
            // The "\\A" delimiter makes the whole response one token, so the full body is parsed
            // at once.
            JSONObject lists = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // A missing key or a non-array value throws JSONException and ends in the toast below,
            // leaving both lists unchanged.
            final ArrayList<String> english = paths(lists.getJSONArray("english"));
            final ArrayList<String> gujarati = paths(lists.getJSONArray("gujarati"));
            // The lists are swapped and the adapters told on the UI thread, in that order, so
            // setCount already sees the new lists.
            runOnUiThread(() -> {
                AndroidUtilities.englishList = english;
                AndroidUtilities.gujaratiList = gujarati;
                englishListAdapter.setCount();
                gujaratiListAdapter.setCount();
            });
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, "Could not load the photos. Please check your connection.", Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Copies each entry in order, so ["english/english1.png"] becomes a one-item list and an empty
     * array gives an empty list.
     */
    private static ArrayList<String> paths(JSONArray array) throws JSONException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            paths.add(array.getString(i));
        }
        return paths;
    }
}
