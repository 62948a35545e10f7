// Stand-in for the support library's RecyclerView, which no registry here serves: it hands on to
// the copy that the Android framework holds, so Adapter and ViewHolder are inherited from there.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

    /**
     * Only constructor here; the library also offers RecyclerView(Context) and a defStyle variant.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
