/*
 * Shows one product's detail page and a purchase popup for choosing options and quantity. On
 * creation it reads a product id from the launching intent and posts it to the goods-details
 * endpoint; the reply fills a banner, text fields, a full-width image and a contact dialog, and it
 * supplies goodsid. The purchase popup posts goodsid to the sku endpoint and gets back three
 * single-select option grids (version, spec, color). Each selection re-posts the chosen
 * combination for price and stock. The shared fields protype, prostyle, procolor and goods_price,
 * with the quantity, go to the order confirmation screen when a stored user id exists; otherwise
 * the user is sent to login. If the popup opens before the details reply arrives, the sku request
 * goes out with goodsid still empty.
 */
package com.dalrelia.yunzhaibao.ui.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.GoodsColorAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ScreenUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.commonResult;
import com.dalrelia.yunzhaibao.pojo.goodsDetail;
import com.dalrelia.yunzhaibao.pojo.goodsDetailResult;
import com.dalrelia.yunzhaibao.pojo.goodsSku;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.hz.android.easyadapter.EasyAdapter;
import com.lzy.okgo.model.HttpParams;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The screen's state lives in fields filled by asynchronous replies. Later steps read whatever
 * value those fields hold at click time.
 */
public class ProductsInfoActivity extends BaseActivity {
    private XBanner mxbanner;
    private TextView tv_good_detail_name;
    private TextView tv_good_detail_introduce;
    private TextView good_detail_good_price;
    private TextView tv_product_info_market_price;
    private TextView tv_good_detail_shop_name;
    private ImageView tv_shop_image;
    private TextView tv_good_detail_comment_counter;
    /**
     * Product id taken from the "pid" intent extra; it is used only as goodsId in the details
     * request.
     */
    private String pid;
    /**
     * Banner image URLs. The details reply replaces the whole list, and the banner adapter reads
     * this field each time it binds a page.
     */
    private List<String> images;
    private ImageView iv_good_detail_image;
    private TextView tv_good_detail_contact_shop;
    /**
     * Merchant contact value from the details reply; it stays empty until that reply arrives and
     * is shown in the contact dialog.
     */
    private String tel = "";
    private TextView good_detail_buy_now;
    private PopupWindow popupWindow;
    private TextView tv_plus;
    private TextView tv_counter;
    private TextView tv_reduce;
    /**
     * goods_id from the details reply, sent as goodsId to both the sku and selectGoods endpoints.
     */
    private String goodsid = "";
    private LinearLayout ll_color;
    private RecyclerView xrv_good_color;
    private RecyclerView xrv_good_type;
    private RecyclerView xrv_good_style;
    private ImageView tv_to_buy_image;
    private TextView tv_to_buy_price;
    private TextView tv_to_buy_release;
    private TextView tv_good_detail_middle_name;
    private TextView tv_title_goodsname;
    private String json;
    /**
     * Assigned only after a successful sku reply. getPopupWindow treats a non-null value as the
     * sign that the popup can be reused.
     */
    private TextView tv_to_buy_ok;
    /**
     * Current option choices plus the price last returned by selectGoods; goods_price stays empty
     * until a selectGoods reply succeeds.
     */
    private String goods_price = "", procolor = "", protype = "", prostyle = "";
    /**
     * Merchant name from the details reply, forwarded to the confirmation screen as shopName.
     */
    private String shopname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step binds views by id, so the layout must be set before any of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productsinfo);

        tv_title_goodsname = findViewById(R.id.tv_middle_text);
        tv_title_goodsname.setText("产品详情");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HideTitleBar();
        Init();
        // pid has to be read before LoadDatas, because the details request sends it as goodsId.
        pid = this.getIntent().getStringExtra("pid");
        Init();
        LoadDatas();
    }

    /**
     * Binds the banner and the two views that open the purchase popup, then clears the image list
     * and the three option choices.
     */
    protected void Init()
    {
        tv_good_detail_middle_name = findViewById(R.id.tv_good_detail_middle_name);
        mxbanner = findViewById(R.id.xb_good_detail_title);
        good_detail_buy_now = findViewById(R.id.good_detail_buy_now);
        good_detail_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click popupWindow is still null, so it must be built before it is
                // shown.
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        tv_good_detail_middle_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        images=new ArrayList<>();
        procolor = "";
        protype = "";
        prostyle = "";
    }

    /**
     * Builds the popup and reuses it once its sku data has arrived (tv_to_buy_ok is set); until
     * then each open builds it again, so the sku request is repeated with the current goodsid.
     */
    private void getPopupWindow() {
        if (null != popupWindow && null != tv_to_buy_ok) {
            return;
        } else {
            initPopupWindow();
        }
    }
    @SuppressWarnings("deprecation")
    protected void initPopupWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupWindow_view = layoutInflater.inflate(R.layout.layout_buy,null, false);
        popOption(popupWindow_view);
        popLoadDatas(popupWindow_view);
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, 1200, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        //设置popuWindow可聚焦
        popupWindow.setFocusable(true);
    }
    /**
     * Wires the quantity counter. Its text is the only place the quantity is kept, and it is
     * parsed back to an int on each click.
     */
    protected  void popOption(View popupWindow_view) {
        tv_reduce = popupWindow_view.findViewById(R.id.tv_reduce);
        tv_plus = popupWindow_view.findViewById(R.id.tv_plus);
        tv_counter = popupWindow_view.findViewById(R.id.tv_counter);
        ll_color = popupWindow_view.findViewById(R.id.ll_color);
        tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button will not go below one: at "1" it shows a hint, and otherwise it
                // steps down, for example "3" to "2".
                if (tv_counter.getText().equals("1")) {
                    Toasty.info(ProductsInfoActivity.this, "至少买一件哦").show();
                } else {
                    tv_counter.setText(String.valueOf(Integer.parseInt(String.valueOf(tv_counter.getText())) - 1));
                }
            }
        });

        //添加按钮注册监听
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button steps up by one, for example "1" to "2".
                tv_counter.setText(String.valueOf(Integer.parseInt(String.valueOf(tv_counter.getText())) + 1));
            }
        });
    }

    /**
     * Binds the sku views inside the popup and posts the current goodsid. A reply with retCode
     * "200" fills the option grids and arms the confirm button; any other code shows an error
     * toast with that code.
     */
    protected void popLoadDatas(final View popupWindow_view)
    {
        tv_to_buy_image = popupWindow_view.findViewById(R.id.tv_to_buy_image);
        tv_to_buy_price = popupWindow_view.findViewById(R.id.tv_to_buy_price);
        tv_to_buy_release = popupWindow_view.findViewById(R.id.tv_to_buy_release);
        xrv_good_type = popupWindow_view.findViewById(R.id.xrv_good_type);
        xrv_good_style = popupWindow_view.findViewById(R.id.xrv_good_style);
        xrv_good_color = popupWindow_view.findViewById(R.id.xrv_good_color);

        final HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", goodsid);
        OKGoUtils.excutePost(this, "/Index/goodsSkus", map, 1, new StrCallback()
        {
            @Override
            public void requestOk(String response) {
                JSONObject data = JSON.parseObject(response);
                String retCode = data.getString("retCode");
                // retCode is compared as a string here, while getSelectGoods reads it as an
                // integer.
                if (retCode.equals("200")) {
                    commonResult result = new commonResult();
                    result.setRetCode(retCode);
                    String retDese = data.getString("retDese");
                    result.setRetDese(retDese);

                    // result is parsed again from its string form before its fields are read.
                    JSONObject resultobj = JSON.parseObject(data.getString("result"));
                    final goodsSku gsk;
                    gsk=new goodsSku();
                    gsk.setGoods_id(resultobj.getString("goods_id"));
                    gsk.setGoods_name(resultobj.getString("goods_name"));
                    gsk.setGoods_low_price(resultobj.getString("goods_low_price"));
                    gsk.setGoods_stock(resultobj.getString("goods_stock"));
                    gsk.setDeductible_price(resultobj.getString("deductible_price"));

                    List<String> images=new ArrayList<String>();
                    List<String> type=new ArrayList<String>();
                    List<String> style=new ArrayList<String>();
                    List<String> color=new ArrayList<String>();

                    // thumb holds objects whose url field is the image address. The three option
                    // arrays hold plain values, and each value is turned into a string.
                    JSONArray imgs = resultobj.getJSONArray("thumb");
                    for (int i=0;i<imgs.size();i++)
                    {
                        JSONObject img=imgs.getJSONObject(i);
                        images.add(img.getString("url"));
                    }
                    JSONArray goods_types = resultobj.getJSONArray("goods_version");
                    for (int i=0;i<goods_types.size();i++)
                    {
                        type.add(String.valueOf(goods_types.get(i)));
                    }
                    JSONArray goods_styles = resultobj.getJSONArray("goods_spec");
                    for (int i=0;i<goods_styles.size();i++)
                    {
                        style.add(String.valueOf(goods_styles.get(i)));
                    }
                    JSONArray goods_colors = resultobj.getJSONArray("goods_color");
                    for (int i=0;i<goods_colors.size();i++)
                    {
                        color.add(String.valueOf(goods_colors.get(i)));
                    }
                    gsk.setThumb(images);
                    result.setResult(gsk);
                    // Fills price, stock and image, builds the grids with their first entries
                    // preselected, and fires the first price query.
                    SetpopTextData(result, color, type, style);

                    // The confirm listener is set only once sku data exists. Its assignment also
                    // makes later popup opens reuse this popup.
                    tv_to_buy_ok=popupWindow_view.findViewById(R.id.tv_to_buy_ok);
                    tv_to_buy_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quantity is read from the counter at the moment of the click and
                            // passed on as text.
                            String num=String.valueOf(((TextView)popupWindow_view.findViewById(R.id.tv_counter)).getText());
                            buyOnclick(gsk,num);
                        }
                    });
                } else {
                    Toasty.error(ProductsInfoActivity.this, "获取失败" + retCode, Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }

    /**
     * Shows low price, stock and the first thumbnail. Then, for each option list, it picks the
     * first entry as the default and binds a three-column single-select grid whose selection
     * updates the matching field and asks the server again.
     */
    protected void SetpopTextData(commonResult result, final List<String> color, final List<String> type, final List<String> style)
    {
        goodsSku gsk=(goodsSku) result.getResult();
        tv_to_buy_price.setText(gsk.getGoods_low_price());
        tv_to_buy_release.setText("库存: "+gsk.getGoods_stock());
        if (gsk.getThumb().size() > 0)
            Glide.with(this).load(gsk.getThumb().get(0)).centerCrop().into(tv_to_buy_image);
        final GridLayoutManager layoutManager1=new GridLayoutManager(this,3);
        final GridLayoutManager layoutManager2=new GridLayoutManager(this,3);
        final GridLayoutManager layoutManager3=new GridLayoutManager(this,3);
        // The color row is hidden when procolor is empty after defaulting. For example, a list
        // ["", "red"] or an empty list leaves procolor as "" from Init, so the row disappears, but
        // the grid is still bound.
        if (color != null) {
            if (color.size() > 0) {
                procolor = color.get(0);
            }
            if (procolor.length() <= 0)
            {
                ll_color.setVisibility(View.GONE);
            }
            GoodsColorAdapter adapter =new GoodsColorAdapter(ProductsInfoActivity.this,color);
            adapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
            adapter.setOnItemSingleSelectListener(new EasyAdapter.OnItemSingleSelectListener() {
                @Override
                public void onSelected(int position, boolean isSelected) {
                    // A tap stores the chosen value before the price query, so the query sends the
                    // new combination.
                    procolor = color.get(position);
                    getSelectGoods();
                }
            });
            xrv_good_color.setLayoutManager(layoutManager3);
            xrv_good_color.setAdapter(adapter);
        }
        else {
            ll_color.setVisibility(View.GONE);
        }

        if (type!=null)
        {
            // Unlike the color row, the version row stays visible when its list is empty; protype
            // then keeps its earlier value.
            if (type.size() > 0) {
                protype = type.get(0);
            }
            GoodsColorAdapter adapter2 =new GoodsColorAdapter(ProductsInfoActivity.this,type);
            adapter2.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
            adapter2.setOnItemSingleSelectListener(new EasyAdapter.OnItemSingleSelectListener() {
                @Override
                public void onSelected(int position, boolean isSelected) {
                    protype = type.get(position);
                    getSelectGoods();
                }
            });
            xrv_good_type.setLayoutManager(layoutManager1);
            xrv_good_type.setAdapter(adapter2);
        }
        if (style!=null)
        {
            if (style.size() > 0)
                prostyle = style.get(0);
            GoodsColorAdapter adapter3 =new GoodsColorAdapter(ProductsInfoActivity.this,style);
            adapter3.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
            adapter3.setOnItemSingleSelectListener(new EasyAdapter.OnItemSingleSelectListener() {
                @Override
                public void onSelected(int position, boolean isSelected) {
                    prostyle = style.get(position);
                    getSelectGoods();
                }
            });
            xrv_good_style.setLayoutManager(layoutManager2);
            xrv_good_style.setAdapter(adapter3);
            // This is the initial price and stock query for the default entries. popLoadDatas
            // always passes non-null lists, so it runs once per sku reply.
            getSelectGoods();
        }

    }

    /**
     * Posts goodsid and the three current choices. A 200 reply shows the price with a yuan sign
     * and the stock, and writes a summary such as "128G - A - Black" from protype "128G", prostyle
     * "A" and procolor "Black". Other codes leave the views unchanged.
     */
    private void getSelectGoods() {
        HttpParams params = new HttpParams();
        params.put("goodsId", goodsid);
        params.put("goodsVersion", protype);
        params.put("goodsSpec", prostyle);
        params.put("goodsColor", procolor);
        OKGoUtils.excutePost(this, "/Index/selectGoods", params, 1,
                new StrCallback() {
                    @Override
                    public void requestOk(String response) {
                        JSONObject data = JSON.parseObject(response);
                        int retCode = data.getInteger("retCode");

                        if (retCode == 200) {
                            JSONObject result = data.getJSONObject("result");
                            Gson gson = new Gson();
                            // Kept in the field so buyOnclick can forward the price of the latest
                            // combination.
                            goods_price = result.getString("goods_price");
                            String goods_stock = result.getString("goods_stock");
                            tv_to_buy_price.setText("￥"+goods_price);
                            tv_to_buy_release.setText("库存: "+goods_stock);
                            tv_good_detail_middle_name.setText(protype+" - "+prostyle+" - "+procolor);
                        }
                    }});
    }

    /**
     * Treats a non-empty "Userid" in the "yzblogin" store as logged in. In that case it opens the
     * confirmation screen with the sku's id and name, the current choices, quantity, shop name and
     * latest price; otherwise it shows a hint and opens login.
     */
    protected void buyOnclick(goodsSku goods, String num)
    {
        ShareManager share = new ShareManager(this, "yzblogin");
        String userID = share.getShare("Userid");
        if (!userID.equals(""))
        {
            Intent intent = new Intent(this, GoodsConfirmActivity.class);
            intent.putExtra("pid", goods.getGoods_id());
            intent.putExtra("proname", goods.getGoods_name());
            intent.putExtra("procolor", procolor);
            intent.putExtra("protype", protype);
            intent.putExtra("prostyle", prostyle);
            intent.putExtra("num", num);
            intent.putExtra("shopName", this.shopname);
            intent.putExtra("proprice", this.goods_price);
            // Uses the first sku thumbnail as the product image, or a fixed default address when
            // the sku has none.
            if(goods.getThumb().size()>0)
                intent.putExtra("proimg", goods.getThumb().get(0));
            else
                intent.putExtra("proimg", "http://goods.market.example/default_goods.png");
            startActivity(intent);
        }
        else
        {
            Toasty.normal(this, "请先登录后进行购买", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Binds the contact view. The dialog shows tel as read at click time, and its single button
     * only closes it.
     */
    protected void loadcontactus()
    {
        tv_good_detail_contact_shop =findViewById(R.id.tv_good_detail_contact_shop);

        tv_good_detail_contact_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder  = new AlertDialog.Builder(ProductsInfoActivity.this);
                builder.setTitle("您好!" ) ;
                builder.setMessage("请添加微信进行联系!\n微信号码: "+tel) ;
                builder.setPositiveButton("确定" ,   new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Fills name, description, low and market price and shop name from the details result, then
     * loads its images string as one bitmap at original size.
     */
    protected void loadcontent(goodsDetail data)
    {
        tv_good_detail_name=findViewById(R.id.tv_good_detail_name);
        tv_good_detail_introduce=findViewById(R.id.tv_good_detail_introduce);
        good_detail_good_price=findViewById(R.id.good_detail_good_price);
        tv_product_info_market_price=findViewById(R.id.tv_product_info_market_price);
        tv_good_detail_shop_name=findViewById(R.id.tv_good_detail_shop_name);
        tv_shop_image=findViewById(R.id.tv_shop_image);
        tv_good_detail_comment_counter=findViewById(R.id.tv_good_detail_comment_counter);
        iv_good_detail_image=findViewById(R.id.iv_good_detail_image);

        tv_good_detail_name.setText(data.getResult().getGoods_name());
        tv_good_detail_introduce.setText(data.getResult().getGoods_description());
        good_detail_good_price.setText(data.getResult().getGoods_low_price());
        tv_product_info_market_price.setText(data.getResult().getGoods_marketprice());
        // Stored for buyOnclick as well as shown.
        this.shopname = data.getResult().getMerchant_name();
        tv_good_detail_shop_name.setText(data.getResult().getMerchant_name());
        Glide.with(this).load(data.getResult().getImages()).asBitmap().placeholder(R.mipmap.ic_launcher_round)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Scales the image to screen width while keeping its aspect ratio. For
                        // example, an 800x1200 bitmap on a 1080-pixel-wide screen gives
                        // 1080*1200/800 = 1620. Multiplying before dividing keeps the integer
                        // result from losing precision early.
                        int bitWidth=resource.getWidth();
                        int bitHeight=resource.getHeight();
                        // 获取屏幕宽度
                        int width = ScreenUtils.getScreenWidth(ProductsInfoActivity.this);
                        // 根据图片尺寸和屏幕尺寸, 计算出一个合适的高度, 使得图片ImageView高度自适应
                        int height=width*bitHeight/bitWidth;
                        Log.e("Bitmap", "height:"+bitHeight+"---"+height);
                        ViewGroup.LayoutParams layoutParams = iv_good_detail_image.getLayoutParams();
                        layoutParams.height=height;
                        layoutParams.width=width;
                        iv_good_detail_image.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Posts pid to the details endpoint. A reply with retCode "200" is copied field by field into
     * a goodsDetail, and each thumb entry's url goes into the banner list.
     */
    protected void LoadDatas()
    {
            final HashMap<String, String> map = new HashMap<>();
            map.put("goodsId", pid);
            OKGoUtils.excutePost(this, "/Index/goodsDetails", map, 1, new StrCallback() {
                @Override
                public void requestOk(String response) {
                    JSONObject data = JSON.parseObject(response);
                    String retCode=data.getString("retCode");
                    if (retCode.equals("200"))
                    {
                        goodsDetail detail = new goodsDetail();
                        detail.setRetCode(retCode);
                        String retDese=data.getString("retDese");
                        detail.setRetDese(retDese);

                        JSONObject resultobj = JSON.parseObject(data.getString("result"));
                        goodsDetailResult result=new goodsDetailResult();
                        result.setGoods_id(resultobj.getString("goods_id"));
                        result.setGoods_name(resultobj.getString("goods_name"));
                        result.setGoods_description(resultobj.getString("goods_description"));
                        result.setImages(resultobj.getString("images"));
                        result.setGoods_type(resultobj.getString("goods_type"));
                        result.setMerchant_name(resultobj.getString("merchant_name"));
                        result.setGoods_marketprice(resultobj.getString("goods_marketprice"));
                        result.setMerchant_tel(resultobj.getString("merchant_tel"));
                        result.setPrice_type(resultobj.getString("price_type"));
                        result.setGoods_low_price(resultobj.getString("goods_low_price"));
                        result.setDeductible_price(resultobj.getString("deductible_price"));
                        result.setComment_count(resultobj.getString("comment_count"));
                        result.setComment(resultobj.getString("comment"));

                        List<String> images=new ArrayList<String>();
                        JSONArray array = resultobj.getJSONArray("thumb");
                        for (int i=0;i<array.size();i++)
                        {
                            JSONObject result1=array.getJSONObject(i);
                            images.add(result1.getString("url"));
                        }
                        detail.setResult(result);
                        // The field must be replaced before Loadbanner, because the banner reads
                        // it.
                        ProductsInfoActivity.this.images=images;
                        Loadbanner();
                        loadcontent(detail);
                        // tel and goodsid are set only here. Until this reply arrives, the contact
                        // dialog shows an empty value and popup requests send an empty goodsId.
                        tel = detail.getResult().getMerchant_tel();
                        goodsid = detail.getResult().getGoods_id();
                        loadcontactus();
                    }
                    else {
                        Toasty.error(ProductsInfoActivity.this,"获取失败"+retCode , Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
    }
    /**
     * Gives the banner the current URL list with no tips. Each page loads images.get(position)
     * through Glide when it is bound, and pages change over 1000 ms.
     */
    private void Loadbanner() {
        mxbanner.setData(images, null);
        mxbanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, View view, int position) {
                Glide.with(ProductsInfoActivity.this)
                        .load(images.get(position))
                        .into((ImageView) view);
            }
        });
        mxbanner.setPageTransformer(Transformer.Default);
        mxbanner.setPageChangeDuration(1000);
    }
    /**
     * On Android 5.0 and later, lets the content lay out under a transparent status bar; on older
     * versions it does nothing.
     */
    private void HideTitleBar() {
        //Android 5.0以上实现方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    } }
