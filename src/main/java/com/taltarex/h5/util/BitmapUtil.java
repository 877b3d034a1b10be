/*
 * Turns images from a file path, an app resource or an existing Bitmap into thumbnails, and writes
 * bitmaps out as JPEG or PNG bytes or files. Each GetThumbnail path computes per-axis factors
 * (source size divided by target size). The file and resource paths first read only the bounds,
 * let FitSampleSize choose a sample rate, then decode for real. Unless fullfill is set,
 * GetAdjustWidth and GetAdjustHeight shrink one side of the box to keep the source aspect ratio,
 * and CreateBitmap then draws the source into a new bitmap of that size, optionally clipped to an
 * oval.
 */
package com.taltarex.h5.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.taltarex.h5.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
    /**
     * Upper bound on the pixel count (width times height) of a sampled decode; FitSampleSize
     * raises the sample rate until the decoded size is at or below it.
     */
    private static final int MAX_IMAGE_SIZE = 786432;
    /**
     * Encodes at JPEG quality 100, so alpha is dropped; with needRecycle the input is recycled
     * after compression and must not be used again.
     */
    public static byte[] BitmapToByteArray(Bitmap bitmap, boolean needRecycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle)
        {
            bitmap.recycle();
        }
        
        byte[] result = output.toByteArray();
        try
        {
            output.close();
        }
        catch (Exception e)
        {
            Logger.e("BitmapToByteArray error " + e.getLocalizedMessage());
        }
        
        return result;
    }
    
    public static boolean SaveBitmap(String fileName, Bitmap bitmap)
    {
        return SaveBitmap(fileName, bitmap, true);
    }
    
    /**
     * True only when the write completes; null arguments or any exception give false. An existing
     * file is deleted first, and PNG is used only when bAlpha is set and the bitmap has alpha.
     */
    public static boolean SaveBitmap(String fileName, Bitmap bitmap,boolean bAlpha)
    {
        if (fileName == null || bitmap == null)
        {
            return false;
        }

        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            if (file.exists())
            {
                file.delete();
            }
            out = new FileOutputStream(file);
            if (bAlpha && bitmap.hasAlpha())
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
            }
            else
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);         
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            Logger.e("SaveBitmap error " + e.getLocalizedMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        
        return false;
    }
    
    public static Bitmap GetThumbnail(String fileName, int maxWidth, int maxHeight)
    {
        return GetThumbnail(fileName, maxWidth, maxHeight, false, false);
    }
    
    public static Bitmap GetThumbnail(String fileName, int maxWidth, int maxHeight, boolean fullfill)
    {
        return GetThumbnail(fileName, maxWidth, maxHeight, fullfill, false);
    }
    
    /**
     * Null for a null, empty or literal "null" path, a non-positive size, a missing file or a
     * failed decode. Only OutOfMemoryError is caught; other errors reach the caller.
     */
    public static Bitmap GetThumbnail(String fileName, int maxWidth, int maxHeight, boolean fullfill, boolean circular)
    {
        if (fileName == null || "".equals(fileName) || "null".equals(fileName) || maxWidth <=0 || maxHeight <= 0)
        {
            return null;
        }
        boolean exist = false;
        try
        {
            File file = new File(fileName);
            exist = file.exists();
        }
        catch (Exception e)
        {
            Logger.e("GetThumbnail read file fail " + e.getLocalizedMessage());
        }
        
        if (!exist)
        {
            return null;
        }
        
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // recycle is only a guard.
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
            
            // For a 1000 by 500 image into 200 by 200, factorHor is 5 and factorVer is 2.5.
            double factorVer = opts.outHeight*1.0/maxHeight;
            double factorHor = opts.outWidth*1.0/maxWidth;
            
            FitSampleSize(opts, factorHor, factorVer, fullfill);
            
            // Must be cleared, or the second decode would again return only bounds and no bitmap.
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(fileName, opts);
            if (bitmap == null)
            {
                return null;
            }
            
            if (!fullfill && opts.outWidth > 0 && opts.outHeight > 0)
            {
                // Width is adjusted first and fed into the height step; with the 1000 by 500
                // example width stays 200 and height becomes 200*500/1000 = 100.
                maxWidth = GetAdjustWidth(maxWidth, maxHeight, opts.outWidth, opts.outHeight, factorHor, factorVer);
                maxHeight = GetAdjustHeight(maxWidth, maxHeight, opts.outWidth, opts.outHeight, factorHor, factorVer);
            }
            
            Bitmap thumbnail = CreateBitmap(bitmap, maxWidth, maxHeight, factorHor, factorVer, fullfill, circular);
            
            bitmap.recycle();
            
            return thumbnail;
        }
        catch (OutOfMemoryError e)
        {
            Logger.e("GetThumbnail fail " + e.getLocalizedMessage());
            return null;
        }
    }
    
    public static Bitmap GetThumbnail(Resources resources, int resId, int maxWidth, int maxHeight)
    {
        return GetThumbnail(resources, resId, maxWidth, maxHeight, false, false);
    }
    
    public static Bitmap GetThumbnail(Resources resources, int resId, int maxWidth, int maxHeight, boolean fullfill)
    {
        return GetThumbnail(resources, resId, maxWidth, maxHeight, fullfill, false);
    }
    
    /**
     * Same flow as the file variant, without the existence check and without the positive-bounds
     * check before adjusting.
     */
    public static Bitmap GetThumbnail(Resources resources, int resId, int maxWidth, int maxHeight, boolean fullfill, boolean circular)
    {
        if (resources == null || maxWidth <=0 || maxHeight <= 0)
        {
            return null;
        }
        
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, opts);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
            
            double factorVer = opts.outHeight*1.0/maxHeight;
            double factorHor = opts.outWidth*1.0/maxWidth;
            
            FitSampleSize(opts, factorHor, factorVer, fullfill);
            
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(resources, resId, opts);
            if (bitmap == null)
            {
                return null;
            }
            
            if (!fullfill)
            {
                maxWidth = GetAdjustWidth(maxWidth, maxHeight, opts.outWidth, opts.outHeight, factorHor, factorVer);
                maxHeight = GetAdjustHeight(maxWidth, maxHeight, opts.outWidth, opts.outHeight, factorHor, factorVer);
            }
            
            Bitmap thumbnail = CreateBitmap(bitmap, maxWidth, maxHeight, factorHor, factorVer, fullfill, circular);
            
            bitmap.recycle();
            
            return thumbnail;
        }
        catch (OutOfMemoryError e)
        {
            Logger.e("GetThumbnail fail " + e.getLocalizedMessage());
            return null;
        }
    }
    
    public static Bitmap GetThumbnail(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        return GetThumbnail(bitmap, maxWidth, maxHeight, false, false);
    }
    
    public static Bitmap GetThumbnail(Bitmap bitmap, int maxWidth, int maxHeight, boolean fullfill)
    {
        return GetThumbnail(bitmap, maxWidth, maxHeight, fullfill, false);
    }
    
    /**
     * No sampling happens here and the input is not recycled; the caller still owns it.
     */
    public static Bitmap GetThumbnail(Bitmap bitmap, int maxWidth, int maxHeight, boolean fullfill, boolean circular)
    {
        if (bitmap == null || maxWidth <=0 || maxHeight <= 0)
        {
            return null;
        }
        
        try
        {
            double factorVer = bitmap.getHeight()*1.0/maxHeight;
            double factorHor = bitmap.getWidth()*1.0/maxWidth;
                       
            if (!fullfill)
            {
                maxWidth = GetAdjustWidth(maxWidth, maxHeight, bitmap.getWidth(), bitmap.getHeight(), factorHor, factorVer);
                maxHeight = GetAdjustHeight(maxWidth, maxHeight, bitmap.getWidth(), bitmap.getHeight(), factorHor, factorVer);
            }
            
            return CreateBitmap(bitmap, maxWidth, maxHeight, factorHor, factorVer, fullfill, circular);
        }
        catch (OutOfMemoryError e)
        {
            Logger.e("GetThumbnail fail " + e.getLocalizedMessage());
            return null;
        }
    }
    
    /**
     * With fullfill the smaller factor is used so the decode still covers the box; otherwise the
     * larger, so it fits inside. The result is truncated and kept at least 1.
     */
    private static void FitSampleSize(BitmapFactory.Options opts, double factorHor, double factorVer, boolean fullfill)
    {
        opts.inSampleSize = (int)((fullfill?(factorVer>factorHor):(factorVer<factorHor))?factorHor:factorVer);
        if (opts.inSampleSize <= 1)
        {
            opts.inSampleSize = 1;
        }
        
        //超大图需继续增大采样率,直到像素数不超过MAX_IMAGE_SIZE
        int divisor = 1;
        // Tries sample rates 2, 4, 6 and so on. A 4000 by 3000 image starting at 1 gives 3,000,000
        // pixels at 2 and 750,000 at 4, so 4 is kept.
        while (opts.outHeight*opts.outWidth/(opts.inSampleSize*opts.inSampleSize) > MAX_IMAGE_SIZE)
        {
            opts.inSampleSize = 2*(divisor++);
        }
    }
    
    /**
     * Returns a new bitmap and leaves the source untouched; a source with no config is drawn into
     * ARGB_4444.
     */
    private static Bitmap CreateBitmap(Bitmap bitmap, int maxWidth, int maxHeight, double factorHor, double factorVer, boolean fullfill, boolean circular)
    {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0)
        {
            return null;
        }
        
        Bitmap.Config config = bitmap.getConfig();
        Bitmap thumbnail = Bitmap.createBitmap(maxWidth, maxHeight, config == null?Bitmap.Config.ARGB_4444:config);
        Canvas canvas = new Canvas(thumbnail);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        if (circular)
        {
            Path path = new Path();
            path.addOval(new RectF(0, 0, maxWidth, maxHeight), Path.Direction.CW);
            canvas.clipPath(path);
        }
        
        int interval = 0;
        // Without fullfill the whole source is stretched to the box, which callers have already
        // resized to the source ratio, so nothing is cropped.
        if (fullfill)
        {
            //横向大图,裁剪水平两侧
            if (factorHor > factorVer)
            {
                // 1000 by 500 into 200 by 200 gives interval 400 and a destination from -100 to
                // 300, so 100 pixels per side fall off the canvas.
                interval = (int)(bitmap.getWidth()*maxHeight*1.0/bitmap.getHeight());
                canvas.drawBitmap(bitmap, new Rect(0, 0,  bitmap.getWidth(), bitmap.getHeight()), new Rect((maxWidth - interval)/2, 0, (maxWidth + interval)/2, maxHeight), paint);
            }
            //竖向大图,裁剪垂直两侧
            else
            {
                // Also taken when both factors are equal; then interval equals maxHeight and
                // nothing is cut.
                interval = (int)(bitmap.getHeight()*maxWidth*1.0/bitmap.getWidth());
                canvas.drawBitmap(bitmap, new Rect(0, 0,  bitmap.getWidth(), bitmap.getHeight()), new Rect(0, (maxHeight - interval)/2, maxWidth, (maxHeight + interval)/2), paint);
            }
        }
        else
        {
            //按照maxWidth和maxHeight直接缩放
            canvas.drawBitmap(bitmap, new Rect(0, 0,  bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, maxWidth, maxHeight), paint);
        }
        
        canvas.setBitmap(null);
        return thumbnail;
    }

    /**
     * When the source is relatively wider, height comes from the already adjusted width and the
     * source ratio; otherwise maxHeight stays.
     */
    private static int GetAdjustHeight(int maxWidth, int maxHeight, int originWidth, int originHeight, double factorHor, double factorVer)
    {
        return factorVer < factorHor?(int)(1.0*maxWidth*originHeight/originWidth):maxHeight;
    }
    
    /**
     * E.g. 500 by 1000 into 200 by 200 keeps height 200 and gives width 100.
     */
    private static int GetAdjustWidth(int maxWidth, int maxHeight, int originWidth, int originHeight, double factorHor, double factorVer)
    {
        return factorVer > factorHor?(int)(1.0*maxHeight*originWidth/originHeight):maxWidth;
    }
}
