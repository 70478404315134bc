/*
 * Lets the user pick a city from the list passed in the "myCityBeanList" extra and returns it as
 * "selectedCityBean" with RESULT_OK. The list is sorted by the first character of each pinyin and
 * then wrapped in ListAdapter. Its constructor fills the shared alphaIndexer and sections with the
 * first row of each initial letter, and its getView draws a letter header wherever the initial
 * changes. Rows 0 and 1 are drawn as a hidden search row and a located-city row, whatever data
 * sits there. Touching a letter in MyLetterListView jumps to that letter's first row and shows the
 * letter in a window overlay, which OverlayThread hides 1.5 seconds later.
 */
package com.brilalix.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.CityBean;
import com.brilalix.driver.weight.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity {
    private ListView personList;
    private ArrayList<CityBean> allCity_lists = new ArrayList<CityBean>();
    private ArrayList<CityBean> city_lists = new ArrayList<CityBean>();

    private MyLetterListView letterListView;
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private BaseAdapter adapter;
    private OverlayThread overlayThread;
    private TextView overlay;
    private Handler handler;
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Shown as the city name in the row at position 1; this class never changes it.
     */
    private String lngCityName = "哈尔滨";//当前定位的城市名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.select_city_main);
        super.onCreate(savedInstanceState);
        personList = (ListView) findViewById(R.id.list_view);
        //已开通城市数据
        if (getIntent().getSerializableExtra("myCityBeanList")!= null) {
            allCity_lists = (ArrayList<CityBean>) getIntent().getSerializableExtra("myCityBeanList");
        }
        // Sorting must come before setAdapter because ListAdapter computes letter positions from
        // the list order; Collections.sort is stable, so cities with the same initial keep their
        // incoming order.
        Collections.sort(allCity_lists, comparator);

        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                // Position 1 is the located-city row and taps on it do nothing; any other position
                // returns the bean at that index of allCity_lists, the same list the adapter
                // draws.
                if (1 == position) {//点击定位城市里的城市按钮
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selectedCityBean",allCity_lists.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        personList.setAdapter(adapter);
        // The overlay must exist before any letter is touched, since the letter listener writes to
        // it.
        initOverlay();
        setAdapter(allCity_lists);

        tv_top_center_title.setText("城市");
    }

    /**
     * 添加两项头部Item与热门城市
     */
    public void hotCityInit() {
        // Two placeholder beans with pinyin "-" sort ahead of cities whose pinyin starts with a
        // letter, because '-' has a lower char code; they fill positions 0 and 1, where getView
        // draws the header rows.
        CityBean c = new CityBean("", "-");
        allCity_lists.add(c);
        CityBean c1 = new CityBean("", "-");
        allCity_lists.add(c1);
        c = new CityBean("哈尔滨", "haerbin");
        allCity_lists.add(c);
        c = new CityBean("齐齐哈尔", "qqher");
        allCity_lists.add(c);
        c = new CityBean("牡丹江", "mdj");
        allCity_lists.add(c);
        c = new CityBean("佳木斯", "jms");
        allCity_lists.add(c);
        c = new CityBean("深圳", "shenzhen");
        allCity_lists.add(c);
        c = new CityBean("武汉", "wuhan");
        allCity_lists.add(c);
        c = new CityBean("天津", "tianjin");
        allCity_lists.add(c);
        c = new CityBean("西安", "xian");
        allCity_lists.add(c);
        c = new CityBean("南京", "nanjing");
        allCity_lists.add(c);
        c = new CityBean("杭州", "hangzhou");
        allCity_lists.add(c);
        c = new CityBean("成都", "chengdu");
        allCity_lists.add(c);
        c = new CityBean("重庆", "chongqing");
        allCity_lists.add(c);
        Collections.sort(allCity_lists, comparator);
    }

    /**
     * Orders cities by the first pinyin character only, compared as char codes, so uppercase sorts
     * before lowercase and "haerbin" ties with "hangzhou"; every pinyin must be non-null and
     * non-empty for substring(0, 1).
     */
    Comparator comparator = new Comparator<CityBean>() {
        @Override
        public int compare(CityBean lhs, CityBean rhs) {
            String a = lhs.getPinyi().substring(0, 1);
            String b = rhs.getPinyi().substring(0, 1);
            int flag = a.compareTo(b);
            return flag;
        }
    };

    private void setAdapter(List<CityBean> list) {
        // A new ListAdapter rebuilds alphaIndexer and sections from this list, so letter jumps
        // always match the list last passed here.
        adapter = new ListAdapter(this, list);
        personList.setAdapter(adapter);
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so the floating letter takes no taps or key input away
        // from the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // A letter with no matching city is ignored and the list stays where it is.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                personList.setSelection(position);
                // sections is indexed by list position and holds a letter only at the first row of
                // each group, which is exactly the position stored in alphaIndexer.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1.5 second timer on each new
                // letter, so the overlay stays visible while the user keeps moving across letters.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityBean> list;
        /**
         * getItemViewType returns 0, 1 or 2, so a count of 3 lets the list recycle each kind of
         * row separately.
         */
        final int VIEW_TYPE = 3;
        ShViewHolder shViewHolder;
        TopViewHolder topViewHolder;

        public ListAdapter(Context context, List<CityBean> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;

            // Example: pinyins haerbin, hangzhou, jms give alphaIndexer {H=0, J=2} and sections
            // [H, null, J]; row 0 is compared with " ", which getAlpha never returns, so row 0
            // always starts a group.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(list.get(i).getPinyi());
                // 上一个汉语拼音首字母
                // 如果不存在，说明当前的item是第一个，用" "代替
                String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
                        .getPinyi()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getPinyi());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // Position 0 is the search row (type 2), position 1 is the located-city row (type 1),
            // and every other position is a city row (type 0).
            if (position == 0) {
                type = 2;
            } else if (position == 1) {
                type = 1;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        private class TopViewHolder {
            TextView alpha1 = null;
            TextView name1 = null;
        }

        private class ShViewHolder {
            EditText editText;
        }

        private class ViewHolder {
            TextView alpha2;
            TextView name2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            if (type == 1) {
                if (convertView == null) {
                    topViewHolder = new TopViewHolder();
                    convertView = inflater.inflate(R.layout.first_city_list_item,
                            null);
                    topViewHolder.alpha1 = (TextView) convertView
                            .findViewById(R.id.alpha1);
                    topViewHolder.name1 = (TextView) convertView
                            .findViewById(R.id.lng_city);
                    convertView.setTag(topViewHolder);
                } else {
                    topViewHolder = (TopViewHolder) convertView.getTag();
                }
                // The located-city row always shows lngCityName, and its letter label stays
                // hidden.
                topViewHolder.name1.setText(lngCityName);
                topViewHolder.alpha1.setVisibility(View.GONE);
                topViewHolder.alpha1.setText("当前定位地区");
            } else if (type == 2) {
                if (convertView == null) {
                    shViewHolder = new ShViewHolder();
                    convertView = inflater.inflate(R.layout.search_item,
                            null);
                    // The search row is inflated but set to GONE, so none of its contents are
                    // shown.
                    convertView.setVisibility(View.GONE);
                    convertView.setTag(shViewHolder);
                } else {
                    shViewHolder = (ShViewHolder) convertView
                            .getTag();
                }
            } else {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_item,
                            null);
                    holder.alpha2 = (TextView) convertView
                            .findViewById(R.id.alpha2);
                    holder.name2 = (TextView) convertView
                            .findViewById(R.id.name2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (position >= 1) {
                    holder.name2.setText(this.list.get(position).getName());
                    String currentStr = getAlpha(this.list.get(position).getPinyi());
                    String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
                            position - 1).getPinyi()) : " ";
                    // A header appears only on the first row of a letter group; for example, jms
                    // after hangzhou gets a J header, while hangzhou after haerbin gets none.
                    if (!previewStr.equals(currentStr)) {
                        holder.alpha2.setVisibility(View.VISIBLE);
                        // Pinyin that does not start with an ASCII letter maps to "#", and that
                        // group is labelled 已开通城市 instead.
                        if (currentStr.equals("#")) {
                            currentStr = "已开通城市";
                        }
                        holder.alpha2.setText(currentStr);
                    } else {
                        holder.alpha2.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }

    // 获得汉语拼音首字母
    private String getAlpha(String str) {
        String returnStr = "";
        // Returns "&" for the placeholder pinyin "-", "#" for null, blank or non-letter starts,
        // and otherwise the uppercased first trimmed character, e.g. " wuhan" gives "W"; the "-"
        // check is null-safe, so null still reaches the next branch.
        if ("-".equals(str)){
            returnStr="&";
        }else if (str == null) {
            returnStr = "#";
        } else if (str.trim().length() == 0) {
            returnStr = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            // The pattern tests a single character, so only ASCII A–Z and a–z count as letters; a
            // Chinese character falls through to "#".
            if (pattern.matcher(c + "").matches()) {
                returnStr = (c + "").toUpperCase();
            } else {
                returnStr = "#";
            }
        }
        return returnStr;
    }
}
