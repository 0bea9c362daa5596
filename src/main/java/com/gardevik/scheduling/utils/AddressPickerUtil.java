/*
 * Builds a three-level region tree from a bundled JSON asset when constructed. It then walks the
 * user through three single-wheel pickers, each opened from the previous one's selection. The
 * three option lists are parallel and indexed the same way, and the final callback reads them back
 * by the chosen indices. Call setSelectListener before the last pick is confirmed; with no
 * listener the choice is dropped.
 */
package com.gardevik.scheduling.utils;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.gardevik.scheduling.entity.ProvinceEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province → city → district picker over the region list in assets/province.json. The three
 * levels are picked one after another, each in its own one-wheel picker.
 */
public class AddressPickerUtil {

    public interface OnAreaSelectedListener {
        void onAreaSelect(ProvinceEntity province, ProvinceEntity city, ProvinceEntity district,
                          int options1, int options2, int options3, View v);
    }

    private static final String FILE = "province.json";

    /**
     * Parallel lists: options2Items.get(p) holds the cities of options1Items.get(p), and
     * options3Items.get(p).get(c) holds the districts of that city. For example, the districts of
     * province 0's second city are options3Items.get(0).get(1). The lists are public and read at
     * pick time, so changing them changes what the pickers show.
     */
    public List<ProvinceEntity> options1Items = new ArrayList<>();
    public List<List<ProvinceEntity>> options2Items = new ArrayList<>();
    public List<List<List<ProvinceEntity>>> options3Items = new ArrayList<>();

    private final Context context;
    private OnAreaSelectedListener selectListener;

    public AddressPickerUtil(Context context) {
        this.context = context;
        Gson gson = new Gson();
        // Each province object needs a "city" array and each city an "area" array. An empty array
        // yields a province with no cities or a city with no districts.
        for (JsonElement province : readFile()) {
            JsonObject provinceObj = province.getAsJsonObject();
            options1Items.add(gson.fromJson(provinceObj, ProvinceEntity.class));
            List<ProvinceEntity> cities = new ArrayList<>();
            List<List<ProvinceEntity>> districtsOfCities = new ArrayList<>();
            for (JsonElement city : provinceObj.getAsJsonArray("city")) {
                cities.add(gson.fromJson(city, ProvinceEntity.class));
                List<ProvinceEntity> districts = new ArrayList<>();
                for (JsonElement district : city.getAsJsonObject().getAsJsonArray("area")) {
                    districts.add(gson.fromJson(district, ProvinceEntity.class));
                }
                // Child lists are appended in the same order as their parents, which keeps the
                // indices of the three lists aligned.
                districtsOfCities.add(districts);
            }
            options2Items.add(cities);
            options3Items.add(districtsOfCities);
        }
    }

    private JsonArray readFile() {
        // Try-with-resources closes the reader. The top level of the file must be a JSON array.
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), "UTF-8")) {
            return new JsonParser().parse(reader).getAsJsonArray();
        } catch (IOException e) {
            // The file ships with the app, so a read failure is a broken build.
            throw new IllegalStateException("cannot read assets/" + FILE, e);
        }
    }

    public void setSelectListener(OnAreaSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showPicker() {
        showLevel("选择省份", options1Items, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int province, int o2, int o3, View v) {
                // province and city are final so the nested listeners can use them. o2 and o3 are
                // ignored because each picker has one wheel.
                showLevel("选择城市", options2Items.get(province), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(final int city, int o2, int o3, View v) {
                        showLevel("选择区县", options3Items.get(province).get(city), new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int district, int o2, int o3, View v) {
                                if (selectListener != null) {
                                    // For example, picks 2, 0 and 5 give options1Items.get(2),
                                    // options2Items.get(2).get(0) and
                                    // options3Items.get(2).get(0).get(5).
                                    selectListener.onAreaSelect(options1Items.get(province),
                                            options2Items.get(province).get(city),
                                            options3Items.get(province).get(city).get(district),
                                            province, city, district, v);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void showLevel(String title, List<ProvinceEntity> items, OptionsPickerView.OnOptionsSelectListener listener) {
        List<String> names = new ArrayList<>();
        // Labels follow the list order, so the wheel index the picker reports is the list index
        // the callbacks look up.
        for (ProvinceEntity item : items) {
            names.add(item.getPickerViewText());
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(context, listener).setTitleText(title).build();
        picker.setPicker(names);
        picker.show();
    }
}
