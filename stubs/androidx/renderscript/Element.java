/*
 * Stand-in for androidx.renderscript (see RenderScript.java): the only element is four unsigned
 * bytes a pixel, stored as one ARGB int.
 */
package androidx.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
