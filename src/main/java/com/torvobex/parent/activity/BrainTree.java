package com.torvobex.parent.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.JsonParsingURL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.Locale;

import billing.PaymentService;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Pays one due bus fare month (extras "amount", "busfare_id", "busfare_invoice"): asks the payment
 * service with the stored tokenization key, sends the nonce it hands back to braintreepayment,
 * records the transaction through save_payment, shows the server's message and finishes.
 */
public class BrainTree extends AppCompatActivity {
    SharedPreferences preferences;
    JsonParsingURL jsonParsingURL;
    String amount, busfare_id, busfare_invoice;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        jsonParsingURL = new JsonParsingURL();
        amount = getIntent().getStringExtra("amount");
        busfare_id = getIntent().getStringExtra("busfare_id");
        busfare_invoice = getIntent().getStringExtra("busfare_invoice");

        PaymentService.requestPayment(preferences.getString("payment_gateway_tokenization_key", ""), amount,
                new PaymentService.Callback() {
                    @Override
                    public void onNonce(String nonce) {
                        new PaymentTask(nonce).execute();
                    }

                    @Override
                    public void onCancelled() {
                        Toast.makeText(BrainTree.this, getString(R.string.payment_cancelled), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /** POSTs the request with the session keys and returns the answer, or null on any failure. */
    JSONObject post(String url, JSONObject request) {
        try {
            request.put("customer_id", preferences.getString("customer_id", "0"));
            request.put("api_key", preferences.getString("api_key", "0"));
            request.put("user_id", preferences.getString("user_id", "0"));
            request.put("amount", amount);
            request.put("busfare_id", busfare_id);
            request.put("busfare_invoice", busfare_invoice);
            request.put("language", Locale.getDefault().getLanguage());
            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new StringEntity(request.toString()));
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                return new JSONObject(EntityUtils.toString(response.getEntity()));
            }
            Log.e("braintree", "status " + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public class PaymentTask extends AsyncTask<String, String, String> {
        String nonce;

        PaymentTask(String nonce) {
            this.nonce = nonce;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(BrainTree.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#3498db"));
            pDialog.setTitleText(getString(R.string.Processing));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /** Returns the server's message to show, or null when no answer came. */
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject payment = post(jsonParsingURL.braintreepayment, new JSONObject().put("payment_method_nonce", nonce));
                if (payment == null) {
                    return null;
                }
                if (!payment.optBoolean("result")) {
                    return payment.optString("message", null);
                }
                JSONObject saved = post(jsonParsingURL.save_payment,
                        new JSONObject().put("transaction_id", payment.optString("transaction_id")));
                // A transaction the server did not record is told; otherwise the payment's own message.
                return saved != null && !saved.optBoolean("result") ? saved.optString("message", null)
                        : payment.optString("message", null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String message) {
            pDialog.dismiss();
            Toast.makeText(BrainTree.this, message != null ? message : getString(R.string.Something_went_wrong),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
