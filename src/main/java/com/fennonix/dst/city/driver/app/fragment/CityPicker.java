/*
 * Builds a city-picking dialog that callers configure by chaining setters on the shared instance
 * before calling show(), which decides whether the header starts by locating. onCreateView builds
 * a header holding the located city and a hot-city grid three to a row, loads and sorts the city
 * list, and sends every tap to pick(), which reports to the listener and dismisses. While
 * locating, the listener's onLocate is called, and the caller answers through locateComplete,
 * which refreshes the header only once the view exists. onDismiss clears the shared instance, so
 * the next getInstance makes a fresh picker.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.OnPickListener;
import com.fennonix.dst.city.driver.app.bean.City;
import com.fennonix.dst.city.driver.app.bean.HotCity;
import com.fennonix.dst.city.driver.app.bean.LocateState;
import com.fennonix.dst.city.driver.app.bean.LocatedCity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * Full-screen city picker: the located city, the hot cities and every city of res/raw/cities.json
 * by pinyin. A tap reports onPick(position, city) and closes; position is 0 for the located city,
 * else the index in its own list. The shown picker is the one getInstance() returns.
 */
public class CityPicker extends DialogFragment {
    /**
     * Set lazily by getInstance and cleared in onDismiss, but only while it still refers to the
     * picker being dismissed.
     */
    private static CityPicker mInstance;
    private FragmentManager mFragmentManager;
    private boolean enableAnim;
    private LocatedCity mLocatedCity;
    /**
     * Starts empty, so addHotCities draws no grid when setHotCities is never called.
     */
    private List<HotCity> mHotCities = new ArrayList<>();
    private OnPickListener mOnPickListener;
    /**
     * One of LocateState's LOCATING, SUCCESS or FAILURE; both the header text and the header's tap
     * action follow it.
     */
    private int locateState;
    /**
     * Null until onCreateView runs, which is why locateComplete checks it before showing the
     * result.
     */
    private TextView tvLocated;
    private List<City> mAllCities = new ArrayList<>();

    /**
     * Returns the same picker until it is dismissed, so setters chained on it configure the picker
     * that show() displays.
     */
    public static CityPicker getInstance() {
        if (mInstance == null) {
            mInstance = new CityPicker();
        }
        return mInstance;
    }

    /**
     * Must be set before show(), which hands this manager to DialogFragment.show.
     */
    public CityPicker setFragmentManager(FragmentManager fm) {
        mFragmentManager = fm;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        enableAnim = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        mLocatedCity = location;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        mHotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    /**
     * Without a located city name the picker shows 正在定位 and asks the listener to locate.
     */
    public void show() {
        // A name of length 0 counts as not located, and getName must not return null here. For
        // example, a LocatedCity named with empty text gives LOCATING, so onCreateView calls
        // locate().
        locateState = mLocatedCity == null || mLocatedCity.getName().length() == 0 ? LocateState.LOCATING : LocateState.SUCCESS;
        show(mFragmentManager, "CityPicker");
    }

    /**
     * Can arrive before or after the view exists; when it arrives first, the stored state is shown
     * once onCreateView calls showLocated.
     */
    public void locateComplete(LocatedCity location, int state) {
        mLocatedCity = location;
        locateState = state;
        if (tvLocated != null) {
            showLocated();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-action-bar Holo Light theme with STYLE_NORMAL makes the dialog fill the screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (enableAnim) {
            // Uses the dialog's window, which exists here because show() displays this fragment as
            // a dialog.
            getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        View root = inflater.inflate(R.layout.cp_dialog_city_picker, container, false);
        root.findViewById(R.id.cp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView listView = root.findViewById(R.id.cp_city_list);
        // Inflated against the list for its layout params but not attached; addHeaderView attaches
        // it.
        View header = inflater.inflate(R.layout.cp_header_city_picker, listView, false);
        tvLocated = header.findViewById(R.id.cp_located_city);
        tvLocated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while still LOCATING does nothing.
                if (locateState == LocateState.SUCCESS) {
                    pick(0, mLocatedCity);
                } else if (locateState == LocateState.FAILURE) {
                    locate();
                }
            }
        });
        addHotCities(inflater, (LinearLayout) header.findViewById(R.id.cp_hot_grid));
        // Marked not selectable, so only the header's own views take taps, and list positions
        // start at 1 for the first city.
        listView.addHeaderView(header, null, false);
        loadCities();
        listView.setAdapter(new CityAdapter(inflater));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the one header row: list position 1 is mAllCities index 0.
                int index = position - 1;
                pick(index, mAllCities.get(index));
            }
        });
        // Starts locating only when show() found no city name; otherwise the stored result is
        // shown.
        if (locateState == LocateState.LOCATING) {
            locate();
        } else {
            showLocated();
        }
        return root;
    }

    private void locate() {
        // Sets LOCATING before calling the listener, so the header reads 正在定位 while waiting;
        // mOnPickListener must already be set.
        locateState = LocateState.LOCATING;
        showLocated();
        mOnPickListener.onLocate();
    }

    private void showLocated() {
        // Needs tvLocated, and for SUCCESS a non-null mLocatedCity.
        if (locateState == LocateState.SUCCESS) {
            tvLocated.setText(mLocatedCity.getName());
        } else if (locateState == LocateState.FAILURE) {
            tvLocated.setText("定位失败，点击重试");
        } else {
            tvLocated.setText("正在定位…");
        }
    }

    private void addHotCities(LayoutInflater inflater, LinearLayout grid) {
        LinearLayout row = null;
        for (int i = 0; i < mHotCities.size(); i++) {
            // Every third hot city opens a new horizontal row: indices 0, 3 and 6 each start one.
            if (i % 3 == 0) {
                row = new LinearLayout(getActivity());
                grid.addView(row);
            }
            final int position = i;
            TextView item = (TextView) inflater.inflate(R.layout.cp_item_hot_city, row, false);
            item.setText(mHotCities.get(i).getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(position, mHotCities.get(position));
                }
            });
            row.addView(item);
        }
        // Pads the last row so its cells keep a third of the width.
        for (int i = mHotCities.size() % 3; i > 0 && i < 3; i++) {
            // Example: 7 hot cities leave one in the last row, so i takes 1 and 2 and adds two
            // blanks; a multiple of 3 gives i = 0 and adds none.
            View blank = inflater.inflate(R.layout.cp_item_hot_city, row, false);
            // INVISIBLE keeps the blank's space in the row, which GONE would not.
            blank.setVisibility(View.INVISIBLE);
            row.addView(blank);
        }
    }

    private void loadCities() {
        // Cleared first so that building the view again for the same picker does not double the
        // list.
        mAllCities.clear();
        InputStream in = getResources().openRawResource(R.raw.cities);
        // The \A delimiter makes next() return the whole stream as one token; an empty resource
        // makes next() throw.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                mAllCities.add(new City(o.getString("name"), null, o.getString("pinyin"), null));
            }
        } catch (JSONException e) {
            // A malformed city file ends in an IllegalStateException rather than an empty list.
            throw new IllegalStateException(e);
        }
        // Sorted by plain, case-sensitive String order of pinyin, which getView relies on to group
        // cities sharing a first letter under one section header.
        Collections.sort(mAllCities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
    }

    private void pick(int position, City city) {
        // Reports before dismissing, so the listener runs while the dialog is still showing.
        mOnPickListener.onPick(position, city);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Checks identity so that a newer picker, created after this one, keeps the shared slot.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Reads mAllCities directly, so loadCities must run before setAdapter.
     */
    private class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        CityAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return mAllCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; every view in the row is reset below, so no stale text
            // remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cp_item_city, parent, false);
            }
            City city = mAllCities.get(position);
            TextView section = convertView.findViewById(R.id.cp_section);
            section.setText(city.getSection());
            // A section letter shows only on the first city of its letter: for pinyin anshan,
            // anqing, baoding the sections are A, A, B, so rows 0 and 2 show it and row 1 hides
            // it.
            boolean first = position == 0 || !mAllCities.get(position - 1).getSection().equals(city.getSection());
            section.setVisibility(first ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.cp_name)).setText(city.getName());
            return convertView;
        }
    }
}
