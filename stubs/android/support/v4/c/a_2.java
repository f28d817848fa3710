// Stand-in for the support library's ContextCompat (android.support.v4.c.a, named a_2 here):
// hands on to the platform's Context.
package android.support.v4.c;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    /** The drawable for the id. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    /** The colour for the id. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
