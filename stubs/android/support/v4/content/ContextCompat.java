// Stand-in for the support library's ContextCompat (android.support.v4.content), which the served
// support-v4 r7 jar lacks: hands on to the platform's Context methods.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // This always calls Context.getColor, where the support library falls back to the
        // resources' getColor below API 23.
        return context.getColor(id);
    }
}
