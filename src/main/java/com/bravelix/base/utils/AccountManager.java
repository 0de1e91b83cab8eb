/*
 * Keeps the signed-in account in a private SharedPreferences file named "files". A non-blank "key"
 * means someone is logged in, "sign" and "pass" hold credentials for auto-login, and the other
 * keys cache profile fields. login asks NetRequester and writes only key, sign, pass and name,
 * while saveUser writes the whole profile that getLoginUser reads back. clearLogin blanks just the
 * key, so saved credentials survive, whereas logout removes them too. autoLogin replays the saved
 * credentials on a background thread and sends a local broadcast when it succeeds.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;

import java.util.concurrent.locks.ReentrantLock;

public class AccountManager {
    
    private SharedPreferences preferences;
    
    /**
     * The lock only guards creation of the shared instance.
     */
    public static ReentrantLock lock = new ReentrantLock();
    
    private static AccountManager accountManager;
    
    private User user;
    
    private Context mContext;
    
    /**
     * The constructor is public, so extra instances can exist next to the shared one, and all of
     * them read the same preferences file.
     */
    public AccountManager(Context context) {
        this.preferences = context.getSharedPreferences("files", Context.MODE_PRIVATE);
        mContext = context.getApplicationContext();
    }
    
    /**
     * Creation is checked again under the lock, so only one instance is created. The context from
     * the first call is kept, and contexts passed later are ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (accountManager == null) {
            lock.lock();
            if (accountManager == null) {
                accountManager = new AccountManager(context);
            }
            lock.unlock();
        }
        return accountManager;
    }
    
    public String getLoginUserKey() {
        return preferences.getString("key", "");
    }
    
    /**
     * A fresh User is built only when "sign" is non-blank. Otherwise the method returns the field
     * as last set, which is null until a saved sign has been seen and null again after logout.
     */
    public User getSavedUser() {
        String sign = preferences.getString("sign", "");
        if (StringUtils.isNotBlank(sign)) {
            user = new User();
            user.setUsername(sign);
            user.setPassword(preferences.getString("pass", ""));
        }
        return user;
    }
    
    /**
     * getLoginUser returns null afterwards, but "sign" and "pass" remain, so autoLogin can still
     * sign in again.
     */
    public void clearLogin() {
        preferences.edit().putString("key", "").commit();
    }

    /** Logs out for good: besides the key, forgets the saved sign-in that auto-login would use. */
    public void logout() {
        user = null;
        preferences.edit().putString("key", "").remove("sign").remove("pass").commit();
    }
    
    public User getLoginUser() {
        String key = getLoginUserKey();
        User user = null;
        // A blank key means nobody is logged in, and the method returns null. Profile fields hold
        // whatever an earlier saveUser stored, or otherwise the defaults "", false and 0.
        if (StringUtils.isNotBlank(key)) {
            user = new User();
            user.setCodeid(key);
            user.setUsername(preferences.getString("sign", ""));
            user.setPassword(preferences.getString("pass", ""));
            user.setJifen(preferences.getString("jifen", ""));
            user.setSeller(preferences.getBoolean("isSeller", false));
            user.setPhone(preferences.getString("phone", ""));
            user.setMoney(preferences.getString("money", ""));
            user.setAlipayAccount(preferences.getString("alipayAccount", ""));
            user.setAlipayUsername(preferences.getString("alipayUsername", ""));
            user.setMobile(preferences.getString("mobile", ""));
            user.setJifenbao(preferences.getString("jifenbao", ""));
            user.setMiansy(preferences.getInt("miansy", 0));
        }
        return user;
    }
    
    public void saveUser(User user){
        // "name" mirrors the username and is not read back by getLoginUser.
        preferences.edit().putString("key", user.getCodeid()).putString("sign", user.getUsername())
                .putString("pass", user.getPassword()).putString("jifen", user.getJifen()).putString("name", user.getUsername()).putString("phone", user.getPhone())
                .putBoolean("isSeller", user.isSeller()).putString("money", user.getMoney())
                .putString("alipayAccount", user.getAlipayAccount())
                .putString("alipayUsername", user.getAlipayUsername())
                .putString("mobile", user.getMobile()).putString("jifenbao", user.getJifenbao())
                .putInt("miansy", user.getMiansy())
                .commit();
    }
    
    /**
     * Calls are serialized per instance. If the network call throws, nothing is written and the
     * stored login stays as it was.
     */
    public synchronized User login(String sign, String passwords) throws EXNetException, EXServiceException {
        NetRequester netRequester = new NetRequester(mContext);
        User user = netRequester.getLogin(sign, passwords);
        // The caller's credentials overwrite whatever the server returned, so "sign" and "pass"
        // always hold what was typed.
        user.setUsername(sign);
        user.setPassword(passwords);
        preferences.edit().putString("key", user.getCodeid()).putString("sign", sign).putString("pass", passwords)
                .putString("name", user.getUsername()).commit();
        return user;
    }
    
    public void autoLogin(){
        
        // The credentials are read once, before the thread starts.
        final User user = getSavedUser();
        if(user!=null){
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        // The login goes through the shared instance, so it is serialized with
                        // other logins on that instance.
                        User user1 = AccountManager.getInstance(mContext).login(user.getUsername(), user.getPassword());
                        if (user1 != null) {
                            // The broadcast is sent only on success. Failures are printed and
                            // nothing else is signalled.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.bravelix.ACTION.login"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        
    }
  
}
