/*
 * Stand-in for androidx.renderscript (see RenderScript.java): the base class of the project's
 * kernels, which are written in Java.
 */
package androidx.renderscript;

public class ScriptC {

    protected ScriptC(RenderScript rs) {
    }

    public void destroy() {
    }
}
