/*
 * Fills the bond detail pane from a powerTransferBean passed in the fragment arguments under
 * beanName. Amount and price are parsed to doubles and passed through sysutils.StringFormatTwo,
 * and the overdue time gets a day suffix. The agreement JSON array is turned into a list of image
 * URLs, which is shown in a horizontal RecyclerView. When there are no arguments, the layout is
 * returned with its default texts.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.bond_info_agreementAdapter;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;

import java.util.ArrayList;
import java.util.List;

public class bond_info_ContnetFragment extends Fragment{
    public static final String TEXT = "bond_info";
    /**
     * Key under which the caller must store the serialized bean; this fragment reads it with no
     * fallback.
     */
    public static final String beanName = "bondinfobean";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_frame_bond_info,container,false);
        if(getArguments()!=null){
            getArguments().getString(TEXT);
            powerTransferBean bean = (powerTransferBean) getArguments().getSerializable(beanName);
            TextView tvAmount = view.findViewById(R.id.tv_bond_info_amount);
            TextView tvPrice = view.findViewById(R.id.tv_bond_info_price);
            TextView tvTime = view.findViewById(R.id.tv_bond_info_time);
            TextView tvPowerName = view.findViewById(R.id.tv_bond_info_powername);
            TextView tvPowerSN = view.findViewById(R.id.tv_bond_info_powersn);
            RecyclerView rcv = view.findViewById(R.id.rcv_bond_info_img);


            // Double.valueOf needs numeric text, so an amount of "1500" becomes 1500.0 before
            // formatting, while a null or non-numeric value throws.
            tvAmount.setText(sysutils.StringFormatTwo(Double.valueOf(bean.getAmount())));
            tvPrice.setText(sysutils.StringFormatTwo(Double.valueOf(bean.getTransferPrice())));
            tvTime.setText(bean.getOverdueTime()+" 天");
            tvPowerName.setText(bean.getPowerName());
            tvPowerSN.setText(bean.getPowerSn());
            // Agreement is read as a JSON array of objects with a url field; for example,
            // [{"url":"a.jpg"},{"url":"b.jpg"}] gives imgs = [a.jpg, b.jpg].
            JSONArray jsonArray = JSONArray.parseArray(bean.getAgreement());
            List<String> imgs = new ArrayList<>();
            // The null check in the loop condition leaves imgs empty, and the image strip blank,
            // when parsing returns null.
            for(int i = 0;jsonArray != null && i<jsonArray.size();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String img = object.getString("url");
                imgs.add(img);
            }
            bond_info_agreementAdapter adapter = new bond_info_agreementAdapter(getActivity(),imgs);
            rcv.setAdapter(adapter);
            // The horizontal layout manager makes the agreement images scroll sideways in a single
            // row.
            rcv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        }
        return view;
    }
}
