// Stand-in for the support library's LinearLayoutManager: hands on to the framework's own copy.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {

    /**
     * Only constructor here; the library also offers one taking orientation and reverseLayout.
     */
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
