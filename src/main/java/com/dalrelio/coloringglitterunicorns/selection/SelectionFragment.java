/*
 * One pager page of four picture thumbnails, each opening its picture through the host activity's
 * callback. onCreate() reads the page index and builds mapRewarded, the lock state of pictures 1
 * to 68 stored as "true"/"false" strings. onCreateView() then numbers each slot, shows its lock
 * icon from that map and loads its thumbnail, preferring a saved colored copy over the bundled
 * asset. The host must implement ISelectionFragmentCallback, which onAttach() enforces.
 */
package com.dalrelio.coloringglitterunicorns.selection;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.infocombinat.coloringlib.ImageSaver;
import com.dalrelio.coloringglitterunicorns.MyApplication;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.util.Common;

import java.util.HashMap;

public class SelectionFragment extends Fragment {

    private ISelectionFragmentCallback iSelectionFragmentCallback;

    private int pageI;
    /**
     * Slot i of page p shows picture p * 4 + i + 1; for example, page 2, slot 3 is picture 12.
     */
    private final static int ITEMS_PER_PAGE = 4;

    public SelectionFragment() {
    }

    static SelectionFragment newInstance(int num) {
        SelectionFragment f = new SelectionFragment();

        Bundle args = new Bundle();
        args.putInt("pageI", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            iSelectionFragmentCallback = (ISelectionFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISelectionFragmentCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments pageI stays 0, the first page.
            pageI = getArguments().getInt("pageI");
        }

        initSharedPreference();

        rewardedMapInit();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selection_fragment, null);

        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            // Views are found by name (imageView0 to imageView3 and lockView0 to lockView3), so
            // the layout must define all four pairs.
            ImageView imageView = v.findViewById(getResources().getIdentifier("imageView" + i, "id", getActivity().getPackageName()));
            ImageView lockView = v.findViewById(getResources().getIdentifier("lockView" + i, "id", getActivity().getPackageName()));
            lockView.setVisibility(View.INVISIBLE);
            final int resI = pageI * ITEMS_PER_PAGE + i + 1; //PicIndex

            // Boolean.valueOf gives false for a missing key or any string other than "true",
            // ignoring case.
            if (mapRewarded != null && Boolean.valueOf(mapRewarded.get(resI))) {
                lockView.setVisibility(View.VISIBLE);
            }

            imageView.setImageBitmap(loadBitmap(resI));

            imageView.setOnClickListener(new View.OnClickListener() { //imageView MicroPic Click

                @Override
                public void onClick(View v) {
                    // Passes the 1-based picture number and its lock flag from the map to the
                    // host.
                    if (iSelectionFragmentCallback != null)
                        iSelectionFragmentCallback.onPictureClick(resI, Boolean.valueOf(mapRewarded.get(resI)));
                }
            });
        }

        return v;
    }

    private Bitmap loadBitmap(int resI) {
        // Загрузка из внутренней памяти
        ImageSaver imageSaver = new ImageSaver(getActivity());
        // Picture 12 first tries bitmaps/1_pic_12m.png in internal storage, then falls back to the
        // asset 1/pic_m/12.
        imageSaver.setFileName("1_pic_" + resI + "m.png").setDirectoryName("bitmaps");

        Bitmap bitmap = imageSaver.load();
        if (bitmap == null) {
            //Загрузка из assets
            String categoryNumber = "1" + "/pic_m/";
            bitmap = Common.loadBitmapImageFromAsset(getActivity(), categoryNumber + resI);
        }
        return bitmap;
    }

    private HashMap<Integer, String> mapRewarded;

    private void rewardedMapInit() {
        mapRewarded = new HashMap<>();
        // Covers pictures 1 to 68, the 17 picture pages times four.
        for (int i = 1; i <= 68; i++) {

            // Both branches store "false", and so do the saved-file and ads-off checks below, so
            // every entry ends as "false" and no lock icon is shown.
            if (i == 8 || i == 16 || i == 21 || i == 30 || i == 40 || i == 47 || i == 56 || i == 61) {
                mapRewarded.put(i, "false");
            } else {
                mapRewarded.put(i, "false");
            }

            //if check Saved
            ImageSaver imageSaver = new ImageSaver(getActivity());
            imageSaver.setFileName("1_pic_" + i + "m.png").setDirectoryName("bitmaps");
            // A saved colored copy of the picture also sets its entry to "false".
            boolean flag_saved = imageSaver.exist();

            if (flag_saved) {
                mapRewarded.put(i, "false");
            }


            // Если реклама отключена - все rewarded на false.
            if (!MyApplication.getInstance().getShowAds()) {
                mapRewarded.put(i, "false");
            }
        }
    }

    private SharedPreferences prefs;

    private void initSharedPreference() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edt = prefs.edit();
        edt.apply();
    }

    /**
     * Implemented by SelectionActivity; picI is the 1-based picture number and rewarded its lock
     * flag.
     */
    public interface ISelectionFragmentCallback {
        void onPictureClick(int picI, boolean rewarded);
    }
}
