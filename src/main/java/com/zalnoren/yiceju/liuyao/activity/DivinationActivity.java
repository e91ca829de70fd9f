/*
 * Collects six coin tosses into a six-line figure and passes it to the result screen. Each click
 * on the toss button starts three coin GIF animations. When the first one ends its last loop,
 * three random coin faces are drawn and shown, then turned into one of four line codes. The code
 * is stored in the list item whose id equals the toss count, and the list is redrawn. After six
 * tosses the same button checks the nickname and sends the six codes, item id and gender to
 * DivinationResultActivity. The exit broadcast is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.adapter.YaoListAdapter;
import com.zalnoren.yiceju.liuyao.component.LinearLayoutForListView;
import com.zalnoren.yiceju.liuyao.model.YaoListModel;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.selratra.agile.framework.kit.DZLog;
import com.selratra.agile.kit.DZKeyBoard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DivinationActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private YaoListAdapter adapter;
    /**
     * Holds six line items with ids 0 to 5; after initYaoItems it is ordered by id descending, so
     * list position p holds id 5 - p.
     */
    private List<YaoListModel.Hexagram> yaoItems = new ArrayList<>();
    private LinearLayoutForListView yao_lv;
    private Button yaogua_btn;
    private EditText d_user_name_edt;
    /**
     * Number of completed tosses and also the id of the line the next toss fills; it is
     * incremented only inside the animation callback, not on click.
     */
    private int count;
    private ScrollView divination_scv;
    private GifImageView gifImageView1, gifImageView2, gifImageView3;
    /**
     * Starts as "男" and changes only through the radio group listener; sent unchanged as the
     * "gender" extra.
     */
    private String gender = "男";
    /**
     * Faces of the latest toss, each 0 or 1; 0 shows coin_z and 1 shows coin_f.
     */
    private int firstCoin, secondCoin, threeCoin;
    /**
     * Read from the "id" extra with default 0 and passed on unchanged under the same key.
     */
    private int itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_divination);
        initBackTitleBar(R.string.divination_title);
        initViews();
        initYaoItems();
        DZExitBroadcast.registerReceiver(this);
    }

    private void initViews() {
        TextView divination_thing_title_tv = findViewById(R.id.divination_thing_title_tv);
        divination_thing_title_tv.setText("占卜事项：" + getIntent().getStringExtra("title"));
        itemId = getIntent().getIntExtra("id", 0);
        divination_scv = findViewById(R.id.divination_scv);
        gifImageView1 = findViewById(R.id.divination_coin_gifiv1);
        gifImageView2 = findViewById(R.id.divination_coin_gifiv2);
        gifImageView3 = findViewById(R.id.divination_coin_gifiv3);
        RadioGroup divination_gender = findViewById(R.id.divination_gender_rdg);
        divination_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.divination_gender_male) {
                    gender = "男";
                } else {
                    gender = "女";
                }
            }
        });
        d_user_name_edt = findViewById(R.id.d_user_name_edt);
        yaogua_btn = findViewById(R.id.yaogua_btn);
        yaogua_btn.setOnClickListener(this);
        yao_lv = findViewById(R.id.divination_yao_lv);
    }

    private void initYaoItems() {
        yaoItems.clear();
        yaoItems.add(new YaoListModel.Hexagram("初爻", 0));
        yaoItems.add(new YaoListModel.Hexagram("二爻", 1));
        yaoItems.add(new YaoListModel.Hexagram("三爻", 2));
        yaoItems.add(new YaoListModel.Hexagram("四爻", 3));
        yaoItems.add(new YaoListModel.Hexagram("五爻", 4));
        yaoItems.add(new YaoListModel.Hexagram("上爻", 5));
        // The comparator returns 1 when a's id is smaller, so larger ids sort first and the order
        // becomes 5,4,3,2,1,0.
        Collections.sort(yaoItems, new Comparator<YaoListModel.Hexagram>() {
            @Override
            public int compare(YaoListModel.Hexagram a, YaoListModel.Hexagram b) {
                return a.getId() < b.getId() ? 1 : -1; // 注意 a，b 的顺序哦
            }
        });
        adapter = new YaoListAdapter(this, yaoItems);
        yao_lv.setAdapter(adapter);
    }

    /**
     * Linear search by line id; returns null when no item has that id.
     */
    private YaoListModel.Hexagram getHexagramById(int id) {
        for (int i = 0; i < yaoItems.size(); i++) {
            if (yaoItems.get(i).getId() == id) {
                return yaoItems.get(i);
            }
        }
        return null;
    }

    /**
     * Three separate drawables are built from the same resource so each view animates on its own;
     * only the first one carries the listener that decides the toss.
     */
    private void startGif() {
        try {
            GifDrawable gifDrawable1 = new GifDrawable(getResources(), R.drawable.coin);
            GifDrawable gifDrawable2 = new GifDrawable(getResources(), R.drawable.coin);
            GifDrawable gifDrawable3 = new GifDrawable(getResources(), R.drawable.coin);
            gifDrawable1.setLoopCount(4);
            gifDrawable2.setLoopCount(4);
            gifDrawable3.setLoopCount(4);
            gifDrawable1.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    // The callback runs after each loop with a zero-based loop index, so with a
                    // loop count of 4 the value 3 marks the final loop.
                    if (loopNumber == 3) {
                        // Each nextInt(2) yields 0 or 1, giving eight equally likely combinations.
                        Random random = new Random();
                        firstCoin = random.nextInt(2);
                        secondCoin = random.nextInt(2);
                        threeCoin = random.nextInt(2);
                        DZLog.e(MainActivity.class, firstCoin + "--" + secondCoin + "--" + threeCoin);
                        if (firstCoin == 0) {
                            gifImageView1.setImageResource(R.mipmap.coin_z);
                        } else {
                            gifImageView1.setImageResource(R.mipmap.coin_f);
                        }
                        if (secondCoin == 0) {
                            gifImageView2.setImageResource(R.mipmap.coin_z);
                        } else {
                            gifImageView2.setImageResource(R.mipmap.coin_f);
                        }
                        if (threeCoin == 0) {
                            gifImageView3.setImageResource(R.mipmap.coin_z);
                        } else {
                            gifImageView3.setImageResource(R.mipmap.coin_f);
                        }
                        // Picks the line whose id equals count, so the first toss fills id 0
                        // ("初爻") and the sixth fills id 5.
                        YaoListModel.Hexagram hexagram = getHexagramById(count);
                        int hexagramId = 0;
                        // Line code follows the number of 1 faces: none gives 老阴 (0), one gives 少阳
                        // (1), two give 少阴 (2), three give 老阳 (3). For example 1,0,0 has one 1 and
                        // becomes 少阳 with code 1. The four branches cover all eight combinations.
                        if (firstCoin == 0 && secondCoin == 0 && threeCoin == 0) {
                            hexagram.setHexagramResId(R.mipmap.larger_laoyin);
                            hexagram.setHexagramName("老阴");
                            hexagramId = 0;
                        } else if (firstCoin == 1 && secondCoin == 1 && threeCoin == 1) {
                            hexagram.setHexagramResId(R.mipmap.larger_laoyang);
                            hexagram.setHexagramName("老阳");
                            hexagramId = 3;
                        } else if (firstCoin == 0 && secondCoin == 0 && threeCoin == 1 || firstCoin == 1 && secondCoin == 0 && threeCoin == 0 || firstCoin == 0 && secondCoin == 1 && threeCoin == 0) {
                            hexagram.setHexagramResId(R.mipmap.larger_shaoyang);
                            hexagram.setHexagramName("少阳");
                            hexagramId = 1;
                        } else if (firstCoin == 1 && secondCoin == 1 && threeCoin == 0 || firstCoin == 1 && secondCoin == 0 && threeCoin == 1 || firstCoin == 0 && secondCoin == 1 && threeCoin == 1) {
                            hexagram.setHexagramResId(R.mipmap.larger_shaoyin);
                            hexagram.setHexagramName("少阴");
                            hexagramId = 2;
                        }
                        hexagram.setHexagramId(hexagramId);

                        // count is still 5 during the sixth toss; the label changes here and count
                        // becomes 6 below, so the next click takes the result branch.
                        if (count == 5) {
                            yaogua_btn.setText("查看卦象排盘及解析");
                        }
                        // A new adapter is set to redraw the list with the updated line.
                        adapter = new YaoListAdapter(DivinationActivity.this, yaoItems);
                        yao_lv.setAdapter(adapter);
                        count++;
                    }
                }
            });
            gifImageView1.setImageDrawable(gifDrawable1);
            gifImageView2.setImageDrawable(gifDrawable2);
            gifImageView3.setImageDrawable(gifDrawable3);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yaogua_btn) {
            if (count < 6) {
                // Only the first toss hides the keyboard and scrolls to the bottom so the coins
                // and lines are in view.
                if (count == 0) {
                    DZKeyBoard.hideSoftInput(DivinationActivity.this);// 关闭软键盘
                    divination_scv.fullScroll(ScrollView.FOCUS_DOWN);
                }
                startGif();
            } else {
                // Reached only after all six tosses have completed.
                String divination_name = d_user_name_edt.getText().toString();
                if (!TextUtils.isEmpty(divination_name)) {
                    Intent intent = new Intent(DivinationActivity.this, DivinationResultActivity.class);
                    intent.putExtra("id", itemId);
                    intent.putExtra("name", divination_name);
                    intent.putExtra("gender", gender);
                    // Positions are read in reverse of the descending list order, so yao1 gets the
                    // line with id 0 and yao6 the line with id 5.
                    intent.putExtra("yao1", adapter.getObjectWithPosition(5).getHexagramId());
                    intent.putExtra("yao2", adapter.getObjectWithPosition(4).getHexagramId());
                    intent.putExtra("yao3", adapter.getObjectWithPosition(3).getHexagramId());
                    intent.putExtra("yao4", adapter.getObjectWithPosition(2).getHexagramId());
                    intent.putExtra("yao5", adapter.getObjectWithPosition(1).getHexagramId());
                    intent.putExtra("yao6", adapter.getObjectWithPosition(0).getHexagramId());
                    startActivity(intent);
                } else {
                    // With an empty nickname nothing is sent; the six tosses stay, so the user
                    // only has to fill in the name.
                    d_user_name_edt.setError("昵称不能为空");
                }
            }
        }

    }

    /**
     * 接收广播
     *
     * @param code
     */
    @Override
    public void onExitReceive(int code) {
        super.onExitReceive(code);
        // Only code 10 closes this screen.
        if (code == 10) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DZExitBroadcast.unregisterReceiver(this);
    }
}
