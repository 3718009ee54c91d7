// Stand-in for the coloring library, which can't be had here: a small working replacement.
package com.infocombinat.coloringlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Base colouring screen: shows picture picI of sCategoryNumber, flood-fills the tapped region,
 * saves the colouring and its thumbnail in "bitmaps", and runs the palette pager. The subclass
 * supplies the layout, the button images and the rules through the hooks below.
 */
public abstract class ColoringActivityLib extends AppCompatActivity implements TouchImageView.Listener {
    private static final int COLORS_PER_PAGE = 6;

    protected int picI = 1;
    protected String sCategoryNumber = "1/pic_b/";
    protected int nCategoryNumber = 1;
    protected TouchImageView coloringView;
    protected View prevButton;
    protected View nextButton;
    protected Coloring coloring;

    private final Random random = new Random();
    private List<Sound.SoundType> sounds = new ArrayList<>();
    private ViewPager palettePager;
    private int paletteLayout;
    private Bitmap bitmap;
    private View activeColorButton;
    private View glitterButton;
    private View dropperButton;
    private ViewGroup historyRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coloring = new Coloring(getColorHistNum());
    }

    protected abstract void markColorButtonActive(View view);

    protected abstract void markColorButtonInactive(View view);

    protected abstract void markGlitterActive(View view);

    protected abstract void markGlitterInactive(View view);

    protected abstract void markColorDropperActive(View view);

    protected abstract void markColorDropperInactive(View view);

    public abstract void setGlitterButton(View view);

    public abstract void setColorDropperButton(View view);

    public abstract void setColorPickerButton(View view);

    protected abstract void UpdateView();

    protected abstract int getBlackColorBound();

    protected abstract int getColorHistNum();

    protected abstract int getPalettePagesCount();

    protected abstract SelectionPalette.TypeAdapterVP getViewPagerType();

    protected void setSound(List<Sound.SoundType> sounds) {
        this.sounds = sounds;
    }

    protected void setColoringView(TouchImageView view) {
        coloringView = view;
        view.setListener(this);
    }

    protected void setLayoutTouchImage(int top, int bottom, int left, int right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coloringView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        coloringView.setLayoutParams(params);
    }

    protected void setResources(ViewPager pager, int paletteLayout) {
        this.palettePager = pager;
        this.paletteLayout = paletteLayout;
    }

    protected void setGlitterOptions(int minStar, int maxStar, int glitterChance, int starChance) {
        coloring.setGlitterOptions(minStar, maxStar, glitterChance, starChance);
    }

    protected void initPalettePager(Coloring coloring, View prev, View next) {
        this.coloring = coloring;
        palettePager.setAdapter(new PaletteAdapter());
        prev.setOnClickListener(v -> {
            playClick();
            palettePager.setCurrentItem(palettePager.getCurrentItem() - 1, true);
        });
        next.setOnClickListener(v -> {
            playClick();
            palettePager.setCurrentItem(palettePager.getCurrentItem() + 1, true);
        });
    }

    /** Shows the colouring saved before, or else the picture from the assets, as a mutable bitmap. */
    protected void loadImage() {
        Bitmap source = saver("").load();
        if (source == null) {
            try (InputStream in = getAssets().open(sCategoryNumber + picI + ".png")) {
                source = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return;
            }
        }
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        coloringView.setImageBitmap(bitmap);
    }

    private ImageSaver saver(String suffix) {
        return new ImageSaver(this).setFileName(nCategoryNumber + "_pic_" + picI + suffix + ".png").setDirectoryName("bitmaps");
    }

    @Override
    public void onImageTap(int x, int y) {
        if (bitmap == null || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return;
        }
        if (coloring.isDropper()) {
            coloring.setDropper(false);
            markColorDropperInactive(dropperButton);
            chooseColor(null, bitmap.getPixel(x, y));
        } else if (coloring.fill(bitmap, x, y, getBlackColorBound())) {
            coloringView.invalidate();
            saver("").save(bitmap);
            saver("m").save(Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4), Math.max(1, bitmap.getHeight() / 4), true));
        }
    }

    @Override
    public void onZoomChanged() {
        UpdateView();
    }

    private void playClick() {
        if (!sounds.isEmpty()) {
            Sound.playSound(sounds.get(random.nextInt(sounds.size())));
        }
    }

    private void chooseColor(View button, int color) {
        if (activeColorButton != null) {
            markColorButtonInactive(activeColorButton);
        }
        activeColorButton = button;
        if (button != null) {
            markColorButtonActive(button);
        }
        coloring.setColor(color);
        showHistory();
    }

    private ImageButton colorButton(ViewGroup row, int color) {
        ImageButton button = new ImageButton(this);
        button.setBackgroundColor(color);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        setColorPickerButton(button);
        if (color == coloring.getColor() && activeColorButton == null) {
            activeColorButton = button;
            markColorButtonActive(button);
        } else {
            markColorButtonInactive(button);
        }
        button.setOnClickListener(v -> {
            playClick();
            chooseColor(v, color);
        });
        return button;
    }

    private void showHistory() {
        if (historyRow == null) {
            return;
        }
        if (activeColorButton != null && activeColorButton.getParent() == historyRow) {
            activeColorButton = null;
        }
        historyRow.removeAllViews();
        for (int color : coloring.getHistory()) {
            colorButton(historyRow, color);
        }
    }

    /** The glitter and dropper buttons, then the colour history. */
    private void toolsPage(ViewGroup page) {
        glitterButton = new ImageButton(this);
        dropperButton = new ImageButton(this);
        for (View tool : new View[]{glitterButton, dropperButton}) {
            tool.setBackground(null);
            tool.setPadding(0, 0, 0, 0);
            ((ImageButton) tool).setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(tool, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        setGlitterButton(glitterButton);
        setColorDropperButton(dropperButton);
        if (coloring.isGlitter()) markGlitterActive(glitterButton); else markGlitterInactive(glitterButton);
        if (coloring.isDropper()) markColorDropperActive(dropperButton); else markColorDropperInactive(dropperButton);
        glitterButton.setOnClickListener(v -> {
            playClick();
            coloring.setGlitter(!coloring.isGlitter());
            if (coloring.isGlitter()) markGlitterActive(v); else markGlitterInactive(v);
        });
        dropperButton.setOnClickListener(v -> {
            playClick();
            coloring.setDropper(!coloring.isDropper());
            if (coloring.isDropper()) markColorDropperActive(v); else markColorDropperInactive(v);
        });
        historyRow = new LinearLayout(this);
        page.addView(historyRow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, getColorHistNum() / 2f));
        showHistory();
    }

    private class PaletteAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPalettePagesCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ViewGroup page = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(paletteLayout, container, false);
            int colorPages = getPalettePagesCount();
            if (getViewPagerType() == SelectionPalette.TypeAdapterVP.GLITTER_BUTTONS_FIRST_ROW) {
                colorPages--;
            }
            int colorPage = position - (getPalettePagesCount() - colorPages);
            if (colorPage < 0) {
                toolsPage(page);
            } else {
                for (int i = 0; i < COLORS_PER_PAGE; i++) {
                    float hue = 360f * (colorPage * COLORS_PER_PAGE + i) / (colorPages * COLORS_PER_PAGE);
                    float value = i % 2 == 0 ? 0.95f : 0.7f;
                    colorButton(page, Color.HSVToColor(new float[]{hue, 0.85f, value}));
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
