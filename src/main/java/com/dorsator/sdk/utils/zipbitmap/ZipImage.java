/*
 * Shrinks a bitmap to a 100×54 JPEG off the main thread, puts the bytes and size into a
 * ZipImagePackage, and hands it to the registered OnZipResult on the main thread. doInBackground
 * also writes the same JPEG bytes to the app's external Pictures directory, named after the
 * current minute, so two runs in the same minute use one file name.
 */
package com.dorsator.sdk.utils.zipbitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.dorsator.sdk.HUDSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ZipImage extends AsyncTask<Bitmap, Void, ZipImagePackage> {
    
    /**
     * Optional; when it is unset the package is still built but nobody receives it.
     */
    private OnZipResult mOnZipResult;
    
    public interface OnZipResult {
        public void onResult( ZipImagePackage zipImagePackage );
    }
    
    public void setOnZipResult ( OnZipResult onZipResult ) {
        mOnZipResult = onZipResult;
    }
    
    @Override
    protected ZipImagePackage doInBackground(Bitmap... bitmaps) {
        // Only a call with no bitmaps returns null, and onPostExecute then skips the callback.
        if (bitmaps.length <= 0) {
            return null;
        }
        // The size is always exactly 100 by 54, whatever the source's aspect ratio.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps[0], 100, 54, true);
        
        ZipImagePackage zipImagePackage = new ZipImagePackage();
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            zipImagePackage.setImageData(baos.toByteArray());
            zipImagePackage.setHeight(bitmap.getHeight());
            zipImagePackage.setWidth(bitmap.getWidth());
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.getDefault());
            File file = new File(HUDSDK.mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), sdf.format(Calendar.getInstance().getTime()) + ".jpg");
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write( baos.toByteArray() );
                fo.flush();
            }
            
        } catch (Exception e) {
            // A failure here, including one while writing the file, is only printed; the package
            // is still returned and may lack its data.
            e.printStackTrace();
        }
        bitmap.recycle();
        return zipImagePackage;
    }
    
    @Override
    protected void onPostExecute(ZipImagePackage zipImagePackage) {
        if(zipImagePackage == null) {
            return;
        }
        if(mOnZipResult != null) {
            mOnZipResult.onResult( zipImagePackage );
        }
    }
}
