// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract: written from
// this app's callers, not from the library. Base of an app's own "hide this ad" dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
