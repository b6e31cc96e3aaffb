/*
 * Holds a debug flag fixed to false and four ThreadLocal slots, all created once when the class
 * initializes.
 */
package app.pool;

public abstract class ThreadLocalPool {
    public static final boolean debug;
    public static final ThreadLocal[] locals;

    public static final boolean isDebug() {
        return debug;
    }

    static {
        debug = false;
        locals = new ThreadLocal[]{new ThreadLocal(), new ThreadLocal(), new ThreadLocal(), new ThreadLocal()};
    }
}
