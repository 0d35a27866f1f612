/*
 * Collects a creditor's name, phone, ID number, city and up to three document images, then posts
 * them in one add request together with the debt details passed in by the previous screen.
 * onCreate reads the saved login session, binds the views, sets up the shared image picker and the
 * image grid, wires the city picker, and last copies the intent extras into the bond_* fields.
 * SubmitData checks the fields in a fixed order, builds one image URL per chosen picture while
 * starting its upload, then calls NetDataSubmit. On a "200" retCode, NetDataSubmit opens
 * AddMylistActivity and closes this screen.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.ImagePickerAdapter;
import com.dalrelia.yunzhaibao.common.utils.GlideImageLoader;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.common.widget.SelectDialog;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.YzbAgreementActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the adapter's click listener so that taps on the image grid come back to onItemClick.
 */
public class AddCreditorActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * onItemClick treats a position equal to -1 as the add tile rather than as the index of a
     * chosen image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * The two request codes let onActivityResult tell a picker result from a preview result.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * One cap serves both the adapter and the picker. Before each pick the picker limit is set to
     * the slots still free, so with 1 image chosen the next pick allows 2.
     */
    private int maxImgCount = 3;

    /**
     * Holds the last list returned by the picker or the preview; it is read only inside
     * onActivityResult.
     */
    private ArrayList<ImageItem> images = null;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList;

    private TextView tv_bond_address;
    private EditText et_username; //债权人姓名
    private EditText et_cre_tel; //债权人手机号
    private EditText et_cre_person_info; //债权人身份证号
    private TextView tv_cre_ok;

    /**
     * The cer_* values are read from the views each time the form is submitted, not as the user
     * types.
     */
    private String cer_address; //债权人所在地址
    private String cer_username; //债权人姓名
    private String cer_tel; //债权人手机号
    private String cer_person_info;//债权人身份证号
    private List<String> listimg; //债权人证件资料

    private ImageView iv_agreement_note_choose;
    private TextView tv_Agreement_detail;

    /**
     * Filled from intent extras in GetIntent. An extra that is absent stays null and is put into
     * the request map as null.
     */
    private String bond_address;
    private String bond_name;
    private String bond_amount;
    private String bond_time;
    private String bond_sell_amount;
    private String bond_username;
    private String bond_tel;
    private String bond_person_info;
    private String bond_img;

    /**
     * Set only when the saved Userid is non-empty.
     */
    private String loginname;
    private String usertype;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: InitView must run before initDatas and LocationClick, which use its
        // fields. initWidget creates selImageList, which SubmitData and onActivityResult both
        // read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_creditor);
        InitTitle();
        HideTitleBar();
        GetUserSession();
        InitView();
        initImagePicker();
        initWidget();
        initDatas();
        LocationClick();
        GetIntent();
    }

    protected void InitView() {
        tv_bond_address = findViewById(R.id.tv_bond_address);
        et_username = findViewById(R.id.et_username);
        et_cre_tel = findViewById(R.id.et_cre_tel);
        et_cre_person_info = findViewById(R.id.et_cre_person_info);
        tv_cre_ok = findViewById(R.id.tv_cre_ok);
        tv_cre_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitData();
            }
        });

        listimg = new ArrayList<>();

        iv_agreement_note_choose = findViewById(R.id.iv_agreement_note_choose);
        tv_Agreement_detail = findViewById(R.id.tv_Agreement_detail);
    }

    private void initDatas() {
        // Shows the agreement as already checked; this screen has no toggle for it.
        iv_agreement_note_choose.setBackgroundResource(R.mipmap.pay_xuanzhong);
        tv_Agreement_detail.setText("云债宝债权转让协议");
        tv_Agreement_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCreditorActivity.this, YzbAgreementActivity.class);
                // The agreement page opens in YzbAgreementActivity, which gets its address through
                // the "url" extra.
                intent.putExtra("url", "http://h5.debtapp.example/Users/transferAgreement");
                startActivity(intent);
            }
        });
    }

    /**
     * 提交数据表单
     */
    protected void SubmitData() {
        // The city is the text of tv_bond_address. Until a city is picked it holds the placeholder
        // that the check below compares against.
        cer_address = tv_bond_address.getText().toString();
        cer_username = et_username.getText().toString();
        cer_tel = et_cre_tel.getText().toString();
        cer_person_info = et_cre_person_info.getText().toString();
        // Checks run in order: name at least 2 chars, phone at least 11, ID at least 18, a city
        // picked, and at least one image. The first failure shows its toast and sends nothing.
        // Only minimum lengths are tested, so a 12-digit phone still passes.
        if (cer_username.length() >= 2) {
            if (cer_tel.length() >= 11) {
                if (cer_person_info.length() >= 18) {
                    if (!cer_address.equals("请选择所在地区")) {
                        // selImageList holds every image still chosen, so the form cannot be sent
                        // without one.
                        if (!selImageList.isEmpty()) {
                            sysutils sysutils = new sysutils();
                            // Each file name is a 14-digit timestamp down to the second, then the
                            // RandomNum() output, then ".jpg".
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            //重新提交时不保留上次的图片地址
                            listimg.clear();
                            for (int i = 0; i < selImageList.size(); i++) {
                                // The same name goes to the upload and into the URL, so each URL
                                // in listimg matches its uploaded file, with "/water" appended.
                                String imgname = format.format(new Date()) + sysutils.RandomNum() + ".jpg";
                                sysutils.uploadImg2QiNiu(selImageList.get(i).path, imgname, "transfer");
                                listimg.add("http://transfer.debtapp.example/" + imgname + "/water");
                            }
                            // Called right after the loop has started the uploads; listimg already
                            // holds one URL per selected image.
                            NetDataSubmit();
                        } else {
                            Toasty.normal(this, "请选择证件信息", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.normal(this, "请选择债权人所在的地区", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.normal(this, "请输入债权人身份证号", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toasty.normal(this, "请输入债权人联系方式", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.normal(this, "请输入债权人姓名", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a form of session, debt, debtor and creditor fields, then posts it to
     * "/Transfer/addPower".
     */
    protected void NetDataSubmit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", loginname);
        map.put("token", token);
        map.put("userType", usertype);

        map.put("powerName", bond_name);
        map.put("agreement", bond_img);
        map.put("amount", bond_amount);
        map.put("transferPrice", bond_sell_amount);
        map.put("overdueTime", bond_time);

        //债务人信息
        map.put("debtorName", bond_username);
        map.put("debtorTel", bond_tel);
        map.put("debtorIdNum", bond_person_info);
        map.put("debtorCity", bond_address + "市");
        //债权人证件照片
        map.put("creditorImage", GetJsonImg());
        //债权人信息
        map.put("creditorName", cer_username);
        map.put("creditorTel", cer_tel);
        map.put("creditorIdNum", cer_person_info);
        map.put("creditorCity", cer_address + "市");

        OKGoUtils.excutePost(this, "/Transfer/addPower", map, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                // The reply is parsed as JSON and retCode is compared as the string "200". The
                // server's retDese message is shown whether the call succeeds or fails.
                JSONObject res = JSON.parseObject(result);
                if (res.getString("retCode").equals("200")) {
                    Toasty.normal(AddCreditorActivity.this, res.getString("retDese"), Toast.LENGTH_SHORT).show();
                    // On success the user goes on to AddMylistActivity, and finish() drops this
                    // form from the back stack.
                    Intent intent = new Intent(AddCreditorActivity.this, AddMylistActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toasty.normal(AddCreditorActivity.this, res.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a JSON array by hand: each URL is quoted, and every item except the last gets a
     * trailing comma. Two URLs a and b give ["a","b"]. An empty list makes num -1, so the loop
     * never runs and the result is "[]".
     */
    private String GetJsonImg() {
        //数据抓换成需要格式提交的JOSN
        int num = listimg.size() - 1;
        String listdata = "[";
        String endchar = "";
        for (int i = 0; i <= num; i++) {
            if (i == num) {
                endchar = "\"" + listimg.get(i) + "\"";
            } else {
                endchar = "\"" + listimg.get(i) + "\",";
            }
            listdata += endchar;
        }
        listdata += "]";
        return listdata;
    }

    /**
     * Reads the "yzblogin" store. An empty Userid counts as logged out: a toast shows,
     * LoginActivity opens, and this activity finishes. finish() does not return from onCreate, so
     * the rest of the setup still runs.
     */
    protected void GetUserSession() {
        ShareManager shareManager = new ShareManager(this, "yzblogin");
        String userid = shareManager.getShare("Userid");
        if (!userid.equals("")) {
            loginname = shareManager.getShare("loginname");
            usertype = shareManager.getShare("usertype");
            token = shareManager.getShare("token");
        } else {
            Toasty.normal(this, "登录失效", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    protected void GetIntent() {
        Intent intent = getIntent();
        bond_amount = intent.getStringExtra("bond_amount");
        bond_time = intent.getStringExtra("bond_time");
        bond_sell_amount = intent.getStringExtra("bond_sell_amount");
        // The debtor's name comes from the "username" extra, not from a bond_-prefixed key like
        // the others.
        bond_username = intent.getStringExtra("username");
        bond_tel = intent.getStringExtra("bond_tel");
        bond_person_info = intent.getStringExtra("bond_person_info");
        bond_address = intent.getStringExtra("bond_address");
        bond_img = intent.getStringExtra("bond_img");
        bond_name = intent.getStringExtra("bond_name");
    }

    //初始化图片选择器
    private void initImagePicker() {
        // ImagePicker is a singleton, so these settings are global and outlast this screen.
        // onItemClick later overwrites the select limit before each pick.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);  //是否显示拍照按钮
        imagePicker.setCrop(false);        //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }


    //初始化添加图片的容器
    private void initWidget() {
        // Shows the chosen images in a four-column grid. The adapter gets the same list object and
        // the cap of three.
        RecyclerView recyclerView = findViewById(R.id.rcv_up_image);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each tap builds the hot-city list again and shows CityPicker. The picked city name is
     * written into tv_bond_address, which SubmitData later reads as the creditor city.
     */
    private void LocationClick() {
        tv_bond_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京", "北京", "101010100"));
                hotCities.add(new HotCity("上海", "上海", "101020100"));
                hotCities.add(new HotCity("广州", "广东", "101280101"));
                hotCities.add(new HotCity("深圳", "广东", "101280601"));
                hotCities.add(new HotCity("杭州", "浙江", "101210101"));
                hotCities.add(new HotCity("郑州", "河南", "101180101"));//数据源

                CityPicker cityPicker = CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).enableAnimation(true)
                        .setLocatedCity(new LocatedCity("郑州", "河南", "101180101")).setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // If the picker returns no city, "郑州" is shown instead.
                                tv_bond_address.setText(data == null ? "郑州" : String.format("%s", data.getName()));
                            }

                            @Override
                            public void onLocate() {
                                // When asked to locate, the picker gets a fixed located city after
                                // 3000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CityPicker.getInstance().locateComplete(new LocatedCity("深圳", "广东", "101280601"), 132);
                                    }
                                }, 3000);
                            }
                        });
                cityPicker.show();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add tile opens a dialog with one option ("相册"). Any other position opens the
        // preview/delete screen for the current images, starting at the tapped one.
        if (position == IMAGE_ITEM_ADD) {
            List<String> names = new ArrayList<>();
            names.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {
                       @Override
                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                           //打开选择,本次允许选择的数量
                           ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                           Intent intent = new Intent(AddCreditorActivity.this, ImageGridActivity.class);
                           startActivityForResult(intent, REQUEST_CODE_SELECT);
                       }
                   },

                    names);
        } else {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is not shown once the activity is finishing, but it is still built and
        // returned.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result (RESULT_CODE_ITEMS) is added to the chosen images. A preview result
        // (RESULT_CODE_BACK) replaces them. Any other result code, or a mismatched request code,
        // is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Only the newly picked items come back, so they are appended to the existing
                    // list.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The preview returns the full list left after deletions, so the old list is
                    // cleared before copying it in.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * Sets the title and makes the back arrow close the screen. It also loads "fonts/msyh.ttf"
     * from assets and shows tv_bond_person_info in that font with faux bold.
     */
    protected void InitTitle() {
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText("债权人信息");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_bond_person_info = findViewById(R.id.tv_bond_person_info);
        Typeface typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/msyh.ttf");
        tv_bond_person_info.setTypeface(typeFace);
        tv_bond_person_info.getPaint().setFakeBoldText(true);
    }

    private void HideTitleBar() {
        // On API 21 and up, content is laid out under a transparent status bar. Older versions
        // keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
