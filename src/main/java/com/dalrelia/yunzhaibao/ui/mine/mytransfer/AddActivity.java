/*
 * First step of publishing a debt for transfer: it checks the login, then collects the debt
 * figures, the debtor's name, phone, ID number and region, and up to three agreement photos. The
 * photo grid and the image picker share selImageList, which onActivityResult extends. Next
 * validates the fields in a fixed order and uploads each photo under a generated name. It then
 * passes every value to AddCreditorActivity as a string extra, with the photos as a JSON array of
 * url objects. This screen stays open, so Back returns to the filled form.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.ImagePickerAdapter;
import com.dalrelia.yunzhaibao.common.utils.GlideImageLoader;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import es.dmoral.toasty.Toasty;

/**
 * Step 1 of publishing a debt for transfer: the debt, its debtor and the loan agreement photos.
 * The values go on to AddCreditorActivity, which adds the creditor and publishes.
 */
public class AddActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Pairs the picker's reply in onActivityResult with the request started in onItemClick.
     */
    public static final int REQUEST_CODE_SELECT = 100;

    /**
     * Total photo limit; the picker is allowed only the slots still free.
     */
    private int maxImgCount = 3;
    /**
     * Owned by this activity and handed to the adapter; new picks are appended, never replaced.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>();
    private ImagePickerAdapter adapter;

    private EditText et_bond_name, et_bond_amount, et_bond_time, et_bond_sell_amount;
    private EditText et_username, et_bond_tel, et_bond_person_info;
    private TextView tv_bond_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        sysutils.HideTitleBar(getWindow());
        InitTitle();
        // An empty stored "Userid" means there is no session, so the user is sent to login and
        // this screen closes. The return keeps InitView from wiring a form that will not be shown.
        if (new ShareManager(this, "yzblogin").getShare("Userid").equals("")) {
            Toasty.normal(this, "登录失效", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        InitView();
    }

    protected void InitTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_middle_text);
        tv_title.setText("发布新债权");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
        tv_title_right_text.setVisibility(View.VISIBLE);
        tv_title_right_text.setText("我发布的");
        tv_title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddActivity.this, AddMylistActivity.class));
                // Because this screen finishes here, Back from the list does not return to this
                // form.
                finish();
            }
        });
    }

    protected void InitView() {
        et_bond_name = (EditText) findViewById(R.id.et_bond_name);
        et_bond_amount = (EditText) findViewById(R.id.et_bond_amount);
        et_bond_time = (EditText) findViewById(R.id.et_bond_time);
        et_bond_sell_amount = (EditText) findViewById(R.id.et_bond_sell_amount);
        et_username = (EditText) findViewById(R.id.et_username);
        et_bond_tel = (EditText) findViewById(R.id.et_bond_tel);
        et_bond_person_info = (EditText) findViewById(R.id.et_bond_person_info);
        tv_bond_address = (TextView) findViewById(R.id.tv_bond_address);
        tv_bond_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The located city is fixed to 郑州 and onLocate is empty, so the picker's located
                // entry is always that city.
                List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京", "北京", "101010100"));
                hotCities.add(new HotCity("上海", "上海", "101020100"));
                hotCities.add(new HotCity("郑州", "河南", "101180101"));
                CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).enableAnimation(true)
                        .setLocatedCity(new LocatedCity("郑州", "河南", "101180101")).setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // A null pick falls back to 郑州, so once onPick runs the label no
                                // longer shows its prompt.
                                tv_bond_address.setText(data == null ? "郑州" : data.getName());
                            }

                            @Override
                            public void onLocate() {
                            }
                        }).show();
            }
        });
        // The loader is set on the shared ImagePicker here, before any grid is opened from
        // onItemClick.
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_bond_img);
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Next();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only position -1 reacts. The picker is limited to the free slots: with 1 of 3 photos
        // chosen, it may return at most 2.
        if (position == -1) {
            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks matter: another request code, a cancelled picker or a missing intent
        // must leave the list alone.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_CODE_SELECT && data != null) {
            // Picks are appended to the earlier ones, and setImages redraws the grid with the
            // longer list.
            selImageList.addAll((ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS));
            adapter.setImages(selImageList);
        }
    }

    //检查填写的信息，上传协议图片后进入债权人信息
    protected void Next() {
        // If the region label still shows its prompt text, no city was picked.
        String address = tv_bond_address.getText().toString();
        // Checks run top to bottom and stop at the first failure, so the user sees one toast at a
        // time. Only lengths are tested: the debtor's name needs 2 characters, the phone 11 and
        // the ID number 18, whatever they contain.
        if (et_bond_name.getText().length() == 0) {
            Toasty.normal(this, "请输入债权名称", Toast.LENGTH_SHORT).show();
        } else if (et_bond_amount.getText().length() == 0) {
            Toasty.normal(this, "请输入债权金额", Toast.LENGTH_SHORT).show();
        } else if (et_bond_time.getText().length() == 0) {
            Toasty.normal(this, "请输入逾期天数", Toast.LENGTH_SHORT).show();
        } else if (et_bond_sell_amount.getText().length() == 0) {
            Toasty.normal(this, "请输入转让价格", Toast.LENGTH_SHORT).show();
        } else if (et_username.getText().length() < 2) {
            Toasty.normal(this, "请输入债务人姓名", Toast.LENGTH_SHORT).show();
        } else if (et_bond_tel.getText().length() < 11) {
            Toasty.normal(this, "请输入债务人联系方式", Toast.LENGTH_SHORT).show();
        } else if (et_bond_person_info.getText().length() < 18) {
            Toasty.normal(this, "请输入债务人身份证号", Toast.LENGTH_SHORT).show();
        } else if (address.equals("请选择所在地区")) {
            Toasty.normal(this, "请选择债务人所在的地区", Toast.LENGTH_SHORT).show();
        } else if (selImageList.isEmpty()) {
            Toasty.normal(this, "请选择借款协议图片", Toast.LENGTH_SHORT).show();
        } else {
            // The local variable hides the class name, so RandomNum and uploadImg2QiNiu are called
            // on this instance.
            sysutils sysutils = new sysutils();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            JSONArray agreement = new JSONArray();
            for (ImageItem item : selImageList) {
                // The timestamp only goes down to the second and could repeat within one loop, so
                // RandomNum is appended to tell the photos apart.
                String imgname = format.format(new Date()) + sysutils.RandomNum() + ".jpg";
                sysutils.uploadImg2QiNiu(item.path, imgname, "transfer");
                JSONObject img = new JSONObject();
                // The url is built from the same name passed to the upload; the local path is
                // never sent on.
                img.put("url", "http://transfer.debtapp.example/" + imgname + "/water");
                agreement.add(img);
            }
            Intent intent = new Intent(this, AddCreditorActivity.class);
            intent.putExtra("bond_name", et_bond_name.getText().toString());
            intent.putExtra("bond_amount", et_bond_amount.getText().toString());
            intent.putExtra("bond_time", et_bond_time.getText().toString());
            intent.putExtra("bond_sell_amount", et_bond_sell_amount.getText().toString());
            intent.putExtra("username", et_username.getText().toString());
            intent.putExtra("bond_tel", et_bond_tel.getText().toString());
            intent.putExtra("bond_person_info", et_bond_person_info.getText().toString());
            intent.putExtra("bond_address", address);
            // The photos travel as a JSON string such as [{"url":"…"},{"url":"…"}] for two photos.
            intent.putExtra("bond_img", agreement.toJSONString());
            startActivity(intent);
        }
    }
}
