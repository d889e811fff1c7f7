/*
 * Drives the game's BI uploader against a local collector. setUp points Config.url at the
 * collector and holds the uploader off with Config.biState false while the activity starts. Each
 * test fills the queue through DbManager, sets biState true and polls the queue until the uploader
 * has emptied it or put its rows back. The first test checks batch sizes and merge indexes as the
 * collector receives them; the second stops the collector so every post fails.
 */
package com.bi.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.collector.BiCollector;
import com.bi.demo.db.DbManager;
import com.bi.demo.mode.Config;
import com.mellaren.of.kings.COK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiServiceTest {
    /**
     * Every database call runs on this one thread in the order it was submitted, and the caller
     * blocks on its result, so queueing and reading never overlap.
     */
    private final ExecutorService db = Executors.newSingleThreadExecutor();
    private BiCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = BiCollector.start();
        Config.url = collector.url();
        // The game starts with an empty queue; rows come in once the uploader runs.
        Config.biState = false;
        Robolectric.buildActivity(COK.class).setup();
    }

    @After
    public void tearDown() {
        collector.stop();
        // Config is static and outlives the test, so biState goes back to true after each one.
        Config.biState = true;
        db.shutdown();
    }

    private <T> T onDb(Callable<T> work) throws Exception {
        return db.submit(work).get();
    }

    private DbManager manager() {
        return DbManager.getManager(RuntimeEnvironment.getApplication());
    }

    private void queue(String recordTime, int retryNum) throws Exception {
        NormalDataEntity row = new NormalDataEntity();
        row.setRecordTime(recordTime);
        row.setAction("login");
        // The login entry holds its fields as a JSON string, so retryNum goes in as text such as
        // "4"; the second test reads the entry back as an object after the uploader has rewritten
        // it.
        row.setData(new JSONObject().put("login", "{\"retryNum\":\"" + retryNum + "\",\"level\":3}").toString());
        onDb(() -> {
            manager().putNormalData(row);
            return null;
        });
    }

    private List<NormalDataEntity> waitForQueue(Callable<Boolean> done) throws Exception {
        // Polls every 100 ms for at most 20 seconds, then reads the queue whether or not the
        // condition came true, so a timeout shows up as a failed assertion on the rows.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return onDb(() -> manager().getNormalDataList(100));
    }

    @Test
    public void theHostsUploaderPostsQueuedRowsInBatchesOfTenAndDeletesThem() throws Exception {
        // 23 rows with record times ending 100 to 122; at ten rows a post, that makes posts of 10,
        // 10 and 3, with mergeIndex counting them from 1.
        for (int i = 0; i < 23; i++) queue("1700000000" + (100 + i), 0);
        Config.biState = true;

        List<NormalDataEntity> left = waitForQueue(() -> onDb(() -> manager().getNormalDataList(100).isEmpty()));

        assertEquals(0, left.size());
        List<Integer> sizes = new ArrayList<>();
        List<String> indexes = new ArrayList<>();
        for (Map<String, String> batch : collector.batches()) {
            JSONArray rows = new JSONArray(batch.get("paramsList"));
            sizes.add(rows.length());
            JSONObject row = new JSONObject(rows.getString(0));
            assertEquals("login", row.getString("step"));
            JSONObject ext = new JSONObject(row.getString("ext"));
            assertEquals(3, ext.getInt("level"));
            indexes.add(ext.getString("mergeIndex"));
        }
        assertEquals(List.of(10, 10, 3), sizes);
        assertEquals(List.of("1", "2", "3"), indexes);
    }

    @Test
    public void aFailedBatchIsQueuedAgainWithItsCountAndDroppedAfterTenTries() throws Exception {
        collector.stop();
        queue("1700000000001", 0);
        queue("1700000000002", 4);
        queue("1700000000003", 10);
        Config.biState = true;

        List<NormalDataEntity> left = waitForQueue(() -> onDb(() -> {
            for (NormalDataEntity row : manager().getNormalDataList(100)) {
                // The wait treats an underscore in the record time as the mark of a row put back
                // after a failed post; an empty queue also ends it.
                if (!row.getRecordTime().contains("_")) return false;
            }
            return true;
        }));

        List<String> counts = new ArrayList<>();
        for (NormalDataEntity row : left) {
            JSONObject ext = new JSONObject(row.getData()).getJSONObject("login");
            counts.add(ext.getString("retryNum"));
            assertEquals(-1, ext.getInt("statusCode"));
            assertTrue(ext.getString("errorMsg").length() > 0);
        }
        counts.sort(null);
        // retryNum 0 comes back as 1 and 4 as 5, while the row at 10 is gone.
        assertEquals(List.of("1", "5"), counts);
        assertEquals(0, collector.batches().size());
    }
}
