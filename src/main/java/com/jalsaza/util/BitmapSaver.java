package com.jalsaza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSaver {
    /**
     * Scales the image down, keeps its PNG or JPEG encoding near 128 KB, and writes the result as JPEG to
     * name_full. Returns null if the compressed bytes cannot be decoded, and then nothing is
     * written.
     */
    public static Bitmap saveScaled(String name_full, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int scale = 1;
        // A square image matches neither branch and keeps scale 1, whatever its size.
        if (width > height && width > 1440) {
            // The factor is a whole number. For example, width 3000 gives ceil(2.08) = 3, so the
            // output is 1000 px wide.
            scale = (int) Math.ceil(width / 1440f);
        } else if (width < height && height > 1080) {
            scale = (int) Math.ceil(height / 1080f);
        }
        if (scale <= 0) {
            scale = 1;
        }
        //如果大图，缩小下
        Bitmap bitmap;
        if (scale > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(1f / scale, 1f / scale);
            bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        } else {
            bitmap = source;
        }
        Bitmap ret = compressToLimit(bitmap);

        if (null != ret) {
            File file = new File(name_full);

            try {
                // If the file already exists it is deleted here. The FileOutputStream below
                // creates it again.
                if (!file.createNewFile()) {
                    file.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return ret;
            }

            ret.compress(Bitmap.CompressFormat.JPEG, 100, fos);////写入图片文件
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 压缩图片
    private static Bitmap compressToLimit(Bitmap image) {
        // Encodes as PNG, then as JPEG until the output is at most 128 KB or quality 0 is used.
        // Options drops by 10 per pass down to 70, then by 5.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        //原始图片的输出流
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 循环判断如果压缩后图片是否大于128kb,大于继续压缩
        while ((baos.toByteArray().length / 1024) > 128 && options >= 0) {
            // 重置baos即清空baos
            baos.reset();
            // 此处为输出的图片的质量
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 5;
            if (options > 70) {
                options -= 5;
            }
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
