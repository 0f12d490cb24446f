/*
 * Wraps three voucher requests: two paged lists posted to different URLs and parsed into
 * VoucherList, and a claim that passes back only the claimed ID.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.VoucherList;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.RequestUtils;

import org.json.JSONObject;

public class VoucherApi {

    public static void getGeneralVouchers(int page, RequestListener<VoucherList> listener) {
        RequestUtils.post(ApiUrls.generalVouchers, RequestUtils.params("page", String.valueOf(page)), VoucherList.class, listener);
    }

    public static void get648Vouchers(int page, RequestListener<VoucherList> listener) {
        RequestUtils.post(ApiUrls.vouchers648, RequestUtils.params("page", String.valueOf(page)), VoucherList.class, listener);
    }

    /**
     * 领取代金券, 成功时给出领取的代金券ID
     */
    public static void receiveVoucher(int id, final RequestListener<Integer> listener) {
        RequestUtils.post(ApiUrls.receiveVoucher, RequestUtils.params("id", String.valueOf(id)), new RequestListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // optInt gives 0 when the reply has no numeric data field, so in that case 0
                // reaches the listener as a success ID rather than as an error.
                listener.onSuccess(result.optInt("data"));
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }
}
