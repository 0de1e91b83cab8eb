/*
 * Drives the account screens through Robolectric on top of AppTestBase. It covers login from a
 * gated button, Taobao and QQ sign-in, SMS registration, password reset, logout, and the
 * toast-driven checks of each form. Inherited helpers start the app, click and type by view id,
 * pick up the next started activity, and poll with waitFor until a toast or some changed text
 * appears. The third-party identities come from system properties that each test sets and the
 * @After method clears.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.activity.ChangePasswordActivity;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.RegisterActivity;
import com.bravelix.taoapp.activity.personcenter.MyAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {

    /**
     * Removes the Taobao nick and QQ openid properties so the next test starts with no third-party
     * identity.
     */
    @After
    public void clearSignIns() {
        System.clearProperty("stub.taobao.nick");
        System.clearProperty("stub.qq.openid");
    }

    /**
     * Clicks, then waits for the given toast. Waiting covers local checks and checks answered by
     * the server alike.
     */
    private static void submit(Activity activity, int id, String toast) {
        click(activity, id);
        waitFor(() -> toastShown(toast));
    }

    /** Opens the login screen from the person tab's 登录/注册 label. */
    private static LoginActivity openLogin(MainActivity main) {
        click(main, R.id.vTabPerson);
        click(main, R.id.textViewusername);
        return next(main, LoginActivity.class);
    }

    @Test
    public void gatedAccountButtonAsksForLoginThenOpensAccount() {
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        // While logged out this button opens LoginActivity rather than the account screen.
        click(main, R.id.vMyCount2);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.editTextusername, "13800138000");
        type(login, R.id.editTextpassword, "123456");
        click(login, R.id.buttonsumbit);
        // The network login ends by finishing the screen. The toast is checked only after that.
        waitFor(login::isFinishing);
        assertTrue(toastShown("登陆成功"));
        // The points read V币：300 only once the profile reloads after login, and the same button
        // then opens MyAccountActivity.
        waitFor(() -> text(main, R.id.txMyPoints).equals("V币：300"));
        click(main, R.id.vMyCount2);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        // The account screen shows the phone number used to log in.
        assertEquals("13800138000", text(account, R.id.textViewusername));
    }

    @Test
    public void taobaoLogin() {
        // The nick set here must become the username shown on the person tab.
        System.setProperty("stub.taobao.nick", "淘宝买家");
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.taobao_login);
        waitFor(login::isFinishing);
        waitFor(() -> text(main, R.id.realusername).equals("淘宝买家"));
    }

    @Test
    public void qqLogin() {
        // The openid itself becomes the displayed username.
        System.setProperty("stub.qq.openid", "QQ5A1B2C3D");
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.qq_login);
        waitFor(login::isFinishing);
        waitFor(() -> text(main, R.id.realusername).equals("QQ5A1B2C3D"));
    }

    @Test
    public void registerWithSmsCodeLogsInOnPersonTab() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.buttonregister);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.editTextphone, "13700137001");
        submit(reg, R.id.vSendCode, "验证码已发送，请注意查收");
        // Types the code that server.smsCode reports for this number, so the registration passes
        // the code check.
        type(reg, R.id.editTextverificationcode, server.smsCode("13700137001"));
        type(reg, R.id.passwordEditText, "pass1234");
        type(reg, R.id.againpasswordEditText, "pass1234");
        click(reg, R.id.buttonsubmit);
        waitFor(reg::isFinishing);
        assertTrue(toastShown("恭喜您，注册成功！"));
        // Registration finishes the register screen and starts MainActivity, which shows the new
        // number as the user.
        MainActivity home = next(reg, MainActivity.class);
        waitFor(() -> text(home, R.id.realusername).equals("13700137001"));
    }

    @Test
    public void resetPasswordThenLoginWithNewOne() {
        LoginActivity login = openLogin(startApp());
        // This image opens the password-reset screen.
        click(login, R.id.imageViewagainpassword);
        ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
        type(change, R.id.editTextphone, "13900139000");
        submit(change, R.id.vSendCode, "验证码已发送，请注意查收");
        type(change, R.id.editTextverificationcode, server.smsCode("13900139000"));
        type(change, R.id.passwordEditText, "newpass99");
        type(change, R.id.againpasswordEditText, "newpass99");
        click(change, R.id.buttonsubmit);
        waitFor(change::isFinishing);
        assertTrue(toastShown("密码修改成功"));
        // The login screen stays open under the reset screen and now accepts the new password.
        type(login, R.id.editTextusername, "13900139000");
        type(login, R.id.editTextpassword, "newpass99");
        click(login, R.id.buttonsumbit);
        waitFor(login::isFinishing);
        assertTrue(toastShown("登陆成功"));
    }

    @Test
    public void logoutFromMyAccount() throws Exception {
        // Logs in before the app starts, so the person tab opens already signed in.
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        waitFor(() -> text(main, R.id.txMyPoints).equals("V币：300"));
        click(main, R.id.vMyCount2);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        click(account, R.id.vLogout);
        // Logout finishes the account screen at once, with no wait, and the main screen drops to
        // V币：0.
        assertTrue(account.isFinishing());
        assertEquals("V币：0", text(main, R.id.txMyPoints));
        // After logout the gated button leads to login again.
        click(main, R.id.vMyCount2);
        next(main, LoginActivity.class);

        // a new start shows the splash ad that the first one fetched
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The wait holds only after one second has passed and the skip view is shown. Being shown
        // at the first poll is not enough.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled && logo.findViewById(R.id.vSkipAd).isShown());
        click(logo, R.id.vSkipAd);
        MainActivity again = next(logo, MainActivity.class);
        click(again, R.id.vTabPerson);
        // After logout the stored key is the empty string, not null.
        assertEquals("", AccountManager.getInstance(again).getLoginUserKey());
        assertEquals("登录/注册", text(again, R.id.textViewusername));
        // Waits for a numeric points text and then requires 0, so a stale 300 cannot pass.
        waitFor(() -> text(again, R.id.txMyPoints).matches("V币：\\d+"));
        assertEquals("V币：0", text(again, R.id.txMyPoints));
    }

    @Test
    public void loginChecks() {
        LoginActivity login = openLogin(startApp());
        // The checks fire in order: empty account, empty password, then the server's
        // wrong-credentials reply. Each step fills only the field that the previous toast named.
        submit(login, R.id.buttonsumbit, "帐号不能为空");
        type(login, R.id.editTextusername, "13800138000");
        submit(login, R.id.buttonsumbit, "密码不能为空");
        type(login, R.id.editTextpassword, "wrong1");
        submit(login, R.id.buttonsumbit, "用户名或密码错误");
        // A failed login leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecks() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.textViewRegister);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The agreement box starts checked. The first click unchecks it so the agreement toast
        // comes first, and the second click checks it again.
        click(reg, R.id.ckAgreed);
        submit(reg, R.id.buttonsubmit, "请同意注册协议！");
        click(reg, R.id.ckAgreed);
        submit(reg, R.id.buttonsubmit, "请输入手机号码");
        // Ten digits starting with 2 fails the format check.
        type(reg, R.id.editTextphone, "2380013800");
        submit(reg, R.id.buttonsubmit, "请输入正确的手机号码");
        type(reg, R.id.editTextphone, "13800138000");
        // A registered number is refused when it asks for a code, before any submit.
        submit(reg, R.id.vSendCode, "该手机号已注册");
        type(reg, R.id.editTextphone, "13700137002");
        // The code field is checked before either password field.
        submit(reg, R.id.buttonsubmit, "验证码不能为空");
        type(reg, R.id.editTextverificationcode, "000000");
        submit(reg, R.id.buttonsubmit, "请输入密码");
        type(reg, R.id.passwordEditText, "12345");
        submit(reg, R.id.buttonsubmit, "密码长度应为6-16位");
        type(reg, R.id.passwordEditText, "123456");
        type(reg, R.id.againpasswordEditText, "1234567");
        submit(reg, R.id.buttonsubmit, "两次输入的密码不一致");
        type(reg, R.id.againpasswordEditText, "123456");
        // Every local check passes now, so the code 000000 is refused as wrong.
        submit(reg, R.id.buttonsubmit, "验证码错误");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordChecks() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.imageViewagainpassword);
        ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
        submit(change, R.id.buttonsubmit, "请输入手机号码");
        type(change, R.id.editTextphone, "13700137003");
        // An unregistered number is refused when it asks for a code, the mirror of registration.
        submit(change, R.id.vSendCode, "该手机号未注册");
        type(change, R.id.editTextverificationcode, "000000");
        type(change, R.id.passwordEditText, "abcdef");
        type(change, R.id.againpasswordEditText, "abcdeg");
        submit(change, R.id.buttonsubmit, "两次输入的密码不一致");
        // The password mismatch is reported before the code is checked. Once the passwords match
        // and the number is registered, the code check fails.
        type(change, R.id.editTextphone, "13900139000");
        type(change, R.id.againpasswordEditText, "abcdef");
        submit(change, R.id.buttonsubmit, "验证码错误");
        assertFalse(change.isFinishing());
    }
}
