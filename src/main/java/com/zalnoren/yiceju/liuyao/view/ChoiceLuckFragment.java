/*
 * Lucky-day picking screen driven by coin tosses. On every resume it asks the server for a result
 * for this type. Without one, each button tap animates three coin GIFs and then randomly sets the
 * next of six lines. The seventh tap sends the six line values, with token, type and gender, to
 * the server. Both requests report to onComplete, which on success with data hides the tossing
 * area and shows the HTML title and content.
 */
package com.zalnoren.yiceju.liuyao.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.activity.MainActivity;
import com.zalnoren.yiceju.liuyao.adapter.YaoListAdapter;
import com.zalnoren.yiceju.liuyao.component.LinearLayoutForListView;
import com.zalnoren.yiceju.liuyao.model.LuckDayModel;
import com.zalnoren.yiceju.liuyao.model.YaoListModel;
import com.zalnoren.yiceju.liuyao.presenter.GetLuckDayDivinationResult;
import com.zalnoren.yiceju.liuyao.presenter.GetLuckDayResult;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.kit.DZLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 黄历选吉日
 */

public class ChoiceLuckFragment extends BaseFragment implements View.OnClickListener {

    private GifImageView gifImageView1;
    private GifImageView gifImageView2;
    private GifImageView gifImageView3;

    private int firstCoin; // 第一枚硬币0正1反
    private int secondCoin; // 第二枚硬币0正1反
    private int threeCoin; // 第三枚硬币0正1反
    private int type; // 类型
    /**
     * Holds the last toss's value, which is also stored on that line's Hexagram.
     */
    private int hexagramId; // 卦的id：0为老阴、1为少阳、2为少阴、3为老阳
    /**
     * Runs from 0 to 6 and doubles as the id of the next line to fill; once it reaches 6, a tap
     * submits instead of tossing.
     */
    private int count; // 已摇出的爻数
    /**
     * Defaults to male and is changed only by the gender radio group.
     */
    private String gender = "男"; // 问卦人性别
    // ScrollView
    private ScrollView divination_scv;
    // LinearLayout
    private LinearLayout luck_day_yaogua_lat; // 单纯爻卦的容器
    /**
     * Shown only when onComplete receives data.
     */
    private LinearLayout luck_day_result_lat; // 结果加爻卦的容器
    // 爻卦相关
    private List<YaoListModel.Hexagram> yaoItems = new ArrayList<>(); // 爻实体对象集合
    /**
     * Replaced after every toss; onClick reads the six line values back from it.
     */
    private YaoListAdapter adapter;
    private LinearLayoutForListView yao_lv; // 带滚动scv的lv，内容占满
    private Button yaogua_btn; // 摇爻按鈕
    // 结果相关
    private TextView result_title_tv;
    private TextView result_content_tv;

    // Life Cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle holding "type"; the value is sent with both server requests.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_luck, container, false);
        gifImageView1 = view.findViewById(R.id.divination_coin_gifiv1);
        gifImageView2 = view.findViewById(R.id.divination_coin_gifiv2);
        gifImageView3 = view.findViewById(R.id.divination_coin_gifiv3);
        divination_scv = view.findViewById(R.id.divination_scv);
        yaogua_btn = view.findViewById(R.id.yaogua_btn);
        yaogua_btn.setOnClickListener(this);
        yao_lv = view.findViewById(R.id.divination_yao_lv);
        // 单纯爻卦的容器
        luck_day_yaogua_lat = view.findViewById(R.id.luck_day_yaogua_lat);
        // 结果加爻卦的容器
        luck_day_result_lat = view.findViewById(R.id.luck_day_result_lat);
        // 结果部分
        result_title_tv = view.findViewById(R.id.luck_day_result_title_tv);
        result_content_tv = view.findViewById(R.id.luck_day_result_content_tv);
        // RadioGroup
        RadioGroup rg_sex = view.findViewById(R.id.divination_gender_rdg);
        // Any checked id other than the male button sets female.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.divination_gender_male) {
                    gender = "男";
                } else {
                    gender = "女";
                }
            }
        });
        // main logic
        initYaoItems();
        return view;
    }

    /**
     * Creates the six lines with ids 0 to 5, from the first line to the top line, then sorts them
     * so the top line is shown first.
     */
    private void initYaoItems() {
        yaoItems.clear();
        yaoItems.add(new YaoListModel.Hexagram("初爻", 0));
        yaoItems.add(new YaoListModel.Hexagram("二爻", 1));
        yaoItems.add(new YaoListModel.Hexagram("三爻", 2));
        yaoItems.add(new YaoListModel.Hexagram("四爻", 3));
        yaoItems.add(new YaoListModel.Hexagram("五爻", 4));
        yaoItems.add(new YaoListModel.Hexagram("上爻", 5));
        // 逆序显示
        Collections.sort(yaoItems, new Comparator<YaoListModel.Hexagram>() {
            @Override
            public int compare(YaoListModel.Hexagram lhs, YaoListModel.Hexagram rhs) {
                // Returns 1 when lhs has the smaller id, so [0,1,2,3,4,5] sorts to [5,4,3,2,1,0];
                // it never returns 0, which works because the ids are distinct.
                return lhs.getId() < rhs.getId() ? 1 : -1;
            }
        });
        adapter = new YaoListAdapter(getContext(), yaoItems);
        yao_lv.setAdapter(adapter);
    }


    /**
     * 按id查找爻，找不到时返回null
     */
    private YaoListModel.Hexagram getHexagramById(int id) {
        // Linear search; during tossing count stays within 0 to 5, which matches the ids created
        // in initYaoItems.
        for (int i = 0; i < yaoItems.size(); i++) {
            if (yaoItems.get(i).getId() == id) {
                return yaoItems.get(i);
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to the screen queries again and may swap the
        // tossing area for a stored result.
        super.onResume();
        // 获取黄历选吉日的结果
        getLuckDayResult();
    }

    /**
     * Coin & Yao
     */
    private void startGif() {
        try {
            // 从drawable加载GIF
            final GifDrawable gifFromResource1 = new GifDrawable(getResources(), R.drawable.coin);
            final GifDrawable gifFromResource2 = new GifDrawable(getResources(), R.drawable.coin);
            final GifDrawable gifFromResource3 = new GifDrawable(getResources(), R.drawable.coin);


            gifFromResource1.setLoopCount(5);
            gifFromResource2.setLoopCount(5);
            gifFromResource3.setLoopCount(5);
            // 监听GIF的播放
            gifFromResource1.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    // Only the first GIF has a listener, and it acts only when loop number 4 is
                    // reported, so each tap tosses once instead of once per loop.
                    if (loopNumber == 4) {
                        // 随机确定硬币正反面
                        Random random = new Random();
                        // nextInt(2) yields 0 (heads) or 1 (tails) for each coin.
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
                        // Picks the line whose id equals count, which is the next unfilled line.
                        YaoListModel.Hexagram hexagram = getHexagramById(count);
                        // Three heads (0,0,0) gives old yin, id 0; three tails gives old yang, id
                        // 3; one tail, e.g. (0,1,0), gives young yang, id 1; two tails gives young
                        // yin, id 2. The branches cover all eight outcomes, so hexagramId is set
                        // on every toss.
                        if (firstCoin == 0 && secondCoin == 0 && threeCoin == 0) {
                            hexagramId = 0;
                            hexagram.setHexagramResId(R.mipmap.larger_laoyin);
                            hexagram.setHexagramName("老阴");
                        } else if (firstCoin == 1 && secondCoin == 1 && threeCoin == 1) {
                            hexagramId = 3;
                            hexagram.setHexagramResId(R.mipmap.larger_laoyang);
                            hexagram.setHexagramName("老阳");
                        } else if (firstCoin == 0 && secondCoin == 0 && threeCoin == 1
                                || firstCoin == 1 && secondCoin == 0 && threeCoin == 0
                                || firstCoin == 0 && secondCoin == 1 && threeCoin == 0) {
                            hexagramId = 1;
                            hexagram.setHexagramResId(R.mipmap.larger_shaoyang);
                            hexagram.setHexagramName("少阳");
                        } else if (firstCoin == 1 && secondCoin == 1 && threeCoin == 0
                                || firstCoin == 1 && secondCoin == 0 && threeCoin == 1
                                || firstCoin == 0 && secondCoin == 1 && threeCoin == 1) {
                            hexagram.setHexagramResId(R.mipmap.larger_shaoyin);
                            hexagram.setHexagramName("少阴");
                            hexagramId = 2;
                        }
                        hexagram.setHexagramId(hexagramId);
                        // After the sixth line (count 5) the label changes; count becomes 6 below,
                        // so the next tap submits.
                        if (count == 5) {
                            yaogua_btn.setText("查看卦象排盘及解析");
                        }
                        // A fresh adapter is bound so the list redraws with the line's new image
                        // and name.
                        adapter = new YaoListAdapter(getContext(), yaoItems);
                        yao_lv.setAdapter(adapter);
                        count++;
                    }
                }
            });

            gifImageView1.setImageDrawable(gifFromResource1);
            gifImageView2.setImageDrawable(gifFromResource2);
            gifImageView3.setImageDrawable(gifFromResource3);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yaogua_btn:
                if (count < 6) {
                    // 摇爻
                    divination_scv.fullScroll(ScrollView.FOCUS_DOWN);
                    startGif();
                } else {
                    // 提交获取卜卦典故
                    // 排卦顺序
                    getDivinationResult(adapter.getObjectWithPosition(5).getHexagramId(),
                            adapter.getObjectWithPosition(4).getHexagramId(),
                            adapter.getObjectWithPosition(3).getHexagramId(),
                            adapter.getObjectWithPosition(2).getHexagramId(),
                            adapter.getObjectWithPosition(1).getHexagramId(),
                            adapter.getObjectWithPosition(0).getHexagramId());
                }
                break;
        }
    }

    // 卜卦典故
    private void getDivinationResult(int yao1,
                                     int yao2,
                                     int yao3,
                                     int yao4,
                                     int yao5,
                                     int yao6) {
        // Same model and callback code 0 as getLuckDayResult, so onComplete handles both responses
        // in the same way.
        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new LuckDayModel(), 0);
        // Sends the token, type, the constant 1 and gender, then the six line values, each between
        // 0 and 3.
        new GetLuckDayDivinationResult(getActivity(), params).execute(
                getToken(), type, 1, gender,
                yao1, yao2, yao3,
                yao4, yao5, yao6);
    }

    // 黄历选吉日结果
    private void getLuckDayResult() {
        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new LuckDayModel(), 0);
        // Sends only the token and the type from the arguments.
        new GetLuckDayResult(getActivity(), params).execute(getToken(), type);
    }

    @Override
    public void onComplete(DZiResponse response, int callback) {
        // A null response or any other callback code is ignored.
        if (response != null && callback == 0) {
            LuckDayModel model = (LuckDayModel) response;
            if (model.isSuccess()) {
                // Success with null data leaves the tossing area as it is.
                if (model.getData() != null) {
                    // Hides the coin area and the button and shows the result; title and content
                    // arrive as HTML and are rendered with Html.fromHtml.
                    luck_day_yaogua_lat.setVisibility(View.GONE);
                    result_title_tv.setText(Html.fromHtml(model.getData().getTitle()));
                    result_content_tv.setText(Html.fromHtml(model.getData().getContent()));
                    luck_day_result_lat.setVisibility(View.VISIBLE);
                    yaogua_btn.setVisibility(View.GONE);
                }
            } else {
                // On failure the server's message is shown as an error toast.
                DZRectToast.showToastShort(getContext(), model.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }
    }
}
