/*
 * Lists the items of one wallet transaction under the student name passed in the intent. onCreate
 * wires the back arrow to finish, reads transaction_id, and starts TotalPriceTask only if the
 * connection check passes. The task posts the id through StudentCashlessAdapter.walletPost in the
 * background and keeps the raw text in request_response. On the main thread it then parses that
 * text, turns each element of list into a string map with toMap, and sets a TotalAdapter on the
 * list.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.StudentCashlessAdapter;
import com.torvobex.parent.adapter.TotalAdapter;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A purchase's receipt (a row of StudentPurchaseListAdapter, extras "transaction_id" and "name"):
 * the transaction id is posted with the session keys to totalPrice, and the receipt's items are
 * listed through TotalAdapter under the child's name.
 */
public class TotalPriceActivity extends Activity {
    ListView totalList;
    TextView studName;
    ImageView back;
    JsonParsingURL jsonParsingURL;
    /**
     * request_response starts empty. Only the background step writes it, and only onPostExecute
     * reads it.
     */
    String transaction_id, request_response = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_price_activity);
        totalList = (ListView) findViewById(R.id.total_list);
        studName = (TextView) findViewById(R.id.studName);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        jsonParsingURL = new JsonParsingURL();
        transaction_id = getIntent().getStringExtra("transaction_id");
        studName.setText(getIntent().getStringExtra("name"));
        if (StudentPurchaseFragment.isConnected(this)) {
            new TotalPriceTask().execute();
        } else {
            Toast.makeText(this, getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
        }
    }

    public class TotalPriceTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            request_response = StudentCashlessAdapter.walletPost(TotalPriceActivity.this, jsonParsingURL.totalPrice,
                    "transaction_id", transaction_id);
            // The answer travels through the field rather than through the return value, so
            // onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            ArrayList<HashMap<String, String>> items = new ArrayList<>();
            try {
                // An empty or non-JSON answer throws here. The catch only prints it, and the list
                // is still set, with no rows.
                JSONObject jsonObject = new JSONObject(request_response);
                Log.e("response", jsonObject.toString());
                if (jsonObject.getBoolean("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        items.add(StudentCashlessAdapter.toMap(jsonArray.getJSONObject(i)));
                    }
                } else {
                    Toast.makeText(TotalPriceActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is set on every outcome, so a false result or a parse failure shows an
            // empty list.
            totalList.setAdapter(new TotalAdapter(TotalPriceActivity.this, items));
        }
    }
}
