/*
 * Demo game screen that drives the SDK manager singleton: it registers result callbacks,
 * initializes the SDK, then offers login, charge and role-report buttons. Login success stores the
 * username in a field that the charge button later puts into the signed payment text, so a charge
 * is expected to follow a login. Callbacks have to be registered before init, login and pay are
 * called, because each of those only logs an error and returns when its callback is missing. Back
 * presses and resume are passed on to the manager.
 */
package com.almevio.htw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.almevio.htw.context.SignUtil;
import com.almevio.htw.domain.PayInfor;
import com.almevio.htw.domain.RoleInfo;
import com.almevio.htw.domain.UserInfo;

//整个活动Activity与SDK调用对应
public class MainActivity extends Activity {

    /**
     * Set only by the login success callback below, and read when the charge signature is built.
     */
    private String username;
    private WsdkManger sdkManager;
    private EditText amountInput;

    /**
     * Registers one callback per SDK event on the shared manager; each setter replaces any
     * callback set earlier, and apart from login success the handlers here take no action.
     */
    private void setListeners() {
        //设置登录回调
        sdkManager.setLoginLinstener(new WsdkManger.LoginLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //登录成功 将用户名保存 充值时需要用该参数
                username = userInfo.getUsername();
            }

            @Override
            public void onFailed(String error) {
            }
        });

        //设置支付回调
        sdkManager.setPayLinstener(new WsdkManger.PayLinstener() {
            @Override
            public void onSuccess(String s) {
                //支付成功
            }

            @Override
            public void onFailed(String error) {
                //支付失败
            }

            @Override
            public void onCancel(String msg) {
                //支付取消

            }
        });

        //设置初始化回调
        sdkManager.setInitLinstener(new WsdkManger.InitLinstener() {
            @Override
            public void onSuccess() {
                //初始化成功
            }

            @Override
            public void onFailed() {
                //初始化失败
            }
        });

        //设置退出登录回调
        sdkManager.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            @Override
            public void onSuccess() {
                //账号退出登录成功 执行此回调
            }

            @Override
            public void onFailed() {
                //账号退出登录失败
            }
        });
        //设置切换账号回调
        sdkManager.setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
               //切换账号成功
            }

            @Override
            public void onFailed() {
                //账号切换失败
            }
        });

        //设置退出游戏回调
        sdkManager.setExitLinstener(new WsdkManger.ExitLinstener() {
            @Override
            public void onSuccess() {
                //退出游戏
            }

            @Override
            public void onFailed() {
                //取消退出游戏
            }
        });
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press does not finish the activity here;
        // the manager's exit method receives it instead.
        WsdkManger.getInstance(this).showExitDialod(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //获取SDK实例
        sdkManager = WsdkManger.getInstance(this);
        sdkManager.onCreate(this);
        // Must run before init, because init only starts the SDK when an init callback is already
        // set and otherwise logs an error and returns.
        setListeners();
        //======进入游戏开始 初始化sdk======
        sdkManager.init(this);
        //======进入游戏结束 初始化sdk======


        //=====点击登录按钮 调用sdk登录方法 传入本activity =====
        findViewById(R.id.Wsd_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back through the LoginLinstener registered in setListeners,
                // which saves the username.
                WsdkManger.getInstance(MainActivity.this).login(MainActivity.this);
            }
        });

        // The field is read again on every charge click, so the amount typed at click time is
        // used.
        amountInput = findViewById(R.id.Wsdk_edit);
        //=====点击充值按钮 调用sdk三方充值方法 传入本activity =====
        findViewById(R.id.Wsdk_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount;
                // An empty field falls back to an amount of "1"; otherwise the text is sent as
                // typed, so typing 6 sends "6".
                if (amountInput.getText().toString().equals("")) {
                    amount = "1";
                } else {
                    amount = amountInput.getText().toString();
                }
                //此处传入的参数均为做测试使用  请使用自己的订单号和价格等信息
                PayInfor payInfor = new PayInfor();
                payInfor.setAmount(amount);
                payInfor.setCount(1);
                payInfor.setPrice(0.1);
                //游戏订单号
                payInfor.setCpOrderID("1");
                payInfor.setExtrasParams(null);
                //游戏中玩家的余额
                payInfor.setGameRoleBalance("10");
                payInfor.setGoodsdesc("商品");
                payInfor.setGoodsID("1");
                payInfor.setGoodsName("商品名称");
                payInfor.setPartyName("工会名");
                payInfor.setRoleId("1");
                payInfor.setRoleName("角色名");
                payInfor.setServerId("1");
                payInfor.setServerName("服务器名字");
                payInfor.setUserLevel("1");
                payInfor.setVipLevel("1");

                //sign 值为签名值
                //签名原始内容为  用户名+"#"+角色ID+"#"+游戏订单号+"#"+金额+"#AppKey";
                String sign = SignUtil.sign(username + "#" + payInfor.getRoleId() + "#" + payInfor.getCpOrderID() + "#" + payInfor.getAmount() + "#" + "YOUR_APP_KEY");

                // The signed text joins username, role ID, game order ID and amount with #, then
                // the app key; with the values above and username u1 it is u1#1#1#1# followed by
                // the key.
                payInfor.setSign(sign);
                // The manager first asks the game server for an order, then reports the outcome
                // through the PayLinstener set earlier.
                WsdkManger.getInstance(MainActivity.this).pay(MainActivity.this, payInfor);
            }
        });
        //=====点击角色登录按钮 游戏中选择角色或切换到游戏中调用sdk三方角色创建方法
        findViewById(R.id.Wsdk_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //该处的参数均为测试数据  请按照自己的角色信息填写
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setFriendlist("123");
                roleInfo.setGameRoleBalance("123");
                roleInfo.setGameRoleGender("男or女");
                roleInfo.setGameRolePower("1");
                roleInfo.setPartyId("1");
                roleInfo.setPartyName("一号工会");
                roleInfo.setPartyRoleName("1");
                roleInfo.setRoleName("角色名");
                roleInfo.setPartyRoleId("1");
                roleInfo.setRoleCreateTime("1");
                roleInfo.setProfession("职业名称");
                roleInfo.setProfessionId("1");
                roleInfo.setRoleLevel("1");
                roleInfo.setRoleId("1");
                roleInfo.setServerId("1");
                roleInfo.setServerName("服务器名称");
                roleInfo.setVipLevel("1");
                // Sends the role both to the game server and to KyzhLib.pushRoleInfo; no result
                // reaches this activity, only log lines.
                WsdkManger.getInstance(MainActivity.this).setRoleInfo(roleInfo);
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Passes resume on to the manager's lifecycle hook.
        WsdkManger.getInstance(this).onResume(this);
    }
}
