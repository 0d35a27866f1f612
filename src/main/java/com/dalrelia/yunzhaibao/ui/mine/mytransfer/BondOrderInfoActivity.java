/*
 * Shows the details of one transfer order handed over in the launching Intent and offers the
 * actions allowed by its status and by whether the viewer is the seller or the buyer. onCreate
 * loads the login from the "yzblogin" preferences and takes the order bean and the "type" extra.
 * InitView then fills the fields and chooses which buttons are visible from the status codes "1",
 * "2" and "3". The seller view allows a price change, or for status "3" deleting the order through
 * "/Transfer/delOrder" with the saved credentials. The buyer view leads to payment, the agreement
 * download or the bond's detail page.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.DownLoadFileUtils;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.bondorderBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.transfer.BondInfoActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class BondOrderInfoActivity extends BaseActivity {
    private TextView tv_order_status;//订单状态
    private TextView tv_order_status_notice;//订单状态提示
    private ImageView iv_good_image;//债权图片
    private TextView tv_nick_name;//用户昵称
    private TextView tv_cust_tel;//用户手机号
    private TextView tv_power_sn;//债权编号
    private TextView tv_power_amount;//债权金额
    private TextView tv_power_price;//转卖金额
    private TextView tv_order_number;//订单号码
    private TextView tv_start_time;//下单时间

    private TextView button_buy_again;//再交易一次
    private TextView button_pay;//去支付
    private TextView button_update_price;//修改价格
    private TextView button_down_img;//下载
    private TextView button_del_order;//删除订单

    private TextView tv_goods_pricess;//商品货款
    private TextView tv_final_price;//最终付款金额

    /**
     * Holds the login name, type and token from GetUserSession; DeleteOrder sends them with its
     * request.
     */
    private UserSessionInfoBean uinfo;

    /**
     * The order being shown; InitView reads it without a null check, so the caller must put a
     * bondorderBean under "bddb".
     */
    private bondorderBean bddb;
    /**
     * Replaced by the "type" extra; only the value "sell" selects the seller view, and any other
     * or missing value selects the buyer view.
     */
    private String source = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_order_info);
        TextView textview = findViewById(R.id.tv_middle_text);

        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textview.setText("订单详情");
        sysutils.HideTitleBar(BondOrderInfoActivity.this.getWindow());

        GetUserSession();

        if(getIntent() != null){
            bddb = new bondorderBean();
            bddb = (bondorderBean) getIntent().getSerializableExtra("bddb");
            source = getIntent().getStringExtra("type");
        }

        InitView();
    }

    protected void GetUserSession() {
        uinfo = new UserSessionInfoBean();
        ShareManager manager = new ShareManager(this,"yzblogin");
        String userid = manager.getShare("Userid");
        // An empty Userid means no login: a toast is shown and LoginActivity is started, but this
        // screen is not finished, so InitView still runs and uinfo holds no credentials.
        if(!userid.equals("")){
            uinfo.setLoginName(manager.getShare("loginname"));
            uinfo.setUserType(manager.getShare("usertype"));
            uinfo.setToken(manager.getShare("token"));
        }else{
            Toasty.normal(this,"登录失效",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,LoginActivity.class));
        }
    }

    private void InitView() {
        iv_good_image = findViewById(R.id.tv_good_image);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_order_status_notice = findViewById(R.id.tv_order_status_notice);

        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_cust_tel = findViewById(R.id.tv_cust_tel);
        tv_power_sn = findViewById(R.id.tv_power_sn);
        tv_power_amount = findViewById(R.id.tv_power_amount);
        tv_power_price = findViewById(R.id.tv_power_price);
        tv_order_number =findViewById(R.id.tv_order_number);
        tv_start_time = findViewById(R.id.tv_start_time);

        button_buy_again = findViewById(R.id.button_buy_again);
        button_pay = findViewById(R.id.button_pay);
        button_down_img = findViewById(R.id.button_down_img);

        tv_goods_pricess = findViewById(R.id.tv_goods_pricess);
        tv_final_price = findViewById(R.id.tv_final_price);
        //卖方
        button_update_price = findViewById(R.id.button_update_price);
        button_del_order = findViewById(R.id.button_del_order);



        // GetOrderStatusName turns the code into its label; the notice text and the buttons below
        // all depend on the same code string.
        tv_order_status.setText(GetOrderStatusName(bddb.getOrder_status()));
        tv_nick_name.setText(bddb.getUser_nicename());
        tv_cust_tel.setText(bddb.getUser_login());
        tv_power_sn.setText("债权编号："+bddb.getPower_sn());
        tv_power_amount.setText("债权金额："+bddb.getAmount());
        // The goods price and the final amount both show transfer_price, so the two always match
        // on this screen.
        tv_goods_pricess.setText(bddb.getTransfer_price());
        tv_order_number.setText(bddb.getOrder_sn());
        tv_start_time.setText(bddb.getAdd_time());
        tv_power_price.setText("转卖金额："+bddb.getTransfer_price());
        tv_final_price.setText(bddb.getTransfer_price());

        // Glide loads the cover agreement URL into the image view asynchronously, tied to this
        // activity's lifecycle.
        Glide.with(this)
                .load(bddb.getCover_agreement())
                .into(iv_good_image);

        // With the constant first, a null source still works and goes to the buyer branch.
        if("sell".equals(source)){
            if(bddb.getOrder_status().equals("1")){
                tv_order_status_notice.setText("请您耐心等待买家付款");
            }else if(bddb.getOrder_status().equals("2")){
                tv_order_status_notice.setText("您的交易已完成");
            }else if(bddb.getOrder_status().equals("3")){
                tv_order_status_notice.setText("您的订单已经关闭");
            }

            if(bddb.getOrder_status().equals("1")){
                button_update_price.setVisibility(View.VISIBLE);
            }else if(bddb.getOrder_status().equals("3")){
                button_del_order.setVisibility(View.VISIBLE);
            }

            // Listeners for both seller buttons are attached whatever the status; only their
            // visibility depends on it, with "1" showing the price change and "3" showing delete.
            button_update_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BondUpdatePriceActivity receives only the order number, under "orderSn".
                    Intent intent = new Intent(BondOrderInfoActivity.this,BondUpdatePriceActivity.class);
                    intent.putExtra("orderSn",bddb.getOrder_sn());
                    startActivity(intent);
                }
            });

            button_del_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteOrder(bddb.getOrder_sn());
                }
            });

        }else{

            if(bddb.getOrder_status().equals("1")){
                tv_order_status_notice.setText("请先去支付");
            }else if(bddb.getOrder_status().equals("2")){
                tv_order_status_notice.setText("您的交易已完成");
            }else if(bddb.getOrder_status().equals("3")){
                tv_order_status_notice.setText("您的订单已经关闭");
            }

            // Buyer actions by status: "1" leads to payment, "2" downloads the agreement file, and
            // "3" opens the bond's detail page so it can be bought again.
            if(bddb.getOrder_status().equals("1")){

                button_pay.setVisibility(View.VISIBLE);
                button_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //支付
                        Intent intent = new Intent(BondOrderInfoActivity.this,BondPayActivity.class);
                        // The payment screen gets the order number and the transfer price as
                        // extras, keyed "order_sn" and "transfer_price".
                        intent.putExtra("order_sn",bddb.getOrder_sn());
                        intent.putExtra("transfer_price",bddb.getTransfer_price());
                        startActivity(intent);
                    }
                });
            }else if(bddb.getOrder_status().equals("2")){
                button_down_img.setVisibility(View.VISIBLE);
                //下载
                button_down_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Downimg(bddb);
                    }
                });

            }else if(bddb.getOrder_status().equals("3")){
                button_buy_again.setVisibility(View.VISIBLE);
                button_buy_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BondOrderInfoActivity.this,BondInfoActivity.class);
                        // Only the power id is passed, under "powerid".
                        intent.putExtra("powerid", bddb.getPower_id());
                        startActivity(intent);
                    }
                });
            }

        }
    }

    /**
     * Downloads the cover agreement URL into the "/yzb/" storage folder through DownLoadFileUtils,
     * with the base name "bond" and the order number passed along.
     */
    public void Downimg(bondorderBean bean) {

        String path = bean.getCover_agreement();
        String downloadPath = DownLoadFileUtils.customLocalStoragePath("/yzb/");
        String fileName = "bond";
        String orderSn = bean.getOrder_sn();

        DownLoadFileUtils.downloadFile(BondOrderInfoActivity.this,path,downloadPath,fileName,orderSn);
    }

    /**
     * Maps "1", "2" and "3" to the pending, finished and cancelled labels; any other code gives an
     * empty label.
     */
    private String GetOrderStatusName(String index){
        String name = "";
        switch (index){
            case "1":
                name = "待支付";
                break;
            case "2":
                name = "已完成";
                break;
            case "3":
                name = "已取消";
                break;
        }
        return name;
    }

    /**
     * Posts the saved credentials and the order number to "/Transfer/delOrder". On retCode "200"
     * it shows a confirmation toast and finishes the screen; any other code shows the server's
     * retDese message and leaves the screen open.
     */
    protected void DeleteOrder(String orderSn){
        HashMap<String, String> params = new HashMap<>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("userType",uinfo.getUserType());
        params.put("token",uinfo.getToken());
        params.put("orderSn",orderSn);
        OKGoUtils.excutePost(this, "/Transfer/delOrder", params, 1,
                new StrCallback() {
                    @Override
                    public void requestOk(String retDoc) {
                        JSONObject jobj = JSON.parseObject(retDoc);
                        String code = jobj.getString("retCode");
                        if(code.equals("200")){
                            Toasty.normal(BondOrderInfoActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toasty.normal(BondOrderInfoActivity.this,jobj.getString("retDese"),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
