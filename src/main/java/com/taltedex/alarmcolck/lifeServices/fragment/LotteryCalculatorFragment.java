/*
 * Lets the user choose how many red and blue balls a bet holds and how many were hit, then counts
 * winning tickets per prize tier and the total prize. onCreateView sets the ticket shape from the
 * type argument and starts loadDraws, which fills draws and prizes from the history request and
 * shows the first draw. The counters change only through pick dialogs; calculate reads them with
 * each tier's requirement and amount and writes win counts back into the prize items the adapter
 * shows.
 */
package com.taltedex.alarmcolck.lifeServices.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.AppConstants;
import app.alarm.HttpTask;
import app.almanac.FortuneRecord;
import app.almanac.ItemRecord;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.lifeServices.adapter.LotteryCalculatorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 彩票奖金计算器：选择投注的红/蓝球个数与命中个数，按所选期次的奖级计算中奖注数与奖金。
 * ssq 每注 6 红 + 1 蓝，dlt 每注 5 前区 + 2 后区，qlc 每注 7 个号码（特别号算作"蓝"）。
 */
public class LotteryCalculatorFragment extends Fragment {

    @BindView(R.id.prize_layout)
    LinearLayout prizeLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.result_1)
    TextView result1;
    @BindView(R.id.result_2)
    TextView result2;
    @BindView(R.id.result_3)
    TextView result3;
    @BindView(R.id.result_4)
    TextView result4;
    @BindView(R.id.result_5)
    TextView result5;
    @BindView(R.id.result_6)
    TextView result6;
    @BindView(R.id.result_7)
    TextView result7;
    @BindView(R.id.bet_num_and_money)
    TextView betNumAndMoney;
    @BindView(R.id.prize_money_text)
    TextView prizeMoneyText;
    @BindView(R.id.prize_money)
    TextView prizeMoney;
    @BindView(R.id.bet_red_ball_num)
    TextView betRedBallNum;
    @BindView(R.id.bet_blue_ball_num)
    TextView betBlueBallNum;
    @BindView(R.id.hit_red_ball_num)
    TextView hitRedBallNum;
    @BindView(R.id.hit_blue_ball_num)
    TextView hitBlueBallNum;
    @BindView(R.id.lottery_no)
    TextView lotteryNo;

    String type;
    /** balls of one ticket: red (front) and blue (back; qlc: the special number) */
    int ticketRed;
    int ticketBlue;
    /**
     * Upper bounds for the bet pickers: maxRed caps the red bet together with ticketRed + 14, and
     * maxBlue is the blue bet's maximum.
     */
    int maxRed;
    int maxBlue;
    int betRed;
    int betBlue;
    int hitRed;
    int hitBlue;

    /**
     * The adapter holds the prizes list itself, so loadDraws clears and refills both lists in
     * place instead of replacing them.
     */
    List<ItemRecord> draws = new ArrayList<>();
    List<FortuneRecord.FortuneItem> prizes = new ArrayList<>();
    LotteryCalculatorAdapter adapter;

    public static LotteryCalculatorFragment newInstance(String type) {
        LotteryCalculatorFragment fragment = new LotteryCalculatorFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** One draw as the history list shows it: issue, date, claim deadline, sales, pool, balls, type. */
    public static ItemRecord toItemRecord(JSONObject draw) {
        ItemRecord record = new ItemRecord();
        record.setNumber(draw.optString("lottery_no"));
        record.setDate(draw.optString("lottery_date"));
        record.setExchangeDeadline(draw.optString("lottery_exdate"));
        record.setSaleAmount(draw.optString("lottery_sale_amount"));
        record.setPoolAmount(draw.optString("lottery_pool_amount"));
        record.setResult(draw.optString("lottery_res"));
        record.setLotteryId(draw.optString("lottery_id"));
        return record;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_lottery_calculator_layout, container, false);
        ButterKnife.bind(this, view);
        // A missing arguments Bundle or type key both fall back to ssq.
        type = getArguments() == null ? "ssq" : getArguments().getString("type", "ssq");
        if ("dlt".equals(type)) {
            ticketRed = 5; ticketBlue = 2; maxRed = 35; maxBlue = 12;
        } else if ("qlc".equals(type)) {
            ticketRed = 7; ticketBlue = 0; maxRed = 30; maxBlue = 0;
        } else {
            ticketRed = 6; ticketBlue = 1; maxRed = 33; maxBlue = 16;
        }
        // Starting each bet at one ticket's balls makes tickets() equal 1 before any choice, e.g.
        // ssq C(6,6) * C(1,1) = 1.
        betRed = ticketRed;
        betBlue = ticketBlue;
        adapter = new LotteryCalculatorAdapter(getContext(), prizes);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        prizeLayout.setVisibility(View.GONE);
        showCounts();
        loadDraws();
        return view;
    }

    private void loadDraws() {
        new HttpTask(getContext(), new HttpTask.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any parse error, such as a missing result, lotteryResList or lottery_prize
                    // key, lands in the catch and is reported through onFailure like a failed
                    // request.
                    JSONObject data = new JSONObject(result).getJSONObject("result");
                    JSONArray list = data.getJSONArray("lotteryResList");
                    draws.clear();
                    for (int i = 0; i < list.length(); i++) {
                        draws.add(toItemRecord(list.getJSONObject(i)));
                    }
                    JSONArray tiers = data.getJSONArray("lottery_prize");
                    prizes.clear();
                    for (int i = 0; i < tiers.length(); i++) {
                        JSONObject tier = tiers.getJSONObject(i);
                        FortuneRecord.FortuneItem item = new FortuneRecord.FortuneItem();
                        item.setName(tier.optString("prize_name"));
                        item.setRequirement(tier.optString("prize_require"));
                        item.setWinCount("");
                        item.setAmount(tier.optString("prize_amount"));
                        prizes.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    if (draws.size() > 0) {
                        selectDraw(draws.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                // The reply can arrive after the fragment is detached, when getContext is null and
                // no toast can be shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(),
                AppConstants.server("https://api.example/life/lottery/history?"), "type=" + type);
    }

    private void selectDraw(ItemRecord draw) {
        lotteryNo.setText("第" + draw.getNumber() + "期");
        // After splitting on commas, each of the seven result views shows the ball at its index;
        // views past the last ball are cleared, and balls past the seventh are not shown.
        String[] balls = draw.getResult().split(",");
        TextView[] views = {result1, result2, result3, result4, result5, result6, result7};
        for (int i = 0; i < views.length; i++) {
            views[i].setText(i < balls.length ? balls[i] : "");
        }
    }

    @OnClick({R.id.bet_red_ball_num, R.id.bet_blue_ball_num, R.id.hit_red_ball_num, R.id.hit_blue_ball_num,
            R.id.lottery_no, R.id.lottery_cal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bet_red_ball_num:
                // The red bet runs from one ticket's count to 14 more, capped by the pool: ssq
                // 6..20, dlt 5..19, qlc 7..21.
                pick("投注红球个数", ticketRed, Math.min(maxRed, ticketRed + 14), 0);
                break;
            case R.id.bet_blue_ball_num:
                // qlc has ticketBlue 0, so no blue bet picker opens for it.
                if (ticketBlue > 0) {
                    pick("投注蓝球个数", ticketBlue, maxBlue, 1);
                }
                break;
            case R.id.hit_red_ball_num:
                // Red hits are capped by the red balls bet and by one ticket's reds, which for qlc
                // is 7.
                pick("命中红球个数", 0, Math.min(betRed, "qlc".equals(type) ? 7 : ticketRed), 2);
                break;
            case R.id.hit_blue_ball_num:
                // For qlc this is 0 or 1, whether the special number was chosen; otherwise it is
                // capped by bet and ticket, e.g. dlt with 3 blue bet allows 0..2.
                pick("命中蓝球个数", 0, "qlc".equals(type) ? 1 : Math.min(betBlue, ticketBlue), 3);
                break;
            case R.id.lottery_no: {
                String[] issues = new String[draws.size()];
                for (int i = 0; i < issues.length; i++) {
                    issues[i] = draws.get(i).getNumber() + "期";
                }
                new AlertDialog.Builder(getContext()).setTitle("选择期号").setItems(issues, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectDraw(draws.get(which));
                    }
                }).show();
                break;
            }
            case R.id.lottery_cal:
                calculate();
                break;
        }
    }

    private void pick(String title, final int from, int to, final int which) {
        // Values run from..to inclusive; Math.max keeps the array size non-negative if to is below
        // from, which gives an empty dialog.
        final String[] values = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        new AlertDialog.Builder(getContext()).setTitle(title).setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                int value = from + index;
                if (which == 0) {
                    betRed = value;
                    // Lowering a bet clips its hit count so hits never exceed the balls bet;
                    // raising it leaves hits as they were.
                    hitRed = Math.min(hitRed, betRed);
                } else if (which == 1) {
                    betBlue = value;
                    hitBlue = Math.min(hitBlue, betBlue);
                } else if (which == 2) {
                    hitRed = value;
                } else {
                    hitBlue = value;
                }
                showCounts();
            }
        }).show();
    }

    private void showCounts() {
        betRedBallNum.setText(String.valueOf(betRed));
        betBlueBallNum.setText(String.valueOf(betBlue));
        hitRedBallNum.setText(String.valueOf(hitRed));
        hitBlueBallNum.setText(String.valueOf(hitBlue));
    }

    /** Winning tickets per tier; a tier's requirement lists "red+blue" hits, e.g. "5+0,4+1". */
    void calculate() {
        // Each ticket costs 2, e.g. ssq with 7 red and 1 blue gives C(7,6) * C(1,1) = 7 tickets
        // and 14 yuan.
        long tickets = tickets();
        betNumAndMoney.setText("共" + tickets + "注，" + tickets * 2 + "元");
        long total = 0;
        for (FortuneRecord.FortuneItem prize : prizes) {
            long wins = 0;
            // A requirement may list several red+blue patterns separated by commas; the tier's
            // wins add up over them, and a pattern lacking "+" or a number throws out of
            // calculate.
            for (String require : prize.getRequirement().split(",")) {
                String[] parts = require.split("\\+");
                wins += wins(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            }
            prize.setWinCount(String.valueOf(wins));
            // Commas in the amount are removed before parsing, e.g. "5,000,000" becomes 5000000;
            // the total adds wins times amount over all tiers.
            total += wins * Long.parseLong(prize.getAmount().replace(",", ""));
        }
        adapter.notifyDataSetChanged();
        prizeLayout.setVisibility(View.VISIBLE);
        prizeMoneyText.setText(total > 0 ? "恭喜中奖，奖金合计" : "未中奖");
        prizeMoney.setText(total + "元");
    }

    long tickets() {
        if ("qlc".equals(type)) {
            return combination(betRed, ticketRed);
        }
        // qlc has no second pool, so only the red combinations count; otherwise the pools
        // multiply, e.g. dlt with 6 front and 3 back gives C(6,5) * C(3,2) = 6 * 3 = 18.
        return combination(betRed, ticketRed) * combination(betBlue, ticketBlue);
    }

    /** Tickets of the bet holding exactly red/blue hits. */
    long wins(int red, int blue) {
        // For qlc the ticket's other 7 - red - blue numbers come from chosen numbers that hit
        // neither, e.g. bet 8 with 7 hits and the special, pattern 7+0 gives C(7,7) * C(1,0) *
        // C(0,0) = 1.
        if ("qlc".equals(type)) {
            // the special number is one of the chosen numbers that missed the seven basic ones
            return combination(hitRed, red) * combination(hitBlue, blue)
                    * combination(betRed - hitRed - hitBlue, ticketRed - red - blue);
        }
        // Red hits come from the hit reds and the rest of the ticket's reds from the missed ones,
        // likewise for blue; e.g. ssq bet 7+1 with 6+1 hit: pattern 6+1 gives 1 ticket and 5+1
        // gives C(6,5) * C(1,1) * C(1,1) * C(0,0) = 6.
        return combination(hitRed, red) * combination(betRed - hitRed, ticketRed - red)
                * combination(hitBlue, blue) * combination(betBlue - hitBlue, ticketBlue - blue);
    }

    static long combination(int n, int k) {
        // An out-of-range k or n yields 0, so impossible patterns add no wins.
        if (k < 0 || n < 0 || k > n) {
            return 0;
        }
        long result = 1;
        // Multiplying before dividing keeps every step exact, as after step i the value is
        // C(n-k+i, i); e.g. C(5,2): 4 / 1 = 4, then 4 * 5 / 2 = 10.
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return result;
    }
}
