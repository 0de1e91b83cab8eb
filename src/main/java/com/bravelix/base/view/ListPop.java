/*
 * Drop-down list of strings shown under a target view: a PopupWindow as wide as the target wraps a
 * ListView fed by TextAdapter, and tapping a row passes its text to OnItemClickListener. The
 * ListView and adapter are created once and kept, while the PopupWindow is created lazily and
 * dropped on dismiss, so the next show wraps the same list in a new window. Layouts, ids and
 * colours are looked up by name through ResUtils.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravelix.base.utils.ResUtils;

import java.util.List;

public class ListPop {

    private Context mContext;
    private PopupWindow popupWindow = null;
    private ListView lvTextList = null;
    private TextAdapter mTextAdapter;
    private OnItemClickListener onItemClickListener = null;

    public static interface OnItemClickListener{
        public void onClick(String text);
    }

    public ListPop(Context context) {
        mContext = context;
    }

    /**
     * Returns true only if a showing popup was closed; clearing the reference makes the next show
     * build a fresh window.
     */
    public boolean dismissPop() {
        boolean flag = false;
        if (isShown()) {
            popupWindow.dismiss();
            popupWindow = null;
            flag = true;
        }
        return flag;
    }

    public boolean isShown() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showListPopup(List<String> array, View targetView) {
        // A width of 0 means the target is not laid out yet, and the popup would take that width,
        // so nothing is shown.
        if (targetView.getWidth() > 0 && !isShown()) {
            createPopWindow(targetView).showAsDropDown(targetView);
        }
        // Data is applied even while hidden, but only once the adapter exists; on a first call
        // with an unmeasured target the list is dropped.
        if (mTextAdapter != null) {
            mTextAdapter.setDataList(array);
        }
    }

    private PopupWindow createPopWindow(View targetView) {
        // Reused while it exists; its width is fixed from the target at creation.
        if (popupWindow == null) {
            int[] leftLocation = new int[2];
            targetView.getLocationInWindow(leftLocation);
            popupWindow = new PopupWindow(getAdviceListView(),
                    targetView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(ResUtils.getColorIdentifier(mContext, "transparent")));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return popupWindow;
    }

    private ListView getAdviceListView() {
        // Created once; later popups wrap this same ListView and adapter.
        if (lvTextList == null) {
            lvTextList = (ListView) LayoutInflater.from(mContext).inflate(ResUtils.getLayoutIdentifier(mContext, "ex_view_base_list_view"), null);
            mTextAdapter = new TextAdapter(mContext);
            lvTextList.setAdapter(mTextAdapter);
        }
        return lvTextList;
    }

    public class TextAdapter extends BaseListAdapter<String> {
        private LayoutInflater mInflater = null;
        public TextAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row view's tag caches the TextView so recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(ResUtils.getLayoutIdentifier(mContext, "ex_view_item_list_pop"), null);
                holder.txPopItem = (TextView) convertView.findViewById(ResUtils.getIdIdentifier(mContext, "txPopItem"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txPopItem.setText(getItem(position));
            // A new listener is bound on every getView with this call's position, so a recycled
            // row reports its current item; the listener sits on the text view, not the list item.
            holder.txPopItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if(ListPop.this.onItemClickListener != null){
                        ListPop.this.onItemClickListener.onClick(getItem(position));
                    }
                }
            });
            return convertView;
        }


        class ViewHolder {
            TextView txPopItem;
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
