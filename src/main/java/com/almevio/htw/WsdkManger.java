/*
 * Singleton bridge between the game and the Kyzh SDK that also talks to the game's own server
 * through ApiClient. The game registers its callbacks, then calls init, login, pay and
 * setRoleInfo; init, login and pay check that their callback is set and otherwise only log. Login
 * runs in two steps: KyzhLib login yields a name and token, then sumbitLogin stores them in
 * GameContext and asks the server to log in before the game's callback fires. Pay likewise gets an
 * order from the server before opening KyzhLib's payment page. Server calls run in AsyncTasks, and
 * their results are handled on the main thread.
 */
package com.almevio.htw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;
import com.almevio.htw.context.GameContext;
import com.almevio.htw.net.ApiClient;
import com.almevio.htw.domain.PayInfor;
import com.almevio.htw.domain.RoleInfo;
import com.almevio.htw.domain.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WsdkManger {
    //应用上下文环境
    public Context context;
    //获取初始化回调
    private InitLinstener initLinstener;
    //获取充值回调
    private PayLinstener payLinstener;
    //获取登录回调
    private LoginLinstener loginLinstener;
    //获取退出登录回调
    private LoginOutLinstener loginOutLinstener;
    //获取切换用户回调
    private SwitchUserLinstener switchUserLinstener;
    //获取退出回调
    private ExitLinstener exitLinstener;
    //SDK管理类单例
    private static WsdkManger wsdkManger;
    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private WsdkManger() {

    }

    //获取WsdkManger的实例
    public static WsdkManger getInstance(Context context) {
        // Created lazily on the first call and kept in a static field; only the application
        // context is stored, so passing an activity does not keep that activity.
        if (wsdkManger == null) {
            wsdkManger = new WsdkManger();
            wsdkManger.context = context.getApplicationContext();
        }
        // The public context field can be cleared from outside, so it is refilled from the caller
        // here.
        if (wsdkManger.context == null) {
            wsdkManger.context = context.getApplicationContext();
        }
        return wsdkManger;
    }

    //初始化方法
    public void init(final Activity activity) {
        // Without an init callback nothing is initialized, so the callback has to be set first.
        if (initLinstener == null) {
            Log.e("Wsdk", "初始化回调为空请先设置初始化回调");
        } else {
            KyzhSdk.Kyzhcontext = activity.getApplication();
            // Runs before KyzhLib.init, which reads GameContext.appId, loginKey and payKey.
            GameContext.init(activity);
            KyzhLib.init(activity, GameContext.appId, GameContext.loginKey, GameContext.payKey, true, true, new InitListener() {
                @Override
                public void success() {
                    Toast.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
                    initLinstener.onSuccess();
                }

                @Override
                public void error() {
                    Toast.makeText(activity, "初始化失败", Toast.LENGTH_SHORT).show();
                    initLinstener.onFailed();
                }
            });
            // Account change events from KyzhLib are reported through the logout callback, not the
            // switch-user one.
            KyzhLib.setChangeAccountListener(new LogoutListener() {
                @Override
                public void success() {
                    loginOutLinstener.onSuccess();
                }

                @Override
                public void error(String s) {
                    loginOutLinstener.onFailed();
                }
            });
        }
    }

    //登陆
    public void login(final Activity context) {
        Toast.makeText(context, "调用登录", Toast.LENGTH_SHORT).show();
        if (loginLinstener == null) {
            Log.e("Wsdk", "登录回调为空请先设置登录回调");
        } else {
            KyzhLib.startLogin(new AccountListener() {
                @Override
                public void success(String name, String accessToken) {
                    Log.e("success: ", name);
                    // A KyzhLib success is not yet a game login; the game callback fires only
                    // after the server accepts the token in sumbitLogin.
                    sumbitLogin(accessToken, name);
                }

                @Override
                public void error(String s) {
                    Log.e("success: ", s);
                    // SDK login errors pass their message straight to the game callback.
                    loginLinstener.onFailed(s);
                }
            });
        }
    }

    public void getRealName(final Activity context) {
    }

    //退出登录
    public void LoginOut(final Activity context) {
        KyzhLib.logOut(new LogoutListener() {
            @Override
            public void success() {
            }

            @Override
            public void error(String s) {
            }
        });
    }

    //设置初始化回调
    public void setInitLinstener(InitLinstener linstener) {
        this.initLinstener = linstener;
    }

    /**
     * Fed by the account change listener that init registers with KyzhLib.
     */
    public interface LoginOutLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface SwitchUserLinstener {
        void onSuccess(UserInfo info);

        void onFailed();
    }

    public interface ExitLinstener {
        void onSuccess();

        void onFailed();
    }

    //设置登录回调
    public void setLoginLinstener(LoginLinstener linstener) {
        this.loginLinstener = linstener;
    }

    //设置支付回调
    public void setPayLinstener(PayLinstener linstener) {
        this.payLinstener = linstener;
    }

    //设置退出账号回调
    public void setLoginOutLinstener(LoginOutLinstener linstener) {
        this.loginOutLinstener = linstener;
    }

    //设置换号回调
    public void setSwitchUserLinstener(SwitchUserLinstener linstener) {
        this.switchUserLinstener = linstener;
    }

    //设置退出回调
    public void setExitLinstener(ExitLinstener linstener) {
        this.exitLinstener = linstener;
    }

    //显示退出对话框
    public int showExitDialod(final Activity context) {
        return -1;
    }

    //充值
    public void pay(final Activity activity, final PayInfor payInfor) {
        // Without a pay callback no order is requested.
        if (payLinstener == null) {
            Log.e("Wsdk", "充值回调为空 请先设置充值回调");
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // Runs off the main thread; the reply is treated as "0" for failure or is
                    // otherwise parsed as JSON.
                    return ApiClient.getInstance(context).pay(payInfor);
                }

                @Override
                protected void onPostExecute(String s) {
                    // Every failure path reports the game's cpOrderID, never the server order ID.
                    if (s.equals("0")) {
                        payLinstener.onFailed(payInfor.getCpOrderID());
                        Toast.makeText(activity, "获取订单号失败。", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Field a equal to 1 marks success, and c.orderid is the server order
                            // handed to the payment page; for example {"a":1,"c":{"orderid":"X"}}
                            // opens the page with X, while any other a shows the b message.
                            if (jsonObject.getInt("a") == 1) {
                                JSONObject c = jsonObject.getJSONObject("c");
                                // The amount is passed in string form; the page's success and
                                // error results map to the game callback with the cpOrderID.
                                KyzhLib.startPayWeb(activity, c.getString("orderid"), payInfor.getServerId(), payInfor.getAmount() + "", payInfor.getRoleId(), "", new PayListener() {
                                    @Override
                                    public void success(String message) {
                                        payLinstener.onSuccess(payInfor.getCpOrderID());
                                    }

                                    @Override
                                    public void error(String message) {
                                        payLinstener.onFailed(payInfor.getCpOrderID());
                                    }
                                });
                            } else {
                                Toast.makeText(activity, jsonObject.getString("b"), Toast.LENGTH_SHORT).show();
                                payLinstener.onFailed(payInfor.getCpOrderID());
                            }
                        } catch (JSONException e) {
                            // A reply that is neither "0" nor valid JSON, or that lacks a, b, c or
                            // orderid, ends here as a failure.
                            payLinstener.onFailed(payInfor.getCpOrderID());
                        }

                    }
                }
            }.execute();
        }
    }

    //提交角色信息
    public void setRoleInfo(final RoleInfo roleInfo) {

        // The server role submission has no result handler; pushRoleInfo below starts at once
        // without waiting for it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ApiClient.getInstance(context).submitRole(roleInfo);
            }
        }.execute();
        // A null level is sent as "1" and a null power as "0"; the other fields pass through
        // unchanged.
        KyzhLib.pushRoleInfo(roleInfo.getRoleName(), roleInfo.getRoleId(),
        		roleInfo.getRoleLevel()==null?"1":roleInfo.getRoleLevel(),
        	    roleInfo.getGameRolePower()==null?"0":roleInfo.getGameRolePower(),
                roleInfo.getServerId(),
                roleInfo.getServerName(), new GuestLoginListener() {
                    @Override
                    public void success() {
                        Log.e("wsdk", "角色上报成功");
                    }

                    @Override
                    public void error(String message) {
                        Log.e("wsdk", "角色上报失败" + message);
                    }
                });
       
    }

    //登录成功后提交登录信息到自己服务器
    public void sumbitLogin(final String token, final String name) {
        JSONObject params = new JSONObject();
        // ApiClient.login is called without arguments, and these login info fields are set in
        // GameContext before it starts.
        GameContext.getLoginInfo().setAge("0");
        GameContext.getLoginInfo().setLoginUser(name);
        GameContext.getLoginInfo().setGameid(GameContext.getGameInfo().getGameid());
        GameContext.getLoginInfo().setPhoneType("android");
        GameContext.getLoginInfo().setChannelName(GameContext.getChannelInfo().getChannelName());
        try {
            // The token is stored as JSON text, so token abc becomes {"token":"abc"}.
            params.put("token", token);
            GameContext.getLoginInfo().setExtrasparams(params.toString());

        } catch (JSONException e) {
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ApiClient.getInstance(context).login();
            }

            @Override
            protected void onPostExecute(String s) {
                // "1" means success and the user info from GameContext goes to the game; "0"
                // becomes the message 网络请求出错, and any other reply is passed on as the error text,
                // so "bad token" reaches onFailed and the toast unchanged.
                if (s.equals("1")) {
                    loginLinstener.onSuccess(GameContext.getUserInfo());
                } else {
                    loginLinstener.onFailed(s.equals("0") ? "网络请求出错" : s);
                    Toast.makeText(context, s.equals("0") ? "网络请求出错" : s, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    //该方法不需要调用
    public void onStart(Activity context) {

    }

    //该方法不需要调用
    public void onRestart(Activity context) {

    }

    //该方法不需要调用
    public void onResume(Activity context) {

    }

    //该方法在Activity onPause方法中调用
    public void onPause(Activity context) {

    }

    //该方法不需要调用
    public void onStop(Activity context) {

    }

    //该方法不需要调用
    public void onDestroy(Activity context) {

    }

    //可以依此方法处理onNewIntent带入的参数
    public void onNewIntent(Intent intent) {

    }


    //该方法不需要调用
    public void onConfigurationChanged(Configuration newConfig) {

    }

    //该方法不需要调用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    //该方法不需要调用
    public void onCreate(Activity context) {

    }

    //权限申请结果
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //回调接口
    public interface InitLinstener {
        /**
         * Called from the KyzhLib init result in init, after a toast on the activity.
         */
        void onSuccess();

        void onFailed();
    }

    public interface LoginLinstener {
        /**
         * Fires only after both the KyzhLib login and the server login in sumbitLogin succeed.
         */
        void onSuccess(UserInfo userInfo);

        void onFailed(String error);
    }

    public interface PayLinstener {
        /**
         * pay passes payInfor's cpOrderID as orderID on success and on failure.
         */
        void onSuccess(String orderID);

        void onFailed(String orderID);

        void onCancel(String orderID);
    }
}
