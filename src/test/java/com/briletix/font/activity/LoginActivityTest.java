/*
 * Tests signing in and out. For the QQ path, the qq.account system property gives the account that
 * the login yields, as id:name, and it is cleared after every test. The activity the login screen
 * starts for a result is answered with RESULT_OK by hand. The tests check the login flags in
 * UserManager and LoginManager2, the profile the home page saves, the user screen, and comment
 * posting before and after logout. The WeChat tests cover a device without WeChat and a denied
 * authorization.
 */
package com.briletix.font.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.Screens;
import com.briletix.font.fragment.MainFragment;
import com.briletix.font.fragment.RecommendFragment;
import com.briletix.font.util.AppUtils;
import com.briletix.model.fonts.account.LoginManager2;
import com.briletix.model.fonts.manager.UserManager;
import com.briletix.model.fonts.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in with QQ and WeChat, and out again. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void serve() throws Exception {
        server.FileServer.start();
    }

    @After
    public void forgetTheAccount() {
        // Cleared so that the next test starts with no account set and, unless it sets one, takes
        // the cancel path.
        System.clearProperty("qq.account");
    }

    /** Taps QQ on the login screen and hands QQ's answer back to it. */
    private static LoginActivity loginWithQq() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login_btn).performClick();
        // The QQ request is the activity started for a result. It is answered with RESULT_OK and
        // null data, so what the login yields follows the qq.account property the test set.
        Intent qq = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(qq, Activity.RESULT_OK, null);
        Screens.settle(2);
        return login;
    }

    @Test
    public void qqLoginWithTheNamedAccountLandsLoggedIn() {
        System.setProperty("qq.account", "qq-42:小明");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Screens.settle(2);
        // RecommendFragment sits two levels down: MainFragment in the activity, then that
        // fragment's child manager.
        RecommendFragment home = Screens.page(Screens.page(main.getSupportFragmentManager(), MainFragment.class).getChildFragmentManager(), RecommendFragment.class);
        home.getView().findViewById(R.id.left_user).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        // Main is paused while the login screen is in front, as it would be on a phone.
        screen.pause();
        LoginActivity login = loginWithQq();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        // After one QQ login, both login checks report signed in.
        assertTrue(LoginManager2.getInstance().isLoggedIn());

        // the home page, told of the login, saves the profile that comments and favourites use
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        screen.resume();
        Screens.settle(2);
        // The saved profile carries the name part of qq.account, 小明.
        assertEquals("小明", AppUtils.loadUserInfo(main).getUserName());

        // offline, the profile lookup of the next return fails once and is not sent again and again
        // (resume runs the main thread's queue dry, which an endless retry never lets it do)
        Screens.networkOff();
        screen.pause().resume();
        // The name saved earlier survives the failed lookup.
        assertEquals("小明", AppUtils.loadUserInfo(main).getUserName());

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        Screens.settle(1);
        assertEquals("小明", ((TextView) user.findViewById(R.id.user_name_text)).getText().toString());
        // The user screen shows the name, and qq_login as the login state.
        assertEquals(user.getString(R.string.qq_login), ((TextView) user.findViewById(R.id.login_state_text)).getText().toString());
    }

    @Test
    public void theMainScreensAvatarLogsInAndOutForComments() {
        System.setProperty("qq.account", "qq-7001:阿青");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle(2);
        // Before login, the avatar opens LoginActivity; after login, the same tap opens
        // UserActivity.
        screen.get().findViewById(R.id.user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause();
        loginWithQq();
        screen.resume();
        Screens.settle(2);
        // No profile is written by hand in this test, so the post succeeds only because the home
        // page saved one after the login.
        CommentActivity comments = CommentsTest.comments();
        CommentsTest.post(comments, "好看");
        Screens.settle(1);
        assertEquals(comments.getString(R.string.commnet_success), ShadowToast.getTextOfLatestToast());

        screen.get().findViewById(R.id.user).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Logging out while main is paused, then resuming main, leaves no signed-in user, so the
        // next post is refused with comment_login_first.
        user.findViewById(R.id.logOut).performClick();
        screen.resume();
        Screens.settle(2);
        CommentsTest.post(comments, "好看");
        assertEquals(comments.getString(R.string.comment_login_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutLogsOutEveryCheck() {
        System.setProperty("qq.account", "qq-43:小红");
        loginWithQq();
        assertTrue(UserManager.getInstance().isLogin());
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        Screens.settle(1);
        user.findViewById(R.id.logOut).performClick();
        // A single logout turns both login checks false.
        assertFalse(LoginManager2.getInstance().isLoggedIn());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void qqLoginWithNoAccountReportsTheCancel() {
        // With no qq.account set, the login counts as cancelled: the screen stays open and shows
        // login_permission_cancel.
        LoginActivity login = loginWithQq();
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.login_permission_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginWithoutWeChatSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping WeChat with no WeChat app available shows no_wechat_tip and does not go on.
        login.findViewById(R.id.wx_login_btn).performClick();
        assertEquals(login.getString(R.string.no_wechat_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedWeChatAuthFinishesItsScreen() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // An ERR_AUTH_DENIED response delivered straight to onResp finishes the entry screen.
        entry.onResp(denied);
        assertTrue(entry.isFinishing());
    }
}
