/*
 * Stand-in for androidx.cursoradapter.widget.SimpleCursorAdapter, which the registries here do
 * not serve. It hands all the work on to the framework's android.widget.SimpleCursorAdapter, which
 * has the same constructor.
 */
package androidx.cursoradapter.widget;

import android.content.Context;
import android.database.Cursor;

public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {

    public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
