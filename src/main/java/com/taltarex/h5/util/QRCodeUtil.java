/*
 * Builds a 256 by 256 black-and-white QR code bitmap with ZXing, optionally with a 64 by 64 icon
 * at its centre inside a 2-pixel white frame. Both public entry points load and shrink the icon,
 * from a file or an app resource, through BitmapUtil, pass it to the private builder and then
 * recycle it. The builder copies the icon into a pixel array, encodes the text and sets each
 * output pixel from the matrix, the icon or the frame.
 */
package com.taltarex.h5.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;

import java.util.Hashtable;

public class QRCodeUtil {
    private static final int IMAGE_WIDTH = 256;
    private static final int IMAGE_HEIGHT = 256;
    private static final int ICON_WIDTH = 64;
    private static final int ICON_HEIGHT = 64;
    private static final int FRAME_WIDTH = 2;
    
    public static Bitmap CreateQRImage(String content, String decorFile)
    {
        if (content == null)
        {
            return null;
        }
        
        // The icon is fitted without cropping, so a non-square image comes back under 64 on one
        // side; a missing file yields null and a plain QR code.
        Bitmap icon = BitmapUtil.GetThumbnail(decorFile, ICON_WIDTH, ICON_HEIGHT, false);
        Bitmap qrImage = CreateQRImage(content, icon);
        
        if (icon != null)
        {
            icon.recycle();
        }
        
        return qrImage;
    }
    
    public static Bitmap CreateQRImage(String content, int decorResId)
    {
        if (content == null)
        {
            return null;
        }
        
        // Needs YLActivity.GetInstance() to return a live instance for its resources.
        Bitmap icon = BitmapUtil.GetThumbnail(YLActivity.GetInstance().getResources(), decorResId, ICON_WIDTH, ICON_HEIGHT, false);
        Bitmap qrImage = CreateQRImage(content, icon);
        
        if (icon != null)
        {
            icon.recycle();
        }
        
        return qrImage;
    }
    
    private static Bitmap CreateQRImage(String content, Bitmap icon)
    {
        if (content == null)
        {
            return null;
        }
        
        try
        {
            int[][] pixels = null;
            if (icon != null)
            {
                // A non-64-square icon is fitted again; cells it leaves unfilled stay 0 in pixels,
                // which is indexed [x][y].
                Bitmap zoomedIcon = icon.getWidth() == ICON_WIDTH && icon.getHeight() == ICON_HEIGHT ? icon : BitmapUtil.GetThumbnail(icon, ICON_WIDTH, ICON_HEIGHT, false);
                pixels = new int[ICON_WIDTH][ICON_HEIGHT];
                for (int i=0; i<zoomedIcon.getWidth(); ++i)
                {
                    for (int j=0; j<zoomedIcon.getHeight(); ++j)
                    {
                        pixels[i][j] = zoomedIcon.getPixel(i, j);
                    }
                }
                if (zoomedIcon != icon)
                {
                    zoomedIcon.recycle();
                }
            }
            
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction, so the code can still be read with its
            // centre covered by the icon.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, IMAGE_WIDTH, IMAGE_HEIGHT, hints);
            int[] scanArray = new int[IMAGE_WIDTH*IMAGE_HEIGHT];
            for (int i=0; i<IMAGE_HEIGHT; ++i)
            {
                for (int j=0; j<IMAGE_WIDTH; ++j)
                {
                    if (pixels == null)
                    {
                        // matrix.get takes column then row; set modules become opaque black, the
                        // rest opaque white.
                        scanArray[i*IMAGE_WIDTH + j] = matrix.get(j, i)?0xff000000:0xffffffff;
                    }
                    else
                    {
                        // Strict bounds give columns and rows 97 to 159, so icon indexes run from
                        // 1 to 63.
                        if (j > IMAGE_WIDTH/2 - ICON_WIDTH/2 &&  j < IMAGE_WIDTH/2 + ICON_WIDTH/2 && i > IMAGE_HEIGHT/2 - ICON_HEIGHT/2 && i < IMAGE_HEIGHT/2 + ICON_HEIGHT/2)
                        {
                            scanArray[i*IMAGE_WIDTH + j] = pixels[j + ICON_WIDTH/2 - IMAGE_WIDTH/2][i + ICON_HEIGHT/2 - IMAGE_HEIGHT/2];
                        }
                        else if ((j > IMAGE_WIDTH/2 - ICON_WIDTH/2 - FRAME_WIDTH &&  j < IMAGE_WIDTH/2 - ICON_WIDTH/2 + FRAME_WIDTH && i > IMAGE_HEIGHT/2 - ICON_HEIGHT/2 - FRAME_WIDTH && i < IMAGE_HEIGHT/2 + ICON_HEIGHT/2 + FRAME_WIDTH) 
                                || (j > IMAGE_WIDTH/2 + ICON_WIDTH/2 - FRAME_WIDTH &&  j < IMAGE_WIDTH/2 + ICON_WIDTH/2 + FRAME_WIDTH && i > IMAGE_HEIGHT/2 - ICON_HEIGHT/2 - FRAME_WIDTH && i < IMAGE_HEIGHT/2 + ICON_HEIGHT/2 + FRAME_WIDTH) 
                                || (j > IMAGE_WIDTH/2 - ICON_WIDTH/2 - FRAME_WIDTH &&  j < IMAGE_WIDTH/2 + ICON_WIDTH/2 + FRAME_WIDTH && i > IMAGE_HEIGHT/2 - ICON_HEIGHT/2 - FRAME_WIDTH && i < IMAGE_HEIGHT/2 - ICON_HEIGHT/2 + FRAME_WIDTH) 
                                || (j > IMAGE_WIDTH/2 - ICON_WIDTH/2 - FRAME_WIDTH &&  j < IMAGE_WIDTH/2 + ICON_WIDTH/2 + FRAME_WIDTH && i > IMAGE_HEIGHT/2 + ICON_HEIGHT/2 - FRAME_WIDTH && i < IMAGE_HEIGHT/2 + ICON_HEIGHT/2 + FRAME_WIDTH))
                        {
                            // Covers the two pixels just outside the icon on each side, e.g.
                            // columns 95, 96, 160 and 161 over rows 95 to 161.
                            scanArray[i*IMAGE_WIDTH + j] = 0xffffffff;
                        }
                        else
                        {
                            scanArray[i*IMAGE_WIDTH + j] = matrix.get(j, i)?0xff000000:0xffffffff;
                        }
                    }
                }
            }
            
            Bitmap qrBitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(scanArray, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
            
            return qrBitmap;
        }
        catch (Exception error)
        {
            // Encoding failures, such as content too long for a QR code, are logged and give null.
            Logger.e("QRCodeUtil.CreateQRImage " + error.getMessage());
        }
        
        return null;
    }
}
