/*
 * Robolectric tests that drive the profile-related screens and check the results against a stub
 * backend fetched in setUp. The screens covered are customer service, the protocol links,
 * feedback, and the profile photo. Each test logs in through TestSupport.loginAs where the screen
 * needs a user, builds the activity, and clicks its views. Results that arrive asynchronously,
 * such as toast text or server state, are polled with waitUntil. Native graphics mode makes
 * bitmaps real, so decoded pictures can be checked pixel by pixel.
 */
package com.zalnoren.yiceju.liuyao;

import static com.zalnoren.yiceju.liuyao.TestSupport.toastText;
import static com.zalnoren.yiceju.liuyao.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wildma.pictureselector.PictureSelectActivity;
import com.zalnoren.yiceju.liuyao.activity.AboutActivity;
import com.zalnoren.yiceju.liuyao.activity.BindPhoneActivity;
import com.zalnoren.yiceju.liuyao.activity.CustomerServiceActivity;
import com.zalnoren.yiceju.liuyao.activity.FeedbackActivity;
import com.zalnoren.yiceju.liuyao.activity.MainActivity;
import com.zalnoren.yiceju.liuyao.activity.RegisterActivity;
import com.zalnoren.yiceju.liuyao.activity.UserInfoActivity;
import com.zalnoren.yiceju.liuyao.activity.UserProtocolActivity;
import com.zalnoren.yiceju.liuyao.model.Base;
import com.zalnoren.yiceju.liuyao.presenter.ModifyProfile;
import com.selratra.agile.framework.async.DZAsyncTaskParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Handle to the stub backend, read back for stored feedback, stored profiles and the
     * object-storage endpoint.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * Tolerant red test, so a picture that was scaled, clipped or recompressed still passes. Pure
     * opaque red (255, 255, 0, 0) passes, and any pixel with alpha below 255 fails.
     */
    private static boolean isRed(int pixel) {
        return Color.alpha(pixel) == 255 && Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /**
     * Returns null when the view has no drawable or a non-bitmap one, because instanceof is false
     * for null; polling callers rely on this while the image is not set yet.
     */
    private static Bitmap bitmapOf(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void customerServiceCopiesAndDials() {
        Activity page = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        page.findViewById(R.id.customer_service_copy_tv).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the support account on the primary clip and confirm with a
        // toast.
        assertEquals("example_support", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toastText());
        page.findViewById(R.id.customer_service_phone_tv).performClick();
        // The phone label must start a dial intent rather than placing the call, with the number
        // as a tel: URI.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
    }

    @Test
    public void aboutRegisterAndBindOpenTheProtocol() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_service_tv).performClick();
        // Each of the three screens has its own protocol link, and every link must lead to
        // UserProtocolActivity.
        TestSupport.next(about, UserProtocolActivity.class);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_user_protocol_tv).performClick();
        TestSupport.next(register, UserProtocolActivity.class);
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        bind.findViewById(R.id.bind_user_protocol_tv).performClick();
        TestSupport.next(bind, UserProtocolActivity.class);
    }

    @Test
    public void feedbackIsValidatedAndStored() {
        TestSupport.loginAs("13800000016");
        Activity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = page.findViewById(R.id.feedback_content_edt);
        // Counted first so the test can prove an empty submission stored nothing.
        int before = server.feedbacks().size();
        page.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(page.getString(R.string.user_feedback_not_empty), text.getError().toString());
        // No dialog after the empty submit shows the validation error stopped the flow before any
        // request was made.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, server.feedbacks().size());
        text.setText("起卦动画太慢");
        page.findViewById(R.id.feedback_submit_btn).performClick();
        // The submission is asynchronous, so the test waits for the success toast before checking
        // the server.
        waitUntil(() -> "提交成功".equals(toastText()));
        assertTrue(server.feedbacks().contains("起卦动画太慢"));
    }

    @Test
    public void profilePhotoIsPickedUploadedAndShownAtHome() throws Exception {
        TestSupport.loginAs("13800000017");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView homeName = main.findViewById(R.id.user_name_tv);
        waitUntil(() -> "用户0017".contentEquals(homeName.getText()));
        main.findViewById(R.id.user_profile_photo_iv).performClick();
        UserInfoActivity info = TestSupport.next(main, UserInfoActivity.class);
        assertEquals("用户0017", ((TextView) info.findViewById(R.id.profile_username_tv)).getText().toString());

        Dialog loading = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.save_btn).performClick();
        assertEquals("参数错误", toastText());
        assertSame(loading, ShadowDialog.getLatestDialog());

        ImageView photo = info.findViewById(R.id.user_profile_photo_iv);
        photo.performClick();
        // Clicking the photo starts the picture selector for a result, and that intent is replayed
        // into a real PictureSelectActivity.
        Intent select = shadowOf(info).getNextStartedActivityForResult().intent;
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, select).setup().get();
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // A 400×300 pure-red PNG in the cache dir stands in for the content the system picker
        // would return.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked URI must make the selector finish with a result intent, which is
        // then handed back to the profile screen.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(info).receiveResult(select, shadowOf(picker).getResultCode(), result);
        Bitmap round = bitmapOf(photo);
        // The shown bitmap must be 200 px wide, red at its centre (100,100) and fully transparent
        // at the corner (2,2), so the picture was resized and clipped round.
        assertEquals(200, round.getWidth());
        assertTrue(isRed(round.getPixel(100, 100)));
        assertEquals(0, Color.alpha(round.getPixel(2, 2)));

        info.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> "头像修改成功".equals(toastText()));
        // Saving must upload the picture and store a URL under the stub object-storage endpoint as
        // the profile's headimgurl.
        String url = (String) server.profileOf("13800000017").get("headimgurl");
        assertTrue(url, url.startsWith(server.ossEndpoint() + "/"));
        // The uploaded bytes must equal the file named by the selector result's "image_Path"
        // extra, which is the processed image, not the original red PNG.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(result.getStringExtra("image_Path"))), in.readAllBytes());
        }
        // The home screen's photo must refresh by itself; the test polls its centre pixel until it
        // turns red.
        ImageView homePhoto = main.findViewById(R.id.user_profile_photo_iv);
        waitUntil(() -> bitmapOf(homePhoto) != null && isRed(bitmapOf(homePhoto).getPixel(
                bitmapOf(homePhoto).getWidth() / 2, bitmapOf(homePhoto).getHeight() / 2)));
        // The app-wide cached profile must also hold the new URL.
        assertNotNull(LiuYaoApp.getLiuYaoApp().getProfile());
        assertEquals(url, LiuYaoApp.getLiuYaoApp().getProfile().getHeadimgurl());

        // Runs the ModifyProfile presenter directly with the token, a new name and the same URL,
        // and then waits until the new name reaches the server.
        new ModifyProfile(info, new DZAsyncTaskParams(info, new Base(), 0)).execute(info.getToken(), "易友", url);
        waitUntil(() -> "易友".equals(server.profileOf("13800000017").get("name")));
    }
}
