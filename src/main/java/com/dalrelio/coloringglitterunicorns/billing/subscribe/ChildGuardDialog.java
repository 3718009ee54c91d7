/*
 * Shows a full-width dialog with a ten-digit keypad for typing a four-digit year. Each digit press
 * appends to inputStr and shows the digit in the next of four boxes. The remove button clears the
 * last filled box and drops the last digit. When the fourth digit lands, the current year minus
 * the typed year is checked, and half a second later the listener hears accept or reject and the
 * dialog closes. Dismissal resets the typed string and the box references, and forwards the
 * dismiss to the host activity when it listens for one.
 */
package com.dalrelio.coloringglitterunicorns.billing.subscribe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.infocombinat.coloringlib.Sound;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.billing.ChildGuardDialogListener;

import java.time.LocalDateTime;
import java.util.Calendar;

public class ChildGuardDialog extends DialogFragment {

    private static final String TAG = "ChildGuardDialog";

    /**
     * Receives the accept or reject result, and must be set before the fourth digit is typed,
     * since the delayed check calls it without a null test.
     */
    private ChildGuardDialogListener childGuardDialogListener = null;

    public void setChildGuardDialogListener(ChildGuardDialogListener childGuardDialogListener) {
        this.childGuardDialogListener = childGuardDialogListener;
    }

    /**
     * Shows a fresh instance with an empty argument bundle under TAG, and returns it so the caller
     * can attach a listener before any digit is pressed.
     */
    public static ChildGuardDialog showDialog(AppCompatActivity activity) {
        Bundle args = new Bundle();
        ChildGuardDialog diag = new ChildGuardDialog();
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

        // Clears the typed digits so a reshown instance starts empty; onViewCreated looks the four
        // boxes up again.
        inputStr = "";
        inputNum_0 = null;
        inputNum_1 = null;
        inputNum_2 = null;
        inputNum_3 = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // The dialog spans the full width and wraps its height, and the transparent window
                // background leaves only the inflated layout visible.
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
        View view = inflater.inflate(R.layout.child_guard_dialog, container, false);
        return view;
    }

    /**
     * Holds the digits typed so far, from zero to four characters; a length of n means boxes 0 to
     * n-1 show digits.
     */
    private String inputStr = "";
    private TextView inputNum_0, inputNum_1, inputNum_2, inputNum_3;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView CG_close_button = view.findViewById(R.id.CG_close_button);
        Button CG_remove_num_button = view.findViewById(R.id.CG_remove_num_button);

        inputNum_0 = view.findViewById(R.id.CG_input_num_0);
        inputNum_1 = view.findViewById(R.id.CG_input_num_1);
        inputNum_2 = view.findViewById(R.id.CG_input_num_2);
        inputNum_3 = view.findViewById(R.id.CG_input_num_3);

        Button CG_num_0 = view.findViewById(R.id.CG_num_0);
        Button CG_num_1 = view.findViewById(R.id.CG_num_1);
        Button CG_num_2 = view.findViewById(R.id.CG_num_2);
        Button CG_num_3 = view.findViewById(R.id.CG_num_3);
        Button CG_num_4 = view.findViewById(R.id.CG_num_4);
        Button CG_num_5 = view.findViewById(R.id.CG_num_5);
        Button CG_num_6 = view.findViewById(R.id.CG_num_6);
        Button CG_num_7 = view.findViewById(R.id.CG_num_7);
        Button CG_num_8 = view.findViewById(R.id.CG_num_8);
        Button CG_num_9 = view.findViewById(R.id.CG_num_9);

        CG_close_button.setOnClickListener(ev -> {
            Sound.playSound(Sound.SoundType.CLICK);
            dismiss();
        });

        CG_remove_num_button.setOnClickListener(view2 -> {
            OnRemoveNumClick();
        });

        // Each digit button passes its own value to OnNumClick.
        CG_num_0.setOnClickListener(ev -> {
            OnNumClick(0);
        });

        CG_num_1.setOnClickListener(ev -> {
            OnNumClick(1);
        });

        CG_num_2.setOnClickListener(ev -> {
            OnNumClick(2);
        });

        CG_num_3.setOnClickListener(ev -> {
            OnNumClick(3);
        });

        CG_num_4.setOnClickListener(ev -> {
            OnNumClick(4);
        });

        CG_num_5.setOnClickListener(ev -> {
            OnNumClick(5);
        });

        CG_num_6.setOnClickListener(ev -> {
            OnNumClick(6);
        });

        CG_num_7.setOnClickListener(ev -> {
            OnNumClick(7);
        });

        CG_num_8.setOnClickListener(ev -> {
            OnNumClick(8);
        });

        CG_num_9.setOnClickListener(ev -> {
            OnNumClick(9);
        });
    }

    private void OnRemoveNumClick() {
        Sound.playSound(Sound.SoundType.CLICK);

        // With nothing typed, the press only plays the click sound.
        if (inputStr.length() == 0)
            return;

        // The length before removal picks the last filled box, so a length of 2 clears inputNum_1
        // and the substring then leaves one digit.
        switch (inputStr.length()) {
            case 1:
                inputNum_0.setText("");
                break;
            case 2:
                inputNum_1.setText("");
                break;
            case 3:
                inputNum_2.setText("");
                break;
            case 4:
                inputNum_3.setText("");
                break;
        }

        inputStr = inputStr.substring(0, inputStr.length() - 1);
    }

    private void OnNumClick(int num) {
        Sound.playSound(Sound.SoundType.CLICK);

        // Presses after the fourth digit are ignored while the delayed check runs, though the
        // sound still plays.
        if (inputStr.length() >= 4)
            return;

        // The int is appended as one character, so "19" plus 8 becomes "198", and case 3 shows "8"
        // in inputNum_2.
        inputStr += num;
        switch (inputStr.length()) {
            case 1:
                inputNum_0.setText(inputStr.substring(inputStr.length() - 1));
                break;
            case 2:
                inputNum_1.setText(inputStr.substring(inputStr.length() - 1));
                break;
            case 3:
                inputNum_2.setText(inputStr.substring(inputStr.length() - 1));
                break;
            case 4:
                inputNum_3.setText(inputStr.substring(inputStr.length() - 1));
                // The check starts only once the fourth box is filled.
                VerifyInputString();
                break;
        }
    }

    private void VerifyInputString() {
        // The input is always exactly four digits, so parsing succeeds; leading zeros drop, and
        // "0042" gives 42.
        int year = Integer.parseInt(inputStr);
        int currentYear = 0;
        // LocalDateTime needs API level 26 (O), so older devices read the year from Calendar
        // instead; both give the local year.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime now = LocalDateTime.now();
            currentYear = now.getYear();
        } else {
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        // The difference uses whole years only, with month and day ignored.
        int finalDiff = currentYear - year;

        // The half-second delay keeps the fourth digit on screen before the dialog closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bounds are inclusive: a difference of 17 is rejected, 18 and 99 are
                // accepted, and 100 is rejected. A year in the future gives a negative difference
                // and is rejected.
                if (finalDiff >= 18 && finalDiff <= 99) {
                    childGuardDialogListener.onInputAccepted();
                } else {
                    childGuardDialogListener.onInputRejected();
                }
                // Dismissing after the callback triggers onDismiss, which resets the input.
                dismiss();
            }
        }, 500);
    }
}
