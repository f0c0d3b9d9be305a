// Stand-in under the old package name for listviewanimations' ScaleInAnimationAdapter: hands on to the served library.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class ScaleInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter {
    public ScaleInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
