/*
 * Stand-in for androidx.renderscript (see RenderScript.java).
 */
package androidx.renderscript;

public class RSIllegalArgumentException extends RuntimeException {

    public RSIllegalArgumentException(String message) {
        super(message);
    }
}
