/*
 * Shows a table of maintain cycles for the jx_id passed in the intent. Each RecyclerView row is a
 * name cell followed by one fixed-size cell per entry of m_mtime. getMaintainCycle loads the
 * maintain_time rows and the m_mtime column keys, then puts a header map at index 0 whose title is
 * a column caption. convert styles that first row in the theme color and writes the key names into
 * its cells, while other rows mark a cell with a dot when their value for that key is "1". An item
 * decoration draws thin dividers between rows.
 */
package com.fenrobex.base.maintain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.recyclerview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.Tools;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.utils.UniversalItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintainTimeActivity extends BaseActivity {

    private RecyclerView rv;
    private List<Map<String,Object>> dataList=new ArrayList<>();
    private CommonAdapter<Map<String, Object>> adapter;
    private String jx_id;
    /**
     * Column keys for every row's cells; null until the response arrives, and set in the same
     * callback that fills dataList.
     */
    private List<String> m_mtime;

    @Override
    public void initTitleBar() {
        setTitle("官方保养周期");
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_maintain_time;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rv=findViewById(R.id.rv);

    }

    @Override
    public void initData() {
        // Without the jx_id extra the field stays null and is still passed to the request.
        if(getIntent().hasExtra("jx_id")){
            jx_id=getIntent().getStringExtra("jx_id");
        }

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter=new CommonAdapter<Map<String, Object>>(mContext,R.layout.item_for_maintain_time,dataList) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map) {
                holder.setText(R.id.tv_name,JsonParse.getString(map,"title"));
                // Position 0 is the header row inserted in getMaintainCycle, so it gets
                // theme-colored background and white text.
                if(holder.getMyPosition()==0){
                    holder.setBackgroundColor(R.id.tv_name,ActivityCompat.getColor(mContext,R.color.theme_color));
                    holder.setTextColor(R.id.tv_name,ActivityCompat.getColor(mContext,R.color.white));
                }else {
                    holder.setBackgroundColor(R.id.tv_name,ActivityCompat.getColor(mContext,R.color.white));
                    holder.setTextColor(R.id.tv_name,ActivityCompat.getColor(mContext,R.color.black));
                }
                LinearLayout ll_root=holder.getView(R.id.ll_root);
                // Rows are recycled, so the added cells are cleared before one TextView per key is
                // rebuilt; otherwise a reused row would keep the earlier row's cells and keep
                // growing.
                ll_root.removeAllViews();
                for(String s : m_mtime){
                    TextView tv = new TextView(mContext);
                    tv.setWidth(Tools.DPtoPX(100,mContext));
                    tv.setHeight(Tools.DPtoPX(48,mContext));
                    tv.setBackgroundColor(ActivityCompat.getColor(mContext,R.color.white));
                    tv.setTextColor(ActivityCompat.getColor(mContext,R.color.black));
                    tv.setGravity(Gravity.CENTER);
                    // A cell is empty by default, shows a dot when this row's value for key s is
                    // "1", and in the header row shows the key itself. Example: with keys A and B
                    // and a row where A is "1" and B is "0", the cells read ● and empty.
                    String selected="";
                    if(JsonParse.getString(map,s).equals("1")){
                        selected="●";
                    }
                    if(holder.getMyPosition()==0){
                        selected=s;
                    }
                    tv.setText(selected);
                    ll_root.addView(tv);
                }
            }
        };

        rv.setAdapter(adapter);
        rv.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration= new UniversalItemDecoration.ColorDecoration();
                int splitHeight = (int) dp2Px(0.5f);//分割线高度
                // Position 1 is the first data row, so it gets an extra top line separating it
                // from the header; every row also gets a bottom line of the same height.
                if (position == 1) {
                    decoration.top = splitHeight;//下面紧挨着头部
                }
                decoration.bottom = splitHeight;//分割线高度
                //分割线颜色
                decoration.decorationColor=ActivityCompat.getColor(mContext,R.color.divider_list);
                return decoration;
            }
        });
        getMaintainCycle();

    }


    private void getMaintainCycle(){
        Http.with(mContext)
                .hideLoadingDialog()
                .setObservable(Http.getApiService(ApiService.class).getMaintainCycle("Serve","Serve_an_ServeMaintainCycle",jx_id))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        dataList= JsonParse.getList(data,"maintain_time");
                        m_mtime = JsonParse.getList(data,"m_mtime",String.class);

                        // The header map holds only title, because its cells take their text from
                        // the keys in convert rather than from map values.
                        Map<String,Object> map =new HashMap<>(m_mtime.size());
                        map.put("title","名称/周期");
                        // Inserting at index 0 shifts the server rows to start at position 1,
                        // which the header checks in convert and the divider rule rely on.
                        dataList.add(0,map);
                        adapter.notifyDataSetChanged(dataList);
                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }
                });
    }







    /**
     * Converts dp to pixels with the display density and adds 0.5 so the int cast in the
     * decoration rounds to the nearest pixel. For 0.5 dp at density 3 that is 1.5 + 0.5 = 2.0,
     * giving 2 px; at density 2 it is 1.5, cast to 1.
     */
    @SuppressLint("WrongConstant")
    private double dp2Px(float dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return dp * metrics.density + 0.5;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
