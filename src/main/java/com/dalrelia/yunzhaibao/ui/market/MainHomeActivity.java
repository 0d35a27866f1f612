/*
 * Builds the market home screen: a banner filled from a POST to the home endpoint, a fixed
 * nine-cell category grid, a search box, a bottom tab bar gated on a stored user id, and a
 * location label that opens a city picker. onCreate requests runtime permissions and then wires
 * views, location, data and listeners in a set order. InitView must run first, because every later
 * step reads the views and lists it creates. Tencent location callbacks keep the label and the
 * picker's located city current until onDestroy unregisters them. At startup a version check runs
 * through XUpdate, and two nested classes parse the server reply and show a download dialog.
 * Scrolling fades the title bar in, and leaving the screen with the back key takes two presses.
 */
package com.dalrelia.yunzhaibao.ui.market;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.homeTypeAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.OKHttpUpdateHttpService;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.common.widget.MyGridLayoutManager;
import com.dalrelia.yunzhaibao.pojo.HomeBottomItem;
import com.dalrelia.yunzhaibao.pojo.home_middle_type;
import com.dalrelia.yunzhaibao.pojo.jsonResult;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.GoodsSearchActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.setting.HProgressDialogUtils;
import com.dalrelia.yunzhaibao.ui.transfer.FourthActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the home screen and the TencentLocationListener passed to requestLocationUpdates,
 * so its onLocationChanged and onStatusUpdate receive the fixes requested in initMap.
 */
public class MainHomeActivity extends BaseActivity  implements TencentLocationListener{
    private XBanner banner;
    private RecyclerView middleRecyclerView;
    /**
     * Banner image URLs in response order; loadBanner reads this list by position, so it must stay
     * aligned with what was handed to setData.
     */
    private List<String> images;
    /**
     * Banner names stored at the same index as their image, although setData receives null instead
     * of this list.
     */
    private List<String> titles;
    private ImageView iv_message;
    private EditText et_search;
    private TextView tv_Location;
    private ImageView iv_phone;
    private NestedScrollView nsv_home_pager;
    private LinearLayout home_fragment_title;
    /**
     * Page counter that starts at 1 and advances each time the scroll view lands exactly on its
     * bottom.
     */
    private int currentpage = 1;
    private List<home_middle_type> mTypeData;
    private List<HomeBottomItem.ResultBean> mProData;
    private String json;
    /**
     * Stays true for 3000 ms after a first back press, and a second press inside that window
     * finishes the activity.
     */
    private boolean mIsExit = false;
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // Runtime permissions exist only from API 23, so older devices skip the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String [] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Only the coarse location grant is checked: if it is missing, all three permissions
            // are requested together with request code 0, and if it is granted, none are
            // requested.
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 0);
            }
        }
        // InitView must come before everything else, because initMap's failure path, initData,
        // InitBanner and the listeners all dereference the views and lists it assigns, and moving
        // it later would throw NullPointerException.
        InitView();
        initMap();
        initData();
        InitBanner();
        InitNetDatas();
        nsvScroll();
        Bottonclick();
        Searchclick();
        Update();
    }

    /**
     * Registers this activity for repeated location updates, which then arrive in
     * onLocationChanged; any non-zero registration code is treated as failure.
     */
    public void initMap(){
        TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for an update every 20000 ms and allows cached results to be served.
        request.setInterval(20000).setRequestLevel(3).setAllowCache(true);
        TencentLocationManager manager = TencentLocationManager.getInstance(this);
        int error = manager.requestLocationUpdates(request,this);
        if (error == 0) {
           Log.v("this", "注册位置监听器成功！");
        } else {
            Log.v("this", "注册位置监听器失败！");
            // On failure the label still becomes clickable, with a placeholder located city, so
            // the picker can be opened without any fix.
            LocationClick("中国","中国","001");
        }
    }
    /**
     * Rebinds the label's click listener on every call and captures the given city as the picker's
     * located city; onLocationChanged calls this on each fix, so the newest fix replaces the older
     * listener.
     */
    private void LocationClick(String city,String province,String cityCode){
        tv_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The hot-city list is rebuilt on every tap, so entries never accumulate across
                // taps.
                List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京", "北京", "101010100"));
                hotCities.add(new HotCity("上海", "上海", "101020100"));
                hotCities.add(new HotCity("广州", "广东", "101280101"));
                hotCities.add(new HotCity("深圳", "广东", "101280601"));
                hotCities.add(new HotCity("杭州", "浙江", "101210101"));
                hotCities.add(new HotCity("郑州", "河南", "101180101"));
                // The picker is shown through the activity's support fragment manager, with the
                // captured located city and the hot-city list.
                CityPicker.getInstance()
                        .setFragmentManager(getSupportFragmentManager())
                        .enableAnimation(true)
                        .setLocatedCity(new LocatedCity(city, province, cityCode))
                        .setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City pickedCity) {
                                // A null pick falls back to the captured located city name;
                                // otherwise the label shows the picked city's name.
                                tv_Location.setText(pickedCity == null ? city: String.format("%s", pickedCity.getName()));
                            }

                            @Override
                            public void onLocate() {
                                // Answers the picker's relocate request after a 3000 ms delay with
                                // a fixed located city, not a fresh fix.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CityPicker.getInstance().locateComplete(new LocatedCity("深圳", "广东", "101280601"), 132);
                                    }
                                }, 3000);
                            }
                        }).show();
            }
        });

    }
    /**
     * Posts the key parameter to the home endpoint and fills the banner when the reply arrives;
     * the callback appends to images and titles without clearing them, so each call adds to what
     * earlier calls stored.
     */
    private void InitBanner(){
        final HashMap<String,String> map = new HashMap<>();
        map.put("key","yzb");
        Log.e("ALLEN Main","HERE");
        OKGoUtils.excutePost(this, "/Index/home", map, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject resultJson = JSON.parseObject(response);
                jsonResult mResult = new jsonResult();
                mResult.SetRetCode(resultJson.getString("retCode"));
                mResult.SetRetDese(resultJson.getString("retDese"));
                JSONArray jsonArray = resultJson.getJSONArray("result");
                // With the null check inside the loop condition, a reply that has no result array
                // runs zero iterations and passes the current images list to setData.
                for (int i=0;jsonArray!=null && i<jsonArray.size();i++){
                    JSONObject image_json = jsonArray.getJSONObject(i);
                    String bannerUrl = image_json.getString("url");
                    String bannerTitle = image_json.getString("name");
                    images.add(bannerUrl);
                    titles.add(bannerTitle);
                }
                // loadBanner later looks up URLs by position in images, the same list given here,
                // so the indexes always match.
                banner.setData(images,null);
                banner.setmAdapter(new XBanner.XBannerAdapter(){
                    @Override
                    public void loadBanner(XBanner banner, View view, int position) {
                        Glide.with(MainHomeActivity.this).load(images.get(position)).into((ImageView) view);
                    }

                });

                banner.setPageTransformer(Transformer.Default);
                // Each page change animates over 1000 ms.
                banner.setPageChangeDuration(1000);
            }
        });
    }

    /**
     * Looks up the views used elsewhere and creates the empty lists that the banner and grid code
     * append to.
     */
    private void InitView() {
        banner = findViewById(R.id.xb_homePage_xb);
        middleRecyclerView = findViewById(R.id.rv_home_middle_Grid);
        iv_message = findViewById(R.id.iv_message);
        et_search = findViewById(R.id.et_search);
        iv_phone = findViewById(R.id.iv_phone);
        tv_Location = findViewById(R.id.tv_Location);
        images = new ArrayList<>();
        titles = new ArrayList<>();
        mProData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }
    @Override
    protected void Bottonclick(){
        RadioButton rb_home = findViewById(R.id.rb_home);
        rb_home.setChecked(true);
        RadioButton rb_mine = findViewById(R.id.rb_mine);
        rb_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login gate: a non-empty Userid in the yzblogin preferences opens MyhomeActivity;
                // otherwise a warning toast is shown and LoginActivity opens instead.
                ShareManager shareManager = new ShareManager(MainHomeActivity.this,"yzblogin");
                if (!shareManager.getShare("Userid").equals("")){//如果已经登陆过的话
                    Intent intent = new Intent(MainHomeActivity.this, MyhomeActivity.class);
                    startActivity(intent);
                }
                else{
                    Toasty.warning(MainHomeActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainHomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        RadioButton rb_travel = findViewById(R.id.rb_travel);
        rb_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the mine tab, opening AddActivity when a user id is stored.
                ShareManager shareManager = new ShareManager(MainHomeActivity.this,"yzblogin");
                if (!shareManager.getShare("Userid").equals("")){//如果已经登陆过的话
                    Intent intent = new Intent(MainHomeActivity.this, AddActivity.class);
                    startActivity(intent);
                }
                else{
                    Toasty.warning(MainHomeActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainHomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        RadioButton rb_service = findViewById(R.id.rb_service);
        rb_service.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Same login gate, opening FourthActivity when a user id is stored.
               ShareManager shareManager = new ShareManager(MainHomeActivity.this,"yzblogin");
               if (!shareManager.getShare("Userid").equals("")){//如果已经登陆过的话
                   Intent intent = new Intent(MainHomeActivity.this, FourthActivity.class);
                   startActivity(intent);
               }
               else{
                   Toasty.warning(MainHomeActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                   Intent intent = new Intent(MainHomeActivity.this,LoginActivity.class);
                   startActivity(intent);
               }
           }
        });
        RadioButton rb_baoguang = findViewById(R.id.rb_baoguang);
        rb_baoguang.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Same login gate, opening NewsActivity when a user id is stored.
               ShareManager shareManager = new ShareManager(MainHomeActivity.this,"yzblogin");
               if (!shareManager.getShare("Userid").equals("")){//如果已经登陆过的话
                   Intent intent = new Intent(MainHomeActivity.this, NewsActivity.class);
                   startActivity(intent);
               }
               else{
                   Toasty.warning(MainHomeActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                   Intent intent = new Intent(MainHomeActivity.this,LoginActivity.class);
                   startActivity(intent);
               }
           }
        });
    }
    /**
     * A tap on the iv_message icon starts the search, and a tap on the phone icon places a call.
     */
    protected void  Searchclick(){
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKeyword =  et_search.getText().toString();
                // Keywords shorter than two characters are rejected with a prompt: "a" shows the
                // toast, while "tv" opens GoodsSearchActivity with the text in the searchkey
                // extra.
                if (searchKeyword.length()>=2){
                    Intent intent = new Intent(MainHomeActivity.this, GoodsSearchActivity.class);
                    intent.putExtra("searchkey",searchKeyword);
                    startActivity(intent);
                }
                else{
                    Toasty.normal(MainHomeActivity.this,"输入需要搜索的产品",Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the fixed number string to sysutils.call.
                sysutils.call(MainHomeActivity.this,"0000-00000000");
            }
        });
    }
    /**
     * Builds the nine category cells from two parallel arrays paired by index, then attaches them
     * to the grid.
     */
    private void initData() {
        String[] stringData ={"房产/固资","电器/家电","汽车/出行","服装/家纺","百货/日用","酒水/食品","珠宝/手表","娱乐/休闲","服务/其他"};
        int[] typeImageId= {R.mipmap.zhaishishangcheng_fangchan,
                R.mipmap.zhaiquanshangcheng_dianqi,
                R.mipmap.zhaiquanshengcheng_qiche,
                R.mipmap.zhaiquanshangcheng_fuzhuang,
                R.mipmap.zhaiquanshengcheng_baihuo,
                R.mipmap.zhaiquanshangcheng_jiushui,
                R.mipmap.zhaiquanshangcheng_zhubao,
                R.mipmap.zhaiquanshangcheng_yule,
                R.mipmap.zhaiquanishangcheng_xuni
        };
        // The loop bound comes from stringData, so typeImageId needs at least as many entries;
        // adding a name without an icon would throw ArrayIndexOutOfBoundsException.
        for (int i=0;i<stringData.length;i++) {
            home_middle_type mType = new home_middle_type();
            mType.SetTypeName(stringData[i]);
            mType.SetTypeImage(typeImageId[i]);
            mTypeData.add(mType);
        }
        initMiddleRecyclerView();
    }

    /**
     * Nine cells in three columns form a three-by-three grid.
     */
    private void initMiddleRecyclerView() {
        homeTypeAdapter adapter = new homeTypeAdapter(this,mTypeData);
        middleRecyclerView.setAdapter(adapter);
        MyGridLayoutManager manager = new MyGridLayoutManager(this,3);
        manager.setScrollEnabled(false);
        // One vertical and one horizontal divider, both drawn with the same colour resource, give
        // each cell lines on both axes.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.color.ripple_material_light));
        middleRecyclerView.addItemDecoration(itemDecoration);
        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        itemDecoration1.setDrawable(ContextCompat.getDrawable(this,R.color.ripple_material_light));
        middleRecyclerView.addItemDecoration(itemDecoration1);
        // The grid layout manager, with its scrolling turned off, is attached after the adapter
        // and both dividers.
        middleRecyclerView.setLayoutManager(manager);
    }

    protected void InitNetDatas(){

    }
    /**
     * Fades in the title bar's blue background as the page scrolls; height is read once from the
     * title's layout params, so the layout must give the title a fixed pixel height.
     */
    private void nsvScroll(){
        nsv_home_pager = findViewById(R.id.nsv_home_pager);
        home_fragment_title = findViewById(R.id.home_fragment_title);
        final int height = home_fragment_title.getLayoutParams().height;
        nsv_home_pager.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // alpha lives in the listener rather than in a local, so it survives between scroll
            // events and lets the else branch skip repeated colour changes once the bar is fully
            // opaque.
            int alpha = 0, count = 0;
            float scale = 0;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= height){
                    // The fade is linear: with a 150 px title and scrollY 75, scale is 0.5 and
                    // alpha becomes 127, reaching 255 at scrollY 150.
                    scale = (float)scrollY / height;
                    alpha = (int) (scale * 255);
                    home_fragment_title.setBackgroundColor(Color.argb(alpha, 0, 145, 242));
                }
                else {
                    // Past the title height the bar is forced opaque once, which covers a fling
                    // that jumps from below the height straight past it.
                    if (alpha < 255)
                    {
                        alpha = 255;
                        home_fragment_title.setBackgroundColor(Color.argb(alpha, 0, 145, 242));
                    }
                }
                // The bottom is detected by exact equality of scrollY with the child height minus
                // the viewport height, so only a scroll that lands on the last pixel triggers the
                // next page.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                    currentpage = currentpage + 1;
                    InitNetDatas();
                  }
              }
          });
    }
    /**
     * Configures XUpdate globally and then starts one version check as a POST with type=2, using
     * the parser and prompter defined below.
     */
    protected void Update(){
        String updateUrl = "http://api.shop-service.example/Index/versionUpdate";
        XUpdate.get()
                .isWifiOnly(false)                                 //不只在wifi下检查版本更新
                .isGet(false)                                       //使用post请求检查版本
                .isAutoMode(false)                                 //非自动模式
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    // Update failures arrive here and leave the screen unchanged.
                    @Override
                    public void onFailure(UpdateError error) {

                    }
                })
                .setIUpdateHttpService(new OKHttpUpdateHttpService())           //这个必须设置！实现网络请求功能。
                 .init(getApplication());    //这个必须初始化
        //这里才是真正的开始检查版本
        XUpdate.newBuild(this)
                .updateUrl(updateUrl)
                .param("type","2")
                .updateParser(new CustomUpdateParser())
                .updatePrompter(new CustomUpdatePrompter(this))
                .update();
    }
    /**
     * An error code other than 0 keeps the old label text and installs the placeholder picker; on
     * success the label shows the city, and the picker gets the city, province and city code.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error != 0) {
            LocationClick("中国","中国","001");
            return;
        }
        String city = location.getCity();
        tv_Location.setText(city);
        LocationClick(city,location.getProvince(),location.getCityCode());
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the location manager stops calling back into a
        // finished activity every 20000 ms.
        TencentLocationManager.getInstance(this).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Turns the version reply into an UpdateEntity, returning null when the reply is null or
     * retCode is not "200".
     */
    public class CustomUpdateParser implements IUpdateParser {

        @Override
        public UpdateEntity parseJson(String json) throws Exception {
            JSONObject resultJson = JSON.parseObject(json);
            // versionCode is fixed rather than read from the reply, so only the version name
            // decides hasUpdate.
            int versionCode = 21;
            if (resultJson!=null  && resultJson.getString("retCode").equals("200")){
                JSONObject result = resultJson.getJSONObject("result");
                Log.e("MAIN","jsonresult:"+result.toJSONString());
                String updateVersion = result.getString("new_version");
                String updateLog = result.getString("updateLog");
                // The regex matches a literal backslash followed by n in the server text, so an
                // updateLog like one\ntwo becomes two lines joined by CRLF.
                updateLog = updateLog.replaceAll("\\\\n","\r\n");
                String downloadUrl = result.getString("downloadUrl");
                // 与当前版本号不同即视为有更新
                boolean hasUpdate = !updateVersion.equals("1.3.4");
                // The reported size is 19*1024, that is 19456, and auto-install is switched on.
                return new UpdateEntity()
                        .setHasUpdate(hasUpdate)
                        .setVersionCode(versionCode)
                        .setIsAutoInstall(true)
                        .setVersionName(updateVersion)
                        .setUpdateContent(updateLog) //这边的UpdateContent可以随意改写
                        .setDownloadUrl(downloadUrl)
                        .setSize(19*1024);
            }

            return null;
        }
    }
    //自定义版本更新提示
    public class CustomUpdatePrompter implements IUpdatePrompter {
        /**
         * Context used to build the dialog and format the update info; the download progress
         * dialog uses the outer activity instead.
         */
        private Context mContext;
        public CustomUpdatePrompter(Context context) {
            mContext = context;
        }
        @Override
        public void showPrompt(@NonNull UpdateEntity updateEntity, @NonNull IUpdateProxy updateProxy) {
            showUpdatePrompt(updateEntity, updateProxy);
        }
        /**
         * Shows a dialog titled with the new version name; it cannot be cancelled, so back and
         * outside taps do nothing, and the negative button, having a null listener, just dismisses
         * it.
         */
        private void showUpdatePrompt(@NonNull final UpdateEntity updateEntity, @NonNull final IUpdateProxy updateProxy) {
            String displayInfo = UpdateUtils.getDisplayUpdateInfo(mContext,updateEntity);
            new AlertDialog.Builder(mContext)
                    .setTitle(String.format("是否升级到%s版本？", updateEntity.getVersionName()))
                    .setMessage(displayInfo)
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starting the download hands the entity back to the proxy, and this
                            // listener mirrors its progress in a horizontal dialog.
                            updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
                                @Override
                                public void onStart() {
                                    HProgressDialogUtils.showHorizontalProgressDialog(MainHomeActivity.this, "下载进度", false);
                                }

                                @Override
                                public void onProgress(float progress, long total) {
                                    // Progress is scaled by 100 and rounded, so 0.456 becomes 46,
                                    // and abs keeps the shown value from going negative.
                                    HProgressDialogUtils.setProgress(Math.abs(Math.round(progress * 100)));
                                }

                                @Override
                                public boolean onCompleted(File file) {
                                    // The progress dialog closes on both completion and error, so
                                    // it never stays on screen once the download ends.
                                    HProgressDialogUtils.cancel();
                                    return true;
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    HProgressDialogUtils.cancel();
                                }
                            });
                        }
                    })
                    .setNegativeButton("暂不升级", null)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
    /**
     * On API 21 and above, lets content extend under a transparent status bar; earlier versions
     * are left untouched.
     */
    private void HideTitleBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 内容延伸到状态栏下方，状态栏透明
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    /**
     * On API 21 and above, clears the translucent flag and draws a transparent bar directly; on
     * API 19 and 20 it sets the translucent status flag instead.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){//重写的onKeyDown方法
        if(keyCode == KeyEvent.KEYCODE_BACK)//当使用户按下BACK键时
        {
            // A first press only arms mIsExit and shows the hint; the activity finishes only if
            // another press arrives before the 3000 ms reset runs.
            if(mIsExit){
                this.finish();
            }else{
                Toast.makeText(this, "再按一次退出",Toast.LENGTH_SHORT).show();//Toast是一个像浮框一样显示的提示框
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {//借助Handler延时3s重置退出标志
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 3000);
            }
            // Returning true consumes both presses, so the default back handling never runs for
            // this screen.
            return true;
        }
        // Any other key goes to the parent class unchanged.
        return super.onKeyDown(keyCode, event);//如果不是用户按的BACK键，则采用父类默认方法进行处理
    }
}
