/*
 * Robolectric tests, each on a fresh process from AppTestBase, that drive the real screens and
 * check their rules. They cover the age guard's accepted range and delete key, and four thumbnails
 * per chooser page with a saved colouring shown in place of its asset. They also cover promo item
 * heights and icon placement, the sticker strip's skipped numbers, the no-ads purchase from each
 * screen, and when the rate dialog appears. Helpers here build fixtures; opening screens, waiting
 * and typing come from the base class.
 */
package com.dalrelio.coloringglitterunicorns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrelio.coloringglitterunicorns.adapter.PromoAdapter;
import com.dalrelio.coloringglitterunicorns.billing.ChildGuardDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;
import com.dalrelio.coloringglitterunicorns.selection.SelectionFragmentLast;
import com.dalrelio.coloringglitterunicorns.util.Common;
import com.example.promo.model.ItemModel;
import com.example.promo.model.PromoModel;
import com.google.gson.Gson;
import com.infocombinat.coloringlib.ImageSaver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/** The rules under the jobs: the age check, the chooser's pages, the lists, purchases and rating. */
public class AppRulesTest extends AppTestBase {

    /**
     * Shows a new guard dialog on host and returns a list that the dialog's listener fills, true
     * per accepted answer and false per rejected one, so a test can read what was heard after
     * typing.
     */
    private static List<Boolean> guard(MainActivity host) {
        List<Boolean> heard = new ArrayList<>();
        ChildGuardDialog.showDialog(host).setChildGuardDialogListener(new ChildGuardDialogListener() {
            @Override
            public void onInputAccepted() {
                heard.add(true);
            }

            @Override
            public void onInputRejected() {
                heard.add(false);
            }
        });
        return heard;
    }

    @Test
    public void childGuardAcceptsAges18To99Only() throws Exception {
        MainActivity main = launch().get();
        // Each age becomes a typed year of birth; -1 types the year after this one, so that future
        // year must be rejected like 17 and 100.
        int[] ages = {17, 18, 99, 100, -1};
        boolean[] accepted = {false, true, true, false, false};
        for (int i = 0; i < ages.length; i++) {
            List<Boolean> heard = guard(main);
            enterAge(dialog(main, ChildGuardDialog.class), ages[i]);
            // Exactly one answer is expected per dialog, and the dialog must be gone afterwards so
            // the next round opens a new one.
            assertEquals("age " + ages[i], List.of(accepted[i]), heard);
            assertNull(dialog(main, ChildGuardDialog.class));
        }
    }

    @Test
    public void childGuardDeleteKeyTakesBackTheLastDigit() throws Exception {
        MainActivity main = launch().get();
        List<Boolean> heard = guard(main);
        ChildGuardDialog dialog = dialog(main, ChildGuardDialog.class);
        View view = dialog.getView();
        clickIn(dialog, R.id.CG_num_1);
        clickIn(dialog, R.id.CG_num_9);
        // The delete key must clear the second input box and keep the first, as checked on the two
        // boxes below.
        clickIn(dialog, R.id.CG_remove_num_button);
        assertEquals("1", ((TextView) view.findViewById(R.id.CG_input_num_0)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.CG_input_num_1)).getText().toString());
        // Three more digits complete a four-digit year that is accepted; idleFor(600) gives the
        // guard the same delay that enterAge waits.
        clickIn(dialog, R.id.CG_num_9);
        clickIn(dialog, R.id.CG_num_8);
        clickIn(dialog, R.id.CG_num_0);
        idleFor(600);
        assertEquals(List.of(true), heard);
    }

    private static Bitmap thumbnail(Fragment page, int i) {
        // Thumbnail views are looked up by the id names imageView0 to imageView3 rather than
        // through R fields.
        int id = page.getResources().getIdentifier("imageView" + i, "id", page.requireContext().getPackageName());
        return ((BitmapDrawable) ((ImageView) page.getView().findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void chooserPagesHoldFourPicturesEachAndASavedColoringWins() throws Exception {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A red bitmap saved as 1_pic_1m.png in the bitmaps directory must replace picture 1's
        // thumbnail in slot 0 of page 0.
        new ImageSaver(RuntimeEnvironment.getApplication()).setFileName("1_pic_1m.png").setDirectoryName("bitmaps").save(red);
        SelectionActivity chooser = openChooser();
        ViewPager pager = chooser.findViewById(R.id.pager);
        assertEquals(Color.RED, thumbnail(page(pager, 0), 0).getPixel(50, 50));
        pager.setCurrentItem(2);
        idle();
        Fragment page = page(pager, 2);
        // Page p, slot i shows picture 4p + i + 1, so page 2 covers pictures 9 to 12, compared
        // here with the assets 1/pic_m/9 to 12.
        for (int i = 0; i < 4; i++) {
            assertTrue(thumbnail(page, i).sameAs(Common.loadBitmapImageFromAsset(chooser, "1/pic_m/" + (9 + i))));
        }
    }

    private static int promoItemHeight(Context context, int count, int viewType) {
        ArrayList<ItemModel> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // ItemModel has no setters, so items are built from JSON with Gson, the way
            // NetworkService's converter parses the server's answer.
            items.add(new Gson().fromJson("{\"app\":\"app" + i + "\",\"icon\":\"icon.png\"}", ItemModel.class));
        }
        RecyclerView.Adapter<?> adapter = new PromoAdapter(items, "http://promo.example/", context);
        View item = adapter.onCreateViewHolder(new FrameLayout(context), viewType).itemView;
        // The item's layout height is turned back from pixels into dp by the display density, so
        // the checks do not depend on the screen.
        return Math.round(item.getLayoutParams().height / context.getResources().getDisplayMetrics().density);
    }

    @Test
    public void promoAdapterLayoutsFollowTheItemCount() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(96, promoItemHeight(context, 3, 2));
        assertEquals(96, promoItemHeight(context, 3, 0));
        assertEquals(128, promoItemHeight(context, 5, 2));
        assertEquals(64, promoItemHeight(context, 5, 1));
        assertEquals(64, promoItemHeight(context, 4, 2));
    }

    /** At 320dp the page is narrower than the icons' own sizes: each icon fits its cell instead. */
    @Test
    public void promoIconsFitThePageWithoutOverlapFor2To5Items() throws Exception {
        // A local HTTP server from JobsTest answers the page's own promo request; it is stopped in
        // finally even when an assertion fails.
        HttpServer server = JobsTest.serveStubsPromo();
        try {
            for (int count : new int[] {2, 3, 5}) {
                SelectionActivity chooser = openChooser();
                SelectionFragmentLast last = promoPage(chooser);
                ViewGroup pageView = (ViewGroup) last.getView();
                RecyclerView list = pageView.findViewById(R.id.recyclerView);
                // Waits until the page has set an adapter from the served list before the test
                // hands the page its own list of count items.
                waitFor(() -> list.getAdapter() != null);
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    // Icon names cycle through icon1, icon2 and icon3 by i % 3 + 1, so five items
                    // give icons 1, 2, 3, 1, 2.
                    json.append(i > 0 ? "," : "").append("{\"app\":\"app").append(i).append("\",\"icon\":\"icon").append(i % 3 + 1).append(".png\"}");
                }
                last.getPromoModels(new Gson().fromJson("{\"items\":[" + json + "]}", PromoModel.class));
                // Waits until all count item views exist and each has a drawable; idleFor(100)
                // then lets layout settle before bounds are read.
                waitFor(() -> list.getChildCount() == count && IntStream.range(0, count)
                        .allMatch(i -> ((ImageView) list.getChildAt(i)).getDrawable() != null));
                idleFor(100);
                List<Rect> drawn = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(i).itemView;
                    // The drawn area is the drawable's bounds mapped through the image matrix and
                    // rounded out to whole pixels; it must be non-empty and inside its ImageView.
                    RectF image = new RectF(icon.getDrawable().getBounds());
                    icon.getImageMatrix().mapRect(image);
                    Rect r = new Rect();
                    image.roundOut(r);
                    assertTrue(count + " items, icon " + i + " " + r, !r.isEmpty() && r.left >= 0 && r.top >= 0
                            && r.right <= icon.getWidth() && r.bottom <= icon.getHeight());
                    // Moved into page coordinates, each icon must lie inside the page and overlap
                    // no icon checked before it.
                    pageView.offsetDescendantRectToMyCoords(icon, r);
                    assertTrue(count + " items, icon " + i + " " + r, new Rect(0, 0, pageView.getWidth(), pageView.getHeight()).contains(r));
                    for (Rect other : drawn) {
                        assertFalse(count + " items, icon " + i + " " + r + " over " + other, Rect.intersects(r, other));
                    }
                    drawn.add(r);
                    icon.performClick();
                    // A click must start an activity whose data names this app; the trailing &
                    // makes the match end exactly at the id.
                    assertTrue(shadowOf(chooser).getNextStartedActivity().getDataString().contains("toID=app" + i + "&"));
                }
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void promoPageStaysEmptyWhenThePromoServerFailsOrServesNoItems() throws Exception {
        SelectionFragmentLast page = promoPage(openChooser());
        View last = page.getView();
        // The condition is never true, so this always waits the full 100 rounds of 50ms, letting
        // the page's own promo request finish or fail with no server running.
        waitFor(() -> false);
        // A list with no items, arriving afterwards, must still leave the list without an adapter
        // and the promo title hidden.
        page.getPromoModels(new Gson().fromJson("{\"items\":[]}", PromoModel.class));
        assertNull(((RecyclerView) last.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.promoTxt).getVisibility());
    }

    @Test
    public void stickerStripLeavesOut32And88() throws Exception {
        SelectionActivity chooser = openChooser();
        ColoringActivity coloring = openColoring(chooser, 1);
        StickerScreenActivity screen = openStickers(coloring);
        RecyclerView strip = screen.findViewById(R.id.rvHorizontalList);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) strip.getAdapter();
        // 94 strip positions cover sticker files numbered up to 96, because two numbers are left
        // out.
        assertEquals(94, adapter.getItemCount());
        // Each pair is a position and its sticker file: below 31 the file is position + 1, from 31
        // to 85 it is + 2 past the missing 32, and from 86 on it is + 3 past the missing 88.
        int[][] positions = {{30, 31}, {31, 33}, {85, 87}, {86, 89}, {93, 96}};
        for (int[] p : positions) {
            // View holders are made and bound directly, so positions far off screen can be checked
            // without scrolling.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(strip, 0);
            adapter.onBindViewHolder(holder, p[0]);
            Bitmap shown = ((BitmapDrawable) ((ImageView) holder.itemView).getDrawable()).getBitmap();
            assertTrue("position " + p[0], shown.sameAs(Common.loadBitmapImageFromAsset(screen, "stickers/" + p[1])));
        }
    }

    /** Marks the product bought, then buys it through the screen's purchase button and the guard. */
    private static void buyOn(FragmentActivity screen, Runnable purchaseButton) {
        MyApplication.getInstance().getBilling().markOwnedByTest(BuildConfig.PURCHASE_NO_AD);
        purchaseButton.run();
        // An age of 40 clears the guard that stands before the purchase, after which the purchase
        // result is checked.
        enterAge(dialog(screen, ChildGuardDialog.class), 40);
        assertFalse(MyApplication.getInstance().getShowAds());
        assertEquals(View.INVISIBLE, visibility(screen, R.id.adView));
        assertEquals(screen.getString(R.string.purchase_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseOnTheChooserHidesItsBannerAndButton() throws Exception {
        SelectionActivity chooser = openChooser();
        // The handler is called directly with a null view rather than through a tap on the button.
        buyOn(chooser, () -> chooser.onPurchaseButtonClick(null));
        assertEquals(View.INVISIBLE, visibility(chooser, R.id.purchaseButton));
    }

    @Test
    public void purchaseOnTheColoringScreenHidesItsBannerAndButton() throws Exception {
        ColoringActivity coloring = openColoring(openChooser(), 1);
        buyOn(coloring, () -> coloring.onPurchaseButtonClick(null));
        // On the coloring screen the remove-ads layout must become GONE, unlike the chooser's
        // button, which becomes INVISIBLE.
        assertEquals(View.GONE, visibility(coloring, R.id.removeAdsLayout));
    }

    @Test
    public void purchaseOnTheStickerScreenHidesItsBannerAndButton() throws Exception {
        ColoringActivity coloring = openColoring(openChooser(), 1);
        StickerScreenActivity stickers = openStickers(coloring);
        buyOn(stickers, () -> stickers.onPurchaseButtonClick(null));
        assertEquals(View.GONE, visibility(stickers, R.id.removeAds));
    }

    @Test
    public void restoredPurchaseTurnsAdsOffWithoutTheToast() throws Exception {
        // Ownership set before the chooser opens makes the purchase count as already held at
        // start; ads must be off and no toast shown.
        MyApplication.getInstance().getBilling().markOwnedByTest(BuildConfig.PURCHASE_NO_AD);
        SelectionActivity chooser = openChooser();
        assertFalse(MyApplication.getInstance().getShowAds());
        assertEquals(View.INVISIBLE, visibility(chooser, R.id.purchaseButton));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rateDialogWaitsForThreeDaysAndThreeLaunches() throws Exception {
        openChooser();
        openChooser();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Moves AppRate's stored install date four days back, past the three-day wait, before the
        // third launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).apply();
        openChooser();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
