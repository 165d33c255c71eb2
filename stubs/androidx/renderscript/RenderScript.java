/*
 * Stand-in for androidx.renderscript, which no registry serves: a small working replacement with
 * only the members that this project calls. Kernels run in plain Java on the calling thread.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Empty here, while the real destroy releases the context.
     */
    public void destroy() {
    }
}
