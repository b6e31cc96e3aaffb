/*
 * Resolves the requests subfolder of the app's cache directory.
 */
package s8;

import java.io.File;

import a9.AppHolder;

/** The app's request cache folder. */
public final class CacheStore {
    public static final CacheStore INSTANCE = new CacheStore();

    /** The folder, made again if it was cleared. */
    public File getDir() {
        File dir = new File(AppHolder.context.getCacheDir(), "requests");
        // The result of mkdirs is not checked, since it returns false when the folder already
        // exists.
        dir.mkdirs();
        return dir;
    }
}
