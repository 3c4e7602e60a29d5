// Stand-in (stubs/): re-adds org.eclipse.jface.util.Assert, removed from modern JFace, which GEF/draw2d 3.2 call.
package org.eclipse.jface.util;

/**
 * Re-creation of the JFace 3.2 class (deleted from modern JFace) with the exact
 * signatures GEF/draw2d 3.2 link against: isNotNull(Object), isNotNull(Object,String),
 * isTrue(boolean), isTrue(boolean,String).
 */
public final class Assert {
    public static class AssertionFailedException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public AssertionFailedException(String detail) { super(detail); }
    }
    private Assert() { }
    public static boolean isLegal(boolean expression) { return isLegal(expression, ""); }
    public static boolean isLegal(boolean expression, String message) {
        if (!expression) throw new IllegalArgumentException(message);
        return expression;
    }
    public static void isNotNull(Object object) { isNotNull(object, ""); }
    public static void isNotNull(Object object, String message) {
        if (object == null) throw new AssertionFailedException("null argument:" + message);
    }
    public static boolean isTrue(boolean expression) { return isTrue(expression, ""); }
    public static boolean isTrue(boolean expression, String message) {
        if (!expression) throw new AssertionFailedException("assertion failed: " + message);
        return expression;
    }
}
