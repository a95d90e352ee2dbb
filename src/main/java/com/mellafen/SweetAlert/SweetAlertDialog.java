/*
 * A plain Dialog subclass whose only constructor passes the context up.
 */
package com.mellafen.SweetAlert;

import android.app.Dialog;
import android.content.Context;

public class SweetAlertDialog extends Dialog {
    public SweetAlertDialog(Context context) {
        super(context);
    }
}
