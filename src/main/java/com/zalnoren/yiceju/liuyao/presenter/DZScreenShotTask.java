/*
 * Captures a list of view groups as bitmaps, stitches them into one image with a QR code added,
 * saves it as a JPEG in a yiceju folder on external storage and returns the file name in a
 * ScreenShotModel. The Screenshot param supplies the views, a matching list of BitmapChip holders
 * and a height offset per index. Each captured bitmap is written into the chip at the same index,
 * and the chips are then merged in one call. The file is handed to the media scanner before the
 * lists are cleared and the merged bitmaps recycled.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.BitmapChip;
import com.zalnoren.yiceju.liuyao.model.ScreenShotModel;
import com.zalnoren.yiceju.liuyao.model.Screenshot;
import com.zalnoren.yiceju.liuyao.tools.DZScreenShot;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZBaseAsyncTask;
import com.selratra.agile.framework.async.DZiResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class DZScreenShotTask extends DZBaseAsyncTask<Screenshot, Object> {

    public DZScreenShotTask(FragmentActivity activity, DZAsyncTaskParams params) {
        super(activity, params);
    }

    @Override
    protected DZiResponse doInBackground(Screenshot... params) {
        try {
            Screenshot screenshot = params[0];
            List<ViewGroup> screenNodes = screenshot.getScreenViews();
            List<BitmapChip> bitmapChips = screenshot.getBitmapChips();
            Bitmap mergeBitmap;
            // Needs at least as many bitmap chips as screen views, since chip i receives the
            // bitmap of view i captured with offset getHeightOffsetByIndex(i); an empty view list
            // leaves the chips as they came.
            for (int i = 0; i < screenNodes.size(); i++) {
                mergeBitmap = DZScreenShot.getViewGroupBitmap(screenNodes.get(i), screenshot.getHeightOffsetByIndex(i));
                bitmapChips.get(i).setChip(mergeBitmap);
            }

            Bitmap templateBitmap = DZScreenShot.mergeBitmap(bitmapChips);
            // Append the QR code below the captured screen
            Bitmap qrBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.yiceju_gzh_qrcode);
            // The last two arguments come from the merged screen: for a 1080 by 2400 template they
            // are 360 and 2400.
            mergeBitmap = DZScreenShot.mergeBitmap(templateBitmap, qrBitmap, templateBitmap.getWidth() / 3, templateBitmap.getHeight());

            File dir = new File(Environment.getExternalStorageDirectory(), "yiceju");
            // mkdir creates only this one folder; if it still does not exist, opening the stream
            // throws FileNotFoundException and the task returns null.
            if (!dir.exists())
                dir.mkdir();

            FileOutputStream out = null;
            // The name is screen_shot_ plus the current time in milliseconds plus .jpg, so two
            // saves in the same millisecond would share a name.
            String fileName = "screen_shot_" + System.currentTimeMillis() + ".jpg";
            File outFile = new File(dir, fileName);
            try {
                out = new FileOutputStream(outFile);
                mergeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // This early return skips the media scan, the clearing, the recycling and both
                // sendData calls; the finally block still runs.
                return null;
            } finally {
                // flush and close can throw IOException, which reaches the outer catch and ends in
                // a null result.
                if (out != null) {
                    out.flush();
                    out.close();
                }
            }

            // Let the media scanner pick up the new image
            Intent scannerIntent = new Intent();
            scannerIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(outFile));
            getActivity().sendBroadcast(scannerIntent);

            // Clearing and recycling happen only after compress has written the file, since
            // compress needs mergeBitmap intact; the returned model carries the file name, not the
            // bitmap.
            screenNodes.clear();
            bitmapChips.clear();
            if (templateBitmap != null && !templateBitmap.isRecycled())
                templateBitmap.recycle();
            if (mergeBitmap != null && !mergeBitmap.isRecycled())
                mergeBitmap.recycle();
            System.gc();

            ScreenShotModel screenShotModel = new ScreenShotModel();
            screenShotModel.setCode(0);
            screenShotModel.setFileName(fileName);
            // Reached only when every step above succeeded, and always before the model is
            // returned.
            this.sendData(200);
            return screenShotModel;
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception whose message is exactly json_parse_error sends -405 with that
            // message; any other failure is printed and yields null with nothing sent.
            if ("json_parse_error".equals(e.getMessage()))
                this.sendData(-405, e.getMessage());
        }
        return null;
    }
}
