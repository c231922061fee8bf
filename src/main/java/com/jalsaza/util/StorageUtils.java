/*
 * Lists storage locations and free space in three independent ways: the app's external files
 * directories from the platform API, mounted volumes from StorageManager methods found by
 * reflection, and mount points parsed from /proc/mounts that also appear in
 * /system/etc/vold.fstab. Each list method returns a new list, and the methods share no state. In
 * the last two, caught failures are printed and leave an empty or partial list.
 */
package com.jalsaza.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public final class StorageUtils {

    public static long availableBytes(String path) {
        // 可用块数乘以块大小
        StatFs statfs = new StatFs(path);
        // Both values are held as long before multiplying, so 4096-byte blocks times 1,000,000
        // blocks gives 4,096,000,000 without int overflow.
        long nTotalBlocks = statfs.getAvailableBlocks();
        long nBlockSize = statfs.getBlockSize();

        return nBlockSize * nTotalBlocks;
    }

    @SuppressLint("NewApi")
    public static ArrayList<String> externalFilesDirs(Context cxt) {
        // Entries for storage that is not currently available can be null and are skipped, as are
        // paths that are not directories.
        final File[] storages = cxt.getExternalFilesDirs(null);
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : storages) {
            if (file != null && file.isDirectory()) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    // 通过反射调用 StorageManager 的隐藏方法获取已挂载的存储卷
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList<String> mountedVolumePaths(Context cxt) {
        StorageManager sm = (StorageManager) cxt
                .getSystemService(Context.STORAGE_SERVICE);
        ArrayList<String> volumePaths = new ArrayList<String>();

        try {
            Class[] types = {};
            Method voluemPaths;
            // getVolumePaths and getVolumeState are looked up by name; if either is absent,
            // NoSuchMethodException is caught and the list gathered so far is returned.
            voluemPaths = StorageManager.class.getMethod("getVolumePaths",
                    types);

            String[] paths = (String[]) voluemPaths.invoke(sm);
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    Class[] parameterTypes = new Class[1];
                    parameterTypes[0] = String.class;
                    Method m = StorageManager.class.getMethod("getVolumeState",
                            parameterTypes);

                    String path = paths[i];
                    Object[] parameters = {path};
                    Object state = m.invoke(sm, parameters);

                    // Only volumes in the MEDIA_MOUNTED state are kept, each path once.
                    if (Environment.MEDIA_MOUNTED.equals(state)
                            && !volumePaths.contains(path)) {
                        volumePaths.add(path);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return volumePaths;
    }

    public static ArrayList<String> mountedStoragePaths() {
        ArrayList<String> listMount = readProcMountPaths();
        List<?> listVold = readVoldPaths();

        // Keeps only the /proc/mounts entries that vold.fstab also lists, in /proc/mounts order;
        // if vold.fstab cannot be read, the result is empty.
        for (Iterator<String> iter = listMount.iterator(); iter.hasNext(); ) {
            if (!listVold.contains(iter.next())) {
                iter.remove();
            }
        }

        return listMount;
    }

    private static ArrayList<String> readVoldPaths() {
        ArrayList<String> arrayList = new ArrayList<String>();
        String sdcard_path = null;

        File file = new File("/system/etc/vold.fstab");
        Scanner scanner = null;

        try {
            scanner = new Scanner(new FileInputStream(file));

            while (scanner.hasNextLine()) {
                String lineTxt = scanner.nextLine();
                // The third whitespace field is the mount point, and anything from its first colon
                // on is dropped, so "/mnt/sdcard:auto" gives "/mnt/sdcard"; a matching line with
                // fewer than three fields throws ArrayIndexOutOfBoundsException.
                if (lineTxt.startsWith("dev_mount")
                        || lineTxt.startsWith("fuse_mount")) {
                    sdcard_path = lineTxt.split("\\s+")[2];
                    if (sdcard_path.contains(":"))
                        sdcard_path = sdcard_path.substring(0,
                                sdcard_path.indexOf(":"));
                    arrayList.add(sdcard_path);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return arrayList;
    }

    private static ArrayList<String> readProcMountPaths() {
        ArrayList<String> arrayList = new ArrayList<String>();
        String line = null;
        String mount = null;

        File fileMounts = new File("/proc/mounts");
        Scanner scanner = null;

        try {
            scanner = new Scanner(new FileInputStream(fileMounts));
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();

                // Only block-device lines count, and any line containing "asec" is skipped; the
                // second field is the mount point, added once.
                if (!line.startsWith("/dev/block") || line.contains("asec")) {
                    continue;
                }

                mount = line.split("\\s+")[1];

                if (!arrayList.contains(mount)) {
                    arrayList.add(mount);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != scanner) {
                scanner.close();
            }
        }

        return arrayList;
    }

}
