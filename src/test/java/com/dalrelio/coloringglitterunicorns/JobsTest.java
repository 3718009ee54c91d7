/*
 * Robolectric tests that walk the app's screens in the order a user meets them: start screen,
 * picture chooser, coloring, stickers, plus the purchase, guard, rate, share and promo paths. Each
 * test reaches its screen through helpers inherited from AppTestBase, such as launch, openChooser,
 * openColoring and openStickers. It then asserts on views, Robolectric shadows, and static fields
 * read by name. Ad and billing classes resolve to the versions under stubs. There MobileAds keeps
 * the configuration it was given, AdView keeps its last request, and BillingDataSource reports a
 * product as owned only after markOwnedByTest. The promo test also starts a local HTTP server that
 * must be stopped in its finally block.
 */
package com.dalrelio.coloringglitterunicorns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.PurchaseDialogOne;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.PurchaseDialogTwo;
import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;
import com.dalrelio.coloringglitterunicorns.selection.SelectionFragmentLast;
import com.dalrelio.coloringglitterunicorns.util.Common;
import com.dalrelio.coloringglitterunicorns.util.InterstitialManager;
import com.dalrelio.coloringglitterunicorns.util.MusicManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.infocombinat.coloringlib.ImageSaver;
import com.infocombinat.coloringlib.Sound;
import com.infocombinat.coloringlib.TouchImageView;
import com.sun.net.httpserver.HttpServer;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** One test a job of shared/JOBS.md, through the app's screens as the app opens them. */
public class JobsTest extends AppTestBase {

    @Test
    public void j1LaunchLoadsSoundsBillingAndShowsStartScreenWithAdsSetUp() throws Exception {
        MainActivity main = launch().get();
        // The click and tweet sounds must already be in the map right after launch, before any
        // click plays them.
        assertNotNull(Sound.getMap().get(Sound.SoundType.CLICK));
        assertNotNull(Sound.getMap().get(Sound.SoundType.TWEET));
        assertNotNull(MyApplication.getInstance().getBilling());
        assertNotNull(main.findViewById(R.id.playGame).getAnimation());
        TextView link = main.findViewById(R.id.privacyPolicyLink);
        // The cast fails with ClassCastException if the link text is plain, so this line also
        // proves the text carries spans; exactly one URLSpan must cover it.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        assertEquals(View.VISIBLE, visibility(main, R.id.removeAds));
        // The MobileAds under stubs returns null here until setRequestConfiguration is called, so
        // this also proves launch set a G-rated configuration.
        assertEquals("G", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        // Reads the static field named instance of InterstitialManager; a non-null value means
        // launch already created the manager.
        assertNotNull("interstitial preloaded", getStatic(InterstitialManager.class, "instance"));
    }

    @Test
    public void j2BirdTweets() throws Exception {
        MainActivity main = launch().get();
        click(main, R.id.bird);
        // The pool is the static field soundPool of Sound; Robolectric's SoundPool shadow records
        // every resource it plays, so the check proves the tweet went through that pool.
        SoundPool pool = (SoundPool) getStatic(Sound.class, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tweet));
    }

    @Test
    public void j3PlayOpensChooserAndMusicCarriesOver() throws Exception {
        ActivityController<MainActivity> main = launch();
        assertTrue(MusicManager.isPlaying());
        click(main.get(), R.id.playGame);
        // Pauses the start screen as leaving it would, so the next check shows that pausing it
        // does not stop the music.
        main.pause();
        assertTrue(MusicManager.isPlaying());
        next(main.get(), SelectionActivity.class);
        assertTrue(MusicManager.isPlaying());
    }

    @Test
    public void j4ChooserPagesArrowsAndDots() throws Exception {
        SelectionActivity chooser = openChooser();
        ViewPager pager = chooser.findViewById(R.id.pager);
        TabLayout dots = chooser.findViewById(R.id.tabDots);
        // Seventeen picture pages at indices 0 to 16, plus the last page at index 17 (checked
        // below).
        assertEquals(18, pager.getAdapter().getCount());
        // MODE_FIXED puts every tab in one unscrolled row, which dotColor relies on when it maps a
        // tab's position to the TabLayout's bitmap.
        assertEquals("all dots in one row", TabLayout.MODE_FIXED, dots.getTabMode());
        // Dot 0 starts selected and dot 1 does not, so these two values serve as the selected and
        // unselected colours for the rest of the test.
        int current = dotColor(dots, 0), other = dotColor(dots, 1);
        assertNotEquals(current, other);
        assertEquals(View.INVISIBLE, visibility(chooser, R.id.page_prev));
        click(chooser, R.id.page_next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getSelectedTabPosition());
        assertEquals(View.VISIBLE, visibility(chooser, R.id.page_prev));
        // Runs 16 clicks, for i from 1 to 16, taking the pager from page 1 to page 17.
        for (int i = 1; i < 17; i++) {
            click(chooser, R.id.page_next);
        }
        assertEquals(17, pager.getCurrentItem());
        assertEquals(17, dots.getSelectedTabPosition());
        // The selected colour must have moved to dot 17, and dot 0 must now show the unselected
        // colour.
        assertEquals(current, dotColor(dots, 17));
        assertEquals(other, dotColor(dots, 0));
        assertEquals(View.INVISIBLE, visibility(chooser, R.id.page_next));
        assertTrue(page(pager, 17) instanceof SelectionFragmentLast);
        // Moving the pager directly, not through an arrow, must still move the selected dot; idle
        // lets posted UI work run before the colour is read.
        pager.setCurrentItem(3);
        idle();
        assertEquals(current, dotColor(dots, 3));
    }

    /** The colour drawn at the middle of page dot i. */
    private static int dotColor(TabLayout dots, int i) {
        // The TabLayout must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        // Tab i is child i of the TabLayout's first child, the strip that holds the tab views.
        View tab = ((ViewGroup) dots.getChildAt(0)).getChildAt(i);
        // Tab bounds are relative to the strip, which matches the TabLayout's coordinates only
        // because the fixed mode never scrolls. For example, a tab spanning 40 to 80 is sampled at
        // x = 60, half way down the TabLayout.
        return bitmap.getPixel((tab.getLeft() + tab.getRight()) / 2, dots.getHeight() / 2);
    }

    @Test
    public void j5PickedPictureOpensColoring() throws Exception {
        SelectionActivity chooser = openChooser();
        View page0 = page(chooser.findViewById(R.id.pager), 0).getView();
        page0.findViewById(R.id.imageView1).performClick();
        Intent intent = shadowOf(chooser).peekNextStartedActivity();
        // The defaults 0 and 0 make these checks fail unless picI and nCategoryNumber were
        // actually put in the intent.
        assertEquals(2, intent.getIntExtra("picI", 0));
        assertEquals("1/pic_b/", intent.getStringExtra("sCategoryNumber"));
        assertEquals(1, intent.getIntExtra("nCategoryNumber", 0));
        // The default here is true, so the check passes only if rewarded was put explicitly as
        // false.
        assertFalse(intent.getBooleanExtra("rewarded", true));
        next(chooser, ColoringActivity.class);
    }

    @Test
    public void j6LockedPictureOpensAfterRewardedAdOrAsksTheGuard() throws Exception {
        SelectionActivity chooser = openChooser();
        // Picture 5 with the flag true opens PurchaseDialogTwo rather than the coloring screen.
        chooser.onPictureClick(5, true);
        clickIn(dialog(chooser, PurchaseDialogTwo.class), R.id.rewardedButton);
        // Choosing the rewarded ad starts nothing yet; the picture opens only after the alert's
        // positive button.
        assertNull(shadowOf(chooser).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(chooser).peekNextStartedActivity();
        assertEquals(5, intent.getIntExtra("picI", 0));
        // The default false makes this pass only if rewarded was set to true.
        assertTrue(intent.getBooleanExtra("rewarded", false));
        next(chooser, ColoringActivity.class);

        // On the second visit to the same picture, the purchase button must lead to the child
        // guard rather than straight to billing.
        chooser.onPictureClick(5, true);
        clickIn(dialog(chooser, PurchaseDialogTwo.class), R.id.purchaseButton);
        assertNotNull(dialog(chooser, ChildGuardDialog.class));
    }

    @Test
    public void j7ColoringFillsTheTouchedRegionAndSavesIt() throws Exception {
        ColoringActivity coloring = openColoring(openChooser(), 3);
        TouchImageView view = coloring.findViewById(R.id.coloringView);
        Bitmap picture = picture(view);
        assertEquals(400, picture.getWidth());
        assertEquals(12, ((ViewPager) coloring.findViewById(R.id.pagerPalette)).getAdapter().getCount());
        // The fill is expected at bitmap pixel (20, 20), which the asserts below read.
        tap(view, 20, 20);
        assertNotEquals(Color.WHITE, picture.getPixel(20, 20));
        // Pixel (20, 200) takes the same colour, so the fill spreads through the whole region.
        // Pixel (5, 5) staying white and the black pixel at (10, 200) show that the fill stops at
        // lines.
        assertEquals(picture.getPixel(20, 20), picture.getPixel(20, 200));
        assertEquals(Color.WHITE, picture.getPixel(5, 5));
        assertEquals(Color.BLACK, picture.getPixel(10, 200));
        // Both saved files carry the category 1 and the picture index 3 passed to openColoring.
        assertTrue(new ImageSaver(coloring).setFileName("1_pic_3.png").setDirectoryName("bitmaps").exist());
        assertTrue(new ImageSaver(coloring).setFileName("1_pic_3m.png").setDirectoryName("bitmaps").exist());
    }

    @Test
    public void j8InterstitialOnEntryAndEverySecondOneAsksToBuy() throws Exception {
        SelectionActivity chooser = openChooser();
        // The shown count is static and may carry over between tests, so the checks compare
        // against this baseline instead of zero.
        int shown = InterstitialAd.getShownCount();
        ColoringActivity first = openColoring(chooser, 1);
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        // The first entry shows only the interstitial; the purchase dialog appears from the second
        // entry on.
        assertNull(dialog(first, PurchaseDialogOne.class));
        ColoringActivity second = openColoring(chooser, 2);
        assertEquals(shown + 2, InterstitialAd.getShownCount());
        clickIn(dialog(second, PurchaseDialogOne.class), R.id.purchaseButton);
        assertNotNull(dialog(second, ChildGuardDialog.class));
    }

    @Test
    public void j9SoundTogglesOnEveryScreen() throws Exception {
        SelectionActivity chooser = openChooser();
        toggleSound(chooser);
        ColoringActivity coloring = openColoring(chooser, 1);
        // Music must carry over to the coloring screen, which works only because toggleSound
        // leaves the sound switched back on.
        assertTrue("music carries over", MusicManager.isPlaying());
        toggleSound(coloring);
        toggleSound(openStickers(coloring));
    }

    private static void toggleSound(android.app.Activity screen) {
        // Switching sound off must stop the music and swap the two buttons. Switching it back on
        // must restart the music and show the off button, so the next screen again starts with
        // music playing.
        click(screen, R.id.buttonSoundOff);
        assertFalse(MusicManager.isPlaying());
        assertEquals(View.VISIBLE, visibility(screen, R.id.buttonSoundOn));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.buttonSoundOff));
        click(screen, R.id.buttonSoundOn);
        assertTrue(MusicManager.isPlaying());
        assertEquals(View.VISIBLE, visibility(screen, R.id.buttonSoundOff));
    }

    @Test
    public void j10StickersOverTheSavedColoring() throws Exception {
        ColoringActivity coloring = openColoring(openChooser(), 4);
        tap(coloring.findViewById(R.id.coloringView), 20, 20);
        // The filled colour is read before leaving, so the sticker screen's background can be
        // matched against the saved coloring.
        int filled = picture(coloring.findViewById(R.id.coloringView)).getPixel(20, 20);
        StickerScreenActivity screen = openStickers(coloring);
        assertEquals(filled, picture(screen.findViewById(R.id.backPhotoView)).getPixel(20, 20));

        RecyclerView strip = screen.findViewById(R.id.rvHorizontalList);
        // The strip must list 94 stickers; clicking item 0 must add exactly one sticker to the
        // StickerView.
        assertEquals(94, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView stickerView = screen.findViewById(R.id.sticker_view);
        assertEquals(1, stickerView.getStickers().size());

        screen.showDialog(null);
        Dialog share = ShadowDialog.getLatestDialog();
        Bitmap snapshot = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Pixel (48, 48) of the asset stickers/1 must show in the snapshot at the centre of the
        // StickerView, where a newly added sticker is expected to be drawn.
        int stickerColor = Common.loadBitmapImageFromAsset(screen, "stickers/1").getPixel(48, 48);
        assertEquals(stickerColor, snapshot.getPixel(stickerView.getWidth() / 2, stickerView.getHeight() / 2));
        share.findViewById(R.id.homeButton).performClick();
        // The home button must return to the chooser with FLAG_ACTIVITY_CLEAR_TOP, so the screens
        // above it close.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        screen.backToStack(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j11RemoveAdsBehindTheChildGuardBuysNothingUntilPaid() throws Exception {
        MainActivity main = launch().get();
        // While nothing is owned, the BillingDataSource under stubs reports nothing from
        // launchBillingFlow, so passing the guard at age 30 must leave ads on and the button
        // visible.
        click(main, R.id.removeAds);
        enterAge(dialog(main, ChildGuardDialog.class), 30);
        assertTrue(MyApplication.getInstance().getShowAds());
        assertEquals(View.VISIBLE, visibility(main, R.id.removeAds));

        // Once the product is owned, launchBillingFlow reports onPurchasesSuccess with restored
        // false. That must turn ads off, hide the button and toast purchase_text.
        MyApplication.getInstance().getBilling().markOwnedByTest(BuildConfig.PURCHASE_NO_AD);
        click(main, R.id.removeAds);
        enterAge(dialog(main, ChildGuardDialog.class), 30);
        assertFalse(MyApplication.getInstance().getShowAds());
        assertEquals(View.INVISIBLE, visibility(main, R.id.removeAds));
        assertEquals(main.getString(R.string.purchase_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j12BannersLoadWithTheGRatedRequest() throws Exception {
        SelectionActivity chooser = openChooser();
        ColoringActivity coloring = openColoring(chooser, 1);
        StickerScreenActivity stickers = openStickers(coloring);
        for (android.app.Activity screen : new android.app.Activity[]{chooser, coloring, stickers}) {
            AdView banner = screen.findViewById(R.id.adView);
            // The AdView under stubs keeps the last request passed to loadAd, and that request's
            // getNetworkExtrasBundle returns its single bundle whatever class is asked. A screen
            // that never loaded a banner throws NullPointerException here.
            assertEquals("G", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
        }
    }

    @Test
    public void j13RateShowsTheRateDialog() throws Exception {
        SelectionActivity chooser = openChooser();
        // No alert dialog may exist before the click, so the dialog seen afterwards must come from
        // onRateClick.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        chooser.onRateClick(null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void j14ShareSendsSubjectBodyAndMarketLink() throws Exception {
        SelectionActivity chooser = openChooser();
        chooser.onShareClick(null);
        // getNextStartedActivity removes the intent it returns, so a second call would not see
        // this chooser.
        Intent chooserIntent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.getAction());
        Intent send = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(chooser.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text must be the share body, one space, the market prefix and the application id,
        // joined in that order.
        assertEquals(chooser.getString(R.string.share_body) + " " + chooser.getString(R.string.market_url_details_prefix)
                + BuildConfig.APPLICATION_ID, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j15PromoPageShowsServedItemsAndOpensTheRedirect() throws Exception {
        // The server must be up before the chooser opens, since the promo page loads its list from
        // it; finally stops it even when an assertion fails.
        HttpServer server = serveStubsPromo();
        try {
            SelectionActivity chooser = openChooser();
            View last = promoPage(chooser).getView();
            RecyclerView list = last.findViewById(R.id.recyclerView);
            // The adapter is attached only after the list arrives from the server, so the test
            // waits for it before counting items.
            waitFor(() -> list.getAdapter() != null);
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertEquals(View.VISIBLE, last.findViewById(R.id.promoTxt).getVisibility());
            // Measuring at a width of 300 and laying out makes the RecyclerView create its item
            // views. Without this, findViewHolderForAdapterPosition returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            list.layout(0, 0, 300, list.getMeasuredHeight());
            ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(0).itemView;
            // The icon image also loads from the server after binding, so the test waits for a
            // drawable before clicking.
            waitFor(() -> icon.getDrawable() != null);
            assertNotNull(icon.getDrawable());
            icon.performClick();
            // The redirect carries the first item's package as toID and this app's id as fromID.
            assertEquals("https://promo.example/redirect.php?toID=com.example.promo.red&fromID=" + BuildConfig.APPLICATION_ID,
                    shadowOf(chooser).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    /** The promo server stand-in: stubs/promo served on this machine's port 80. */
    static HttpServer serveStubsPromo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/promo, relative to the working directory; a
            // request for /a/b.png reads stubs/promo/a/b.png.
            Path file = Paths.get("stubs/promo", exchange.getRequestURI().getPath());
            // A missing file, a directory or an empty file all give an empty body.
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A length of -1 sends the 404 with no body, while a 200 gives the exact byte count.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
