package com.dalrelio.coloringglitterunicorns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;
import com.dalrelio.coloringglitterunicorns.selection.SelectionFragmentLast;
import com.dalrelio.coloringglitterunicorns.util.InterstitialManager;
import com.dalrelio.coloringglitterunicorns.util.MusicManager;
import com.dalrelio.feature.billing.BillingDataSource;
import com.infocombinat.coloringlib.TouchImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Year;
import java.util.function.BooleanSupplier;

import hotchemi.android.rate.AppRate;

/**
 * Runs each test on a fresh app: the process-wide singletons of the app, its stand-ins and AppRate
 * are cleared, as a new process would have them. Screens are opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        clear(BillingDataSource.class, "instance", null);
        clear(InterstitialManager.class, "instance", null);
        clear(MusicManager.class, "player", null);
        clear(MusicManager.class, "soundEnable", true);
        clear(AppRate.class, "singleton", null);
    }

    private static void clear(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }


    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        return (ActivityController<MainActivity>) StartApp.launch();
    }

    /** Start screen, then Play. */
    static SelectionActivity openChooser() throws Exception {
        MainActivity main = launch().get();
        click(main, R.id.playGame);
        return next(main, SelectionActivity.class).get();
    }

    /** Picture picI picked in the chooser. */
    static ColoringActivity openColoring(SelectionActivity chooser, int picI) {
        chooser.onPictureClick(picI, false);
        return next(chooser, ColoringActivity.class).get();
    }

    /** The sticker screen, opened from the colouring screen. */
    static StickerScreenActivity openStickers(ColoringActivity coloring) {
        coloring.stickerScreen(null);
        return next(coloring, StickerScreenActivity.class).get();
    }

    /** The chooser's last pager page, the promo page, as a swipe to it opens it. */
    static SelectionFragmentLast promoPage(SelectionActivity chooser) {
        ViewPager pager = chooser.findViewById(R.id.pager);
        pager.setCurrentItem(17);
        idle();
        return (SelectionFragmentLast) page(pager, 17);
    }

    /** The fragment of the pager's page i. */
    static Fragment page(ViewPager pager, int i) {
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, i);
    }

    /** Lets other threads answer onto the main looper, for five seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** A tap on the coloring view at this point of its bitmap. */
    static void tap(TouchImageView view, int x, int y) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        float k = (float) drawable.getIntrinsicWidth() / drawable.getBitmap().getWidth();
        float[] p = {(x + 0.5f) * k, (y + 0.5f) * k};
        view.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        idle();
    }

    static Bitmap picture(TouchImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Object getStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that from started last, opened as Android opens it. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    static void clickIn(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    /** Types the four digits of the year of birth of someone this many years old. */
    static void enterAge(ChildGuardDialog guard, int age) {
        String year = String.valueOf(Year.now().getValue() - age);
        for (char digit : year.toCharArray()) {
            View button = guard.getView().findViewById(guard.getResources().getIdentifier(
                    "CG_num_" + digit, "id", guard.requireContext().getPackageName()));
            button.performClick();
        }
        idleFor(600);
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }
}
