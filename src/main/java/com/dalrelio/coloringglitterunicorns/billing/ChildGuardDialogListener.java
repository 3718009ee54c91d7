/*
 * Callback pair that reports whether the typed age check passed.
 */
package com.dalrelio.coloringglitterunicorns.billing;

public interface ChildGuardDialogListener {
    void onInputAccepted();
    void onInputRejected();
}
