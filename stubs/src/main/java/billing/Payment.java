/*
 * Billing stand-in: the Alipay and WeChat payment services (their apps, SDKs and servers) can't be had here.
 * pay() hands the order to the chosen service and answers on the main thread, as those services call back;
 * the answer is always "unpaid" (the payer left the payment). Only a test's own call to setPaidForTest(true)
 * makes later payments answer paid. Each order handed over is kept in requests.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Payment {

    public static final int ALIPAY = 1;
    public static final int WECHAT = 2;

    /** The outcome of one payment. */
    public interface Callback {
        void onPayResult(boolean paid, String message);
    }

    /** The orders handed over, as "channel:order_no:amount". */
    public static final List<String> requests = new ArrayList<>();
    private static volatile boolean paid;

    private Payment() {
    }

    /** For tests only: whether later payments answer paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(int channel, String orderNo, String amount, Callback callback) {
        synchronized (requests) {
            requests.add(channel + ":" + orderNo + ":" + amount);
        }
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onPayResult(result, result ? "支付成功" : "支付未完成"));
    }
}
