// Stand-in for the support library's AlertDialog (android.support.v7.app.AlertDialog): its
// Builder is the platform's android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    /**
     * create() gives a platform android.app.AlertDialog here, unlike the support Builder, whose
     * dialog is the support class.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
