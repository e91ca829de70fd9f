/*
 * Robolectric tests for saving a divination result as a picture and sharing it. A result screen is
 * opened with a fixed reading, and its top-right button saves a composite picture into the
 * "yiceju" folder of external storage. The save then shows a popup whose share button opens
 * ScreenShotActivity with the file name. That activity shows the picture and a share dialog for
 * WeChat and Weibo. Installed clients are simulated by registering activities with the shadow
 * package manager, and what was sent is read back from the next started activity intent.
 */
package com.zalnoren.yiceju.liuyao;

import static com.zalnoren.yiceju.liuyao.TestSupport.toastText;
import static com.zalnoren.yiceju.liuyao.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalnoren.yiceju.liuyao.activity.DivinationResultActivity;
import com.zalnoren.yiceju.liuyao.activity.ScreenShotActivity;
import com.zalnoren.yiceju.liuyao.tools.SinaShareManager;
import com.zalnoren.yiceju.liuyao.tools.WechatShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotTest {

    /**
     * Application used for permission grants, popup lookup, started intents and broadcasts.
     */
    private Application app;
    /**
     * Folder the screenshots are written to; tests inspect its listing.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Return value discarded, because these tests reach the backend only through the
        // activities.
        TestSupport.server();
        TestSupport.loginAs("13900001919");
        app = RuntimeEnvironment.getApplication();
        dir = new File(Environment.getExternalStorageDirectory(), "yiceju");
        // Both share managers are obtained through getInstance, so they are reset before each
        // test.
        TestSupport.resetShareManagers();
    }

    /**
     * Default reading, with id 54 and no shift.
     */
    private DivinationResultActivity resultWithReading() {
        return resultWithReading(54, 0);
    }

    /**
     * Hexagram lines are (i + shift) % 4. Shift 0 gives 1,2,3,0,1,2 and shift 1 gives 2,3,0,1,2,3,
     * so two calls yield different charts.
     */
    private DivinationResultActivity resultWithReading(int id, int shift) {
        Intent intent = new Intent(app, DivinationResultActivity.class)
                .putExtra("id", id).putExtra("name", "张三").putExtra("gender", "男");
        for (int i = 1; i <= 6; i++) {
            intent.putExtra("yao" + i, (i + shift) % 4);
        }
        DivinationResultActivity a = Robolectric.buildActivity(DivinationResultActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.divination_result_name_tv);
        // The name appearing shows the result has loaded. After that the broadcast is sent and the
        // test waits for the top-right screenshot button to become visible.
        waitUntil(() -> "张三".equals(name.getText().toString()));
        a.sendDispenseDataBroadcast(2);
        waitUntil(() -> a.findViewById(R.id.agile_top_right_iv).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void cropSavesTitleChartAndQrCodeAndOpensShare() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DivinationResultActivity a = resultWithReading();
        View top = a.getTopView(), chart = a.findViewById(R.id.divination_lat);
        // The result content must have been laid out, or a capture of it would be empty.
        assertTrue(a.findViewById(R.id.divination_reslut_content_lat).getHeight() > 0);
        a.findViewById(R.id.agile_top_right_iv).performClick();
        waitUntil(() -> "截图成功，已保存到系统相册".equals(toastText()));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.popup_screenshot_share_btn).performClick();
        assertFalse(popup.isShowing());
        ScreenShotActivity shot = TestSupport.next(a, ScreenShotActivity.class);
        String fileName = shot.getIntent().getStringExtra("file_name");
        // Exactly one file is saved, and it is the one passed on to ScreenShotActivity.
        assertArrayEquals(new String[] {fileName}, dir.list());
        SubsamplingScaleImageView iv = shot.findViewById(R.id.screen_shot_iv);

        Bitmap saved = BitmapFactory.decodeFile(new File(dir, fileName).getPath());
        Bitmap qr = BitmapFactory.decodeResource(a.getResources(), R.mipmap.yiceju_gzh_qrcode);
        // Expected layout is the top bar plus the chart, then the QR code, plus 60 px, all at the
        // chart's width.
        int templateHeight = top.getHeight() + chart.getHeight();
        assertEquals(chart.getWidth(), saved.getWidth());
        assertEquals(templateHeight + qr.getHeight() + 60, saved.getHeight());
        // The viewer loads asynchronously, so the test waits until its source size equals the
        // saved picture.
        waitUntil(() -> iv.getSWidth() == saved.getWidth() && iv.getSHeight() == saved.getHeight());
        // the QR code (on white) sits at a third of the width, right below the chart
        long diff = 0;
        // The QR code's left edge sits at one third of the width, for example x = 360 for a
        // 1080-px picture.
        int left = saved.getWidth() / 3;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                int q = qr.getPixel(x, y), alpha = Color.alpha(q);
                // The QR pixel is alpha-blended onto white. With red 0 and alpha 128 the result is
                // (0 + 255·127)/255 = 127.
                int expected = (Color.red(q) * alpha + 255 * (255 - alpha)) / 255;
                diff += Math.abs(Color.red(saved.getPixel(left + x, templateHeight + y)) - expected);
            }
        }
        // A mean absolute red difference below 8 per pixel allows for scaling and compression loss
        // while still catching a misplaced code.
        assertTrue("QR code misplaced: " + diff, diff / (qr.getWidth() * qr.getHeight()) < 8);
    }

    @Test
    public void secondScreenshotSharedToWechatSendsItsOwnPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.installWeChat();
        // the two results give screenshots of different heights
        int[][] results = {{54, 0}, {12, 1}};
        // Each pass saves and shares a fresh screenshot, and the sent picture must have the height
        // of the one just saved.
        for (int[] result : results) {
            DivinationResultActivity a = resultWithReading(result[0], result[1]);
            a.findViewById(R.id.agile_top_right_iv).performClick();
            // the first screenshot's popup has been dismissed
            waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_screenshot_share_btn).performClick();
            ScreenShotActivity shot = TestSupport.next(a, ScreenShotActivity.class);
            Bitmap saved = BitmapFactory.decodeFile(new File(dir, shot.getIntent().getStringExtra("file_name")).getPath());
            // ScreenShotActivity opens the share dialog by itself on launch, so the latest dialog
            // is that dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_weixin_btn).performClick();
            Bitmap sent = decode(((WXImageObject) sentToWechat().message.mediaObject).imageData);
            assertEquals(saved.getHeight(), sent.getHeight());
        }
    }

    @Test
    public void cropWithoutPermissionAsksFirst() {
        // With the write permission denied, the click must only request the permission: no toast
        // and no file.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DivinationResultActivity a = resultWithReading();
        a.findViewById(R.id.agile_top_right_iv).performClick();
        waitUntil(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNull(toastText());
        assertFalse(dir.exists() && dir.list().length > 0);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The user granting the permission is simulated by calling the callback with the recorded
        // request code; the pending screenshot must then be saved as exactly one file.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> dir.exists() && dir.list().length == 1);
    }

    @Test
    public void cropThatCannotBeWrittenShowsNoSuccess() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a file where the folder should be, so the picture can't be written
        new FileOutputStream(dir).close();
        DivinationResultActivity a = resultWithReading();
        a.findViewById(R.id.agile_top_right_iv).performClick();
        // The saving dialog is captured right after the click, and its dismissal marks the end of
        // the failed attempt.
        Dialog saving = ShadowDialog.getLatestDialog();
        waitUntil(() -> !saving.isShowing());
        assertNull(toastText());
        assertNull(shadowOf(app).getLatestPopupWindow());
        // A failed write must not announce the file to the media scanner.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    /**
     * Writes a solid reddish JPEG under the fixed name screen_shot_1.jpg, replacing any earlier
     * one, so tests can start ScreenShotActivity with a known size.
     */
    private File picture(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 40, 40));
        dir.mkdirs();
        File f = new File(dir, "screen_shot_1.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private void installWechatAndWeibo() throws Exception {
        TestSupport.installWeChat();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        pm.addActivityIfNotPresent(weibo);
        for (String type : new String[] {"image/*", "text/plain"}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(type);
            pm.addIntentFilterForActivity(weibo, filter);
        }
    }

    /**
     * Consumes one started intent, requires it to target the WeChat package, and rebuilds the SDK
     * request from its extras.
     */
    private SendMessageToWX.Req sentToWechat() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing sent to WeChat", intent);
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, so callers fail on the following size
     * check.
     */
    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void shareDialogSendsPictureToWechatAndWeibo() throws Exception {
        File file = picture(300, 200);
        ScreenShotActivity a = Robolectric.buildActivity(ScreenShotActivity.class,
                new Intent(app, ScreenShotActivity.class).putExtra("file_name", file.getName())).setup().get();
        // The share dialog is already showing right after launch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Without WeChat installed, the button shows a toast, closes the dialog and starts
        // nothing.
        dialog.findViewById(R.id.dialog_share_weixin_btn).performClick();
        assertEquals("您还没有安装微信，请先安装微信客户端", toastText());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        installWechatAndWeibo();
        // The two WeChat buttons map by index to the chat scene and the timeline scene.
        int[] buttons = {R.id.dialog_share_weixin_btn, R.id.dialog_share_friend_btn};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            // The top-right button reopens the same dialog object for each share.
            a.findViewById(R.id.agile_top_right_iv).performClick();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            SendMessageToWX.Req req = sentToWechat();
            assertEquals(scenes[i], req.scene);
            Bitmap sent = decode(((WXImageObject) req.message.mediaObject).imageData);
            // The full picture is sent at its original 300×200, with a thumbnail 150 px wide.
            assertEquals(300, sent.getWidth());
            assertEquals(200, sent.getHeight());
            assertEquals(150, decode(req.message.thumbData).getWidth());
        }

        a.findViewById(R.id.agile_top_right_iv).performClick();
        // Weibo sharing sends ACTION_SEND to the Weibo package, with the picture as an
        // EXTRA_STREAM file URI that decodes at its original size.
        dialog.findViewById(R.id.dialog_share_sina_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals("com.sina.weibo", weibo.getPackage());
        Bitmap sent = BitmapFactory.decodeFile(((Uri) weibo.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(300, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void managersShareTextWebPageVideoAndWeiboText() throws Exception {
        // A small 60×40 picture is used, so the webpage thumbnail below keeps the picture's own
        // width of 60.
        File file = picture(60, 40);
        installWechatAndWeibo();
        ScreenShotActivity a = Robolectric.buildActivity(ScreenShotActivity.class,
                new Intent(app, ScreenShotActivity.class).putExtra("file_name", file.getName())).setup().get();
        WechatShareManager wx = WechatShareManager.getInstance(a);

        // A text share puts the same text in the text object and in the message description.
        wx.shareByWebchat(wx.getShareContentText("六爻卦象"), WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        SendMessageToWX.Req req = sentToWechat();
        assertEquals("六爻卦象", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("六爻卦象", req.message.description);

        // The webpage share to timeline carries URL, title and description, with a thumbnail built
        // from the given file.
        wx.shareByWebchat(wx.getShareContentWebpag("标题", "描述", "http://example.com/a", file.getPath()),
                WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);
        req = sentToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://example.com/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        assertEquals(60, decode(req.message.thumbData).getWidth());

        // Video shares carry only the URL, yet still come with a thumbnail 150 px high.
        wx.shareByWebchat(wx.getShareContentVideo("http://example.com/v.mp4"), WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        req = sentToWechat();
        assertEquals("http://example.com/v.mp4", ((WXVideoObject) req.message.mediaObject).videoUrl);
        assertEquals(150, decode(req.message.thumbData).getHeight());

        // A picture path that does not exist must give the empty-picture toast and start nothing.
        wx.shareByWebchat(wx.getShareContentPicture(new File(dir, "missing.jpg").getPath()),
                WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        assertEquals("图片不能为空", toastText());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Sharing plain text to Weibo sends a text/plain intent with the text in EXTRA_TEXT.
        SinaShareManager.getInstance(a).sendMessage("今日卦象");
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("text/plain", weibo.getType());
        assertEquals("今日卦象", weibo.getStringExtra(Intent.EXTRA_TEXT));
    }
}
