/*
 * Measures the screen once at construction, recording its pixel height and whether its diagonal is
 * at least six inches. It also reports free and total space on the data partition as formatted
 * text.
 */
package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public class Obj_Device {

    private int deviceHeight = 0;
    private Boolean isLargeDevice = false;

    public Obj_Device(Context baseContext) {

        Display display = ((WindowManager)baseContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // The height is stored in pixels, as the display reports it when the object is built.
        deviceHeight = display.getHeight();

        double x = 0, y = 0;
        // The diagonal in inches comes from pixels divided by physical dpi on each axis. E.g. 1920
        // px at 480 ydpi gives 4 in, and 1080 px at 480 xdpi gives 2.25 in, so the diagonal is
        // sqrt(16 + 5.0625) ≈ 4.59 in, which is not large.
        x = Math.pow(display.getHeight() / dm.ydpi, 2);
        y = Math.pow(display.getWidth() / dm.xdpi, 2);
        double screenInches = Math.sqrt(x + y);

        Log.i("Notice", " Screen inches =" + screenInches);
        if (screenInches >= 6.0) {
            isLargeDevice = true;
        }
    }

    public Boolean getIsLargeDevice() {
        return isLargeDevice;
    }

    public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the byte product does not overflow an int on large partitions.
        return formatSize(availableBlocks * blockSize);
    }

    public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Divides by 1024 at most twice with integer division, so results are truncated and sizes of
     * gigabytes or more still show in MB. Commas group digits by three from the right; e.g.
     * 3,221,225,472 bytes becomes 3,072MB, and 500 becomes "500" with no suffix.
     */
    public String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    public int getDeviceHeight() {
        return deviceHeight;
    }

}
