/*
 * Static helpers that render a view group into a bitmap and stitch bitmaps into one image on a
 * white background. The list form stacks chips top to bottom, places fixed chips by their own
 * coordinates, and recycles each chip it draws, so callers must not use those chips afterwards.
 */
package com.zalnoren.yiceju.liuyao.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.zalnoren.yiceju.liuyao.model.BitmapChip;

import java.util.List;

public class DZScreenShot {

    /**
     * 获得ViewGroup的截图
     *
     * @param content ViewGroup
     * @param offset  额外增加的高度
     */
    public static Bitmap getViewGroupBitmap(ViewGroup content, int offset) {
        // Layout params must be MarginLayoutParams or the cast throws. Example: a 300 wide view
        // with left and right margins of 10 gives a 320 wide bitmap; offset adds blank rows at the
        // bottom.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        Bitmap bitmap = Bitmap.createBitmap(
                content.getWidth() + marginParams.leftMargin + marginParams.rightMargin,
                content.getHeight() + marginParams.topMargin + marginParams.bottomMargin + offset,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // Shifts drawing by the top and left margins so the view lands inside the margin border.
        matrix.setTranslate(marginParams.leftMargin, marginParams.topMargin);
        canvas.setMatrix(matrix);
        content.draw(canvas);
        return bitmap;
    }


    /**
     * 获得Bitmap的截图
     *
     * @param chips 图块
     */
    public static Bitmap mergeBitmap(List<BitmapChip> chips) {
        Bitmap bk = null;
        int width;
        int totalHeight = 0;
        // An empty list returns null.
        if (chips.size() <= 0) {
            return bk;
        }
        // Width comes from the first chip only; height sums just the chips that count it, so
        // overlays can be left out.
        width = chips.get(0).getChip().getWidth();
        for (int i = 0; i < chips.size(); i++) {
            if (chips.get(i).isCountHeight()) {
                totalHeight += chips.get(i).getChip().getHeight();
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        bk = Bitmap.createBitmap(width, totalHeight, chips.get(0).getChip().getConfig());
        Canvas canvas = new Canvas(bk);
        canvas.drawRGB(255, 255, 255);
        int yShift = 0;
        for (int i = 0; i < chips.size(); i++) {
            BitmapChip bitmapChip = chips.get(i);
            Bitmap chip = bitmapChip.getChip();
            // Example: counted chips of 100 and 50 rows plus a fixed chip with top 20 give height
            // 150; they draw at y 0, y 100, and (left, 20), and the last does not move yShift.
            if (!bitmapChip.isFixed()) {
                canvas.drawBitmap(chip, 0, yShift, paint);
                yShift += chip.getHeight();
            } else {
                if (bitmapChip.getTop() == 0) {
                    canvas.drawBitmap(chip, bitmapChip.getLeft(), yShift, paint);
                    yShift += chip.getHeight();
                } else {
                    canvas.drawBitmap(chip, bitmapChip.getLeft(), bitmapChip.getTop(), paint);
                }
            }
            chip.recycle();
        }
        return bk;
    }

    /**
     * 合并两个Bitmap的内容
     *
     * @param src  原图，绘制在左上角
     * @param dst  叠加在原图上的图
     * @param left dst绘制位置的x坐标
     * @param top  dst绘制位置的y坐标
     */
    public static Bitmap mergeBitmap(Bitmap src, Bitmap dst, int left, int top) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 计算生成的图像的宽高
        int totalWidth = src.getWidth();
        // The result is as wide as src and as tall as both images plus 60 rows; dst goes wherever
        // left and top say, not automatically below src.
        int totalHeight = src.getHeight() + dst.getHeight() + 60;
        Bitmap bkg = Bitmap.createBitmap(totalWidth, totalHeight, src.getConfig());
        Canvas canvas = new Canvas(bkg);
        // 白色背景
        canvas.drawRGB(255, 255, 255);
        // 绘制原图
        canvas.drawBitmap(src, 0, 0, paint);
        // 绘制其它图
        canvas.drawBitmap(dst, left, top, paint);
        return bkg;
    }
}
