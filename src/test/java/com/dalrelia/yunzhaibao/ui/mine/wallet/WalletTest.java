package com.dalrelia.yunzhaibao.ui.mine.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a statement as MyPropertyActivity does and waits for its list. */
    static RecyclerView statement(String mtitle) {
        Intent intent = new Intent().putExtra("mtitle", mtitle);
        TransactionDetailsActivity activity = Robolectric.buildActivity(TransactionDetailsActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_infolist);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A statement row as the user reads it: title, signed amount, status. */
    static String row(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.tv_jy_type)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_money)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_status)).getText();
    }

    @Test
    public void statementsListTheUsersRecordsNewestFirst() {
        loginAs("13800000001");
        RecyclerView list = statement("债权金额明细");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("激活债权 -1000.00 已激活", row(list, 0));
        assertEquals("新增债权 +5000.00 待激活", row(list, 1));
        assertEquals("订单收入 +800.00 已完成", row(statement("可提现余额明细"), 0));
        assertEquals("P2P回款 +300.00 已完成", row(statement("P2P可提现余额明细"), 0));
        loginAs("13800000002");
        assertEquals(0, statement("余额明细").getAdapter().getItemCount());
    }

    @Test
    public void statementOfAnExpiredSessionShowsTheServerMessage() {
        loginAs("13800000001");
        server.find("users", "user_login", "13800000001").put("token", "other");
        Robolectric.buildActivity(TransactionDetailsActivity.class,
                new Intent().putExtra("mtitle", "余额明细")).setup();
        waitForToast("登录失效，请重新登录");
    }
}
