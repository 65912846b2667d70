/*
 * Shows a bottom dialog with up to three NumberPicker columns: province, city and district. They
 * are filled from a JSON asset that each instance parses on its first showpvOptions. Changing the
 * province refills the city column, which in turn refills the district column, and every refill
 * resets to the first entry. 确定 passes the selected display names to the listener; 取消 only closes.
 */
package com.zaltara.milk.Util.AddressUtils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.zaltara.milk.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 省市区选择器. The place names come from assets/address.json:
 * [{"name":省,"city":[{"name":市,"area":[区,…]},…]},…]
 */
public class AddressUtils {

    private static final String FILE = "address.json";

    private Context context;
    private boolean showCity;
    private boolean showArea;
    private GetCityListener listener;
    /**
     * Loaded on first use and kept for later dialogs. A failed load leaves an empty, non-null
     * array, so the load is not tried again.
     */
    private JSONArray provinces;

    /**
     * Bound to new views on every showpvOptions; updateCity and updateArea always read the latest
     * dialog's pickers.
     */
    private NumberPicker pv_province, pv_city, pv_area;

    /**
     * @param showCity whether the city column is offered
     * @param showArea whether the district column is offered (only with the city column)
     */
    public AddressUtils(Context context, boolean showCity, boolean showArea) {
        this.context = context;
        this.showCity = showCity;
        // The district list hangs off the selected city, so districts are forced off whenever the
        // city column is.
        this.showArea = showCity && showArea;
    }

    public void setListener(GetCityListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picker at the bottom; 确定 hands the chosen names to the listener, with null for
     * a column that is not offered.
     */
    public void showpvOptions() {
        if (provinces == null)
            provinces = load();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.util_dlg_address);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        pv_province = dialog.findViewById(R.id.util_addr_province);
        pv_city = dialog.findViewById(R.id.util_addr_city);
        pv_area = dialog.findViewById(R.id.util_addr_area);
        pv_city.setVisibility(showCity ? View.VISIBLE : View.GONE);
        pv_area.setVisibility(showArea ? View.VISIBLE : View.GONE);

        fill(pv_province, names(provinces));
        // Must follow the province fill, because cities() reads pv_province's value to pick the
        // city list.
        updateCity();
        pv_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCity();
            }
        });
        pv_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateArea();
            }
        });

        dialog.findViewById(R.id.util_addr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.util_addr_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String province = selected(pv_province);
                String city = showCity ? selected(pv_city) : null;
                String area = showArea ? selected(pv_area) : null;
                // The listener is skipped when no province is selected. city and area are null for
                // hidden columns or blank selections.
                if (listener != null && province != null)
                    listener.getAddress(province, city, area);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateCity() {
        // The city picker is refilled and reset to 0 before updateArea reads its value. Reversing
        // the order would pick districts with the old city index.
        fill(pv_city, names(cities()));
        updateArea();
    }

    private void updateArea() {
        JSONArray cities = cities();
        JSONObject city = cities.optJSONObject(pv_city.getValue());
        // A missing city object or "area" list gives a zero-length array, which fill shows as one
        // blank entry.
        JSONArray areas = city == null ? null : city.optJSONArray("area");
        String[] names = new String[areas == null ? 0 : areas.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.optString(i);
        }
        fill(pv_area, names);
    }

    private JSONArray cities() {
        // For example, value 2 selects the third province object. A missing object or "city" key
        // gives a new empty array, so callers never get null.
        JSONObject province = provinces.optJSONObject(pv_province.getValue());
        JSONArray cities = province == null ? null : province.optJSONArray("city");
        return cities == null ? new JSONArray() : cities;
    }

    private static String[] names(JSONArray array) {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            // optString gives "" when an entry has no name, and a blank name later reads as no
            // selection.
            names[i] = array.optJSONObject(i).optString("name");
        }
        return names;
    }

    private static void fill(NumberPicker picker, String[] names) {
        // The old names are cleared first so the new range is never paired with the previous list,
        // whose length may differ.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three names give the range 0..2. No names give 0..0 with a single blank entry, which
        // selected() reports as null.
        picker.setMaxValue(Math.max(names.length - 1, 0));
        picker.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private static String selected(NumberPicker picker) {
        String[] names = picker.getDisplayedValues();
        // A blank entry or a missing list counts as nothing selected.
        if (names == null || names.length == 0 || names[picker.getValue()].length() == 0)
            return null;
        return names[picker.getValue()];
    }

    private JSONArray load() {
        try {
            InputStream in = context.getAssets().open(FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The whole asset is read into memory and decoded as UTF-8 before parsing.
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse error yields an empty list, so every column is blank and 确定
            // reports nothing.
            return new JSONArray();
        }
    }

    public interface GetCityListener {
        void getAddress(String province, @Nullable String city, @Nullable String area);
    }
}
