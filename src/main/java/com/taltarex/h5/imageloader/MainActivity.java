/*
 * Loads every image path from MediaStore once in onCreate, then lets a grid show them with
 * downsampled thumbnails and a selection marker. The images list and the selected set are shared
 * by the adapter, which draws each cell from them, and the click listener, which toggles a path in
 * or out of the set, capped at maxSelection. Each click then redraws the grid and the "count/max"
 * title. The OK button returns the set as the result, while back finishes with no result, so the
 * caller sees the default RESULT_CANCELED.
 */
package com.taltarex.h5.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltarex.h5.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Image picker over the device's images (MediaStore), newest first. At most the int extra
 * "maxSelection" images can be chosen; "OK" returns RESULT_OK with their paths, in the order
 * chosen, in the String[] extra "Files".
 */
public class MainActivity extends Activity {
    /**
     * Paths in cursor order, newest modified first; a grid position is an index into this list.
     */
    private final List<String> images = new ArrayList<String>();
    /**
     * Keeps insertion order, so "Files" lists paths in the order tapped, and holds each path at
     * most once.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<String>();
    /**
     * 1 when the caller passes no extra.
     */
    private int maxSelection;
    /**
     * Smallest thumbnail side wanted, a third of the screen width, e.g. 1080 px wide gives 360.
     */
    private int thumbnailSize;
    private TextView titleText;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_image_main);
        maxSelection = getIntent().getIntExtra("maxSelection", 1);
        thumbnailSize = getResources().getDisplayMetrics().widthPixels / 3;
        titleText = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection still returns RESULT_OK with an empty array.
                setResult(RESULT_OK, new Intent().putExtra("Files", selected.toArray(new String[0])));
                finish();
            }
        });

        // Only the DATA column is projected, so column 0 below is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list and the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        adapter = new ImageAdapter();
        GridView gridView = (GridView) findViewById(R.id.id_gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // remove returns true when the path was selected, which deselects it; otherwise it
                // is added only below the cap, e.g. with maxSelection 3 and three chosen, a fourth
                // tap changes nothing.
                if (!selected.remove(path) && selected.size() < maxSelection) {
                    selected.add(path);
                }
                // Redraws the markers to match the changed set.
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        titleText.setText(selected.size() + "/" + maxSelection);
    }

    /**
     * Decodes twice: first bounds only, then with the largest power-of-two sample that keeps the
     * smaller side at least thumbnailSize. For 4000x3000 and 360: 3000/2, 3000/4 and 3000/8 are
     * all at least 360, 3000/16 is 187, so the sample is 8 and the bitmap about 500x375. When the
     * bounds pass fails, the sizes are not positive, the loop stops at 1 and the second decode
     * returns null.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= thumbnailSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the grid has no recycled cell to reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.yl_image_grid_item, parent, false);
            }
            String path = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
            ImageView select = (ImageView) convertView.findViewById(R.id.id_item_select);
            // Set on every bind, because a recycled cell still shows its previous path's marker.
            select.setImageResource(selected.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
            // A fresh bitmap is decoded each time a cell is bound; nothing is cached between
            // binds.
            Bitmap thumbnail = decodeThumbnail(path);
            if (thumbnail != null) {
                image.setImageBitmap(thumbnail);
            } else {
                // Placeholder for a file that BitmapFactory can't decode.
                image.setImageResource(R.drawable.pictures_no);
            }
            return convertView;
        }
    }
}
