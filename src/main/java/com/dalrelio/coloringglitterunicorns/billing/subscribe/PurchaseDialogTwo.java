/*
 * Shows a full-width offer dialog with a purchase button and a rewarded button. Each of these
 * first plays a click sound, then calls the matching method of the optional listener, then
 * dismisses. The close button only plays the sound and dismisses. A dismiss is forwarded to the
 * host activity when that activity implements OnDismissListener.
 */
package com.dalrelio.coloringglitterunicorns.billing.subscribe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.infocombinat.coloringlib.Sound;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.billing.PurchaseDialogListener;

public class PurchaseDialogTwo extends DialogFragment {

    private static final String TAG = "PurchaseDialogTwo";

    /**
     * This listener is optional; while it is null, the purchase and rewarded buttons just close
     * the dialog.
     */
    private PurchaseDialogListener purchaseDialogListener = null;
    TextView tv;

    public void setPurchaseDialogListener(PurchaseDialogListener purchaseDialogListener) {
        this.purchaseDialogListener = purchaseDialogListener;
    }

    /**
     * Shows a fresh instance under TAG and returns it so the caller can attach the listener before
     * the user taps.
     */
    public static PurchaseDialogTwo showDialog(AppCompatActivity activity) {
        Bundle args = new Bundle();
        PurchaseDialogTwo diag = new PurchaseDialogTwo();
        diag.setArguments(args);
        diag.show(activity.getSupportFragmentManager(), TAG);
        return diag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // The host activity is told of the dismiss only if it implements OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // The dialog spans the full width and wraps its height, and the transparent
                // background leaves only the layout visible.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_dialog_two, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView purchaseButton = view.findViewById(R.id.purchaseButton);
        ImageView rewardedButton = view.findViewById(R.id.rewardedButton);
        ImageView closeButton = view.findViewById(R.id.closeButton);

        // The sound plays before the null check, so it sounds on every press, even without a
        // listener.
        purchaseButton.setOnClickListener(ev -> {
            Sound.playSound(Sound.SoundType.CLICK);
            if (purchaseDialogListener != null)
                purchaseDialogListener.onPurchaseSelect();
            dismiss();
        });

        // The rewarded button sends its choice through onRewardedClick, the second callback of the
        // same listener.
        rewardedButton.setOnClickListener(ev -> {
            Sound.playSound(Sound.SoundType.CLICK);
            if (purchaseDialogListener != null)
                purchaseDialogListener.onRewardedClick();
            // The dialog closes after the callback returns, so the listener runs while the dialog
            // is still attached.
            dismiss();
        });

        // The close button only plays a sound and dismisses, sending no callback.
        closeButton.setOnClickListener(ev -> {
            Sound.playSound(Sound.SoundType.CLICK);
            dismiss();
        });
    }
}
