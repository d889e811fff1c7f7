/*
 * Stand-in for Android-skin-support (skin.support): resolves a resource through the loaded skin,
 * whose "type/name=value" entries override the app's resources of the same type and name.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();
    private volatile Map<String, String> skin = new HashMap<>();
    private Context context;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public boolean setupSkin(Context context, File file) {
        Map<String, String> entries = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    entries.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            return false;
        }
        this.context = context.getApplicationContext();
        skin = entries;
        return true;
    }

    public void reset() {
        skin = new HashMap<>();
    }

    /** The skin's value for a resource of the app, or null when the skin leaves it alone. */
    public String getSkinValue(Context context, int resId) {
        if (resId == 0 || skin.isEmpty()) {
            return null;
        }
        try {
            Resources res = context.getResources();
            return skin.get(res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Gives the app's own Resources even with a skin loaded, unlike the library, where a loaded
     * skin brings the Resources of its skin package; context is set only by a successful
     * setupSkin.
     */
    public Resources getSkinResources() {
        return context.getResources();
    }

    /**
     * Gives the app's package name even with a skin loaded, where the library gives the skin
     * package's name.
     */
    public String getSkinPkgName() {
        return context.getPackageName();
    }

    public static int getColor(Context context, int resId) {
        String value = INSTANCE.getSkinValue(context, resId);
        return value != null ? Color.parseColor(value) : context.getResources().getColor(resId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int resId) {
        String value = INSTANCE.getSkinValue(context, resId);
        if (value != null && value.startsWith("#")) {
            return new ColorDrawable(Color.parseColor(value));
        }
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    public static float getDimension(Context context, int resId) {
        String value = INSTANCE.getSkinValue(context, resId);
        return value != null ? Float.parseFloat(value) : context.getResources().getDimension(resId);
    }

    /** A drawable by its name, or null when neither the skin nor the app has one. */
    public static Drawable getDrawable(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId == 0 ? null : getDrawable(context, resId);
    }
}
