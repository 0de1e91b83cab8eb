/*
 * Base fragment that serves one root view set by a subclass through setRootView, rather than
 * inflating a layout itself. onCreateView hands back that stored view, and onDestroyView detaches
 * it from its parent so the same view can be returned again when the view is recreated. Helpers
 * set a header title, show a toast only while the fragment is visible, and handle a login-state
 * error by clearing the stored login and then sending a local logout broadcast. The login and
 * logout hooks are empty so subclasses can override them.
 */
package com.bravelix.taoapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.taoapp.R;

/**
 *   Fragment 基类
 */
public class BaseFragment extends Fragment {

    /**
     * Kept across view recreation. If it is still null when onCreateView runs, the fragment has no
     * UI.
     */
    protected View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated here, so a subclass must call setRootView before this returns, for
        // example in its own onCreateView before calling super.
        return rootView;
    }

    protected View setRootView(View root) {
        this.rootView = root;
        return this.rootView;
    }

    protected View getRootView() {
        return this.rootView;
    }

    protected View findViewById(int viewId) {
        // Searches only inside rootView, so calling it before setRootView throws a
        // NullPointerException.
        return this.rootView.findViewById(viewId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same view object is reused on the next onCreateView. Android refuses to add a view
        // that still has a parent, so the view must be detached here first.
        if (rootView != null) {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            vp.removeView(rootView);
        }

    }

    /**
     * 设置头部标题
     *
     * @param title
     */
    public void setHeaderTitle(String title) {
        ((TextView) findViewById(R.id.txHeadTitle)).setText(title);
    }

    /**
     * 显示toast
     * @param msg
     */
    protected void showToast(String msg){
        // When the fragment is detached or hidden, the message is dropped silently instead of
        // being shown.
        if(getActivity() != null && this.isVisible()){
            ToastUtil.showToast(getActivity(),msg);
        }
    }

    /**
     * 用户登录
     */
    public void onUserLoginEvent(){

    }

    /**
     * 用户退出
     */
    public void onUserLogoutEvent(){
        
    }
    
    /**
     * 统一处理登录状态的错误
     */
    protected void invokeLoginStatusError() {
        // The login is cleared before the broadcast is sent, so any receiver that checks the
        // account already finds it logged out.
        AccountManager.getInstance(getActivity()).clearLogin();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Receivers must register this exact action string to get the logout notice.
        localBroadcastManager.sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
    }
}
