package cn.android_mobile.toolkit;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * Keeps objects by key, one Java-serialised file per key under the app's files dir, so a value
 * comes back with its own type (Long, ArrayList, AboutMe...). Saving null removes the key.
 * BasicActivity.onCreate hands it the application context.
 */
public class CacheUtil {

    private static Context context;

    public static void init(Context cxt) {
        context = cxt.getApplicationContext();
    }

    private static File file(String key) throws Exception {
        File dir = new File(context.getFilesDir(), "cache");
        dir.mkdirs();
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    public static void saveObject(String key, Object value) {
        try {
            File f = file(key);
            if (value == null) {
                f.delete();
                return;
            }
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(String key) {
        try {
            File f = file(key);
            if (!f.exists()) {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
