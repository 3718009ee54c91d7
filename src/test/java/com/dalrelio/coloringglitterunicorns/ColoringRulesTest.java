/*
 * Robolectric tests on the colouring and sticker screens. They check a fill that stops at outline
 * pixels darker than the bound, palette buttons that swap their frame images as they are chosen,
 * the zoom button's show and reset, and moving, growing and deleting a sticker by touch. Fills are
 * checked by reading pixels of the view's bitmap after taps that AppTestBase.tap maps from bitmap
 * points to view points.
 */
package com.dalrelio.coloringglitterunicorns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;
import com.infocombinat.coloringlib.ImageSaver;
import com.infocombinat.coloringlib.TouchImageView;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The colouring screen's fill, palette buttons and zoom, and the sticker view's touch rules. */
public class ColoringRulesTest extends AppTestBase {
    private static final int OUTLINE = Color.rgb(0x32, 0x32, 0x32);
    private static final int NEAR_OUTLINE = Color.rgb(0x34, 0x34, 0x34);

    /** Picture 7 saved as a white square cut by columns: x=10 just darker than #333333, x=20 just lighter, x=30 black. */
    private ColoringActivity openStripedPicture() throws Exception {
        Bitmap striped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        striped.eraseColor(Color.WHITE);
        for (int y = 0; y < 40; y++) {
            striped.setPixel(10, y, OUTLINE);
            striped.setPixel(20, y, NEAR_OUTLINE);
            striped.setPixel(30, y, Color.BLACK);
        }
        // Saved under picture 7's file name in the bitmaps directory, the striped square is what
        // opening picture 7 shows.
        new ImageSaver(RuntimeEnvironment.getApplication()).setFileName("1_pic_7.png").setDirectoryName("bitmaps").save(striped);
        return openColoring(openChooser(), 7);
    }

    @Test
    public void fillStopsAtOutlinesDarkerThanTheBoundAndStaysInItsRegion() throws Exception {
        TouchImageView view = openStripedPicture().findViewById(R.id.coloringView);
        Bitmap picture = picture(view);
        // The first fill must cover the whole left band, (0,0) included, and stop at x=10, which
        // is dark enough to count as an outline.
        tap(view, 5, 20);
        int color = picture.getPixel(5, 20);
        assertNotEquals(Color.WHITE, color);
        assertEquals(color, picture.getPixel(0, 0));
        assertEquals(OUTLINE, picture.getPixel(10, 20));
        assertEquals(Color.WHITE, picture.getPixel(15, 20));

        // The second fill crosses the lighter x=20 column, reaching (25,5), and stops at the black
        // x=30 column.
        tap(view, 15, 20);
        assertEquals(color, picture.getPixel(25, 5));
        assertEquals(Color.BLACK, picture.getPixel(30, 20));
        assertEquals(Color.WHITE, picture.getPixel(35, 20));

        // A tap on an outline pixel itself must not spread into the white band beyond it.
        tap(view, 30, 20);
        assertEquals(Color.WHITE, picture.getPixel(35, 20));
    }

    private static int imageOf(View button) {
        // Reads, through Robolectric's shadow, the drawable resource id the button's image was
        // created from, so frame swaps can be compared by id.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void colorGlitterAndDropperButtonsLightUpAndDoTheirPart() throws Exception {
        ColoringActivity coloring = openColoring(openChooser(), 3);
        TouchImageView view = coloring.findViewById(R.id.coloringView);
        Bitmap picture = picture(view);
        ViewPager palette = coloring.findViewById(R.id.pagerPalette);
        ViewGroup tools = (ViewGroup) palette.getChildAt(0);
        // On palette page 0, the first child is the glitter button and the second is the dropper.
        View glitter = tools.getChildAt(0), dropper = tools.getChildAt(1);
        assertEquals(R.drawable.color_frame_glitter, imageOf(glitter));

        coloring.findViewById(R.id.pal_next).performClick();
        idle();
        assertEquals(1, palette.getCurrentItem());
        ViewGroup colors = (ViewGroup) palette.getChildAt(1);
        // Choosing colour 3 after colour 2 moves the selected frame: colour 2 returns to the plain
        // frame.
        colors.getChildAt(2).performClick();
        assertEquals(R.drawable.color_frame_selected, imageOf(colors.getChildAt(2)));
        colors.getChildAt(3).performClick();
        assertEquals(R.drawable.color_frame, imageOf(colors.getChildAt(2)));
        assertEquals(R.drawable.color_frame_selected, imageOf(colors.getChildAt(3)));

        glitter.performClick();
        assertEquals(R.drawable.color_frame_glitter_selected, imageOf(glitter));
        tap(view, 20, 20);
        // plain is the fill colour at the tap point; any pixel in the band x 15 to 29, y 15 to 299
        // that differs from it counts as a sparkle.
        int plain = picture.getPixel(20, 20), sparkles = 0;
        for (int y = 15; y < 300; y++) {
            for (int x = 15; x < 30; x++) {
                sparkles += picture.getPixel(x, y) != plain ? 1 : 0;
            }
        }
        assertTrue("glitter in the fill", sparkles > 0);
        glitter.performClick();
        assertEquals(R.drawable.color_frame_glitter, imageOf(glitter));

        // The dropper lights up, takes the colour at (20,20) with one tap and then switches itself
        // off.
        dropper.performClick();
        assertEquals(R.drawable.color_dropper_selected, imageOf(dropper));
        tap(view, 20, 20);
        assertEquals(R.drawable.color_dropper, imageOf(dropper));
        assertEquals(Color.WHITE, picture.getPixel(200, 395));
        // With the dropper off, a tap on the white point (200,395) fills with the picked colour,
        // so the point must then equal plain.
        tap(view, 200, 395);
        assertEquals(plain, picture.getPixel(200, 395));
    }

    @Test
    public void zoomShowsTheZoomButtonAndZoomOutResetsIt() throws Exception {
        ColoringActivity coloring = openColoring(openChooser(), 3);
        TouchImageView view = coloring.findViewById(R.id.coloringView);
        assertEquals(View.INVISIBLE, visibility(coloring, R.id.zoomBtn));
        // A zoom above the minimum must show the button; clicking it must return to the minimum
        // zoom and hide the button again.
        view.setZoom(2f);
        assertEquals(View.VISIBLE, visibility(coloring, R.id.zoomBtn));
        click(coloring, R.id.zoomBtn);
        assertEquals(View.INVISIBLE, visibility(coloring, R.id.zoomBtn));
        assertEquals(view.getMinZoom(), view.getCurrentZoom(), 0f);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, and one pointer with no meta state is sent.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void stickerMovesScalesAndDeletesByTouch() throws Exception {
        SelectionActivity chooser = openChooser();
        ColoringActivity coloring = openColoring(chooser, 1);
        StickerScreenActivity screen = openStickers(coloring);
        RecyclerView strip = screen.findViewById(R.id.rvHorizontalList);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView stickers = screen.findViewById(R.id.sticker_view);
        // The new sticker's colour is sampled at the view centre, where the test expects the first
        // strip item to appear.
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
        int sticker = stickers.createBitmap().getPixel(cx, cy);

        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        // After a 60px drag to the right, the sticker's left part must have left cx-30 and its
        // right part must reach cx+90.
        touch(stickers, MotionEvent.ACTION_MOVE, cx + 60, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx + 60, cy);
        Bitmap moved = stickers.createBitmap();
        assertNotEquals(sticker, moved.getPixel(cx - 30, cy));
        assertEquals(sticker, moved.getPixel(cx + 90, cy));

        // A drag that starts at (cx+108, cy+48) and goes 48px down and right must enlarge the
        // sticker until cx+130 on the centre line is covered.
        touch(stickers, MotionEvent.ACTION_DOWN, cx + 108, cy + 48);
        touch(stickers, MotionEvent.ACTION_MOVE, cx + 156, cy + 96);
        touch(stickers, MotionEvent.ACTION_UP, cx + 156, cy + 96);
        assertEquals(sticker, stickers.createBitmap().getPixel(cx + 130, cy));

        // A tap at (cx-36, cy-96) must remove the sticker from the view's list.
        touch(stickers, MotionEvent.ACTION_DOWN, cx - 36, cy - 96);
        touch(stickers, MotionEvent.ACTION_UP, cx - 36, cy - 96);
        assertTrue(stickers.getStickers().isEmpty());
    }
}
