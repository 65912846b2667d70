/*
 * Shows a dialog at the bottom of the screen where the user picks one or two specification levels
 * of a goods item, chooses monthly (baoyue) or retail buying, adjusts quantities and sees the
 * total before the order goes to a BuyListner. The caller sets specdatas, shop_way, imgurl and the
 * flags first. initView then picks the mode from shop_way, and updateUI builds chip rows from
 * specdatas. A chip click only records the chosen value and index and posts to handler, whose
 * handleMessage recolors the row and calls updateData to resolve spec_id and price. onViewClick
 * handles the mode, quantity, delivery-type and commit buttons against the same shared fields.
 */
package com.zaltara.milk.Dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KeyValueView;
import com.zaltara.milk.Bean.GoodBean.GoodBean_spec;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.AutoNewLineLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shared fields spec1, spec2, postion, postion2, priceposition, daynum, peisongnum, baoyue and
 * type hold the current selection, and every click path reads and writes them.
 */
public class GoodGuigeDialog extends BaseDialog {
    //返回的价格
    private double price = 0.00;
    //双规格
    private AutoNewLineLayout anl_one, anl_two;
    /**
     * Receives the order on commit; it must be set before btn_commit is clicked, or the call
     * throws NullPointerException.
     */
    private BuyListner listner;
    //规格数据
    private boolean bospec2;
    /**
     * Each entry is one purchasable spec with spec_1, spec_2, id and a price string; the list must
     * be non-empty because updateOne and updateData index into it.
     */
    private List<GoodBean_spec> specdatas;
    /**
     * Holds the distinct spec_1 values filled by CheckGuige; HashSet order decides the chip order
     * in row one and the default first choice, not specdatas order.
     */
    private Set<String> setSpec1 = new HashSet<>();
    private List<String> sepc2datas = new ArrayList<>();
    /**
     * Maps each spec_1 value to the spec_2 values paired with it in specdatas; every list has at
     * least one element because it is stored only after a match.
     */
    private Map<String, List> mapSpec2 = new HashMap<>();
    //规格得到的id
    private String spec_id, kucun, imgurl, shop_way;
    /**
     * Chips of row one and row two in display order, so the index in postion or postion2 addresses
     * the chip to highlight; listtext2 is replaced whenever row two is rebuilt.
     */
    private List<TextView> listtext = new ArrayList<>(), listtext2 = new ArrayList<>();
    //string类型的一二规格的规格值
    private String spec1 = "", spec2 = "";
    private TextView txt_baoyue, txt_content, txt_num, txt_daynum, txt_everyday, txt_workday, txt_geriday, txt_other, txt_lingsh,txt_peisongmoshi,txt_peisongname;
    private LinearLayout lly_peisongmoshi,lly_buyday;
    // 是否是包月  true是包月  false是零售
    private boolean baoyue = false;
    //配送方式
    private String type="1";
    /**
     * Only read when shop_way is "3", where it picks whether monthly or retail starts selected.
     */
    private boolean isBaoyue = true;


    //postion 默认的第一规格的数值，postion2默认的第二规格的postion
    private int postion, postion2, priceposition;
    private Button btn_commit;
    private KeyValueView kv_price, kv_kucun;
    private ImageView img_pic;

    /**
     * initView reads imgurl, shop_way, isBaoyue, bospec2 and specdatas, so these setters must run
     * before it; shop_way must be non-null because initView calls equals on it.
     */
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setBaoyue(boolean baoyue) {
        isBaoyue = baoyue;
    }

    public void setListner(BuyListner listner) {
        this.listner = listner;
    }

    /**
     * Shown as-is followed by 件 on each updateData call.
     */
    public void setKucun(String kucun) {
        this.kucun = kucun;
    }

    /**
     * true makes updateUI build two chip rows through CheckGuige and updateTwo; false builds one
     * row with updateOne and hides anl_two.
     */
    public void setBospec2(boolean bospec2) {
        this.bospec2 = bospec2;
    }

    public void setSpecdatas(List<GoodBean_spec> specdatas) {
        this.specdatas = specdatas;
    }

    public void setShop_way(String shop_way) {
        this.shop_way = shop_way;
    }


    public GoodGuigeDialog(Context context) {
        super(context);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_guige;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initView() {
        txt_baoyue = getViewAndClick(R.id.txt_baoyue);
        txt_lingsh = getViewAndClick(R.id.txt_lingsh);
        img_pic = getView(R.id.img_pic);
        kv_price = getView(R.id.kv_price);
        kv_kucun = getView(R.id.kv_kucun);
        txt_content = getView(R.id.txt_content);
        txt_num = getView(R.id.txt_num);

        txt_daynum = getView(R.id.txt_daynum);

        setOnClickListener(R.id.img_cancle);
        setOnClickListener(R.id.lly_jian);
        setOnClickListener(R.id.lly_jia);
        setOnClickListener(R.id.lly_dayjian);
        setOnClickListener(R.id.lly_dayjia);


        btn_commit = getViewAndClick(R.id.btn_commit);

        // Every-day delivery starts selected, matching the field default type "1".
        txt_everyday = getViewAndClick(R.id.txt_everyday);
        txt_everyday.setSelected(true);
        txt_workday = getViewAndClick(R.id.txt_workday);
        txt_geriday = getViewAndClick(R.id.txt_geriday);
        txt_other = getViewAndClick(R.id.txt_other);


        // daynum and peisongnum both start at 1, so the count reads 1 and the days field reads 30.
        txt_num.setText(daynum + "");
        txt_daynum.setText((peisongnum * 30) + "");

        txt_peisongmoshi = getView(R.id.txt_peisongmoshi);

        lly_peisongmoshi = getView(R.id.lly_peisongmoshi);
        lly_buyday = getView(R.id.lly_buyday);
        anl_one = getView(R.id.anl_one);
        anl_two = getView(R.id.anl_two);

        txt_peisongname = getView(R.id.txt_peisongname);


        ComUtil.displayImage(getContext(), img_pic, imgurl);

        // shop_way "2" offers only monthly buying and "1" only retail, hiding the other toggle;
        // "3" shows both and lets isBaoyue choose the preselected one. With any other value both
        // toggles stay unselected and baoyue stays false, so the button below gets the retail
        // text.
        if (shop_way.equals("2")) {
            txt_baoyue.setSelected(true);
            txt_lingsh.setSelected(false);
            txt_baoyue.setVisibility(View.VISIBLE);
            txt_lingsh.setVisibility(View.GONE);
            txt_peisongmoshi.setVisibility(View.VISIBLE);
            lly_peisongmoshi.setVisibility(View.VISIBLE);
            lly_buyday.setVisibility(View.VISIBLE);
            baoyue = true;
        } else if (shop_way.equals("1")) {
            txt_baoyue.setSelected(false);
            txt_lingsh.setSelected(true);
            txt_baoyue.setVisibility(View.GONE);
            txt_lingsh.setVisibility(View.VISIBLE);
            txt_peisongmoshi.setVisibility(View.GONE);
            lly_peisongmoshi.setVisibility(View.GONE);
            lly_buyday.setVisibility(View.GONE);
            baoyue = false;
        } else if (shop_way.equals("3")) {
            if (isBaoyue) {
                txt_baoyue.setSelected(true);
                txt_lingsh.setSelected(false);
                txt_baoyue.setVisibility(View.VISIBLE);
                txt_lingsh.setVisibility(View.VISIBLE);
                txt_peisongmoshi.setVisibility(View.VISIBLE);
                lly_peisongmoshi.setVisibility(View.VISIBLE);
                lly_buyday.setVisibility(View.VISIBLE);
                baoyue = true;
            } else {
                txt_baoyue.setSelected(false);
                txt_lingsh.setSelected(true);

                txt_peisongmoshi.setVisibility(View.GONE);
                lly_peisongmoshi.setVisibility(View.GONE);
                lly_buyday.setVisibility(View.GONE);
                txt_baoyue.setVisibility(View.VISIBLE);
                txt_lingsh.setVisibility(View.VISIBLE);

                baoyue = false;
            }
        }

        // Button text and color follow the selected toggle, which each branch above keeps in step
        // with baoyue.
        if (txt_baoyue.isSelected()) {
            btn_commit.setText("立即购买");
            btn_commit.setBackgroundColor(getContext().getResources().getColor(R.color.btncolor));
        } else {
            btn_commit.setText("加入购物车");
            btn_commit.setBackgroundColor(getContext().getResources().getColor(R.color.dark_pink));
        }
        updateUI();
    }

    /**
     * Builds the chip rows for the current mode, then prices the default selection; CheckGuige
     * must run before updateTwo because updateTwo reads setSpec1 and mapSpec2.
     */
    private void updateUI() {
        if (!bospec2) {
            anl_two.setVisibility(View.GONE);
            updateOne();
        } else {
            anl_two.setVisibility(View.VISIBLE);
            CheckGuige();
            updateTwo();
        }
        updateData();
    }


    //检查规格，把规格1的值放入set保证不重复，规格二的值放入map
    //规格一值为键 规格二值为list进行键值对对应
    private void CheckGuige() {
        // For specs (A,x), (A,y), (B,x) this gives setSpec1 {A, B} and mapSpec2 A -> [x, y], B ->
        // [x].
        for (int i = 0; i < specdatas.size(); i++) {
            setSpec1.add(specdatas.get(i).getSpec_1());
        }
        Iterator it = setSpec1.iterator();
        String key;
        while (it.hasNext()) {
            key = (String) it.next();
            sepc2datas = new ArrayList<>();
            for (int i = 0; i < specdatas.size(); i++) {
                if (specdatas.get(i).getSpec_1().equals(key)) {
                    sepc2datas.add(specdatas.get(i).getSpec_2());
                    // put runs on every match but stores the same list object each time, so the
                    // entry for key ends up holding all spec_2 values paired with it.
                    mapSpec2.put(key, sepc2datas);
                }
            }
        }
    }

    //刷新下方数据  配送价格呀 库存呀  确定需要订单数据


    private void updateData() {
        // Scans for the entry matching spec1, and spec2 as well in two-spec mode; if several match
        // the last wins, and if none match price stays 0 while spec_id and priceposition keep
        // their earlier values. getPrice must parse as a double or NumberFormatException is
        // thrown.
        price = 0.00;
        if (!bospec2) {
            for (int i = 0; i < specdatas.size(); i++) {
                if (spec1.equals(specdatas.get(i).getSpec_1())) {
                    spec_id = specdatas.get(i).getId();
                    priceposition = i;
                    price = Double.parseDouble(specdatas.get(i).getPrice());
                }
            }
        } else {
            for (int i = 0; i < specdatas.size(); i++) {
                if (spec1.equals(specdatas.get(i).getSpec_1()) && spec2.equals(specdatas.get(i).getSpec_2())) {
                    spec_id = specdatas.get(i).getId();
                    priceposition = i;
                    price = Double.parseDouble(specdatas.get(i).getPrice());
                }
            }
        }
        // Monthly: unit 12.5, daynum 2, peisongnum 1 gives 12.5*2*1*30 = 750.00. Retail: unit 12.5,
        // peisongnum 2 gives 12.5*2 = 25.00.
        if (baoyue) {
            price = price * daynum * peisongnum * 30;
        } else {
            price = price * peisongnum;
        }
        // Formatted to two decimals through doubleToString, so 750.0 shows as 750.00.
        kv_price.getTxtValue().setText("" + doubleToString(price));
        kv_kucun.getTxtValue().setText(kucun + "件");
    }
    /**
     * Always gives two decimal places: 25 gives "25.00" and 3.14159 gives "3.14"; the decimal
     * separator follows the default locale.
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }


    /**
     * Copies setSpec1 into a list so the chips can be indexed, selects the first value as spec1
     * and fills row two for it, then builds row one with its first chip drawn highlighted to
     * match.
     */
    private void updateTwo() {
        List<String> spec1datas = new ArrayList<>();
        Iterator it = setSpec1.iterator();
        String key;
        while (it.hasNext()) {
            key = (String) it.next();
            spec1datas.add(key);
        }
        spec1 = spec1datas.get(0);
        NotifyTwo(mapSpec2.get(spec1datas.get(0)));
        for (int i = 0; i < spec1datas.size(); i++) {
            TextView tv = new TextView(getContext());
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.lly_shapethemecolor);
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                tv.setBackgroundResource(R.drawable.lly_shapewhite);
                tv.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            tv.setText(spec1datas.get(i));
            tv.setPadding(20, 20, 20, 20);
            // finalI is captured per chip so each click listener knows its own index.
            int finalI = i;
            listtext.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row two is rebuilt for the new spec1, which resets spec2 to its first value;
                    // the handler then recolors row one and reprices.
                    spec1 = spec1datas.get(finalI);
                    NotifyTwo(mapSpec2.get(spec1));
                    postion = finalI;
                    handler.sendEmptyMessage(0);
                }
            });
            anl_one.addView(tv);
        }
    }

    /**
     * Clears row two and rebuilds it from spec2datas, defaulting spec2 to the first value;
     * spec2datas comes from mapSpec2 and always has an element, so get(0) finds one.
     */
    private void NotifyTwo(List<String> spec2datas) {
        spec2 = spec2datas.get(0);
        anl_two.removeAllViews();
        // A new list replaces listtext2 so the handler recolors only the chips currently shown.
        listtext2 = new ArrayList<>();
        for (int i = 0; i < spec2datas.size(); i++) {
            TextView tv = new TextView(getContext());
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.lly_shapethemecolor);
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                tv.setBackgroundResource(R.drawable.lly_shapewhite);
                tv.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            tv.setText(spec2datas.get(i));
            tv.setPadding(20, 20, 20, 20);
            int finalI = i;
            listtext2.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spec2 = spec2datas.get(finalI);
                    postion2 = finalI;
                    handler.sendEmptyMessage(1);
                }
            });
            anl_two.addView(tv);
        }
    }

    /**
     * Adds one chip per specdatas entry with no deduplication, so a chip index equals its
     * specdatas index; spec1 starts as the first entry's value and spec2 stays empty.
     */
    private void updateOne() {
        spec1 = specdatas.get(0).getSpec_1();

        for (int i = 0; i < specdatas.size(); i++) {
            TextView tv = new TextView(getContext());
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.lly_shapethemecolor);
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                tv.setBackgroundResource(R.drawable.lly_shapewhite);
                tv.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            tv.setText(specdatas.get(i).getSpec_1());
            tv.setPadding(20, 20, 20, 20);
            int finalI = i;
            listtext.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spec1 = specdatas.get(finalI).getSpec_1();
                    postion = finalI;

                    handler.sendEmptyMessage(0);
                }
            });
            anl_one.addView(tv);
        }


    }

    @Override
    protected void initData() {
    }

    /**
     * Each click restarts from the unit price of specdatas[priceposition], the entry last matched
     * by updateData, so multiplying by the counts never compounds across clicks.
     */
    @Override
    protected void onViewClick(View v) {
        price = 0.00;
        price = Double.parseDouble(specdatas.get(priceposition).getPrice());
        switch (v.getId()) {
            case R.id.txt_lingsh:
                txt_lingsh.setSelected(true);
                txt_baoyue.setSelected(false);

                txt_peisongname.setText("购买数量");

                lly_buyday.setVisibility(View.GONE);
                txt_peisongmoshi.setVisibility(View.GONE);
                lly_peisongmoshi.setVisibility(View.GONE);
                baoyue = false;

                // The retail total is the unit price times peisongnum, e.g. 12.5 * 3 = 37.5.
                price = price * peisongnum;
                kv_price.getTxtValue().setText("" + price);
                btn_commit.setText("加入购物车");
                btn_commit.setBackgroundColor(getContext().getResources().getColor(R.color.dark_pink));

                break;
            case R.id.txt_baoyue:
                txt_lingsh.setSelected(false);
                txt_baoyue.setSelected(true);
                txt_peisongname.setText("每日配送数量");

                txt_peisongmoshi.setVisibility(View.VISIBLE);
                lly_peisongmoshi.setVisibility(View.VISIBLE);
                // Delivery type "4" has no day count, so lly_buyday stays hidden when switching
                // back to monthly.
                if (type.equals("4"))
                    lly_buyday.setVisibility(View.GONE);
                else
                    lly_buyday.setVisibility(View.VISIBLE);
                baoyue = true;

                price = price * daynum * peisongnum * 30;
                kv_price.getTxtValue().setText("" + price);
                btn_commit.setText("提交订单");
                btn_commit.setBackgroundColor(getContext().getResources().getColor(R.color.btncolor));
                break;
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.lly_jia:
                // peisongnum has no upper bound; the price uses the new count.
                peisongnum++;
                txt_num.setText(peisongnum + "");

                if (baoyue) {
                    price = price * daynum * peisongnum * 30;
                } else {
                    price = price * peisongnum;
                }
                kv_price.getTxtValue().setText(price + "");
                break;
            case R.id.lly_jian:
                peisongnum--;
                // Clamps at 1 with a toast, so pressing minus at 1 leaves the count and price
                // unchanged.
                if (peisongnum < 1) {
                    peisongnum = 1;
                    MyToast.show(getContext(), "至少选择配送一份数量");
                }

                txt_num.setText(peisongnum + "");
                if (baoyue) {
                    price = price * daynum * peisongnum * 30;
                } else {
                    price = price * peisongnum;
                }
                kv_price.getTxtValue().setText(price + "");
                break;
            case R.id.lly_dayjia:
                // daynum counts 30-day blocks and the label shows days, so daynum 2 shows 60; in
                // retail mode daynum does not change the price.
                daynum++;
                txt_daynum.setText((daynum * 30) + "");


                if (baoyue) {

                    price = price * daynum * peisongnum * 30;
                } else {

                    price = price * peisongnum;
                }
                kv_price.getTxtValue().setText(price + "");
                break;
            case R.id.lly_dayjian:
                daynum--;
                if (daynum < 1) {
                    daynum = 1;
                    MyToast.show(getContext(), "至少购买一份");
                }

                txt_daynum.setText((daynum * 30) + "");
                if (baoyue) {

                    price = price * daynum * peisongnum * 30;
                } else {

                    price = price * peisongnum;
                }
                kv_price.getTxtValue().setText(price + "");
                break;
            // type records the delivery pattern "1" to "4" that is passed to baoyuebuy, and
            // exactly one of the four chips stays selected; the price is not recomputed here.
            case R.id.txt_everyday:
                type = "1";
                lly_buyday.setVisibility(View.VISIBLE);
                txt_everyday.setSelected(true);
                txt_workday.setSelected(false);
                txt_geriday.setSelected(false);
                txt_other.setSelected(false);
                break;
            case R.id.txt_workday:
                type = "2";
                lly_buyday.setVisibility(View.VISIBLE);
                txt_everyday.setSelected(false);
                txt_workday.setSelected(true);
                txt_geriday.setSelected(false);
                txt_other.setSelected(false);
                break;
            case R.id.txt_geriday:
                type = "3";
                //隔日
                lly_buyday.setVisibility(View.VISIBLE);
                txt_everyday.setSelected(false);
                txt_workday.setSelected(false);
                txt_geriday.setSelected(true);
                txt_other.setSelected(false);
                break;
            case R.id.txt_other:
                // Type "4" hides the day-count row.
                type = "4";
                lly_buyday.setVisibility(View.GONE);
                txt_everyday.setSelected(false);
                txt_workday.setSelected(false);
                txt_geriday.setSelected(false);
                txt_other.setSelected(true);
                break;
            case R.id.btn_commit:
                // Monthly orders send type, spec_id, peisongnum and daynum * 30 days, while retail
                // orders send spec_id and peisongnum. Both pass sup_spec as the two quoted values
                // joined by a comma (spec1 1L with an empty spec2 gives "1L",""), plus the total
                // as currently displayed.
                if (baoyue) {
                    listner.baoyuebuy(type, spec_id, peisongnum, daynum * 30, "\"" + spec1 + "\",\"" + spec2 + "\"", kv_price.getTxtValue().getText().toString());
                } else {
                    listner.lingshoubuy(spec_id, peisongnum, "\"" + spec1 + "\",\"" + spec2 + "\"", kv_price.getTxtValue().getText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }


    }

    //daynum 按30天计的份数，peisongnum 配送或购买数量
    private int daynum = 1, peisongnum = 1;

    /**
     * Chip clicks post what 0 for row one and 1 for row two; handleMessage highlights the chip at
     * postion or postion2, resets the rest, then calls updateData so spec_id and price follow the
     * new selection.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                for (int i = 0; i < listtext.size(); i++) {
                    if (postion == i) {
                        listtext.get(postion).setBackgroundResource(R.drawable.lly_shapethemecolor);
                        listtext.get(postion).setTextColor(getContext().getResources().getColor(R.color.white));
                    } else {
                        listtext.get(i).setBackgroundResource(R.drawable.lly_shapewhite);
                        listtext.get(i).setTextColor(getContext().getResources().getColor(R.color.black));
                    }
                }
            } else {
                for (int i = 0; i < listtext2.size(); i++) {
                    if (postion2 == i) {
                        listtext2.get(postion2).setBackgroundResource(R.drawable.lly_shapethemecolor);
                        listtext2.get(postion2).setTextColor(getContext().getResources().getColor(R.color.white));
                    } else {
                        listtext2.get(i).setBackgroundResource(R.drawable.lly_shapewhite);
                        listtext2.get(i).setTextColor(getContext().getResources().getColor(R.color.black));
                    }
                }
            }

            updateData();
        }
    };


    /**
     * Callbacks fired by btn_commit, once per commit, just before the dialog dismisses.
     */
    public interface BuyListner {
        public void baoyuebuy(
                String peisong_way,
                String spec_id, int day_num, int num,
                String sup_spec,
                String total_price);

        public void lingshoubuy(String spec_id, int num,
                                String sup_spec,
                                String total_price);
    }


}
