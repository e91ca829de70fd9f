package com.selratra.agile;

import static android.os.Looper.getMainLooper;
import static com.zalnoren.yiceju.liuyao.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.agile.adapter.DZFragmentPagerAdapter;
import com.selratra.agile.adapter.DZFragmentStatePagerAdapter;
import com.selratra.agile.adapter.DZListDialogAdapter;
import com.selratra.agile.adapter.DZRecyclerAdapter;
import com.selratra.agile.adapter.DZSimplePagerAdapter;
import com.selratra.agile.components.DZDialog;
import com.selratra.agile.components.DZDownloadFileService;
import com.selratra.agile.components.DZEditHintListener;
import com.selratra.agile.components.DZEmptyView;
import com.selratra.agile.components.DZPickItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return text(getArguments().getString("text"));
        }
    }

    private static TextView text(String s) {
        TextView t = new TextView(RuntimeEnvironment.getApplication());
        t.setText(s);
        return t;
    }

    private static List<Fragment> pages(String... texts) {
        List<Fragment> list = new ArrayList<>();
        for (String s : texts) {
            Page p = new Page();
            Bundle b = new Bundle();
            b.putString("text", s);
            p.setArguments(b);
            list.add(p);
        }
        return list;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static DZAgileActivity show(View view) {
        DZAgileActivity a = Robolectric.buildActivity(DZAgileActivity.class).setup().get();
        a.setContentView(view);
        idle();
        return a;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void pagerAdaptersShowPagesWithTitles() {
        List<String> titles = Arrays.asList("一", "二");
        for (int kind = 0; kind < 3; kind++) {
            ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
            pager.setId(View.generateViewId());
            FragmentManager fm = show(pager).getSupportFragmentManager();
            PagerAdapter adapter = kind == 0 ? new DZFragmentPagerAdapter(fm, titles, pages("a", "b", "c"))
                    : kind == 1 ? new DZFragmentStatePagerAdapter(fm, titles, pages("a", "b", "c"))
                    : new DZSimplePagerAdapter(titles, Arrays.<View>asList(text("a"), text("b"), text("c")));
            pager.setAdapter(adapter);
            idle();
            assertEquals("一二", "" + adapter.getPageTitle(0) + adapter.getPageTitle(1) + adapter.getPageTitle(2));
            List<String> shown = texts(pager);
            shown.sort(null);
            assertEquals(Arrays.asList("a", "b"), shown);
            pager.setCurrentItem(2, false);
            idle();
            shown = texts(pager);
            shown.sort(null);
            assertEquals(Arrays.asList("b", "c"), shown);
        }
    }

    @Test
    public void listDialogAndRecyclerAdaptersShowRows() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        DZAgileActivity a = show(list);
        list.setAdapter(new DZListDialogAdapter(a, Arrays.asList(new DZPickItem("男"), new DZPickItem("女"))));
        idle();
        assertEquals(Arrays.asList("男", "女"), texts(list));

        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setHasFixedSize(true);
        DZRecyclerAdapter<String> adapter = new DZRecyclerAdapter<String>(a, new ArrayList<>(Arrays.asList("a"))) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(text("")) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(getObjectWithPosition(position));
            }
        };
        rv.setAdapter(adapter);
        a.setContentView(rv);
        idle();
        adapter.addMoreData(Arrays.asList("b", "c"));
        idle();
        assertEquals(Arrays.asList("a", "b", "c"), texts(rv));
        adapter.addMoreData("d");
        idle();
        assertEquals(Arrays.asList("a", "b", "c", "d"), texts(rv));
    }

    @Test
    public void emptyViewEditHintAndDialog() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ListView list = new ListView(parent.getContext());
        View content = new View(parent.getContext());
        parent.addView(list);
        parent.addView(content);
        DZAgileActivity a = show(parent);
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new ArrayList<>()));
        List<String> clicks = new ArrayList<>();
        DZEmptyView.setListEmptyView(a, list, "暂无数据", v -> clicks.add("empty"));
        DZEmptyView.setReloadView(a, content, "点击重新加载", v -> clicks.add("reload"));
        idle();
        View empty = list.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(Arrays.asList("暂无数据", "点击重新加载"), texts(parent));
        empty.performClick();
        parent.getChildAt(parent.getChildCount() - 1).performClick();
        assertEquals(Arrays.asList("empty", "reload"), clicks);

        GridView grid = new GridView(a);
        parent.addView(grid);
        ArrayAdapter<String> cells = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new ArrayList<>());
        grid.setAdapter(cells);
        DZEmptyView.setGridEmptyView(a, grid, "暂无内容", null);
        View gridEmpty = parent.getChildAt(parent.getChildCount() - 1);
        assertSame(gridEmpty, grid.getEmptyView());
        cells.add("x");
        idle();
        assertEquals(View.GONE, gridEmpty.getVisibility());

        EditText phone = new EditText(a), password = new EditText(a);
        phone.setHint("手机号");
        password.setHint("密码");
        LinearLayout form = new LinearLayout(a);
        form.addView(phone);
        form.addView(password);
        a.setContentView(form);
        DZEditHintListener.addEditHintListener(phone, password);
        phone.requestFocus();
        assertEquals("", phone.getHint().toString());
        password.requestFocus();
        assertEquals("手机号", phone.getHint().toString());
        assertEquals("", password.getHint().toString());

        DZDialog dialog = new DZDialog();
        for (int i = 0; i < 2; i++) {
            dialog.show(a.getSupportFragmentManager(), "dz");
            idle();
            assertTrue(dialog.getDialog().isShowing());
            assertEquals(R.style.custom_dialog_base_style, dialog.getTheme());
            assertTrue(dialog.getDialog().getContext().obtainStyledAttributes(
                    new int[] {android.R.attr.windowNoTitle}).getBoolean(0, false));
            dialog.dismiss();
            idle();
        }
    }

    @Test
    public void downloadServiceFetchesFileAndStartsInstall() throws Exception {
        byte[] apk = "PK\u0003\u0004 apk bytes".getBytes("UTF-8");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        http.start();
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            Robolectric.buildService(DZDownloadFileService.class, new Intent().putExtra("url", base + "/app.apk"))
                    .create().startCommand(0, 1);
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }

            Robolectric.buildService(DZDownloadFileService.class, new Intent().putExtra("url", base + "/missing.apk"))
                    .create().startCommand(0, 2);
            waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            http.stop(0);
        }
    }
}
