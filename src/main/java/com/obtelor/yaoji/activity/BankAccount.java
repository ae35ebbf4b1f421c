/*
 * Shows the user's bank accounts in a list and lets them add, edit, delete or mark one as the
 * default. onCreate wires the adapter's per-row default, edit and delete listeners to the list,
 * then loads it with initAppConfig. Each of those listeners reads the BankAccountInfoItem held as
 * the clicked view's tag. Every server call runs on a background AsyncTask through startMyTask,
 * with the progress dialog shown before it and hidden after it. The adapter is changed only in
 * onPostExecute, on the UI thread. Adding and editing open SttingsAlipayAccount for a result, and
 * the list is reloaded when that screen returns the matching result code.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.BankAccountAdapter;
import com.obtelor.yaoji.domain.BankAccountInfoItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

public class BankAccount extends Base {

    private TopTitleBar topBar;
    /**
     * Shared by the add button and the title bar's left layout; the view id decides whether to
     * open the edit screen or close this activity.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.bank_account_add_item:
                // Passing null leaves out the "item" extra, so the edit screen starts without an
                // existing account.
                intentActivityForResult(null, SttingsAlipayAccount.class);
                break;
            case R.id.left_layout:
                finish();
                break;
            default:
                
                break;
            }
            
        }
    };
    private ListView listView;
    private BankAccountAdapter adapter;
    private View.OnClickListener defListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The row listeners rely on the clicked view's tag holding a BankAccountInfoItem; any
            // other tag type makes this cast throw ClassCastException.
            BankAccountInfoItem infoItem = (BankAccountInfoItem) v.getTag();
            itemSetDef(infoItem);
        }
    };
    private View.OnClickListener editListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            BankAccountInfoItem infoItem = (BankAccountInfoItem) v.getTag();
            intentActivityForResult(infoItem, SttingsAlipayAccount.class);
        }
    };
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            BankAccountInfoItem infoItem = (BankAccountInfoItem) v.getTag();
            itemDelete(infoItem);
        }
    };
    private BankAccountInfoItem item;
    private TextView addItem;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_account_layout);
        initTopBar();
        listView = (ListView) findViewById(R.id.bank_account_list);
        addItem = (TextView) findViewById(R.id.bank_account_add_item);
        adapter = new BankAccountAdapter(this);
        adapter.setDefListener(defListener);
        adapter.setEditListener(editListener);
        adapter.setDeleteListener(deleteListener);
        listView.setAdapter(adapter);
        addItem.setOnClickListener(buttonListener);
        // Loading starts last, after the adapter is attached to the list, so the server result has
        // a list to fill.
        initAppConfig();
    }

    private void initTopBar() {
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(buttonListener);
    }

    public void initAppConfig() {
        startMyTask(new AsyncTask<Object, Object, Result>() {
            
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.InitBankAccountInfo();
            }

            @Override
            protected void onPostExecute(Result result) {
                if (result.isDataSuccess()) {
                    // The unchecked cast relies on a successful result carrying an ArrayList of
                    // BankAccountInfoItem as its data; on failure the server message is toasted
                    // and the current list is kept.
                    ArrayList<BankAccountInfoItem> items = (ArrayList<BankAccountInfoItem>) result.getData();
                    adapter.itemSort(items);
                } else {
                    showToast(result.getMsg());
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Flags the row through selectNetItem(item, true) before the request is sent. selectItem
     * confirms the choice on success, and selectNetItem(item, false) undoes the flag on failure
     * before the message is toasted.
     */
    public void itemSetDef(final BankAccountInfoItem item) {
        
        startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                adapter.selectNetItem(item, true);
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // The server takes the account id as a string, e.g. id 7 is sent as "7".
                return NetAccess.BankAccountInfoSetDef(Integer.toString(item.getId()));
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    adapter.selectItem(item);
                } else {
                    adapter.selectNetItem(item, false);
                    showToast(result.getMsg());
                }
            }
        });
    }
    
    /**
     * The row is removed from the adapter only after the server reports success, so a failed
     * delete leaves the list unchanged.
     */
    public void itemDelete(final BankAccountInfoItem item) {
        startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.BankAccountInfoDelete(Integer.toString(item.getId()));
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    adapter.removeItem(item);
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    private void intentActivityForResult(BankAccountInfoItem info ,Class<?> aClass) {
        Intent intent = new Intent(this, aClass);
        if (info != null) {
            // The account travels as the "item" extra, so BankAccountInfoItem must be Parcelable
            // or Serializable for putExtra to accept it.
            intent.putExtra("item", info);
        }
        // BANK_ACCOUNT: request code for the account edit screen
        startActivityForResult(intent, Constants.BANK_ACCOUNT);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any other result code from the edit screen such as a plain back
        // press, leave the list as it is.
        switch (requestCode) {
        case Constants.BANK_ACCOUNT:
            switch (resultCode) {
            // STTINGS_ALIPAY_ACCOUNT: the edit screen reports a change, reload the list
            case Constants.STTINGS_ALIPAY_ACCOUNT:
                initAppConfig();
                break;
            }
            break;
        }
    }

}
