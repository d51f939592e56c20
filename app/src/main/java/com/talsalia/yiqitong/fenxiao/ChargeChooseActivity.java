/*
 * Shows the title and price passed by startAction and lets the user pay through one of two
 * channels. Pressing pay runs order, which disables the button and asks the server to create an
 * order through the AppActionImpl call chosen by kind. On a code-1 reply it passes the returned
 * order_no and price to Payment.pay. The button is re-enabled after a server error, a network
 * error or an unpaid result, and stays disabled once payment succeeds.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.fxnet.AppActionImpl;

import org.json.JSONObject;

import billing.Payment;

/**
 * 选择支付方式：所选的套餐（1 会员充值套餐，2 会员专享卡套餐，3 会员等级）和价格，支付宝或微信支付；
 * 先在后台生成订单，再交给支付服务，显示支付结果。
 */
public class ChargeChooseActivity extends Activity implements View.OnClickListener {
    /**
     * These values choose which server call creates the order. Any other value is handled like
     * KIND_PACKAGE.
     */
    public static final int KIND_PACKAGE = 1;
    public static final int KIND_CARD = 2;
    public static final int KIND_LEVEL = 3;
    private String id;
    private int kind;
    private RadioButton charge_alipay;
    private Button charge_pay;
    private TextView charge_result;

    /**
     * Callers pass the display price and title, the item id and one of the KIND_ constants. All of
     * them travel as intent extras read back in onCreate.
     */
    public static void startAction(Context context, String price, String title, String id, int kind) {
        Intent intent = new Intent(context, ChargeChooseActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("kind", kind);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_choose);
        ((TextView) findViewById(R.id.tv_title)).setText("选择支付方式");
        ImageView back = (ImageView) findViewById(R.id.iv_title_left);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        // A missing extra falls back to a package order.
        kind = getIntent().getIntExtra("kind", KIND_PACKAGE);
        ((TextView) findViewById(R.id.charge_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.charge_price)).setText("￥" + getIntent().getStringExtra("price"));
        charge_alipay = (RadioButton) findViewById(R.id.charge_alipay);
        charge_pay = (Button) findViewById(R.id.charge_pay);
        charge_result = (TextView) findViewById(R.id.charge_result);
        charge_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.charge_pay:
                order();
                break;
        }
    }

    /** 生成订单：套餐用 OrderPackageInfo，专享卡用 PayCard，会员等级用 SetPayOrder */
    private void order() {
        // Declared final because both callbacks below need the channel. An unchecked charge_alipay
        // selects Payment.WECHAT.
        final int channel = charge_alipay.isChecked() ? Payment.ALIPAY : Payment.WECHAT;
        String paytype = "" + channel;
        // Client-side order number made of the current milliseconds followed by a random 100–999
        // value. For example, 12345 and 457 give "12345457".
        String orderNo = "" + System.currentTimeMillis() + (int) (Math.random() * 900 + 100);
        // Disabling the button stops a second order from being created while this one is in
        // flight.
        charge_pay.setEnabled(false);
        charge_result.setText("正在生成订单...");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A code other than 1, or a reply with no data object, counts as failure: the
                // server's msg is shown and the button can be pressed again.
                if (response.optInt("code") != 1 || data == null) {
                    charge_pay.setEnabled(true);
                    charge_result.setText(response.optString("msg"));
                    return;
                }
                final String no = data.optString("order_no");
                charge_result.setText("订单号：" + no + "，正在支付...");
                // The amount charged is the server's data.price, not the price extra shown on
                // screen.
                Payment.pay(channel, no, data.optString("price"), new Payment.Callback() {
                    @Override
                    public void onPayResult(boolean paid, String message) {
                        // After a successful payment the button stays off so the same order is not
                        // paid again. Any other result re-enables it for a retry.
                        charge_pay.setEnabled(!paid);
                        charge_result.setText(message + "（订单号：" + no + "）");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                charge_pay.setEnabled(true);
                charge_result.setText("网络异常");
            }
        };
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // The card order sends only id and paytype. Level and package orders also send the client
        // orderNo, and the level order adds kind as text, "3".
        if (kind == KIND_CARD) {
            aai.PayCard(id, paytype, listener, errorListener);
        } else if (kind == KIND_LEVEL) {
            aai.SetPayOrder(orderNo, id, paytype, "" + kind, listener, errorListener);
        } else {
            aai.OrderPackageInfo(orderNo, id, paytype, listener, errorListener);
        }
    }
}
