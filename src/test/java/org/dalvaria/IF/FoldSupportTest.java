/*
 * Checks how the game reacts to a foldable hinge. FoldSplitRules installs split rules that place
 * the chat activity beside the game in book posture, FoldPostureResolver decides for a window
 * layout whether to split and how wide the game content stays, and FoldPanePlaceholderActivity
 * fills an empty pane. Fake hinges come from hinge, and deviceReports makes WindowInfoTracker
 * report one of them to every activity until tearDown resets it. setUp starts the host's
 * providers, which install the rules before any activity exists.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.window.embedding.RuleController;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.brarorio.of.kings.StartHost;
import com.mellaren.of.kings.COK;

import java.util.Collections;

import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoldSupportTest {
    /**
     * The chat activity is named as a string rather than by class literal.
     */
    private static final String CHAT = "com.dalrolio.chatservice.view.ChatActivity";

    /** A hinge as a foldable device reports it: its bounds and its state. */
    private static FoldingFeature hinge(Rect bounds, FoldingFeature.State state) {
        // Every fake hinge is separating with no occlusion, so only bounds and state vary between
        // the postures tested.
        return new FoldingFeature() {
            public boolean isSeparating() {
                return true;
            }

            public FoldingFeature.OcclusionType getOcclusionType() {
                return FoldingFeature.OcclusionType.NONE;
            }

            public FoldingFeature.Orientation getOrientation() {
                // Bounds narrower than they are tall make a vertical hinge: (540, 0, 560, 1920) is
                // 20 by 1920, so vertical, while (0, 900, 1080, 920) is 1080 by 20, so horizontal.
                return bounds.width() < bounds.height() ? FoldingFeature.Orientation.VERTICAL
                        : FoldingFeature.Orientation.HORIZONTAL;
            }

            public FoldingFeature.State getState() {
                return state;
            }

            public Rect getBounds() {
                return bounds;
            }

            public String toString() {
                return "FoldingFeature{" + bounds + ", " + state + "}";
            }
        };
    }

    private static void deviceReports(FoldingFeature feature) {
        // Replaces the tracker so every activity's layout flow emits a single layout holding just
        // this feature.
        WindowInfoTracker.overrideDecorator(tracker -> activity ->
                FlowKt.flowOf(new WindowLayoutInfo(Collections.singletonList(feature))));
    }

    @Before
    public void setUp() throws Exception {
        StartHost.startProviders();
    }

    @After
    public void tearDown() {
        // Undoes deviceReports so a hinge set in one test does not reach the next.
        WindowInfoTracker.reset();
    }

    @Test
    public void anOpenBookPostureSplitsTheChatBesideTheGame() {
        assertTrue("installed at process start", FoldSplitRules.isAvailable());
        // A thin vertical strip that is fully open is the book posture.
        deviceReports(hinge(new Rect(540, 0, 560, 1920), FoldingFeature.State.FLAT));

        Activity game = Robolectric.buildActivity(COK.class).setup().get();

        assertTrue(FoldSplitRules.isBookMode());
        // Book mode installs two rules, one of which pairs the IF activity as the primary side.
        assertEquals(2, RuleController.getInstance(game).getRules().size());
        SplitPairRule pair = (SplitPairRule) RuleController.getInstance(game).getRules().stream()
                .filter(rule -> rule instanceof SplitPairRule).findFirst().get();
        SplitPairFilter filter = pair.getFilters().iterator().next();
        assertEquals(IF.class.getName(), filter.getPrimaryActivityName().getClassName());
        Intent chat = new Intent().setComponent(new ComponentName(game, CHAT))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Preparing the intent for a split keeps SINGLE_TOP but drops NEW_TASK, which would
        // otherwise start the chat in a separate task.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, FoldSplitRules.prepareIntentForSplit(chat).getFlags());
        // The game itself is not shown as embedded in a split.
        assertFalse(FoldSplitRules.isEmbedded(game));
    }

    @Test
    public void aPhoneWithoutHingeKeepsTheGameAlone() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();

        assertFalse(FoldSplitRules.isBookMode());
        assertTrue(RuleController.getInstance(game).getRules().isEmpty());
        Intent chat = new Intent().setComponent(new ComponentName(game, CHAT)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a hinge the intent's flags come back unchanged, NEW_TASK included.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, FoldSplitRules.prepareIntentForSplit(chat).getFlags());
    }

    @Test
    public void thePlaceholderPaneIsBlackAndBackLeavesTheTaskWithoutClosingIt() {
        FoldPanePlaceholderActivity pane = Robolectric.buildActivity(FoldPanePlaceholderActivity.class).setup().get();

        // Back is handled without finishing the placeholder pane.
        pane.onBackPressed();

        assertFalse(pane.isFinishing());
        View root = ((ViewGroup) pane.findViewById(android.R.id.content)).getChildAt(0);
        // 0xff000000 is opaque black in ARGB.
        assertEquals(0xff000000, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void onlyAVerticalFullyOpenHingeIsBookModeAndNoneSplitsTheGameContent() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        // The three decisions use the same activity and differ only in the hinge: flat vertical,
        // half-open vertical, and flat horizontal.
        FoldPostureResolver.Decision book = FoldPostureResolver.resolve(game, new WindowLayoutInfo(
                Collections.singletonList(hinge(new Rect(540, 0, 560, 1920), FoldingFeature.State.FLAT))));
        FoldPostureResolver.Decision tent = FoldPostureResolver.resolve(game, new WindowLayoutInfo(
                Collections.singletonList(hinge(new Rect(540, 0, 560, 1920), FoldingFeature.State.HALF_OPENED))));
        FoldPostureResolver.Decision laptop = FoldPostureResolver.resolve(game, new WindowLayoutInfo(
                Collections.singletonList(hinge(new Rect(0, 900, 1080, 920), FoldingFeature.State.FLAT))));

        assertTrue(book.hingeVertical);
        // A half-open hinge is not reported as vertical even though its bounds are.
        assertFalse(tent.hingeVertical);
        assertFalse(laptop.hingeVertical);
        for (FoldPostureResolver.Decision decision : new FoldPostureResolver.Decision[] {book, tent, laptop}) {
            // No posture splits the game content here; each keeps the full width.
            assertFalse(decision.split);
            assertEquals(FoldPostureResolver.FULL_WIDTH, decision.contentWidthPx);
        }
        // The book posture is recognised but its split is off, while the half-open one counts as
        // having no hinge at all.
        assertEquals("full-bookModeSplitOff", book.reason);
        assertEquals("full-noHinge", tent.reason);
    }
}
