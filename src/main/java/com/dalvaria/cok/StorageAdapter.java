/*
 * Chooses the storage root the app uses and, once, copies data from a shared external-storage path
 * into the app-specific external directory. setContext must be called first: both directory
 * getters end the process when no context is stored, and shouldUseAndroidElevenMode reads that
 * context's target SDK. arrangeOldFiles checks the storage mode and the old-path permissions, then
 * returns early if a marker file exists. Otherwise it copies two entries with copyFile and writes
 * the marker, so later calls skip the copy. copyFolder and copyFile do the byte copying and create
 * target directories as needed.
 */
package com.dalvaria.cok;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class StorageAdapter {
    private static final String TAG = "COK_IF_StorageAdapter";
    /**
     * Static and shared by every method; holds whatever setContext stored last.
     */
    private static Context context;
    public static void setContext(Context cn){
        context = cn;
    }

    /**
     * Returns the app-specific external files directory in the newer storage mode and the shared
     * external storage root otherwise; with no context it exits the process instead of returning.
     */
    public static File getExternalStorageDirectory(){
        if(context == null) {
            Log.e(TAG, "context null 1!");
            System.exit(666);
        }
        if(shouldUseAndroidElevenMode()){
            return context.getExternalFilesDir(null);
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Makes the same choice and returns the same directory as getExternalStorageDirectory; only
     * the logged text differs.
     */
    public static File getPublicStorageDirectory(){
        if(context == null) {
            Log.e(TAG, "context null 2!");
            System.exit(666);
        }
        if(shouldUseAndroidElevenMode()){
            return context.getExternalFilesDir(null);
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Recomputed and logged on every call. For example, an app targeting SDK 28 gets false on an
     * SDK 30 device but true on an SDK 33 device.
     */
    public static boolean shouldUseAndroidElevenMode() {
        // targetSdkVersion 与系统 SDK 均 >= 29 且未使用 legacy 存储时，
        // 或者系统 SDK >= 33 时，使用应用专属目录
        if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)
                && (Build.VERSION.SDK_INT >= 29)
                && !Environment.isExternalStorageLegacy()) {
            Log.i(TAG, "shouldUseAndroidElevenMode:yes");
            return true;
        } else if(Build.VERSION.SDK_INT >= 33){
            Log.i(TAG, "build sdk >=33：shouldUseAndroidElevenMode:yes");
            return true;
        }

        Log.i(TAG, "shouldUseAndroidElevenMode:no");

        return false;
    }

    public static void arrangeOldFiles(){
        if(!shouldUseAndroidElevenMode()){
            Log.d(TAG, "still use old mode.");
            return;
        }
        Log.d(TAG, "will use new mode.");

        // Both read and write access to the shared root are required. Without them nothing is
        // copied and no marker is written, so the check runs again on the next call.
        File externalStorageDir = Environment.getExternalStorageDirectory();
        boolean read = externalStorageDir.canRead();
        boolean write = externalStorageDir.canWrite();
        Log.d(TAG, String.format("old permission status. read=%b, write=%b", read, write));
        if(!read || !write){
            Log.d(TAG, "no old permission, stop processing.");
            return;
        }
        Log.d(TAG, "has old permission, start processing.");

        // The marker sits on shared storage beside the source data, and its existence alone means
        // the copy already ran.
        String markFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/identity/" + context.getPackageName() + "-SeeYou.bin";
        if(judgeMark(markFile)){
            return;
        }
        String pathA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/identity/" + context.getPackageName();
        String pathB = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/identity/" + context.getPackageName() + "EXT";
        // The destination keeps the same relative subpath under the app-specific directory.
        String savePath = context.getExternalFilesDir(null).getAbsolutePath() + "/system/identity/";
        try{
            Log.d(TAG, "copyFile process.");
            // A missing source is skipped silently. A directory at either path throws, which skips
            // the rest of the block and leaves no marker.
            copyFile(pathA, savePath);
            copyFile(pathB, savePath);
            // Reached only when both copies return without exception, so a failed copy is retried
            // on a later call.
            createMark(markFile);
            Log.d(TAG, "copyFile process ok.");
        } catch(Exception e){
            Log.d(TAG, "copyFile exception! " + e);
        }
    }

    public static boolean judgeMark(String fullPath){
        File file = new File(fullPath);
        if(file.exists()){
            return true;
        }
        return false;
    }

    /**
     * An existing marker is left alone, and a creation failure is only logged, so arrangeOldFiles
     * still logs success.
     */
    public static void createMark(String fullPath){
        File file = new File(fullPath);
        if(file.exists()){
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.d(TAG, "createMark exception! " + e);
        }
    }


    /**
     * Copies a directory tree recursively. A missing source does nothing, a source that is not a
     * directory throws, and each subdirectory recurses into a folder of the same name under
     * newPath.
     */
    public static void copyFolder(String oldPath, String newPath) throws Exception {
        //新文件夹
        File newFolder = new File(newPath);
        //老文件夹
        File oldFolder = new File(oldPath);
        if (!oldFolder.exists()) {
            //老文件夹不存在。
            return;
        }
        if (!oldFolder.isDirectory()) {
            throw new Exception("sourceFile is not dir.");
        }
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        if (!newFolder.isDirectory()) {
            throw new Exception("targetFile is not dir.");
        }
        File[] listFiles = oldFolder.listFiles();
        // listFiles returns null on an I/O error; that case and an empty folder both return
        // without copying.
        if (listFiles == null || listFiles.length == 0) {
            //老文件夹没有文件。
            return;
        }
        for (File file : listFiles) {
            String tarFile = newFolder + File.separator + file.getName();
            if (!file.isDirectory()) {
                // Each file is copied under its own name into newPath, as copyFile does.
                copyFile(file.getAbsolutePath(), newPath);
            } else {
                copyFolder(file.getAbsolutePath(), tarFile);
            }
        }
    }

    /**
     * Copies one file into the directory newPath under its own name and overwrites any file of
     * that name.
     */
    public static void copyFile(String oldPath, String newPath) throws Exception {
        //新文件夹
        File newFolder = new File(newPath);
        //源文件
        File sourceFile = new File(oldPath);
        if (!sourceFile.exists()) {
            //源文件不存在。
            return;
        }
        if (sourceFile.isDirectory()) {
            throw new Exception("sourceFile is not file.");
        }
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        if (!newFolder.isDirectory()) {
            throw new Exception("targetFile is not dir.");
        }

        byte[] data = new byte[2048];
        int len = 0;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        String tarFile = newFolder + File.separator + sourceFile.getName();
        // The nested finally blocks close the output before the input, and they close the input
        // even when opening the output fails.
        bis = new BufferedInputStream(new FileInputStream(sourceFile));
        try {
            bos = new BufferedOutputStream(new FileOutputStream(tarFile));
            try {
                // Copies in 2048-byte chunks and writes only the len bytes that each read
                // returned.
                while ((len = bis.read(data)) != -1) {
                    bos.write(data, 0, len);
                }
            } finally {
                bos.close();
            }
        } finally {
            bis.close();
        }
        // Runs only after a copy without exceptions.
        Arrays.fill(data, (byte)0);
    }
}
