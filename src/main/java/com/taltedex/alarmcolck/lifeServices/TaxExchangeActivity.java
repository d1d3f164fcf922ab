/*
 * Converts an entered amount from one currency to another. onCreate binds the layout to a
 * TaxExchangeData that starts at USD to CNY. It then starts two requests: one fills the currency
 * list used by the picker dialog, and the other fetches the rate for the current pair. Typing
 * triggers convert. Choosing a currency or swapping goes through setPair, which clears the rate
 * before asking for a new one, so the result stays empty until a matching rate arrives. loadRate
 * drops replies for a pair that is no longer current.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.alarm.AppConstants;
import app.alarm.HttpTask;
import app.almanac.CodeItem;
import app.almanac.ExchangeRate;
import app.almanac.ExchangeResponse;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.databinding.LifeActivityTaxExchangeFourBinding;
import com.taltedex.alarmcolck.income.IncomeCalendar;
import com.taltedex.alarmcolck.lifeServices.netUtil.TaxExchangeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 汇率换算：币种列表与汇率来自服务器，输入金额后在本页按汇率换算。
 */
public class TaxExchangeActivity extends Activity implements View.OnClickListener {

    TextView tvTitle;

    LifeActivityTaxExchangeFourBinding binding;
    /**
     * Shared by the binding, convert and loadRate. A buyRate of 0 or less means no usable rate
     * yet.
     */
    TaxExchangeData data;
    /**
     * Empty until the currency list loads; chooseCurrency does nothing while it is empty.
     */
    List<CodeItem> currencies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.life_activity_tax_exchange_four);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        findViewById(R.id.back_bt).setOnClickListener(this);
        data = new TaxExchangeData("USD", "CNY", "美元", "人民币", "$", "¥", "1", "", "");
        // The data and the listener are both handed to the binding, which attaches the clicks for
        // the currencies and the swap button.
        binding.setData(data);
        binding.setClickListener(this);
        binding.fromAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes the result, including clearing the field.
                convert();
            }
        });
        // The two requests are independent, and their replies may arrive in either order.
        loadCurrencies();
        loadRate();
    }

    /** amount × rate, two decimals; empty while there is no amount or no rate. */
    void convert() {
        String amount = binding.fromAmountEdit.getText().toString().trim();
        // For example, an empty amount, or a rate still at 0 after setPair, shows an empty result.
        if (amount.isEmpty() || data.buyRate <= 0) {
            binding.toAmountText.setText("");
            return;
        }
        try {
            // Locale.US keeps a dot as the decimal separator. For example, amount "10" at rate 7.2
            // gives "72.00".
            binding.toAmountText.setText(String.format(Locale.US, "%.2f", Double.parseDouble(amount) * data.buyRate));
        } catch (NumberFormatException e) {
            // Input such as "." or "-" cannot be parsed and also shows an empty result.
            binding.toAmountText.setText("");
        }
    }

    private void loadCurrencies() {
        request("https://api.example/life/exchange/currencies?", "", new HttpTask.Callback() {
            @Override
            public void onSuccess(String result) {
                // Gson returns null for an empty body, so the chain of checks below runs before
                // anything is used.
                TaxExchangeBean bean = new Gson().fromJson(result, TaxExchangeBean.class);
                // The list is replaced only when the reply is complete; otherwise the previous
                // list stays.
                if (bean != null && bean.getResult() != null && bean.getResult().getList() != null) {
                    currencies.clear();
                    currencies.addAll(bean.getResult().getList());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void loadRate() {
        // The pair is captured at request time so the reply can be matched against the current
        // pair.
        final String requestFrom = data.getFromCurrency();
        final String requestTo = data.getToCurrency();
        request("https://api.example/life/exchange/rate?", "from=" + data.getFromCurrency() + "&to=" + data.getToCurrency(),
                new HttpTask.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        // If the user changed or swapped the pair while the request was in flight,
                        // this reply belongs to the old pair and is ignored.
                        if (!requestFrom.equals(data.getFromCurrency()) || !requestTo.equals(data.getToCurrency())) {
                            return;
                        }
                        ExchangeResponse response = new Gson().fromJson(result, ExchangeResponse.class);
                        // Only error code "0" with a results list counts as success; anything else
                        // shows the failure toast.
                        if (response == null || !"0".equals(response.getErrorCode()) || response.getResults() == null) {
                            onFailure();
                            return;
                        }
                        // The entry whose currency equals the target code sets the rate. If
                        // several match, the last one wins. If none match, buyRate keeps its reset
                        // value and convert shows nothing.
                        for (ExchangeRate rate : response.getResults()) {
                            if (data.getToCurrency().equals(rate.getCurrency())) {
                                data.buyRate = Double.parseDouble(rate.getRate());
                                // The inverse rate; for example, 7.2 gives about 0.1389.
                                data.sellRate = 1 / data.buyRate;
                                data.setToRate(rate.getRate());
                            }
                        }
                        try {
                            // The update time is read from the first element of the raw "result"
                            // array. If that read fails, it is only logged and the new rate is
                            // kept.
                            data.setUpdateTime(new JSONObject(result).getJSONArray("result").getJSONObject(0).optString("updateTime"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        convert();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(TaxExchangeActivity.this, "获取汇率失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void request(String url, String query, HttpTask.Callback callback) {
        new HttpTask(this, callback, false).executeOnExecutor(Executors.newCachedThreadPool(),
                AppConstants.server(url), query);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.from_currency_text:
                chooseCurrency(true);
                break;
            case R.id.to_currency_text:
                chooseCurrency(false);
                break;
            case R.id.swap_bt:
                // Swapping passes the current pair back in reverse order, which also resets the
                // rate and reloads it.
                setPair(data.getToCurrency(), data.getToUnit(), data.getFromCurrency(), data.getFromUnit());
                break;
        }
    }

    private void chooseCurrency(final boolean from) {
        if (currencies.isEmpty()) {
            return;
        }
        String[] names = new String[currencies.size()];
        for (int i = 0; i < names.length; i++) {
            // Each picker entry shows the name, then the code; for example "US dollar USD".
            names[i] = currencies.get(i).getName() + " " + currencies.get(i).getCode();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes currencies directly, because the names array was built in the same
                // order.
                CodeItem item = currencies.get(which);
                if (from) {
                    setPair(item.getCode(), item.getName(), data.getToCurrency(), data.getToUnit());
                } else {
                    setPair(data.getFromCurrency(), data.getFromUnit(), item.getCode(), item.getName());
                }
            }
        }).show();
    }

    /**
     * Updates all six pair fields, deriving each symbol from the currency name. It resets buyRate
     * and the rate text so convert blanks the result instead of using the old pair's rate, then
     * requests the new rate.
     */
    private void setPair(String fromCode, String fromName, String toCode, String toName) {
        data.setFromCurrency(fromCode);
        data.setFromUnit(fromName);
        data.setFromSymbol(IncomeCalendar.currencySymbol(fromName));
        data.setToCurrency(toCode);
        data.setToUnit(toName);
        data.setToSymbol(IncomeCalendar.currencySymbol(toName));
        data.buyRate = 0;
        data.setToRate("");
        convert();
        loadRate();
    }
}
