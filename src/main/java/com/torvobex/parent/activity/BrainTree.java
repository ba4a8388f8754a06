package com.torvobex.parent.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestManager;

import org.json.JSONException;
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

        // The activity shows nothing until one of these callbacks runs, and every path after it
        // ends in finish.
        PaymentService.requestPayment(preferences.getString("payment_gateway_tokenization_key", ""), amount,
                new PaymentService.Callback() {
                    @Override
                    public void onNonce(String nonce) {
                        pay(nonce);
                    }

                    @Override
                    public void onCancelled() {
                        Toast.makeText(BrainTree.this, getString(R.string.payment_cancelled), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /** Sends the nonce to braintreepayment under a progress dialog; a paid fare is then recorded. */
    void pay(String nonce) {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#3498db"));
        pDialog.setTitleText(getString(R.string.Processing));
        pDialog.setCancelable(false);
        pDialog.show();
        new PaymentRequest(jsonParsingURL.braintreepayment, "payment_method_nonce", nonce) {
            @Override
            void answered(JSONObject payment) {
                // A missing reply or a false result never reaches save_payment; the payment's own
                // message, if any, is shown instead.
                if (payment != null && payment.optBoolean("result")) {
                    save(payment);
                } else {
                    done(payment == null ? null : payment.optString("message", null));
                }
            }
        }.execute();
    }

    /**
     * Records the paid transaction through save_payment. A transaction the server did not record is
     * told; otherwise the payment's own message.
     */
    void save(final JSONObject payment) {
        new PaymentRequest(jsonParsingURL.save_payment, "transaction_id", payment.optString("transaction_id")) {
            @Override
            void answered(JSONObject saved) {
                // Only a save_payment reply with result false shows its own message. A missing
                // reply still shows the payment's message, because the payment itself went
                // through.
                done(saved != null && !saved.optBoolean("result") ? saved.optString("message", null)
                        : payment.optString("message", null));
            }
        }.execute();
    }

    /** Shows the server's message, or that something went wrong when no message came, and finishes. */
    void done(String message) {
        // pDialog is created in pay, which always runs before any path that reaches here.
        pDialog.dismiss();
        Toast.makeText(this, message != null ? message : getString(R.string.Something_went_wrong),
                Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * POSTs one value with the session keys and the fare's details; answered gets the reply, or null
     * on any failure.
     */
    abstract class PaymentRequest extends RequestManager {

        /**
         * Both requests carry the fare fields read in onCreate, so the payment and its record
         * describe the same fare.
         */
        PaymentRequest(String url, String key, String value) {
            URL = url;
            try {
                requestJsonObject.put(key, value);
                // A session key that is not stored is sent as "0".
                requestJsonObject.put("customer_id", preferences.getString("customer_id", "0"));
                requestJsonObject.put("api_key", preferences.getString("api_key", "0"));
                requestJsonObject.put("user_id", preferences.getString("user_id", "0"));
                requestJsonObject.put("amount", amount);
                requestJsonObject.put("busfare_id", busfare_id);
                requestJsonObject.put("busfare_invoice", busfare_invoice);
                requestJsonObject.put("language", Locale.getDefault().getLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the main thread after the request, so answered may touch the dialog and
            // finish the activity.
            answered(responseJsonObject);
        }

        abstract void answered(JSONObject answer);
    }
}
