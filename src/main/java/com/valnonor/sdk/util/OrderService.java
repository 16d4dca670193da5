/*
 * Posts form-encoded requests to the SDK server, whose base address comes from the string resource
 * valnonor_server, and parses each reply as one JSON object. One instance, built from the first
 * context passed in, serves every caller, and every request runs on a new thread. post is the
 * common path. order adds the purchase fields from a billing PurchaseInfo and reduces the reply to
 * a ResultCode.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnonor.sdk.R;
import com.valnonor.sdk.domain.ResultCode;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

//SDK服务器的调用：在后台线程提交，结果回到主线程
public class OrderService {
    /**
     * Built by the first getInstance call; later contexts are ignored, so the server address is
     * read only once.
     */
    private static OrderService _Ins = null;
    private final String mServer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OrderService(Context context) {
        mServer = context.getString(R.string.valnonor_server);
    }

    public static OrderService getInstance(Context context) {
        if (_Ins == null)
            _Ins = new OrderService(context);
        return _Ins;
    }

    public void order(double money, String roleid, String serverid, String productName, String productdesc, String attach,
                      PurchaseInfo info, final ResponseCallback<ResultCode> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("money", String.valueOf(money));
        params.put("roleid", roleid);
        params.put("serverid", serverid);
        params.put("productname", productName);
        params.put("productdesc", productdesc);
        params.put("attach", attach);
        // info must not be null. Its product id, order id and purchase token tell the server which
        // store purchase to record.
        params.put("productId", info.getProductId());
        params.put("orderId", info.getOrderId());
        params.put("purchaseToken", info.getPurchaseToken());
        post("order", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any code arrives through onSuccess, so callers must check result.code
                // themselves. Only transport or parse errors reach onFailure.
                ResultCode result = new ResultCode();
                result.code = response.optInt("code");
                result.msg = response.optString("msg");
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void post(final String path, final Map<String, String> params, final ResponseCallback<JSONObject> callback) {
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Builds key=value pairs joined by '&'. Only values are URL-encoded: an
                    // account of "a b" is sent as account=a+b. A null value is sent as the text
                    // null.
                    if (body.length() > 0)
                        body.append('&');
                    body.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                // The path is appended directly, so the base must end with a slash; for example,
                // base plus "login" must form the login URL.
                HttpURLConnection conn = (HttpURLConnection) new URL(mServer + path).openConnection();
                // setDoOutput makes HttpURLConnection send the request as a POST.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // The \A delimiter makes Scanner return the whole body as one token. An empty body
                // makes next throw, and an HTTP error status makes getInputStream throw; both end
                // in onFailure.
                JSONObject response = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                mHandler.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                mHandler.post(() -> callback.onFailure(e));
            }
        }).start();
    }
}
