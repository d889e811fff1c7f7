/*
 * Keeps a record of the current skin for each chat user and checks whether the skin file on disk
 * matches it. The record is a SkinInfo that Gson serializes into a private SharedPreferences file.
 * Its key is the current friend's id, or the default key when no friend is current. The skin file
 * sits in the library's skin directory and is named by its md5, so getSkinFile, checkSkin and the
 * downloader all derive the same location from a SkinInfo.
 */
package com.dalrolio.ecg.chatui.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import skin.support.utils.SkinFileUtils;

public class SkinHelper {

    private static final String TAG = "SkinHelper";

    private static final String SKIN_USER = "default";

    private static final String FILE_NAME = "skin_version_file";

    /**
     * One Gson instance both writes and reads the record, so both use the same JSON form.
     */
    private static Gson sGson = new Gson();

    public static String getSkinPath(Context context) {
        return getSkinFile(context, getCurrentSkin(context));
    }

    /**
     * Takes the server's SkinInfo and returns true only when no download is needed. It returns
     * false when nothing is stored, when the md5 or UI version differs, or when the file is
     * missing or fails its md5 check.
     */
    public static boolean checkSkin(Context context, SkinInfo skinInfo) {
        SkinInfo current = getCurrentSkin(context);
        if (current == null) {
            return false;
        }
        if (!isSameSkin(skinInfo, current)) {
            return false;
        }
        return checkSkinFile(context, skinInfo);
    }

    public static void saveCurrentSkin(Context context, SkinInfo skinInfo) {
        if (context == null || skinInfo == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The key depends on which friend is current at call time, so a skin saved for one
            // friend is not seen after switching to another.
            editor.putString(getSkinUser(), sGson.toJson(skinInfo));
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "saveCurrentSkin", e);
        }
    }

    private static SkinInfo getCurrentSkin(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String json = preferences.getString(getSkinUser(), null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // A malformed record lands in the catch below and is treated as no skin.
            return sGson.fromJson(json, SkinInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "getCurrentSkin", e);
        }
        return null;
    }

    public static String getSkinFile(Context context, SkinInfo skinInfo) {
        if (skinInfo == null || TextUtils.isEmpty(skinInfo.getMd5())) {
            return null;
        }
        String skinDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(skinDir)) {
            return null;
        }
        // Rejects md5 values that would point outside the directory. For example "../x" or "a/b"
        // give null, while a plain name such as "abc" gives skinDir/abc.
        if (!isDirectChild(skinDir, skinInfo.getMd5())) {
            return null;
        }
        return skinDir + File.separator + skinInfo.getMd5();
    }

    private static boolean isDirectChild(String dir, String name) {
        try {
            // Canonical forms resolve "." and "..", so the parent comparison reflects the real
            // location. An IOException counts as not a direct child.
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean checkSkinFile(Context context, SkinInfo skinInfo) {
        String skinDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(skinDir)) {
            return false;
        }
        if (!isDirectChild(skinDir, skinInfo.getMd5())) {
            return false;
        }
        // The md5 field serves as both the file name and the expected checksum.
        return checkFileMd5(new File(skinDir, skinInfo.getMd5()), skinInfo.getMd5());
    }

    private static boolean isSameSkin(SkinInfo newInfo, SkinInfo oldInfo) {
        if (newInfo == null) {
            // Two null infos count as the same; one null and one non-null count as different.
            return oldInfo == null;
        }
        if (oldInfo == null) {
            return false;
        }
        if (!isSame(newInfo.getMd5(), oldInfo.getMd5())) {
            return false;
        }
        return isSame(newInfo.getUiVersion(), oldInfo.getUiVersion());
    }

    private static String getSkinUser() {
        IFriend currentFriend = FriendManager.getInstance().getCurrentFriend();
        // Falls back to the shared default key when no friend is current.
        return currentFriend == null ? SKIN_USER : currentFriend.getFriendId();
    }

    private static boolean checkFileMd5(File file, String md5) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        return FileMD5.checkMD5(md5, file);
    }

    private static boolean isSame(String v1, String v2) {
        // Null and empty count as equal, so a version missing on both sides still matches.
        if (TextUtils.isEmpty(v1)) {
            return TextUtils.isEmpty(v2);
        }
        return v1.equals(v2);
    }

    private static File[] orderByDate(String dirPath) {
        File file = new File(dirPath);
        File[] files = file.listFiles();
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {
                // Sorts oldest first by last-modified time. The sign of the long difference is
                // mapped to -1, 0 or 1 instead of being cast, so large time gaps cannot overflow
                // an int.
                long diff = file1.lastModified() - file2.lastModified();

                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });

        return files;
    }
}
