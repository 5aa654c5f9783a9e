/*
 * Declares six callbacks for startup end, login, re-login, logout, clinic choice and user creation
 * events.
 */
package cn.zenrorel.common.app;

public interface RestStateCallback {

    /**
     * 启动方法最后需要调用的方法
     */
    void onSplashClosed();

    /**
     * 登陆成功回调
     */
    void onUserLogged();

    /**
     * 需要重新登录
     */
    void onRelogin();

    /**
     * 登出成功之后
     */
    void onUserLoggedOut();

    /**
     * 选择诊所成功之后
     */
    void onClinicChosen();

    void onUserCreated();

}
