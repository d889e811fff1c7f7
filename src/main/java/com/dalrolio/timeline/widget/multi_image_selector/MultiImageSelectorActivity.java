/*
 * Queries the device's picture paths once, newest first, and shows them in a three-column grid
 * built in code, with a done button above it. A tap toggles that path in the selected list, up to
 * the limit from the launching intent, and redraws the grid so that chosen cells get a green
 * border. Done returns the selected paths with RESULT_OK.
 */
package com.dalrolio.timeline.widget.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolio.timeline.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture picker: the device's pictures in a grid, up to EXTRA_SELECT_COUNT of them chosen
 * by taps; "done" returns their paths in EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Paths in the order they were chosen; contains and remove compare strings, so a path is held
     * at most once.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 9 applies when the intent carries no limit.
        final int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        final ArrayList<String> images = queryImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final Button done = new Button(this);
        done.setText(getString(R.string.mis_action_done));
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Layout resource 0 is never inflated because getView builds or reuses its own ImageView.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is an ImageView; its size, picture,
                // border and padding are all set again below, so nothing carries over from the
                // previous path.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageURI(Uri.fromFile(new File(images.get(position))));
                // The colour shows only in the 6 px padding around the picture, where it forms the
                // selection border.
                image.setBackgroundColor(selected.contains(images.get(position)) ? Color.rgb(0x46, 0xC0, 0x1B) : Color.TRANSPARENT);
                image.setPadding(6, 6, 6, 6);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            // Example with max 2: taps on A and B select both, a tap on C shows the limit toast,
            // and a second tap on A frees a slot so that C can then be added.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() < max) {
                selected.add(path);
            } else {
                Toast.makeText(this, getString(R.string.mis_msg_amount_limit), Toast.LENGTH_SHORT).show();
            }
            ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        done.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, selected);
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(root);
    }

    private ArrayList<String> queryImages() {
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor, or a failing query, gives an empty list and so an empty grid.
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no picture store on this device
        }
        return paths;
    }
}
