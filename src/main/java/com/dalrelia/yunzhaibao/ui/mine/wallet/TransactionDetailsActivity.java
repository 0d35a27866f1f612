/*
 * Lists one kind of wallet transaction history, chosen by the mtitle extra. The exact title string
 * picks the /Money endpoint to post to, and the same text becomes the screen title. getlogininfo
 * caches the login values from the yzblogin preferences first, because every loader reads them
 * both from those fields and through sharemanage. Each loader replaces mDatas with a new list and
 * adds one TransactionDetailsBean per element of the response's result array; only after that does
 * it call InitView to attach the adapter. A title that matches no branch sends no request and
 * attaches no adapter.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.TransactionDetailsAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.TransactionDetailsBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:交易明细
 */
public class TransactionDetailsActivity extends BaseActivity {

    /**
     * Looked up only when data arrives, in InitView, not in onCreate.
     */
    private XRecyclerView mRecyclerView;
    /**
     * Replaced by each loader before its request, and handed by reference to the adapter in
     * InitView.
     */
    private List<TransactionDetailsBean>mDatas;
    /**
     * Null until getlogininfo runs; every loader reads from it, so that call must come first.
     */
    ShareManager sharemanage;
    /**
     * These empty defaults are always overwritten in getlogininfo before any request is built from
     * them.
     */
    private String token="";
    private String userName="";
    private String usertype="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_transaction_details);
        TextView titletext = findViewById(R.id.tv_middle_text);
        ImageView img = findViewById(R.id.iv_back);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionDetailsActivity.this.finish();
            }
        });
        Intent intent=getIntent();
        // No default is given; the value is shown as the title and then compared exactly against
        // the four known titles.
        String mtitle=intent.getStringExtra("mtitle");
        titletext.setText(mtitle);
        HideTitleBar();

        //加载数据
        getlogininfo();
        // Comparison is exact string equality, so the caller must send one of these titles
        // character for character.
        if(mtitle.equals("债权金额明细"))
        {
            InitTDDatas();
        }
        else if(mtitle.equals("余额明细"))
        {
            InitJhDatas();
        }
        else if(mtitle.equals("可提现余额明细"))
        {
            InitTXDatas();
        }
        else if(mtitle.equals("P2P可提现余额明细"))
        {
            initBCDatas();
        }

    }

    /**
     * Caches the three login values and keeps the ShareManager for the loaders to use.
     */
    private void getlogininfo()
    {
        sharemanage = new ShareManager(this, "yzblogin");
        token = sharemanage.getShare("token");
        userName=sharemanage.getShare("loginname");
        usertype=sharemanage.getShare("usertype");
    }
    /**
     * 获取债权金额明细
     */
    private void InitTDDatas()
    {
        mDatas =new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        // reqKey repeats the same four values as hand-built JSON text; for example userName abc,
        // usertype 1 and token t give {"type":
        // "phone","userName":"abc","userType":"1","token":"t"}.
        params.put("reqKey", "{\"type\": \"phone\",\"userName\":\"" +userName + "\",\"userType\":\"" + usertype +"\",\"token\":\"" + token+"\"}");
        OKGoUtils.excutePost(this, "/Money/powerDetail", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                if (retCode.equals("200")) {
                    // Rows are added in the order the server returns them, and the list keeps that
                    // order.
                    JSONArray jsonarr = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonarr.size(); i++) {
                        TransactionDetailsBean bean=new TransactionDetailsBean();
                        JSONObject subobj = jsonarr.getJSONObject(i);
                        // detail_type becomes the row title; total and add_time are kept as the
                        // server's strings, without parsing.
                        bean.setTtitle(subobj.getString("detail_type"));
                        bean.setTtype(subobj.getString("type"));
                        bean.setTotal(subobj.getString("total"));
                        bean.setAtime(subobj.getString("add_time"));
                        bean.setDetailstatus(subobj.getString("detail_status"));
                        mDatas.add(bean);

                    }
                    // The adapter is attached only after the whole list is filled, so the first
                    // layout already holds every row.
                    InitView();
                } else {
                    String retDese = jsonObject.getString("retDese");
                    // On a non-200 code only the server message is shown; no adapter is attached,
                    // so the list stays blank.
                    Toasty.warning(TransactionDetailsActivity.this, retDese, Toast.LENGTH_SHORT).show();
                }
            }

        });


    }
    /**
     * 获取可用余额明细
     */
    private void InitJhDatas()
    {
        mDatas =new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        params.put("reqKey", "{\"type\": \"phone\",\"userName\":\"" +userName + "\",\"userType\":\"" + usertype +"\",\"token\":\"" + token+"\"}");
        OKGoUtils.excutePost(this, "/Money/balanceDetail", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                if (retCode.equals("200")) {
                    JSONArray jsonarr = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonarr.size(); i++) {
                        TransactionDetailsBean bean=new TransactionDetailsBean();
                        JSONObject subobj = jsonarr.getJSONObject(i);
                        bean.setTtitle(subobj.getString("detail_type"));
                        bean.setTtype(subobj.getString("type"));
                        bean.setTotal(subobj.getString("total"));
                        bean.setAtime(subobj.getString("add_time"));
                        bean.setDetailstatus(subobj.getString("detail_status"));
                        mDatas.add(bean);

                    }
                    InitView();
                } else {
                    String retDese = jsonObject.getString("retDese");
                    Toasty.warning(TransactionDetailsActivity.this, retDese, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
    /**
     * 获取可提现余额
     */
    private void InitTXDatas()
    {
        mDatas =new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        params.put("reqKey", "{\"type\": \"phone\",\"userName\":\"" +userName + "\",\"userType\":\"" + usertype +"\",\"token\":\"" + token+"\"}");
        OKGoUtils.excutePost(this, "/Money/cashDetail", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                if (retCode.equals("200")) {
                    JSONArray jsonarr = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonarr.size(); i++) {
                        TransactionDetailsBean bean=new TransactionDetailsBean();
                        JSONObject subobj = jsonarr.getJSONObject(i);
                        bean.setTtitle(subobj.getString("detail_type"));
                        // Reads cash_type, unlike the two loaders above.
                        bean.setTtype(subobj.getString("cash_type"));
                        bean.setTotal(subobj.getString("total"));
                        bean.setAtime(subobj.getString("add_time"));
                        bean.setDetailstatus(subobj.getString("detail_status"));
                        mDatas.add(bean);

                    }
                    InitView();
                } else {
                    String retDese = jsonObject.getString("retDese");
                    Toasty.warning(TransactionDetailsActivity.this, retDese, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 获取P2P可提现余额明细
     */
    private void initBCDatas() {
        mDatas =new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        params.put("reqKey", "{\"type\": \"phone\",\"userName\":\"" +userName + "\",\"userType\":\"" + usertype +"\",\"token\":\"" + token+"\"}");
        OKGoUtils.excutePost(this, "/Money/p2pCashDetail", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                if (retCode.equals("200")) {
                    JSONArray jsonarr = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonarr.size(); i++) {
                        TransactionDetailsBean bean=new TransactionDetailsBean();
                        JSONObject subobj = jsonarr.getJSONObject(i);
                        bean.setTtitle(subobj.getString("detail_type"));
                        // P2P rows also carry their type under "cash_type".
                        bean.setTtype(subobj.getString("cash_type"));
                        bean.setTotal(subobj.getString("total"));
                        bean.setAtime(subobj.getString("add_time"));
                        bean.setDetailstatus(subobj.getString("detail_status"));
                        mDatas.add(bean);

                    }
                    InitView();
                } else {
                    String retDese = jsonObject.getString("retDese");
                    Toasty.warning(TransactionDetailsActivity.this, retDese, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Runs only from a successful response, so a failed or unmatched load never sets an adapter.
     */
    private void InitView()
    {
        mRecyclerView =findViewById(R.id.rcv_infolist);
        TransactionDetailsAdapter mainAdapter=new TransactionDetailsAdapter(this, mDatas);
        mRecyclerView.setAdapter(mainAdapter);
        // The list is vertical and not reversed, so the first row of the server's array is shown
        // at the top.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is turned off, so no refresh listener is needed and the data is loaded
        // only once per screen.
        mRecyclerView.setPullRefreshEnabled(false);
    }

    /**
     * Same status-bar handling as the wallet screen: on API 21 and above the content is drawn
     * under a transparent status bar.
     */
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
