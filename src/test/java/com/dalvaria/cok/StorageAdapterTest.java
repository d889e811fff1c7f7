/*
 * Checks that starting the game moves the identity files from a fixed folder in shared external
 * storage into the app's own external files folder, and that the move happens only once. The first
 * case drives the move through a full activity start. The second calls the adapter directly after
 * giving it a context. The third checks that a folder is refused as a copy source. A mark file
 * left in the old folder records a finished move.
 */
package com.dalvaria.cok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.mellaren.of.kings.COK;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageAdapterTest {
    private File oldRoot;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The flag is static and survives between cases in one run, so it is reset before each
        // case.
        CommonActivity.isInitializedRequestPermission = false;
        app = RuntimeEnvironment.getApplication();
        // The old location sits under the shared external storage root, and mkdirs lets files be
        // written into it.
        oldRoot = new File(Environment.getExternalStorageDirectory(), "system/identity");
        oldRoot.mkdirs();
    }

    @Test
    public void startMovesTheIdentityFilesOnceIntoAppStorage() throws Exception {
        // Two files are seeded, one named after the package and one with "EXT" appended, each with
        // different content so a mixed-up copy would show.
        Files.write(new File(oldRoot, app.getPackageName()).toPath(), "id".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(oldRoot, app.getPackageName() + "EXT").toPath(), "ext".getBytes(StandardCharsets.UTF_8));

        // Only the activity start runs here; the move is expected to happen as part of it.
        Robolectric.buildActivity(COK.class).setup();

        File moved = new File(app.getExternalFilesDir(null), "system/identity");
        // After the move, the adapter's storage root resolves to the app-specific external folder.
        assertEquals(moved.getAbsolutePath(), new File(StorageAdapter.getExternalStorageDirectory(), "system/identity").getAbsolutePath());
        assertArrayEquals("id".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(moved, app.getPackageName()).toPath()));
        assertArrayEquals("ext".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(moved, app.getPackageName() + "EXT").toPath()));
        // The "-SeeYou.bin" mark stays in the old folder.
        assertTrue(new File(oldRoot, app.getPackageName() + "-SeeYou.bin").exists());
    }

    @Test
    public void anExistingMarkStopsTheCopy() throws Exception {
        // No activity is started here, so the adapter gets its context directly.
        StorageAdapter.setContext(app);
        Files.write(new File(oldRoot, app.getPackageName()).toPath(), "id".getBytes(StandardCharsets.UTF_8));
        // Writing the mark first makes arrangeOldFiles treat the move as done, so the seeded file
        // must not appear in app storage.
        StorageAdapter.createMark(new File(oldRoot, app.getPackageName() + "-SeeYou.bin").getAbsolutePath());

        StorageAdapter.arrangeOldFiles();

        assertFalse(new File(app.getExternalFilesDir(null), "system/identity/" + app.getPackageName()).exists());
    }

    @Test(expected = Exception.class)
    public void aFolderIsNoFileToCopy() throws Exception {
        // The source is the parent of the old root, a directory, and the copy must throw.
        StorageAdapter.copyFile(oldRoot.getParent(), app.getFilesDir().getAbsolutePath());
    }
}
