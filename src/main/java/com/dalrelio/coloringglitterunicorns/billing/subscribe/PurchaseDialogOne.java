/*
 * Shows a full-width purchase offer dialog with a transparent window background. Its purchase
 * button reports the choice to an optional listener and then closes the dialog. Its two close
 * buttons only play a click sound and dismiss. A dismiss is forwarded to the host activity when
 * that activity implements OnDismissListener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.infocombinat.coloringlib.Sound;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.billing.PurchaseDialogListener;

public class PurchaseDialogOne extends DialogFragment {

    private static final String TAG = "PurchaseDialogOne";

    /**
     * This listener is optional; while it is null, the purchase button just closes the dialog.
     */
    private PurchaseDialogListener purchaseDialogListener = null;

    public void setPurchaseDialogListener(PurchaseDialogListener purchaseDialogListener) {
        this.purchaseDialogListener = purchaseDialogListener;
    }

    /**
     * Shows a fresh instance under TAG and returns it so the caller can attach the listener before
     * the user taps.
     */
    public static PurchaseDialogOne showDialog(AppCompatActivity activity) {
        Bundle args = new Bundle();
        PurchaseDialogOne diag = new PurchaseDialogOne();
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
        // The Holo dialog theme without an action bar frames the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_dialog_one, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView purchaseButton = view.findViewById(R.id.purchaseButton);
        ImageView closeButton = view.findViewById(R.id.closeButton);
        ImageView closeButtonKrest = view.findViewById(R.id.closeButtonKrest);

        purchaseButton.setOnClickListener(ev -> {
            // Both the click sound and the callback happen only when a listener is set.
            if (purchaseDialogListener != null) {
                Sound.playSound(Sound.SoundType.CLICK);
                purchaseDialogListener.onPurchaseSelect();
            }
            // The dialog closes whether or not a listener received the choice.
            dismiss();
        });

        // Both close controls behave the same way: they play a sound and dismiss without any
        // callback.
        closeButton.setOnClickListener(ev -> {
            Sound.playSound(Sound.SoundType.CLICK);
            dismiss();
        });

        closeButtonKrest.setOnClickListener(ev -> {
            Sound.playSound(Sound.SoundType.CLICK);
            dismiss();
        });
    }
}
