/*
 * Builds an empty-state panel for a ListView by inflating the no_list layout, adding it to a
 * container above the list and registering it as the list's empty view, so it shows while the
 * list's adapter is empty or absent. Each public method picks one of two attach paths (the list's
 * parent or its grandparent), then fills the layout's textView1 prompt and button1 label and click
 * listener; several also hide the button. The inflated panel is kept in one field, which goneView
 * later hides, so only the panel from the latest call can be hidden.
 */
package com.cybetra.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetra.R;

public class ListEmptyView {

    /**
     * Set by init or initForSwipe and overwritten on every show call; a panel from an earlier call
     * stays attached to its parent but is no longer reachable here.
     */
    private View view;

    //初始化view
    private void init(Context context,ListView list){
        //去找一个我们自定义的view
        view = LayoutInflater.from(context).inflate(R.layout.no_list, null);
        ((ViewGroup) list.getParent()).addView(view);
        // setEmptyView only switches the visibility of the panel and the list; the addView above
        // is what puts the panel into the view tree, so both steps are needed for it to appear.
        list.setEmptyView(view);
    }

    //初始化view(swipListView)
    private void initForSwipe(Context context,ListView list){
        //去找一个我们自定义的view
        view = LayoutInflater.from(context).inflate(R.layout.no_list, null);
        ((ViewGroup) list.getParent().getParent()).addView(view);
        // Going two levels up puts the panel beside the container that wraps the list, not inside
        // it; the list's parent must itself sit in a ViewGroup or this cast fails.
        list.setEmptyView(view);
    }

    //夺宝记录显示空view
    public void noList(Context context,ListView list,OnClickListener listener){
        // init must run first because it assigns view, which every findViewById call below reads.
        init(context,list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("您还没有中奖记录哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上夺宝");
        button.setOnClickListener(listener);
    }

    //中奖记录显示空view
    public void noListForSwipe(Context context,ListView list,OnClickListener listener){
        // Same text and button as noList, but attached through the grandparent path.
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("您还没有中奖记录哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上夺宝");
        button.setOnClickListener(listener);
    }

    //地址管理显示空view
    public void addressView(Context context,ListView list,OnClickListener listener){
        // Reuses the same layout ids; only the prompt and the button label differ from noList.
        init(context,list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("您还没有相关记录哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("添加收货地址");
        button.setOnClickListener(listener);
    }

    /**
     * Attached through the direct parent, like noList and addressView.
     */
    public void noNet(Context context,ListView list,OnClickListener listener){
        init(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("您还没有网络连接哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("检查网络");
        button.setOnClickListener(listener);
    }

    //我的夺宝显示空view
    public void noMyStair(Context context,ListView list,OnClickListener listener){
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("还没有夺宝记录哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        // The listener is still set, but GONE removes the button from layout, so only the prompt
        // is shown; the methods below follow the same pattern.
        button.setVisibility(View.GONE);
    }

    //我的中奖显示空view
    public void noWinning(Context context,ListView list,OnClickListener listener){
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("没有中奖，加油哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
    }

    //我的红包显示空view
    public void noRed(Context context,ListView list,OnClickListener listener){
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("还没有红包记录~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
    }


    //我的晒单显示空view
    public void noShare(Context context,ListView list,OnClickListener listener){
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("还没有晒单记录~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
    }

    //世界晒单显示空view
    public void noWorldShare(Context context,ListView list,OnClickListener listener){
        // Unlike the other variants that hide the button, this one attaches through the list's
        // direct parent.
        init(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("还没有晒单记录~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
    }
    
    //充值记录显示空view
    public void noRecharge(Context context,ListView list,OnClickListener listener){
        // Grandparent path with the button hidden, as in noMyStair.
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("尚未有充值记录~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
    }
    
    //我的兑换显示空view
    public void noChange(Context context,ListView list,OnClickListener listener){
        // Grandparent path with the button hidden, as in noMyStair.
        initForSwipe(context, list);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText("没有兑换商品，加油哦~");
        Button button = view.findViewById(R.id.button1);
        button.setText("马上参与");
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
    }

    //隐藏空view
    public void goneView(){
        // view stays null until one of the show methods has run, so call one first; the list still
        // holds the panel as its empty view, so a later adapter change that leaves it empty can
        // make the panel visible again.
        view.setVisibility(View.GONE);
    }

}
