/*
 * Shows fund records, one row per Funds: the waybill number, fee type and amounts, driver amount,
 * refunds, subsidy and a creation time without the year. A positive breach_amount makes the row a
 * 爽约金 entry with its excess shown as 0.0. Otherwise the row shows the 运费 amount and its excess.
 * When order details exist, their hand_type and three amount strings are parsed. The matching
 * service labels are then joined into one summary, or 无 when none apply.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.view.View;

import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Funds;
import com.fennonix.dst.city.driver.app.bean.Orderdetails;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 资金管理
 */


public class FundsListAdapter extends BaseQuickAdapter<Funds, BaseViewHolder> {


    public FundsListAdapter(List<Funds> pictureUrlList) {
        super(R.layout.adapter_funds_item, pictureUrlList);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Funds item) {

        helper.setText(R.id.order_sn, "运单号:" + item.getOrder_sn());
        // Zero or negative breach amounts take the freight branch. A breach_amount of 20 shows
        // 爽约金, with 20 as the amount and 0.0 as the excess, and ignores amount and excess_amount.
        if (item.getBreach_amount() > 0) {
            helper.setText(R.id.type, "爽约金");
            helper.setText(R.id.amount, "" + item.getBreach_amount());
            helper.setText(R.id.excess_amount, "0.0");
        } else {
            helper.setText(R.id.type, "运费");
            helper.setText(R.id.amount, "" + item.getAmount());
            helper.setText(R.id.excess_amount, "" + item.getExcess_amount());
        }
        helper.setText(R.id.money, "" + item.getDriver_amount());

        Orderdetails orderdetails = item.getOrderdetails();

        if (orderdetails != null) {
            StringBuilder stringBuilder = new StringBuilder();

            // hand_type must be an integer string, and return_amount, invoice_amount and
            // compensation must be decimal strings. A null or non-numeric value throws and stops
            // the row from binding. hand_type 0 adds nothing, 1 to 3 or any negative value adds
            // 只装卸货, and anything above 3 adds 搬运上下楼.
            int hand_type = Integer.parseInt(orderdetails.getHand_type());
            if (hand_type == 0) {
                stringBuilder.append("");
            } else if (hand_type <= 3) {
                stringBuilder.append("只装卸货");
            } else {
                stringBuilder.append("搬运上下楼");
            }

            double return_amount = Double.parseDouble(orderdetails.getReturn_amount());

            if (return_amount > 0) {
                stringBuilder.append("返程");
            } else {
                stringBuilder.append("");
            }

            double invoice_amount = Double.parseDouble(orderdetails.getInvoice_amount());

            if (invoice_amount > 0) {
                stringBuilder.append("回单");
            } else {
                stringBuilder.append("");
            }

            double compensation = Double.parseDouble(orderdetails.getCompensation());

            if (compensation > 0) {
                stringBuilder.append("额外补贴/小件搬运/超重补贴");
            } else {
                stringBuilder.append("");
            }


            // Labels are joined with no separator, and the builder stays empty when none applies,
            // so its length shows whether any label was added. For example, hand_type 2 with
            // invoice_amount 5 and the other amounts zero gives 只装卸货回单.
            if (stringBuilder.toString().length() > 1) {
                helper.setText(R.id.tv_orderdetails, stringBuilder.toString() + "");
            } else {
                helper.setText(R.id.tv_orderdetails, "无");
            }

        } else {
            helper.setText(R.id.tv_orderdetails, "无" );
        }


        // A positive refund is shown with a minus in front, so 15 appears as a negative figure.
        // Zero or negative values are shown unchanged.
        if (item.getRefunds_amount() > 0) {
            helper.setText(R.id.refunds_amount, "-" + item.getRefunds_amount());
        } else {
            helper.setText(R.id.refunds_amount, "" + item.getRefunds_amount());
        }
        helper.setText(R.id.subsidy_amount, "" + item.getSubsidy_amount());
        helper.setText(R.id.create_time, TimeUtilsFennonix.stampToDateAndTimeNoYear(item.getCreate_time()));

    }

    private FundsListAdapter.SubClickListener subClickListener;


    public void setSubClickListener(FundsListAdapter.SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    public interface SubClickListener {
        void OntopicClickListener(View view, Funds item);
    }


}
