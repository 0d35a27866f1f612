/*
 * Fills the creditor and debtor detail pane from the powerTransferBean stored under BeanName in
 * the arguments. Names and cities are copied as they are. Phone and ID numbers go through
 * sysutils.Strreplace with a fixed start offset and an end two characters before the length, but
 * only when the value is long enough.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;

public class bond_info_preson_ContnetFragment extends Fragment{
    public static final String TEXT = "bond_person_info";
    /**
     * Bean key "beanname" differs from the key bond_info_ContnetFragment reads, so each caller
     * must use this fragment's own constant.
     */
    public static final String BeanName = "beanname";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_frame_bond_person_info,container,false);
        if(getArguments()!=null){
            getArguments().getString(TEXT);
            TextView creditorName = view.findViewById(R.id.tv_cer_name);
            TextView creditorTel = view.findViewById(R.id.tv_cer_tel);
            TextView creditorID = view.findViewById(R.id.tv_cer_idnum);
            TextView creditorCity = view.findViewById(R.id.tv_cer_city);
            TextView debtorName = view.findViewById(R.id.tv_deb_name);
            TextView debtorTel = view.findViewById(R.id.tv_deb_tel);
            TextView debtorID = view.findViewById(R.id.tv_deb_idnum);
            TextView debtorCity = view.findViewById(R.id.tv_deb_city);

              powerTransferBean bean =(powerTransferBean)getArguments().getSerializable(BeanName);

             creditorName.setText(bean.getCreditorName());
             // The creditor phone needs more than 3 characters; for an 11-digit number the call
             // gets 2 and 9. A shorter value leaves the layout's default text in place.
             if(bean.getCreditorTel().length()> 3){
                 creditorTel.setText(sysutils.Strreplace(bean.getCreditorTel(),2,bean.getCreditorTel().length()-2));
             }
             // ID numbers use start 3, so an 18-character ID passes 3 and 16.
             if(bean.getCreditorIdNum().length()>3){
                 creditorID.setText(sysutils.Strreplace(bean.getCreditorIdNum(),3,bean.getCreditorIdNum().length()-2));
             }
             creditorCity.setText(bean.getCreditorCity());

             debtorName.setText(bean.getDebtorName());
             // The debtor phone check uses a length above 2, with the same arguments of 2 and
             // length minus 2.
             if(bean.getDebtorTel().length()>2){
                 debtorTel.setText(sysutils.Strreplace(bean.getDebtorTel(),2,bean.getDebtorTel().length()-2));
             }
             if(bean.getDebtorIdNum().length()>3){
                 debtorID.setText(sysutils.Strreplace(bean.getDebtorIdNum(),3,bean.getDebtorIdNum().length()-2));
             }
             debtorCity.setText(bean.getDebtorCity());
        }
        return view;
    }
}
